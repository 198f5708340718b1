package org.interlaken.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the maker's common library (org.interlaken.common): opens a store link.
 */
public class MarketLauncher {

    /**
     * Starts a VIEW intent for the link, in the Play Store app when preferStore is set and it is
     * installed, else in whatever handles it, with the given window animations.
     */
    public static void openUrl(Activity activity, String url, boolean preferStore, int enterAnim,
                               int exitAnim) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (preferStore && PackageUtil.isInstalled(activity, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }
        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(enterAnim, exitAnim);
        } catch (Exception e) {
            // no app handles the link
        }
    }
}
