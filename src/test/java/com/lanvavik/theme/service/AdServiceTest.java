package com.lanvavik.theme.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.android.ads.notify.NotifyAdManager;
import com.android.ads.notify.NotifyPrefs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import replacement.ReplacementServer;

/** Job 16's start: AdService's receiver asks for a notification ad on each screen-on and tracks it. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

    @Test
    public void screenOnPostsANotificationAdAndReportsItsEvents() throws Exception {
        ReplacementServer.ensureStarted();
        ReplacementServer.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field instance = NotifyAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        NotifyPrefs.putLong(app, "notify_time", System.currentTimeMillis() - 2 * 60 * 60 * 1000L);

        Robolectric.buildService(AdService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        List<String> reports = null;
        for (int i = 0; i < 100 && (reports == null || !reports.toString().contains("1017")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            reports = ReplacementServer.received("report");
        }
        // Start (1016), loaded (1020) and shown (1017), as AdTrackReceiver tracks them.
        for (String eventId : new String[] {"1016", "1020", "1017"}) {
            assertTrue(reports.toString(), reports.toString().contains("\"eventId\":" + eventId));
        }
    }
}
