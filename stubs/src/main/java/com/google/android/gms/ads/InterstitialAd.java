// Stand-in for the Google Mobile Ads SDK (an ad service): a test interstitial shown as a plain dialog.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored, and the answer comes on the next main-looper turn without fetching
     * anything.
     */
    public void loadAd(AdRequest request) {
        final boolean noFill = AdRequest.noFill;
        AdRequest.answer(new Runnable() {
            @Override
            public void run() {
                loaded = !noFill;
                if (listener != null) {
                    if (noFill) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    } else {
                        listener.onAdLoaded();
                    }
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A plain dialog: its button is the ad's click (the user leaves the app), its dismissal the
     * ad's close.
     */
    public void show() {
        loaded = false;
        // Shows a dialog even when nothing is loaded, where the SDK opens a full-screen activity
        // only for a loaded ad.
        new AlertDialog.Builder(context)
                .setMessage("Test interstitial " + adUnitId)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onAdLeftApplication();
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                })
                .show();
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
