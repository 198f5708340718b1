// Stand-in for the Facebook Audience Network SDK (an ad service): settings of the stand-in itself.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {
    /**
     * Set by tests only: every load then answers no-fill.
     */
    public static volatile boolean noFill;

    static final String COVER_URL = "http://ads.example/img/cover.png";
    static final String ICON_URL = "http://ads.example/img/icon.png";

    /**
     * Answers a load on the main looper, after the loading call has returned.
     */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
