// Stand-in for the Google Mobile Ads SDK (an ad service): a test app-install ad.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final Image icon;
    private final CharSequence store;

    /**
     * Public for the test loader; the SDK's class is abstract and its ads come only from AdLoader.
     */
    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images,
            Image icon, CharSequence store) {
        super(headline, body, callToAction, images);
        this.icon = icon;
        this.store = store;
    }

    public Image getIcon() {
        return icon;
    }

    public CharSequence getStore() {
        return store;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
