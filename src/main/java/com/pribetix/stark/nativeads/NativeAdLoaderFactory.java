/*
 * Turns one waterfall entry into a running native ad loader. It looks up the adapter class name of
 * the entry's network and calls loadNativeAd on the adapter created from it.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;

import com.pribetix.stark.nativeads.factory.NativeAdapterFactory;

/**
 * 广告加载 factory.
 */
public class NativeAdLoaderFactory {

    public static NativeAdLoader createLoader(Context context, WaterfallEntry wNetwork, NativeAdLoader.NativeAdLoaderListener listener) {
        NativeAdLoader nativeAdLoader = null;
        // A null entry or null network gives an empty class name.
        String className = wNetwork != null && wNetwork.getNetwork() != null ? wNetwork.getNetwork().adapterClassName : "";
        try {
            nativeAdLoader = NativeAdapterFactory.createAdapter(className).loadNativeAd(context,listener,wNetwork.getExtras(),null);
        } catch (Exception e) {
            // Any exception from creating or starting the adapter is reported as
            // NATIVE_ADAPTER_NOT_FOUND, and null is returned.
            listener.onNativeAdFailed(NativeError.NATIVE_ADAPTER_NOT_FOUND);
        }
        return nativeAdLoader;
    }
}
