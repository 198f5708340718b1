/*
 * Loads and shows an Audience Network (Facebook) interstitial and maps its callbacks onto a
 * CustomEventInterstitialListener. load reads the placement id and timeout from localExtras, then
 * builds and starts an inner FacebookInterstitialAd. The inner ad arms a timeout before
 * requesting, and it is the SDK listener itself. Load, error and click callbacks cancel the
 * timeout. The SDK ad is released on dismissal or destroy.
 */
package com.pribetix.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pribetix.stark.interstitial.BaseInterstitialAd;
import com.pribetix.stark.interstitial.CustomEventInterstitial;
import com.pribetix.stark.interstitial.InterstitialError;
import com.pribetix.stark.interstitial.InterstitialNetwork;
import com.pribetix.stark.interstitial.util.Preconditions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

/**
 * 插屏广告facebook的.
 */
class FacebookInterstitial extends CustomEventInterstitial {

    private FacebookInterstitialAd facebookAd;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, CustomEventInterstitial.CustomEventInterstitialListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            String placementId = (String) localExtras.get("facebook_placement_id");
            // A missing key or a non-Long value throws, and the catch below turns that into
            // INVALID_PARAMETER.
            long timeoutDuration = (long) localExtras.get("facebook_timeout_duration");

            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onInterstitialFailed(InterstitialError.INVALID_PARAMETER);
                }
                return this;
            }

            facebookAd = new FacebookInterstitialAd(context, placementId, listener, timeoutDuration);
            facebookAd.loadAd();

        } catch (Exception e) {
            if (listener != null) {
                listener.onInterstitialFailed(InterstitialError.INVALID_PARAMETER);
            }
        }
        return this;
    }

    @Override
    public void destroy() {
        if (facebookAd != null) {
            facebookAd.destroy();
        }
    }


    /**
     * facebook的插屏广告.
     */
    public class FacebookInterstitialAd extends BaseInterstitialAd implements InterstitialAdListener {

        /**
         * Created on the constructing thread's Looper, which the timeout runnable later runs on.
         */
        private Handler handler = new Handler();
        private Context context;
        private CustomEventInterstitial.CustomEventInterstitialListener listener;
        private long timeoutMillis;
        private Runnable timeoutRunnable;
        private String placementId;
        private InterstitialAd interstitialAd;

        FacebookInterstitialAd(Context context, String placementId, CustomEventInterstitial.CustomEventInterstitialListener listener, long timeoutMillis) {
            this.context = context;
            this.placementId = placementId;
            this.listener = listener;
            this.timeoutMillis = timeoutMillis;

            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialFailed(InterstitialError.NETWORK_TIMEOUT);
                    }
                }
            };

            setType(InterstitialNetwork.FACEBOOK_INTERSTITIAL);
        }

        private void loadAd() {
            // Armed before the request, so a placement that never answers still produces
            // NETWORK_TIMEOUT.
            handler.postDelayed(timeoutRunnable, timeoutMillis);

            interstitialAd = new InterstitialAd(context, placementId);
            // This object is its own listener, so every SDK callback below arrives on this ad
            // instance.
            interstitialAd.setAdListener(this);
            interstitialAd.loadAd();
        }

        private void cancelTimeout() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void show() {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }

        public void destroy() {
            // Cancels the timeout, then releases the SDK ad. Nulling the field makes repeated
            // calls harmless.
            cancelTimeout();
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (listener != null) {
                listener.onInterstitialShown();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // The SDK ad is released once it is dismissed, so a later show() does nothing, and
            // another impression needs a fresh load through the outer adapter.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }

            if (listener != null) {
                listener.onInterstitialDismissed();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            cancelTimeout();

            InterstitialError interstitialError;
            // Only the three listed SDK codes have a specific mapping; any other code becomes
            // UNSPECIFIED.
            switch (adError.getErrorCode()) {
                case 1000:
                    interstitialError = InterstitialError.CONNECTION_ERROR;
                    break;
                case 1001:
                    interstitialError = InterstitialError.NETWORK_NO_FILL;
                    break;
                case 2001:
                    interstitialError = InterstitialError.NETWORK_INVALID_INTERNAL_STATE;
                    break;
                default:
                    interstitialError = InterstitialError.UNSPECIFIED;
            }

            if (listener != null) {
                listener.onInterstitialFailed(interstitialError);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            cancelTimeout();
            if (listener != null) {
                listener.onInterstitialLoaded(this);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Cancelling the timeout here too means a click is never followed by a timeout
            // failure.
            cancelTimeout();
            if (listener != null) {
                listener.onInterstitialClicked();
            }
        }
    }
}
