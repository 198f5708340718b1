// Stand-in for the Facebook Audience Network SDK (an ad service): a test interstitial shown as a plain dialog.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final boolean noFill = AdSettings.noFill;
        // Answers on the next main-looper turn without any network call, where the SDK answers
        // only after fetching an ad.
        AdSettings.answer(new Runnable() {
            @Override
            public void run() {
                loaded = !noFill;
                if (listener != null) {
                    if (noFill) {
                        listener.onError(InterstitialAd.this, AdError.NO_FILL);
                    } else {
                        listener.onAdLoaded(InterstitialAd.this);
                    }
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * A plain dialog: its button is the ad's click, its dismissal the ad's close.
     */
    public void show() {
        // Shows a dialog in the given context, where the SDK opens its own full-screen activity.
        new AlertDialog.Builder(context)
                .setMessage("Test interstitial " + placementId)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onAdClicked(InterstitialAd.this);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onInterstitialDismissed(InterstitialAd.this);
                        }
                    }
                })
                .show();
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
