/*
 * Shows a notification ad whenever a broadcast arrives, and reports each stage of that ad's life
 * as a numeric tracking event through TrackReporter, with one code per listener callback. Every
 * report uses the context passed to onReceive, which the anonymous listener captures.
 */
package com.lanvavik.theme.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.ads.notify.NotifyAdHelper;
import com.android.ads.notify.NotifyAdManager;
import com.pribetix.stark.nativeads.AdResult;
import com.pribetix.stark.nativeads.NativeError;
import com.lanvavik.launcher.track.TrackReporter;

/**
 * 广告数据跟踪
 *
 */
class AdTrackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The intent is never read, so any broadcast delivered here triggers the same show call.
        // Tracking happens only when NotifyAdHelper invokes the listener.
        NotifyAdHelper.show(context, new NotifyAdManager.NotifyAdListener() {
            @Override
            public void onAdStart() {
                // 发起请求
                TrackReporter.report(context, 1016);
            }

            @Override
            public void onAdLoaded(AdResult adResult) {
                // 返回有效物料
                TrackReporter.report(context, 1020);
            }

            @Override
            public void onAdFailed(NativeError adError) {
                // 返回为空、素材加载失败
                TrackReporter.report(context, 1019);
            }

            @Override
            public void onAdClick() {
                // 用户点击
                TrackReporter.report(context, 1018);
            }

            @Override
            public void onAdClose() {
                // 用户关闭
                TrackReporter.report(context, 1021);
            }

            @Override
            public void onAdShown() {
                // 素材展示给用户
                TrackReporter.report(context, 1017);
            }
        });
    }
}
