/*
 * Robolectric test of the active report, with the ActiveMgr singleton pointed at the test
 * application. A screen-on within 8 h of sp_key_last_active sends nothing. One after 9 h sends the
 * stored counts, clears stat_pref and moves the last-active time to now.
 */
package com.lanvavik.core.app;

import static com.lanvavik.theme.TestHelper.reports;
import static com.lanvavik.theme.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lanvavik.launcher.track.ActiveMgr;
import com.lanvavik.launcher.track.StatStore;
import com.lanvavik.theme.TestHelper;
import com.lanvavik.theme.pref.PrefUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The app start registers ActiveMgr; a screen-on sends the active report at most every 8 h. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void screenOnSendsActiveReportEveryEightHours() throws Exception {
        TestHelper.startServer();
        final App app = (App) RuntimeEnvironment.getApplication();
        // The singleton outlives Robolectric's per-test application: point it at this one.
        Field appContext = ActiveMgr.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(ActiveMgr.getInstance(app), app);
        // At start, App exposes the application context and registers a screen-on receiver.
        assertEquals(app.getApplicationContext(), App.getAppContext());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
        final SharedPreferences stats = app.getSharedPreferences("stat_pref", 0);
        // Stores a count of 2 for id 1007, which the report carries as the text "1007,2".
        StatStore.addCount(app, 1007, 2);
        // One hour since the last report, well inside the 8 h gap.
        PrefUtil.putLong(app, "sp_key_last_active", System.currentTimeMillis() - 3600 * 1000L);

        // Within 8 h of the last report: nothing is sent.
        screenOn(app);
        // A fixed wait, because when nothing is sent there is no event to wait for.
        Thread.sleep(500);
        assertEquals(0, reports("active").size());

        PrefUtil.putLong(app, "sp_key_last_active", System.currentTimeMillis() - 9 * 3600 * 1000L);
        screenOn(app);
        // Waits for both the report and the cleared stats, so the checks below see the finished
        // upload.
        waitFor(() -> !reports("active").isEmpty() && stats.getAll().isEmpty());
        assertEquals("1007,2", reports("active").get(0).getString("stats"));
        // The last-active time was reset to within the last minute, starting a new 8 h gap.
        assertTrue(PrefUtil.getLong(app, "sp_key_last_active", 0) > System.currentTimeMillis() - 60000);
        assertTrue(stats.getAll().isEmpty());
    }

    private static void screenOn(App app) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
    }
}
