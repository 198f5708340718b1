/*
 * Native ad networks, each pairing a key with the adapter class name that NativeAdLoaderFactory
 * creates by reflection. UNKNOWN carries empty strings for both.
 */
package com.pribetix.stark.nativeads;

/**
 * 原生广告平台类型
 */
public enum NativeNetwork {
    FACEBOOK_NATIVE("facebook_native", "com.pribetix.stark.nativeads.adapter.FacebookNative"),
    ADMOB_NATIVE("admob_native", "com.pribetix.stark.nativeads.adapter.AdmobNative"),
    UNION_OFFER("union_offer", "com.pribetix.stark.nativeads.adapter.UnionNative"),
    START_APP_NATIVE("start_app_native", "com.pribetix.stark.nativeads.adapter.StartAppNative"),
    UNKNOWN("","");

    //key
    String key;

    // adapter 类名
    String adapterClassName;

    NativeNetwork(String key,String className) {
        this.key = key;
        adapterClassName = className;
    }
}
