/*
 * Drives InterstitialLoader under Robolectric against the Facebook and AdMob stubs, whose static
 * noFill switches make a network fail. loadAndShow builds a loader with both ids and records every
 * listener callback in events. The listener shows the ad as soon as it loads, and the shown ad
 * appears as an AlertDialog whose positive button is clicked. tearDown resets both switches,
 * because static fields outlive a single test.
 */
package com.pribetix.stark.interstitial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.pribetix.stark.interstitial.listener.InterstitialListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The interstitial waterfall, Facebook then AdMob, and the shown ad's events. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialLoaderTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity and an empty
     * events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        AdSettings.noFill = false;
        AdRequest.noFill = false;
    }

    /** Loads with both networks, shows a loaded ad, and returns the dialog's message (or null). */
    private String loadAndShow() {
        InterstitialLoader loader = new InterstitialLoader.InterstitialLoaderBuilder(activity, 11)
                .withFacebookPlacementId("fb-exit")
                .withAdmobUnitId("admob-exit")
                .build();
        loader.setListener(new InterstitialListener() {
            @Override
            public void onAdLoaded(BaseInterstitialAd ad) {
                events.add("loaded");
                ad.show();
            }

            @Override
            public void onAdFailed(InterstitialError error) {
                events.add("failed " + error.name());
            }

            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }
        });
        loader.load();
        // Idling the main looper runs the posted load and show callbacks, so the dialog exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog means no ad was shown, as when both networks have no fill.
        if (dialog == null) {
            return null;
        }
        // The click on the positive button is what yields the clicked and dismissed events, in
        // that order.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog message is a CharSequence; String.valueOf turns it into a string the
        // assertions can compare.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void facebookAdLoadsAndReportsShownClickedDismissed() {
        assertEquals("Test interstitial fb-exit", loadAndShow());
        assertEquals("[loaded, shown, clicked, dismissed]", events.toString());
    }

    @Test
    public void admobAdLoadsWhenFacebookHasNoFill() {
        AdSettings.noFill = true;
        assertEquals("Test interstitial admob-exit", loadAndShow());
        assertEquals("[loaded, shown, clicked, dismissed]", events.toString());
    }

    @Test
    public void lastFailureIsReportedWhenBothHaveNoFill() {
        AdSettings.noFill = true;
        AdRequest.noFill = true;
        // Both networks fail, yet only one failure event is expected: the last network's.
        assertEquals(null, loadAndShow());
        assertEquals("[failed NETWORK_NO_FILL]", events.toString());
    }
}
