/*
 * Robolectric tests of ThemeMainActivity as the manifest starts it, run against ReplacementServer
 * and, where it is installed, TestHelper's launcher provider. Each test starts the server, builds
 * the activity with open, and reads views by resource name through view. Started activities queue
 * on the application shadow, so nextActivity is often called once before a click to discard
 * earlier starts. The apply tests reopen the activity with different launcher versions and rely on
 * the server's update file and the theme's launcher needs to decide which dialog appears, if any.
 */
package com.lanvavik.theme.ui;

import static com.lanvavik.theme.TestHelper.installLauncher;
import static com.lanvavik.theme.TestHelper.reports;
import static com.lanvavik.theme.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.theme.TestHelper;
import com.lanvavik.theme.ThemeController;
import com.lanvavik.net.ThemeInfo;
import com.lanvavik.theme.dialog.ThemeDialog;
import com.lanvavik.theme.list.ThemeAdapter;
import com.lanvavik.theme.service.AdService;
import com.lanvavik.theme.update.UpdateChecker;
import com.lanvavik.theme.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ThemeMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * res is built from the application in setUp; activity is set by open and read by view and
     * applyText.
     */
    private ResourceUtil res;
    private ThemeMainActivity activity;

    @Before
    public void setUp() {
        TestHelper.startServer();
        res = ResourceUtil.getInstance(app);
    }

    private void open() {
        activity = Robolectric.buildActivity(ThemeMainActivity.class).setup().get();
    }

    private <T extends View> T view(String id) {
        // Unchecked cast: the caller's declared type decides T, so a wrong view type fails with
        // ClassCastException at the assignment.
        return (T) activity.findViewById(res.getIdId(id));
    }

    private String applyText() {
        return this.<TextView>view("apply_theme").getText().toString();
    }

    private Intent nextActivity() {
        // Takes the next queued started activity, or null; each call uses up one entry.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheThemeAndAppliedStateAndStartsAdService() throws Exception {
        open();
        ImageView icon = view("app_icon");
        assertEquals(res.getDrawableId("theme_icon"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        final ViewPager pager = view("viewpager");
        assertEquals(3, pager.getAdapter().getCount());
        // The preview images are set later, so the test waits for the first page's drawable before
        // checking its resource.
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        assertEquals(res.getDrawableId("theme_preview_1"),
                shadowOf(((ImageView) pager.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("Apply", applyText());
        assertTrue(view("apply_theme").isEnabled());
        assertEquals(new ComponentName(app, AdService.class), shadowOf(app).getNextStartedService().getComponent());
        // Event 1007 reaches the server after creation, so the reports are polled until it
        // arrives.
        waitFor(() -> reports("event").toString().contains("\"eventId\":1007"));
        assertTrue(reports("event").toString().contains("\"eventId\":1007"));
    }

    @Test
    public void loadingAdShowsOverTheOverlayAndItsDismissalHidesIt() throws Exception {
        open();
        // The overlay stays visible from creation until the loading dialog is dismissed, including
        // while the dialog shows.
        assertEquals(View.VISIBLE, view("loading_layout").getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(View.VISIBLE, view("loading_layout").getVisibility());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view("loading_layout").getVisibility());
        // Loaded, shown and dismissed, as InterstitialTrackListener tracks them.
        waitFor(() -> reports("event").toString().contains("\"eventId\":1027"));
        assertTrue(reports("event").toString().contains("\"eventId\":1026"));
    }

    @Test
    public void listsTheServersThemesAndOpensAClickedOne() throws Exception {
        open();
        final RecyclerView list = view("rv_other_themes");
        final Map<String, View> rows = new HashMap<>();
        // Rows bind over several looper passes; the map keys rows by title, so repeated passes
        // don't count a row twice, and the wait ends at 5 distinct titles.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = (TextView) list.getChildAt(i).findViewById(res.getIdId("tv_title"));
                if (title != null) {
                    rows.put(title.getText().toString(), list.getChildAt(i));
                }
            }
            return rows.size() == 5;
        });
        assertEquals(5, rows.size());
        View row = rows.get("Paper Craft Theme");
        assertEquals("A paper craft look for your home screen.",
                ((TextView) row.findViewById(res.getIdId("tv_desc"))).getText().toString());
        assertEquals("1,250,000",
                ((TextView) row.findViewById(res.getIdId("tv_download_num"))).getText().toString());

        // Clears any start queued during creation, so the next entry is the one the row click
        // causes.
        nextActivity();
        row.findViewById(res.getIdId("rl_root")).performClick();
        Intent open = nextActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.theme.papercraft", open.getDataString());
    }

    @Test
    public void themesFromTheLoaderThreadJoinTheListOnTheUiThread() throws Exception {
        // addThemes called off the main thread must not change the list at once; it posts the
        // change, which lands only when the main looper is idled.
        final ThemeAdapter adapter = new ThemeAdapter(new ArrayList<ThemeInfo>(),
                Robolectric.buildActivity(Activity.class).setup().get());
        Thread loader = new Thread(() -> adapter.addThemes(Collections.singletonList(new ThemeInfo())));
        loader.start();
        loader.join();
        assertTrue(adapter.themes.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.themes.size());
    }

    @Test
    public void moreOpensTheStoreSearchOrFallsBackToAPlainView() {
        open();
        Uri search = Uri.parse("https://play.google.com/store/search?q=nova%20theme&c=apps");
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // checkActivities makes startActivity fail for intents that no registered activity
        // resolves, so the registered browser filter is what lets the plain view intent start.
        shadowOf(app).checkActivities(true);
        nextActivity();

        view("tv_more").performClick();
        Intent plain = nextActivity();
        // With only the browser registered, the intent has no component and is left to normal
        // resolution.
        assertNull(plain.getComponent());
        assertEquals(search, plain.getData());

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        view("tv_more").performClick();
        Intent storeSearch = nextActivity();
        // Once the store activity matches the same filter, the intent is aimed at it explicitly
        // with the same search URI.
        assertEquals(store, storeSearch.getComponent());
        assertEquals(search, storeSearch.getData());
    }

    @Test
    public void previewTapOpensTheViewerOnlyWithTheLauncher() {
        open();
        ViewPager pager = view("viewpager");
        nextActivity();
        // Without the launcher, the tap opens the introduction screen instead of the viewer.
        pager.getChildAt(1).performClick();
        assertEquals(LauncherIntroductionActivity.class.getName(), nextActivity().getComponent().getClassName());

        installLauncher(50);
        pager.getChildAt(1).performClick();
        Intent viewer = nextActivity();
        assertEquals(MatrixImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the index of the tapped page, here 1.
        assertEquals(1, viewer.getIntExtra("image_index_intent_flag", -1));
    }

    /** Clicks apply, the launcher installed at this version first unless 0; returns the upgrade dialog, or null. */
    private ThemeDialog apply(int launcherVersion) throws Exception {
        // 0 means no install here, though a launcher installed earlier in the same test stays
        // installed.
        if (launcherVersion > 0) {
            installLauncher(launcherVersion);
        }
        open();
        // Applying depends on the update info from the server, so the click waits until
        // UpdateChecker has it.
        waitFor(() -> UpdateChecker.getInstance().getUpdateInfo() != null);
        nextActivity();
        int shown = ShadowDialog.getShownDialogs().size();
        view("apply_theme").performClick();
        ThemeDialog upgrade = null;
        // Only dialogs shown after the click are searched, and the last still-showing ThemeDialog
        // among them is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            if (dialog instanceof ThemeDialog && dialog.isShowing()) {
                upgrade = (ThemeDialog) dialog;
            }
        }
        return upgrade;
    }

    private void assertUpgrade(int launcherVersion, String title, boolean forced) throws Exception {
        ThemeDialog dialog = apply(launcherVersion);
        assertEquals(title, ((TextView) dialog.findViewById(res.getIdId("title"))).getText().toString());
        assertEquals(forced ? View.GONE : View.VISIBLE, dialog.findViewById(res.getIdId("btn_right")).getVisibility());
    }

    @Test
    public void applyChecksLauncherAndVersionsThenAppliesDirectlyOrByRequest() throws Exception {
        // Update file (server): forceVersion 9, version 12; theme.prop: sizes 30, min.launcher 40.
        assertNull(apply(0));
        // With no launcher, apply opens the introduction screen and shows no dialog.
        assertEquals(LauncherIntroductionActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Version 5 is below forceVersion 9, which gives the forced update dialog; 10 is at least
        // 9 but below 12, which gives the optional one. 20 and 35 are below min.launcher 40 and
        // give the Launcher dialog, forced at 20 and optional at 35, on either side of the sizes
        // value of 30.
        assertUpgrade(5, "Update the launcher", true);
        assertUpgrade(10, "Update the launcher", false);
        assertUpgrade(20, "Launcher", true);
        assertUpgrade(35, "Launcher", false);

        installLauncher(50);
        // At version 50 no dialog appears and the request goes to the provider; an answer of 0
        // makes it fail, so the failure toast shows and the activity stays open.
        TestHelper.LauncherStandIn.answer = 0;
        assertNull(apply(0));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not apply Nova Theme", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        TestHelper.LauncherStandIn.answer = 1;
        // Reuses the activity from the failed attempt; success finishes it and records the theme
        // in the provider and in theme_pref.
        view("apply_theme").performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getPackageName(), TestHelper.LauncherStandIn.appliedTheme);
        assertEquals(app.getPackageName(), app.getSharedPreferences("theme_pref", 0).getString("sp_key_applied_theme", null));

        // Reinstalling resets the provider, then a receiver for ACTION_APPLY_THEME is added; with
        // it present, apply sends that broadcast with the package name as the theme id.
        installLauncher(50);
        ComponentName receiver = new ComponentName(ThemeController.LAUNCHER_PACKAGE, "ApplyReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver,
                new IntentFilter(ThemeController.ACTION_APPLY_THEME));
        assertNull(apply(0));
        assertTrue(activity.isFinishing());
        // The last broadcast sent is taken as the apply broadcast.
        Intent direct = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(ThemeController.ACTION_APPLY_THEME, direct.getAction());
        assertEquals(app.getPackageName(), direct.getStringExtra(ThemeController.KEY_THEME_ID));
    }

    @Test
    public void packageBroadcastsRefreshTheApplyButton() {
        installLauncher(50);
        // Presetting the applied theme to this package makes the provider report it as in use, so
        // the button starts disabled and reads "In use".
        TestHelper.LauncherStandIn.appliedTheme = app.getPackageName();
        open();
        assertEquals("In use", applyText());
        assertFalse(view("apply_theme").isEnabled());

        // After removal the provider throws, and the broadcast makes the activity check again,
        // turning the button back to "Apply".
        shadowOf(app.getPackageManager()).removePackage(ThemeController.LAUNCHER_PACKAGE);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ThemeController.LAUNCHER_PACKAGE)));
        idle();
        assertEquals("Apply", applyText());

        installLauncher(50);
        // installLauncher clears appliedTheme, so it is set again before the added broadcast.
        TestHelper.LauncherStandIn.appliedTheme = app.getPackageName();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ThemeController.LAUNCHER_PACKAGE)));
        idle();
        assertEquals("In use", applyText());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
