/*
 * When another app using this module reports an ad request, moves this app's "notify_time" to now
 * so its own next ad waits a full interval.
 */
package com.android.ads.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class NotifyUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Broadcasts with no package, or from this app, are ignored. Otherwise they would
            // reset the time loadAd has just written.
            String pkg = intent.getStringExtra("pkg");
            // Another app has just shown an ad notification: restart our own interval
            if (!TextUtils.isEmpty(pkg) && !pkg.equals(context.getPackageName())) {
                NotifyPrefs.putLong(context, "notify_time", System.currentTimeMillis());
            }
        }
    }

}
