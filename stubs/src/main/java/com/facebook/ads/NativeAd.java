// Stand-in for the Facebook Audience Network SDK (an ad service): a test native ad made from its placement id.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;
    private ImpressionListener impressionListener;
    private boolean loaded;
    private boolean impressionLogged;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setImpressionListener(ImpressionListener impressionListener) {
        this.impressionListener = impressionListener;
    }

    @Override
    public void loadAd() {
        final boolean noFill = AdSettings.noFill;
        AdSettings.answer(new Runnable() {
            @Override
            public void run() {
                loaded = !noFill;
                if (adListener != null) {
                    if (noFill) {
                        adListener.onError(NativeAd.this, AdError.NO_FILL);
                    } else {
                        adListener.onAdLoaded(NativeAd.this);
                    }
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Fixed test text built from the placement id, where the SDK returns the served ad's title;
     * the other getters are fixed in the same way.
     */
    public String getAdTitle() {
        return "Test ad " + placementId;
    }

    public String getAdBody() {
        return "Test ad body " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdSocialContext() {
        return "Test social context";
    }

    public Image getAdCoverImage() {
        return new Image(AdSettings.COVER_URL);
    }

    public Image getAdIcon() {
        return new Image(AdSettings.ICON_URL);
    }

    /** A click on the view is the ad's click; the impression is logged once, when the view is first shown. */
    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
        // Logs the impression on the view's next message-loop turn, whether or not the view is on
        // screen, where the SDK waits until it is visible.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!impressionLogged && impressionListener != null) {
                    impressionLogged = true;
                    impressionListener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        loaded = false;
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
