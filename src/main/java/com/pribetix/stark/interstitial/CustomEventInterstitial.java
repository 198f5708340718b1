package com.pribetix.stark.interstitial;

import android.content.Context;

import java.util.Map;

/**
 * 插屏广告网络适配器: loads one network's ad with the extras it reads and reports to its listener.
 */
public abstract class CustomEventInterstitial {

    /**
     * InterstitialLoader ignores the returned value and learns results only through the listener.
     */
    public abstract CustomEventInterstitial load(Context context, Map<String, Object> localExtras,
                                                 CustomEventInterstitialListener listener);

    /**
     * InterstitialLoader calls this when this adapter's load fails, before the next network is
     * created.
     */
    public abstract void destroy();

    /**
     * 适配器回调.
     */
    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded(BaseInterstitialAd ad);

        void onInterstitialFailed(InterstitialError error);

        void onInterstitialShown();

        void onInterstitialClicked();

        void onInterstitialDismissed();
    }
}
