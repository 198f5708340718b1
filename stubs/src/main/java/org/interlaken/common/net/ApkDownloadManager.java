package org.interlaken.common.net;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the maker's common library (org.interlaken.common): hands an APK download to
 * Android's DownloadManager.
 */
public class ApkDownloadManager {
    private final Context context;

    public static class DownloadRequest {
        public String downloadUrl;
        public String appName;
        public String packageName;
    }

    public ApkDownloadManager(Context context) {
        this.context = context;
    }

    /**
     * Enqueues the APK; the source tag goes with it as the download's description. Returns the
     * download id, or -1 when the download could not be enqueued.
     */
    public long startDownload(DownloadRequest config, String source) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(config.downloadUrl));
            request.setTitle(config.appName);
            request.setDescription(source);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager =
                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            return manager.enqueue(request);
        } catch (Exception e) {
            return -1;
        }
    }
}
