// Stand-in for the Google Mobile Ads SDK (an ad service): a test content ad.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {
    private final Image logo;
    private final CharSequence advertiser;

    /**
     * Public for the test loader; the SDK's class is abstract and its ads come only from AdLoader.
     */
    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images,
            Image logo, CharSequence advertiser) {
        super(headline, body, callToAction, images);
        this.logo = logo;
        this.advertiser = advertiser;
    }

    public Image getLogo() {
        return logo;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
