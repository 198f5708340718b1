/*
 * Pairs each network's key with the adapter class InterstitialLoader creates by name; if that
 * class can't be created, the loader skips the network.
 */
package com.pribetix.stark.interstitial;

/**
 * 插屏广告平台类型
 */
public enum InterstitialNetwork {
    FACEBOOK_INTERSTITIAL("facebook_interstitial", "com.pribetix.stark.interstitial.adapter.FacebookInterstitial"),
    ADMOB_INTERSTITIAL("admob_interstitial", "com.pribetix.stark.interstitial.adapter.AdmobInterstitial");

    //key
    String key;

    // adapter 类名, loaded by reflection in InterstitialFactory
    String adapterClassName;

    InterstitialNetwork(String key, String className) {
        this.key = key;
        adapterClassName = className;
    }
}
