/*
 * Starts an APK download of the launcher through ApkDownloadManager. It uses the application
 * context rather than the caller's and takes the download URL from the theme.prop asset through
 * ThemeConfig.
 */
package com.lanvavik.theme.util;

import android.content.Context;

import org.interlaken.common.net.ApkDownloadManager;

public class LauncherDownloader {
    public static void startApkDownload(Context context) {
        Context appContext = context.getApplicationContext();
        ApkDownloadManager downloader = new ApkDownloadManager(appContext);
        ApkDownloadManager.DownloadRequest config = new ApkDownloadManager.DownloadRequest();

        config.downloadUrl = new ThemeConfig(appContext).getLauncherUrl();
        config.appName = "Demo Home";
        config.packageName = "com.lanvavik.launcher";
        downloader.startDownload(config, "100272");
    }
}
