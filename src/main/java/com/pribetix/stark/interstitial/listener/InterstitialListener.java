package com.pribetix.stark.interstitial.listener;

import com.pribetix.stark.interstitial.BaseInterstitialAd;
import com.pribetix.stark.interstitial.InterstitialError;

/**
 * 插屏广告监听.
 */
public interface InterstitialListener {

    /**
     * load a ad successfully.
     * @param ad 广告
     */
    void onAdLoaded(BaseInterstitialAd ad);

    /**
     * load failed.
     * @param error error
     */
    void onAdFailed(InterstitialError error);

    /**
     * about to show广告.
     */
    void onAdShown();

    /**
     * the ad clicked.
     */
    void onAdClicked();

    /**
     * the ad has been dismissed.
     */
    void onAdDismissed();


}
