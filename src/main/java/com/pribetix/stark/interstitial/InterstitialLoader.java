/*
 * InterstitialLoaderBuilder keeps networks and their extras in two parallel lists, one entry each
 * per added network. load resets the position and loadNetwork creates the next network's adapter
 * by class name through InterstitialFactory, handing it that network's extras and a
 * NetworkListener. Loaded, shown, clicked and dismissed callbacks go straight to the listener; a
 * failure destroys the adapter and moves on. When no networks remain the listener gets the last
 * attempt's error.
 */
package com.pribetix.stark.interstitial;

import android.content.Context;

import com.pribetix.stark.interstitial.factory.InterstitialFactory;
import com.pribetix.stark.interstitial.listener.InterstitialListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插屏广告加载器: tries its networks in the order they were added; the next one is tried when one
 * fails, and the last failure is reported.
 */
public class InterstitialLoader {

    private Context context;
    private List<InterstitialNetwork> networks;
    private List<Map<String, Object>> networkExtras;
    private InterstitialListener listener;
    private CustomEventInterstitial current;
    /**
     * Position of the next network to try; load sets it to 0 and each attempt advances it once.
     */
    private int index;

    InterstitialLoader(InterstitialLoaderBuilder builder) {
        context = builder.context;
        networks = builder.networks;
        networkExtras = builder.networkExtras;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * 开始加载, from the first network.
     */
    public void load() {
        index = 0;
        // UNSPECIFIED is what the listener gets when no network was added at all.
        loadNetwork(InterstitialError.UNSPECIFIED);
    }

    private void loadNetwork(InterstitialError lastError) {
        // The chain ends here; with Facebook then AdMob added and both failing, the AdMob error is
        // reported.
        if (index >= networks.size()) {
            if (listener != null) {
                listener.onAdFailed(lastError);
            }
            return;
        }
        // Advanced before the adapter loads, so a failure callback, even one made inside load
        // itself, starts from the next network.
        int position = index++;
        try {
            current = InterstitialFactory.createInterstitial(networks.get(position).adapterClassName);
        } catch (Exception e) {
            current = null;
        }
        // A network whose adapter can't be created is skipped, and the error carried on becomes
        // UNSPECIFIED.
        if (current == null) {
            loadNetwork(InterstitialError.UNSPECIFIED);
            return;
        }
        // current is shared by every NetworkListener; a failure report destroys whichever adapter
        // is current at that moment.
        current.load(context, networkExtras.get(position), new NetworkListener());
    }

    /**
     * Passes one adapter's callbacks on; a failure destroys that adapter and tries the next.
     */
    private class NetworkListener implements CustomEventInterstitial.CustomEventInterstitialListener {
        @Override
        public void onInterstitialLoaded(BaseInterstitialAd ad) {
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onInterstitialFailed(InterstitialError error) {
            if (current != null) {
                current.destroy();
            }
            loadNetwork(error);
        }

        @Override
        public void onInterstitialShown() {
            if (listener != null) {
                listener.onAdShown();
            }
        }

        @Override
        public void onInterstitialClicked() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onInterstitialDismissed() {
            if (listener != null) {
                listener.onAdDismissed();
            }
        }
    }

    /**
     * 构建插屏广告加载器.
     */
    public static class InterstitialLoaderBuilder {
        private Context context;
        private List<InterstitialNetwork> networks = new ArrayList<>();
        private List<Map<String, Object>> networkExtras = new ArrayList<>();

        /** unitId is the ad slot's id; each network carries its own id in its extras. */
        public InterstitialLoaderBuilder(Context context, int unitId) {
            this.context = context;
        }

        /**
         * 设置Facebook插屏广告网络, with a 15000 ms timeout.
         */
        public InterstitialLoaderBuilder withFacebookPlacementId(String facebookPlacementId) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("facebook_placement_id", facebookPlacementId);
            // The timeout is stored boxed as a Long in milliseconds.
            extras.put("facebook_timeout_duration", 15000L);
            return addNetwork(InterstitialNetwork.FACEBOOK_INTERSTITIAL, extras);
        }

        /**
         * 设置Admob插屏广告网络, with a 15000 ms timeout.
         */
        public InterstitialLoaderBuilder withAdmobUnitId(String admobUnitId) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("admob_unit_id", admobUnitId);
            extras.put("admob_timeout_duration", 15000L);
            return addNetwork(InterstitialNetwork.ADMOB_INTERSTITIAL, extras);
        }

        /**
         * Adding to both lists together keeps networkExtras.get(i) paired with networks.get(i); a
         * network added twice is tried twice.
         */
        private InterstitialLoaderBuilder addNetwork(InterstitialNetwork network, Map<String, Object> extras) {
            networks.add(network);
            networkExtras.add(extras);
            return this;
        }

        /**
         * The loader takes the builder's lists themselves, so networks added after build still
         * join its order.
         */
        public InterstitialLoader build() {
            return new InterstitialLoader(this);
        }
    }
}
