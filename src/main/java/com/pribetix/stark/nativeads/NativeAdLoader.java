/*
 * Contract for a network adapter that requests native ads. loadNativeAd takes the entry's extras
 * and options, starts the request and returns the loader. Results arrive through
 * NativeAdLoaderListener as a list of ads or a single NativeError.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 原生广告加载.
 */
public abstract class NativeAdLoader  {

    protected abstract NativeAdLoader loadNativeAd(Context context,
                                                   NativeAdLoaderListener nativeAdLoaderListener,
                                                   Map<String, Object> extras,
                                                   Map<String, String> options);

    /**
     * 获取到原生广告的监听.
     */
    public interface NativeAdLoaderListener {

        /**
         * 广告加载成功.
         */
        void onNativeAdsLoaded(List<? extends NativeAd> nativeAd);

        /**
         * 广告失败.
         */
        void onNativeAdFailed(NativeError errorCode);
    }
}
