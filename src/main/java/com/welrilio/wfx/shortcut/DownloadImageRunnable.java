/*
 * Copies a URL's bytes into a local file on whichever thread runs it; URL.openStream blocks until
 * data arrives.
 */
package com.welrilio.wfx.shortcut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Saves the picture at url to localPath, making its folder.
 */
class DownloadImageRunnable implements Runnable {
    private final String localPath;
    private final String url;

    DownloadImageRunnable(ShortcutGridAdapter adapter, String localPath, String url) {
        this.localPath = localPath;
        this.url = url;
    }

    @Override
    public void run() {
        File file = new File(localPath);
        // The mkdirs result is ignored; if the folder cannot be made, opening the output fails and
        // lands in the catch.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // Any failure deletes the partly written file, so no broken image stays at localPath.
            file.delete();
        }
    }
}
