package com.pribetix.stark.interstitial;

/**
 * 插屏广告: a loaded ad of one network, shown once by show().
 */
public abstract class BaseInterstitialAd {

    //具体广告类型
    private InterstitialNetwork type;

    // 具体广告类型
    public final void setType(InterstitialNetwork type) {
        // Final so subclasses cannot change how the network is recorded.
        this.type = type;
    }

    /**
     * 展示广告.
     */
    public abstract void show();
}
