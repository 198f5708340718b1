package com.pribetix.stark.recycler.adapter;

import com.pribetix.stark.nativeads.ClickableNativeAd;

/**
 * 列表原生广告监听.
 */
public interface NativeAdListener {
    /**
     * An ad was put into the list at this position.
     */
    void onAdLoaded(int position, ClickableNativeAd ad);

    /**
     * Loading failed; the code is the NativeError's ordinal.
     */
    void onAdFailed(int errorCode);
}
