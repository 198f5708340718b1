/*
 * Turns interstitial ad callbacks into tracking reports. Each of the five callbacks sends its own
 * event code through TrackReporter, using the application context.
 */
package com.lanvavik.theme.ui;

import com.pribetix.stark.interstitial.InterstitialError;
import com.pribetix.stark.interstitial.BaseInterstitialAd;
import com.pribetix.stark.interstitial.listener.InterstitialListener;
import com.lanvavik.core.app.App;
import com.lanvavik.launcher.track.TrackReporter;

public class InterstitialTrackListener implements InterstitialListener {
    /**
     * Subclasses that override a callback call super first so the report is still sent, then add
     * their own handling.
     */
    @Override
    public void onAdLoaded(BaseInterstitialAd ad) {
        TrackReporter.report(App.getAppContext(), 1024);
    }

    @Override
    public void onAdFailed(InterstitialError error) {
        TrackReporter.report(App.getAppContext(), 1023);
    }

    @Override
    public void onAdShown() {
        TrackReporter.report(App.getAppContext(), 1026);
    }

    @Override
    public void onAdClicked() {
        TrackReporter.report(App.getAppContext(), 1025);
    }

    @Override
    public void onAdDismissed() {
        TrackReporter.report(App.getAppContext(), 1027);
    }
}
