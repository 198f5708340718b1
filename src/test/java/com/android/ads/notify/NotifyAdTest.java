/*
 * Robolectric tests that drive notification ads through NotifyAdHelper.show and AdService against
 * a local replacement server. Each listener callback is recorded as a word in events. Timing is
 * controlled through the notify_time preference, which tests backdate or read back. tearDown
 * restores the no-fill flag and the enable property, because both are static state shared across
 * tests.
 */
package com.android.ads.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ads.notify.NotifyAdManager.NotifyAdListener;
import com.facebook.ads.AdSettings;
import com.lanvavik.theme.service.AdService;
import com.lanvavik.theme.util.ResourceUtil;
import com.pribetix.stark.nativeads.AdResult;
import com.pribetix.stark.nativeads.NativeError;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import replacement.ReplacementServer;

/** Notification ads, as AdTrackReceiver asks for them (notify_ads.prop: interval 60 min). */
@RunWith(RobolectricTestRunner.class)
public class NotifyAdTest {
    private static final long MINUTE = 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends one word, so a test can compare the whole ordered sequence as one
     * string, such as "[start, loaded, shown]".
     */
    private final NotifyAdListener listener = new NotifyAdListener() {
        @Override
        public void onAdStart() {
            // Another taker of the cross-app lock is refused while the ad loads.
            events.add(new FileLocker().tryLock() ? "start unlocked" : "start");
        }

        @Override
        public void onAdLoaded(AdResult adResult) {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(NativeError nativeError) {
            events.add("failed");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdShown() {
            events.add("shown");
        }
    };

    @Before
    public void setUp() throws Exception {
        ReplacementServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The manager is a process-wide singleton: each test starts from a new one on its own app.
        Field instance = NotifyAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        AdSettings.noFill = false;
        // Restores the switch that disabledDoesNothing turns off; the config is a singleton, so
        // the change would otherwise outlast that test.
        NotifyConfig.getInstance(app).properties.setProperty("enable", "1");
    }

    private long notifyTime() {
        // Zero means no show time has been recorded yet.
        return NotifyPrefs.getLong(app, "notify_time", 0);
    }

    /** A show once the interval has passed, run until the load has its outcome. */
    private void showWhenDue() throws InterruptedException {
        // Backdating by 61 minutes puts the last show just past the 60-minute interval, so this
        // show is due.
        NotifyPrefs.putLong(app, "notify_time", System.currentTimeMillis() - 61 * MINUTE);
        NotifyAdHelper.show(app, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Up to 200 rounds of a 25 ms sleep plus 100 ms of looper time, stopping at "shown" or
        // "failed". A load that never ends gives up after about 5 s of real time.
        for (int i = 0; i < 200 && !events.contains("shown") && !events.contains("failed"); i++) {
            Thread.sleep(25);
            // Volley's image loader hands out its answers in batches 100 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static boolean lockIsFree() {
        // Takes the lock and releases it at once, so the check leaves it free for the next taker.
        FileLocker locker = new FileLocker();
        boolean free = locker.tryLock();
        locker.unlock();
        return free;
    }

    private Notification notification() {
        // 120 is the id the ad notification is posted under; the result is null when none was
        // posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(120);
    }

    @Test
    public void firstShowBackdatesThenALaterOnePostsTheAdWhichOpensAndReportsClicks() throws Exception {
        // With no notify_time stored, the first show only records a backdated time and loads
        // nothing.
        NotifyAdHelper.show(app, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long sinceLast = System.currentTimeMillis() - notifyTime();
        // The time lies 41 to 51 minutes back, so with the 60-minute interval the first ad falls
        // due in 9 to 19 minutes.
        assertTrue(sinceLast >= 41 * MINUTE && sinceLast < 51 * MINUTE);
        assertTrue(events.isEmpty());

        showWhenDue();
        // "start" rather than "start unlocked" means the lock was held while loading; lockIsFree
        // then shows it was released.
        assertEquals("[start, loaded, shown]", events.toString());
        assertTrue(lockIsFree());
        Notification notification = notification();
        assertEquals("Test ad NOTIFY_PLACEMENT_1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Test ad body NOTIFY_PLACEMENT_1", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // The first broadcast is the update that restarts the interval in other apps (see the last
        // test), and it names this package.
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.notifyads.UPDATE", update.getAction());
        assertEquals(app.getPackageName(), update.getStringExtra("pkg"));

        Activity dialog = Robolectric.buildActivity(FbDialogActivity.class).setup().get();
        // Lets the dialog's posted binding work finish before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        ResourceUtil res = ResourceUtil.getInstance(dialog);
        assertEquals("Test ad NOTIFY_PLACEMENT_1",
                ((TextView) dialog.findViewById(res.getIdId("textview_title"))).getText().toString());
        // Prefetch is on, so the cover was fetched before the ad was shown.
        assertNotNull(((ImageView) dialog.findViewById(res.getIdId("imageView_banner"))).getDrawable());
        // The ad's impression is logged on showing, and is no click.
        assertEquals("[start, loaded, shown]", events.toString());
        dialog.findViewById(res.getIdId("imageView_banner")).performClick();
        assertEquals("[start, loaded, shown, click]", events.toString());
    }

    /** What the report server has received, once it holds the event or after 5 s. */
    private static String reportsUntil(String eventId) throws InterruptedException {
        String reports = "";
        // Polls up to 100 times, each with a 50 ms sleep and 100 ms of looper time. It matches the
        // id as an unquoted JSON number.
        for (int i = 0; i < 100 && !reports.contains("\"eventId\":" + eventId); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            reports = ReplacementServer.received("report").toString();
        }
        return reports;
    }

    @Test
    public void adServiceTracksEachScreenOnsAdAndTheCloseControlClosesIt() throws Exception {
        ReplacementServer.clear();
        NotifyPrefs.putLong(app, "notify_time", System.currentTimeMillis() - 61 * MINUTE);
        // The service is started before the screen-on broadcast that leads to the show.
        Robolectric.buildService(AdService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        String reports = reportsUntil("1017");
        // Start (1016), loaded (1020) and shown (1017), as AdTrackReceiver tracks them.
        for (String eventId : new String[] {"1016", "1020", "1017"}) {
            assertTrue(reports, reports.contains("\"eventId\":" + eventId));
        }

        Activity dialog = Robolectric.buildActivity(FbDialogActivity.class).setup().get();
        ViewGroup root = (ViewGroup) dialog.findViewById(ResourceUtil.getInstance(dialog).getIdId("root_view"));
        // The root's first child is the close control: it finishes the dialog and is reported as
        // event 1021.
        root.getChildAt(0).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(reportsUntil("1021").contains("\"eventId\":1021"));
    }

    @Test
    public void noFillReportsTheFailureAndFreesTheLock() throws Exception {
        // Reset in tearDown; with no fill, the load fails after onAdStart.
        AdSettings.noFill = true;
        showWhenDue();
        assertEquals("[start, failed]", events.toString());
        assertTrue(lockIsFree());
        assertNull(notification());
    }

    @Test
    public void disabledDoesNothing() {
        NotifyConfig.getInstance(app).properties.setProperty("enable", "0");
        NotifyAdHelper.show(app, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // While disabled, show does not even record the backdated time that the first test's first
        // show stores.
        assertEquals(0, notifyTime());
        assertTrue(events.isEmpty());
    }

    @Test
    public void updateFromAnotherAppRestartsTheIntervalAndOwnIsIgnored() {
        Intent update = new Intent("android.intent.action.notifyads.UPDATE");
        // The same intent is reused; each putExtra replaces pkg. An update naming this app leaves
        // notify_time unset.
        app.sendBroadcast(update.putExtra("pkg", app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifyTime());

        app.sendBroadcast(update.putExtra("pkg", "com.example.other"));
        shadowOf(Looper.getMainLooper()).idle();
        // An update from another package sets notify_time to now, so this app waits a full
        // interval.
        assertTrue(System.currentTimeMillis() - notifyTime() < MINUTE);
    }
}
