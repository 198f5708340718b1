/*
 * Checks NativeLoader's waterfall with Facebook first and AdMob second, in sequential and parallel
 * modes. load builds a loader, passing the parallel flag through setImpressionTracking. It runs
 * the main looper and returns whatever the callback gave: the ad or a NativeError. AdCache is a
 * singleton keyed by unit id, so each test uses its own ids, 41 to 62, to keep cached ads apart.
 * The static noFill switches are reset after each test.
 */
package com.pribetix.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.pribetix.stark.nativeads.cache.AdCache;
import com.pribetix.stark.nativeads.callback.NativeErrorCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The waterfall rules that NativeLoader rests on: Facebook ranks first, AdMob second. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AdSettings.noFill = false;
        AdRequest.noFill = false;
    }

    /** Loads with the given Facebook and AdMob ids (none for an empty waterfall); the ad or error. */
    private Object load(int unitId, boolean parallel, String... ids) {
        // No view binder is passed; the tests only read the returned ad.
        NativeLoader.NativeLoaderBuilder builder = new NativeLoader.NativeLoaderBuilder(context, unitId, null)
                .withAdConfig(new RequestOptions.RequestOptionsBuilder().setImpressionTracking(parallel).build());
        // With no ids no network is added. Otherwise ids[0] is the Facebook placement and ids[1]
        // is the AdMob unit, which may be null.
        if (ids.length > 0) {
            builder.withFacebookPlacementId(ids[0]).withAdmobUnitId(ids[1]);
        }
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final Object[] result = new Object[1];
        NativeLoader loader = builder.build();
        loader.setCallback(new NativeErrorCallback() {
            @Override
            public void onLoaded(ClickableNativeAd ad) {
                result[0] = ad.getAd();
            }

            @Override
            public void onError(NativeError error) {
                result[0] = error;
            }
        });
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /**
     * The load time is set ageMs in the past with a 60000 ms cache duration. An age of 0 is fresh;
     * 120000 is twice the duration and counts as expired.
     */
    private static BaseNativeAd cachedAd(long ageMs) {
        BaseNativeAd ad = new BaseNativeAd() {
        };
        ad.setLoadTimeMs(System.currentTimeMillis() - ageMs);
        ad.setCacheDurationMs(60000);
        return ad;
    }

    @Test
    public void sequentialTakesUnexpiredCacheFirstThenEachEntryAndReportsTheLastError() {
        BaseNativeAd fresh = cachedAd(0);
        // An expired ad and a fresh ad are both cached under 41. The first load must return the
        // fresh one, although both networks have no fill.
        AdCache.getInstance().put(41, new AdResult(context, 41, cachedAd(120000)));
        AdCache.getInstance().put(41, new AdResult(context, 41, fresh));
        AdSettings.noFill = true;
        AdRequest.noFill = true;
        assertSame(fresh, load(41, false, "fb-41", "admob-41"));
        // The expired ad was dropped, so both networks are asked and the last one's error comes.
        assertEquals(NativeError.NETWORK_NO_FILL, load(41, false, "fb-41", "admob-41"));

        // AdMob fill is back while Facebook still has none, so unit 42 falls through to AdMob.
        AdRequest.noFill = false;
        BaseNativeAd ad = (BaseNativeAd) load(42, false, "fb-42", "admob-42");
        assertEquals(NativeNetwork.ADMOB_NATIVE, ad.getType());
        assertEquals("Test ad admob-42", ad.getDescription());
        // A missing AdMob id fails last with UNSPECIFIED, after Facebook's no-fill.
        assertEquals(NativeError.UNSPECIFIED, load(43, false, "fb-43", null));
    }

    @Test
    public void parallelDeliversTopWeightAtOnceAndCachesTheLateAdForTheNextRequest() {
        // In parallel mode Facebook's ad is delivered, and AdMob's ad, loaded at the same time, is
        // expected in the cache under 51.
        BaseNativeAd ad = (BaseNativeAd) load(51, true, "fb-51", "admob-51");
        assertEquals(NativeNetwork.FACEBOOK_NATIVE, ad.getType());
        assertEquals("Test ad fb-51", ad.getDescription());
        assertEquals(NativeNetwork.ADMOB_NATIVE, AdCache.getInstance().getAll(51).get(0).getAd().getType());

        // The held AdMob ad is given once Facebook, ranked above it, fails.
        AdSettings.noFill = true;
        assertEquals(NativeNetwork.ADMOB_NATIVE, ((BaseNativeAd) load(51, true, "fb-51", "admob-51")).getType());
        // The cached AdMob ad was handed out, so the cache for 51 is expected to be empty.
        assertTrue(AdCache.getInstance().getAll(51).isEmpty());
        // Unit 52 has nothing cached, so this AdMob ad comes from a fresh load after Facebook's
        // no-fill.
        assertEquals(NativeNetwork.ADMOB_NATIVE, ((BaseNativeAd) load(52, true, "fb-52", "admob-52")).getType());
    }

    @Test
    public void parallelGivesTheBestCachedAdWhenEveryWeightHasOne() {
        // The two entries are weighted 2 (Facebook) and 1 (AdMob); the best cached ad outranks both.
        BaseNativeAd best = null;
        // Weights 1, 2 and 3 are cached in turn, so after the loop best holds the weight-3 ad.
        for (float weight = 1; weight <= 3; weight++) {
            best = cachedAd(0);
            best.setNetworkWeight(weight);
            AdCache.getInstance().put(53, new AdResult(context, 53, best));
        }
        assertSame(best, load(53, true, "fb-53", "admob-53"));
    }

    @Test
    public void emptyWaterfallReportsAnError() {
        // An empty waterfall is expected to fail with UNSPECIFIED in parallel mode and with
        // NETWORK_INVALID_PARAMETER in sequential mode.
        assertEquals(NativeError.UNSPECIFIED, load(61, true));
        assertEquals(NativeError.NETWORK_INVALID_PARAMETER, load(62, false));
    }
}
