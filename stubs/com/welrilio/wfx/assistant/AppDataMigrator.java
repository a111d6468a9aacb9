// Stand-in for the clone engine's data host: each ABI space keeps the data of its cloned apps
// under files/engine/<space>/<uid>/<package>/ ("assistant" = the companion's other-ABI space,
// "master" = this app's space). Migration moves an app's files from the assistant space to the
// master space.
package com.welrilio.wfx.assistant;

import android.content.Context;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class AppDataMigrator {

    public static File spaceDir(Context context, boolean assistant) {
        return new File(context.getFilesDir(), "engine/" + (assistant ? "assistant" : "master"));
    }

    static File appDir(Context context, boolean assistant, GaltenorAppInfo info) {
        return new File(spaceDir(context, assistant), info.getUid() + "/" + info.getAppPackageName());
    }

    /** Relative path to size of each file the app has in the assistant space; null when none. */
    public static Map<String, Long> queryAppData(Context context, GaltenorAppInfo info) {
        Map<String, Long> files = new TreeMap<>();
        collect(appDir(context, true, info), "", files);
        return files.isEmpty() ? null : files;
    }

    /** Moves the app's files into the master space; true when every file moved. */
    public static boolean migrateData(Context context, GaltenorAppInfo info) {
        Map<String, Long> files = queryAppData(context, info);
        if (files == null) {
            return false;
        }
        File from = appDir(context, true, info);
        File to = appDir(context, false, info);
        boolean ok = true;
        for (String path : files.keySet()) {
            File dst = new File(to, path);
            dst.getParentFile().mkdirs();
            ok &= (!dst.exists() || dst.delete()) && new File(from, path).renameTo(dst);
        }
        if (ok) {
            delete(from);
        }
        return ok;
    }

    public static long sizeOf(File dir) {
        Map<String, Long> files = new TreeMap<>();
        collect(dir, "", files);
        long total = 0;
        for (long size : files.values()) {
            total += size;
        }
        return total;
    }

    private static void collect(File dir, String prefix, Map<String, Long> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, prefix + child.getName() + "/", out);
            } else {
                out.put(prefix + child.getName(), child.length());
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
