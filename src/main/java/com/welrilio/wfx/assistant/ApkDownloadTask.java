/*
 * Downloads a file to a fixed path through ApkDownloader and reports success only once the saved
 * file's md5 matches the expected one. The constructor holds the inputs, and execute() starts the
 * download. The downloader's callback then decides which of the two DownloadCallback methods runs.
 */
package com.welrilio.wfx.assistant;

import android.text.TextUtils;

import com.android.downloadmodule.ApkDownloader;
import com.welrilio.wfx.core.FileHelper;

import java.io.File;

/** Downloads an update APK to its path and checks its md5 before it reports success. */
public class ApkDownloadTask {
    public interface DownloadCallback {
        void onSuccess();

        void onFail(String errMsg);
    }

    private final String url;
    private final String destPath;
    private final String md5;
    private final DownloadCallback callback;

    public ApkDownloadTask(String url, String destPath, String md5, DownloadCallback callback) {
        this.url = url;
        this.destPath = destPath;
        this.md5 = md5;
        this.callback = callback;
    }

    public void execute() {
        ApkDownloader.download(null, url, new File(destPath), new ApkDownloader.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String filePath) {
                // The md5 is computed from the path the downloader reports, not from destPath.
                if (TextUtils.equals(FileHelper.getInstance().getFileMd5(filePath), md5)) {
                    callback.onSuccess();
                } else {
                    // The mismatched file is deleted before the failure is reported, so it is not
                    // left at the path.
                    new File(filePath).delete();
                    callback.onFail("md5 mismatch");
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailed(String message) {
                callback.onFail(message);
            }
        }, true);
    }
}
