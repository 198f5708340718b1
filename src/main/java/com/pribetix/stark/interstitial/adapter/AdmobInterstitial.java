/*
 * Loads and shows an AdMob interstitial and forwards its events to a
 * CustomEventInterstitialListener. load reads the unit id and timeout from localExtras, builds an
 * inner AdmobInterstitialAd and starts its request. The inner ad arms a timeout on a Handler
 * before it requests, and the first load success or failure cancels that timeout. The inner ad is
 * passed back through onInterstitialLoaded, and callers show that object. destroy on the outer
 * adapter only cancels the pending timeout.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

/**
 * admob插屏
 */
class AdmobInterstitial extends CustomEventInterstitial {

    /**
     * Set only when load gets past the parameter checks, so it stays null after a bad-parameter
     * failure; destroy allows for that.
     */
    private AdmobInterstitialAd admobAd;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, CustomEventInterstitial.CustomEventInterstitialListener
            listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            String admobUnitId = (String) localExtras.get("admob_unit_id");
            // Casting the Object to long unboxes a Long. A missing key throws
            // NullPointerException, and an Integer value such as 5000 throws ClassCastException.
            // Both are caught below and reported as INVALID_PARAMETER.
            long timeoutDuration = (long) localExtras.get("admob_timeout_duration");

            if (TextUtils.isEmpty(admobUnitId)) {
                if (listener != null) {
                    listener.onInterstitialFailed(InterstitialError.INVALID_PARAMETER);
                }
                // Returns this even on failure, so the caller always gets the adapter back and
                // learns of the error only through the listener.
                return this;
            }

            admobAd = new AdmobInterstitialAd(context, admobUnitId, listener, timeoutDuration);
            admobAd.loadAd();
        } catch (Exception e) {
            if (listener != null) {
                listener.onInterstitialFailed(InterstitialError.INVALID_PARAMETER);
            }
        }
        return this;
    }

    @Override
    public void destroy() {
        if (admobAd != null) {
            admobAd.destroy();
        }
    }


    /**
     * admob的插屏广告.
     */
    public class AdmobInterstitialAd extends BaseInterstitialAd {

        /**
         * Bound to the Looper of the thread that builds the ad, so load has to run on a thread
         * with a Looper, and the timeout runnable runs on that thread.
         */
        private Handler handler = new Handler();
        private Context context;
        private CustomEventInterstitial.CustomEventInterstitialListener listener;
        private long timeoutMillis;
        private Runnable timeoutRunnable;
        private String adUnitId;
        private InterstitialAd interstitialAd;

        AdmobInterstitialAd(Context context, String adUnitId, CustomEventInterstitial.CustomEventInterstitialListener listener, long timeoutMillis) {
            this.context = context;
            this.adUnitId = adUnitId;
            this.listener = listener;
            this.timeoutMillis = timeoutMillis;

            // Reports NETWORK_TIMEOUT unless onAdLoaded or onAdFailedToLoad cancels it within
            // timeoutMillis.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialFailed(InterstitialError.NETWORK_TIMEOUT);
                    }
                }
            };

            setType(InterstitialNetwork.ADMOB_INTERSTITIAL);
        }

        private void loadAd() {
            // Armed before the request starts, so a request that never answers still ends in a
            // failure callback.
            handler.postDelayed(timeoutRunnable, timeoutMillis);

            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (listener != null) {
                        listener.onInterstitialDismissed();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Stops the timeout first, so a failed load is not reported a second time as
                    // NETWORK_TIMEOUT.
                    cancelTimeout();
                    InterstitialError errorCode;
                    switch (i) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorCode = InterstitialError.NETWORK_INVALID_INTERNAL_STATE;
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorCode = InterstitialError.NETWORK_INVALID_REQUEST;
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorCode = InterstitialError.CONNECTION_ERROR;
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            errorCode = InterstitialError.NETWORK_NO_FILL;
                            break;
                        default:
                            errorCode = InterstitialError.UNSPECIFIED;
                            break;
                    }

                    if (listener != null) {
                        listener.onInterstitialFailed(errorCode);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    if (listener != null) {
                        listener.onInterstitialClicked();
                    }
                }

                @Override
                public void onAdOpened() {
                    if (listener != null) {
                        listener.onInterstitialShown();
                    }
                }

                @Override
                public void onAdLoaded() {
                    cancelTimeout();
                    if (listener != null) {
                        listener.onInterstitialLoaded(AdmobInterstitialAd.this);
                    }
                }
            });

            // A default request with no targeting or test-device settings.
            AdRequest request = new AdRequest.Builder()
                    .build();

            interstitialAd.loadAd(request);
        }

        private void cancelTimeout() {
            if (handler != null) {
                // A null token removes every pending callback and message on this handler, and the
                // only thing posted here is the timeout runnable.
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void show() {
            // Does nothing until the SDK reports the ad as loaded, so calling show early or after
            // a failure is silently ignored.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }

        /**
         * Only stops the timeout; the InterstitialAd and its listener stay referenced.
         */
        public void destroy() {
            cancelTimeout();
        }
    }
}
