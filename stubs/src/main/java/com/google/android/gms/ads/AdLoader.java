// Stand-in for the Google Mobile Ads SDK (an ad service): loads one test native ad made from the unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Answers with a content ad when a content listener is set, else with an app-install ad.
     */
    public void loadAd(PublisherAdRequest request) {
        // The request is ignored, and the answer comes on the next main-looper turn without any
        // network call.
        final boolean noFill = AdRequest.noFill;
        AdRequest.answer(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    if (builder.adListener != null) {
                        builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                String unitId = builder.adUnitId;
                NativeAd.Image cover = new NativeAd.Image(Uri.parse("http://ads.example/img/cover.png"));
                NativeAd.Image icon = new NativeAd.Image(Uri.parse("http://ads.example/img/icon.png"));
                // A content listener always wins here, where the SDK picks the format from what it
                // serves.
                if (builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded(new NativeContentAd("Test ad " + unitId,
                            "Test ad body " + unitId, "Open", Collections.singletonList(cover), icon, "Test advertiser"));
                } else if (builder.appInstallListener != null) {
                    builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("Test ad " + unitId,
                            "Test ad body " + unitId, "Install", Collections.singletonList(cover), icon, "Google Play"));
                }
                if (builder.adListener != null) {
                    builder.adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are ignored, where the SDK applies them to the loaded ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
