/*
 * Runs the main screen of a theme app: a header holds a swipeable preview pager and an apply
 * button, and below it a recycler list shows other themes fetched from the network, with native
 * ads mixed in. onCreate binds views, builds the pager and the list, then starts tracking, update
 * checks and interstitial loads. bindViews must run first because the later steps read themeItems,
 * headerView and resHelper. Applying a theme first checks that the launcher is installed, then
 * update info, then version limits, before ThemeController applies it, either directly or through
 * ApplyTask behind a loading dialog. Interstitials are loaded for the waiting screen, for
 * returning from a store link and for leaving the screen.
 */
package com.lanvavik.theme.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribetix.stark.recycler.adapter.NativeAdAdapter;
import com.pribetix.stark.recycler.adapter.NativeAdConfig;
import com.pribetix.stark.recycler.adapter.NativeAdListener;
import com.pribetix.stark.interstitial.InterstitialError;
import com.pribetix.stark.interstitial.BaseInterstitialAd;
import com.pribetix.stark.interstitial.InterstitialLoader;
import com.pribetix.stark.nativeads.ClickableNativeAd;
import com.pribetix.stark.nativeads.NativeLoader;
import com.pribetix.stark.nativeads.RequestOptions;
import com.pribetix.stark.nativeads.ViewBinder;
import com.lanvavik.launcher.track.TrackReporter;
import com.lanvavik.net.NetTextLoader;
import com.lanvavik.net.ThemeInfo;
import com.lanvavik.net.ThemeInfoParser;
import com.lanvavik.net.ThemeUrls;
import com.lanvavik.nativead.NativeAdViewBinder;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.theme.ThemeController;
import com.lanvavik.theme.ThemeImageList;
import com.lanvavik.theme.ThemeManager;
import com.lanvavik.theme.ThemeSizedImageList;
import com.lanvavik.theme.dialog.ThemeDialog;
import com.lanvavik.theme.list.ThemeAdapter;
import com.lanvavik.theme.update.UpdateChecker;
import com.lanvavik.theme.update.UpdateInfo;
import com.lanvavik.theme.util.ColorPalette;
import com.lanvavik.theme.util.DialogUtil;
import com.lanvavik.theme.util.DisplayUtil;
import com.lanvavik.theme.util.LauncherDownloader;
import com.lanvavik.theme.util.ResourceUtil;
import com.lanvavik.theme.util.ThemeConfig;
import com.lanvavik.theme.widget.ImageLoader;
import com.lanvavik.theme.widget.LoadingDialog;
import com.lanvavik.theme.service.AdService;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.stats.report.ChannelRequest;
import org.stats.report.ReportTask;
import org.interlaken.common.thread.ThreadPool;
import org.interlaken.common.utils.AppEnv;
import org.interlaken.common.utils.MarketLauncher;
import org.interlaken.common.utils.PackageUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeMainActivity extends ProcessBaseActivity implements OnClickListener {
    private static final String LOG_TAG = ThemeMainActivity.class.getSimpleName();

    private RecyclerView recyclerView;      // Main list view
    private View loadingLayout;
    private TextView applyButton;
    /**
     * Theme whose previews, icon, id and version limits drive this screen; bindViews fetches it
     * from ThemeManager, and onClick casts it to ThemeSizedImageList.
     */
    private ThemeImageList themeData;
    private LoadingDialog loadingDialog;
    private ThemeDialog upgradeDialog;
    /**
     * Non-null only while an apply is running; applyTheme starts a task only when this is null,
     * and onApplyResult and onDestroy clear it.
     */
    private ApplyTask applyTask;
    /**
     * Set once the exit interstitial has loaded; onDestroy shows it if present.
     */
    private BaseInterstitialAd exitAd;
    /**
     * Set once the resume interstitial has loaded; onResume shows it and then clears it.
     */
    private BaseInterstitialAd resumeAd;

    private ViewGroup headerView;
    private TextView moreButton;
    private ViewPager viewPager;
    private ResourceUtil resHelper;
    /**
     * Fraction of the pager width that each page takes; it stays 1 unless the first layout finds
     * more than one preview.
     */
    private float pageWidthRatio = 1f;
    private Handler handler = new Handler();
    private List<ThemeImageList.ThemeImage> themeItems;
    /**
     * Resolves each page's drawable from its index in themeItems; shouldStop returns isFinishing
     * so loading can stop once the activity is finishing.
     */
    private ImageLoader<Integer> imageLoader = new ImageLoader<Integer>("theme-preview", 1, null, 4) {
        @Override
        protected Drawable loadDrawable(Integer data) {
            return themeItems.get(data).getDrawable();
        }

        @Override
        public boolean shouldStop() {
            return isFinishing();
        }
    };

    /**
     * True from the start of a resume-ad request until it either loads or fails, so repeated item
     * clicks don't start parallel requests.
     */
    private boolean interstitialLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to start the ad service is ignored, so the screen still opens.
        try {
            startService(new Intent(this, AdService.class));
        } catch (Exception e) {
        }
        // resHelper resolves every layout, id, string and color by name, so it must be set before
        // any view is bound; bindViews also fills themeItems, which setupPager reads.
        resHelper = ResourceUtil.getInstance(getApplicationContext());
        bindViews();
        bindHeaderViews();
        setupPager();
        setupThemeList();
        // Runs last because refreshApplyButton needs applyButton from the header and the loading
        // ad needs loadingLayout.
        setupTrackingAndAds();
    }

    private void setupThemeList() {
        // The adapter starts with no themes, and the header view becomes its header so the pager
        // and the apply button scroll with the list.
        final ThemeAdapter adapter = new ThemeAdapter(null, this);
        adapter.setHeaderContainer(headerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new ThemeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Uses the theme at the adapter's current selectedPosition rather than any
                // position passed into the callback.
                ThemeInfo themeInfo = adapter.themes.get(adapter.selectedPosition);
                MarketLauncher.openUrl(ThemeMainActivity.this, themeInfo.gpUrl, true, resHelper.getAnimId("window_fade_in"), resHelper.getAnimId("window_fade_out"));
                // Starts an interstitial load now so onResume can show it when the user comes back
                // from the store page.
                loadResumeAd();
            }
        });
        // 加载列表
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The fetch and the parse both run on the pool thread; an empty list comes back if
                // parsing fails, and shuffling gives a random order on each launch.
                List<ThemeInfo> themeInfos = loadThemeList();
                Collections.shuffle(themeInfos);
                try {
                    // Exceptions thrown by addThemes are printed and otherwise ignored.
                    adapter.addThemes(themeInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 加载原生广告
        loadNativeAds(recyclerView, adapter);
    }

    private void setupPager() {
        // Keeps two pages on each side of the current one alive, so neighbouring previews stay
        // loaded.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new DetailPagerAdapter());
        viewPager.setClipToPadding(false);
        // The ratio needs the pager's measured size, so it is computed on the first global layout,
        // after which the listener removes itself.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example: a height of 800 px, a width of 480 px and 10 dp = 20 px give 0.5625 *
                // 800 / 460 ≈ 0.98, so each page is a little narrower than the pager. With one
                // preview or none, the ratio stays 1.
                if (themeItems != null && themeItems.size() > 1) {
                    // 设置预览图的宽高比(预览图：能看见两边各5dp)
                    pageWidthRatio = 0.5625f * viewPager.getHeight() / (viewPager.getWidth() - DisplayUtil.toPx(ThemeMainActivity.this, 10));
                }
                //   设置margin
                viewPager.setAdapter(new DetailPagerAdapter());
                viewPager.setClipToPadding(false);
                viewPager.setPageMargin(DisplayUtil.toPx(ThemeMainActivity.this, 5));
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the store app's browser activity directly with a search link; if that
                    // activity is missing or fails to start, the catch opens the same link with a
                    // plain view intent.
                    Intent itt = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=nova%20theme&c=apps"));
                    itt.setComponent(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
                    itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(itt);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=nova%20theme&c=apps"));
                    startActivity(intent);
                }
            }
        });
    }

    private void setupTrackingAndAds() {
        // Report
        if (AppEnv.query(this, null) == null) {
            ReportTask executor = new ReportTask(
                    this,
                    new ThemeConfig(this).getRtUrl(),
                    new ChannelRequest(this, 210)
            );
            executor.submit();
        }
        refreshApplyButton();
        registerPackageReceiver();
        TrackReporter.report(getApplicationContext(), 1007);
        UpdateChecker.getInstance().checkRemoteUpdate(getApplicationContext());
        UpdateChecker.getInstance().loadUpdateInfoAsync(getApplicationContext());

        loadLoadingAd();
        // Clearing earlier posts leaves a single pending timeout; after 20 seconds the loading
        // layout is hidden even if the loading ad never answered, unless the activity is already
        // finishing.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }, 20 * 1000);
        loadExitAd();
    }

    private void bindHeaderViews() {
        // The header is inflated without a parent and given recycler layout params: full width,
        // 400 dp tall, with 10 dp side margins.
        headerView = (ViewGroup) View.inflate(this, resHelper.getLayoutId("header_rv"), null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.toPx(this, 400));
        lp.setMargins(DisplayUtil.toPx(this, 10), 0, DisplayUtil.toPx(this, 10), 0);
        headerView.setLayoutParams(lp);
        moreButton = (TextView) headerView.findViewById(resHelper.getIdId("tv_more"));
        viewPager = (ViewPager) headerView.findViewById(resHelper.getIdId("viewpager"));
        applyButton = (TextView) headerView.findViewById(resHelper.getIdId("apply_theme"));
    }

    private void bindViews() {
        setContentView(resHelper.getLayoutId("theme_snapshot_activity"));
        recyclerView = (RecyclerView) findViewById(resHelper.getIdId("rv_other_themes"));
        loadingLayout = findViewById(resHelper.getIdId("loading_layout"));
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) findViewById(resHelper.getIdId("loading_view"));
        avi.setIndicatorColor(getResources().getColor(resHelper.getColorId("purple")));
        final ImageView themeIcon = (ImageView) findViewById(resHelper.getIdId("app_icon"));
        // themeData comes from ThemeManager's shared instance, and its preview list feeds both the
        // pager and imageLoader.
        themeData = ThemeManager.getInstance().getThemeImageList();
        themeIcon.setImageDrawable(themeData.getIcon());

        themeItems = themeData.getThemeImages();
    }

    /**
     * 加载原生广告
     */
    private void loadNativeAds(RecyclerView themeList, RecyclerView.Adapter adapter) {
        NativeAdConfig.NativeAdConfigBuilder builder = new NativeAdConfig.NativeAdConfigBuilder();
        builder.setFirstPosition(1).setInterval(3);
        // 设置广告样式
        ViewBinder viewBinder = new ViewBinder.ViewBinderBuilder(resHelper.getLayoutId("native_ad_card_layout"))
                .withIconResId(resHelper.getIdId("imageView_banner"))
                .withMainImageResId(resHelper.getIdId("imageView_icon"))
                .withAdContainerResId(resHelper.getIdId("ad_choice"))
                .withTitleResId(resHelper.getIdId("textview_title"))
                .withBodyResId(resHelper.getIdId("textview_summary"))
                .withCallToActionAndLabel(resHelper.getIdId("button_install"), "DownLoad")
                .build();
        // 设置广告源
        NativeLoader.NativeLoaderBuilder loaderBuilder =
                new NativeLoader.NativeLoaderBuilder(getApplicationContext(), 13, viewBinder)
                        .withFacebookPlacementId("YOUR_FACEBOOK_NATIVE_PLACEMENT_ID")
                        .withAdmobUnitId("YOUR_ADMOB_NATIVE_UNIT_ID")
                        .withAdConfig(new RequestOptions.RequestOptionsBuilder().setPrefetch(false).setTestMode(false).setImpressionTracking(false).build());
        // The ad adapter wraps the theme adapter and is set on recyclerView, replacing the theme
        // adapter that setupThemeList set there; the loader builder is handed over last.
        NativeAdAdapter nativeAdAdapter = new NativeAdAdapter(this, adapter, builder);
        nativeAdAdapter.setAdListener(new NativeAdListener() {

            @Override
            public void onAdLoaded(int position, ClickableNativeAd ad) {

            }

            @Override
            public void onAdFailed(int errorCode) {
            }
        });
        nativeAdAdapter.setViewBinder(new NativeAdViewBinder(viewBinder));
        recyclerView.setAdapter(nativeAdAdapter);
        nativeAdAdapter.setLoaderBuilder(loaderBuilder);
    }

    private List<ThemeInfo> loadThemeList() {
        List<ThemeInfo> themes = new ArrayList<>();
        // An installed launcher version of -1 or 0 is sent as 1, so neither value reaches the
        // request.
        String baseUrl = ThemeUrls.getThemeUrl(getApplicationContext());
        int launcherVersion = ThemeController.getInstalledVersion();
        if (launcherVersion == -1 || launcherVersion == 0) {
            launcherVersion = 1;
        }
        final String url = ThemeUrls.buildRequestUrl(getApplicationContext(), 30, 0,
                0, 0, launcherVersion, 0);
        // The text is fetched from baseUrl using the built request, and the themes come from its
        // "result" array; any exception while parsing is swallowed and the empty list created at
        // the start is returned.
        String data = NetTextLoader.fetchText(baseUrl, url);

        try {
            JSONObject jsonData = new JSONObject(data);
            JSONArray themesArray = jsonData.getJSONArray("result");
            themes = ThemeInfoParser.parseThemeList(themesArray);
        } catch (Exception e) {
        }
        return themes;
    }

    private void refreshApplyButton() {
        // Theme apply button
        if (ThemeController.isThemeApplied()) {
            applyButton.setText(resHelper.getStringId("theme_using"));
            applyButton.setOnClickListener(null);
            applyButton.setEnabled(false);
        } else {
            applyButton.setText(resHelper.getStringId("theme_apply"));
            applyButton.setOnClickListener(this);
            applyButton.setEnabled(true);
        }
        applyButton.setBackgroundColor(ColorPalette.pickColor(getPackageName()));
    }

    @Override
    public void onClick(View v) {
        // Only the apply button is handled, and other clicks do nothing. The checks run in order
        // and the first that fails returns: launcher not installed, then server update info, then
        // the theme's own version limits.
        if (v.getId() == resHelper.getIdId("apply_theme")) {
            // check launcher is install.
            if (!PackageUtil.isInstalled(this, "com.lanvavik.launcher")) {
                LauncherIntroductionActivity.start(this);
                TrackReporter.report(getApplicationContext(), 1008);
                return;
            }

            // check update.
            final UpdateInfo updateInfo = UpdateChecker.getInstance().getUpdateInfo();
            if (updateInfo != null) {
                int launcherVersion = PackageUtil.getVersionCode(this, "com.lanvavik.launcher");
                // Example with forceVersion 50 and version 60: an installed version of 45 gets a
                // forced dialog, 55 gets an optional one, and 60 or more goes on to the theme
                // checks.
                if (launcherVersion < updateInfo.forceVersion) {
                    showUpgradeDialog(updateInfo.title, updateInfo.summary, true);
                    return;
                } else if (launcherVersion < updateInfo.version) {
                    showUpgradeDialog(updateInfo.title, updateInfo.summary, false);
                    return;
                }
            }

            // check theme version.
            int maxVerReq = ((ThemeSizedImageList) themeData).getSizes()[0];
            int launcherVersion = ThemeController.getInstalledVersion();

            if (launcherVersion == -1 || maxVerReq > launcherVersion) {
                showUpgradeDialog(null, null, true);
            } else if (themeData.getMinLauncherVersion() > launcherVersion) {
                showUpgradeDialog(null, null, false);
            } else {
                applyTheme();
                TrackReporter.report(getApplicationContext(), 1006);
            }
        }
    }

    /**
     * Every call reports an event, but the dialog is built only once and then reused, so later
     * calls show the text and buttons chosen on the first call.
     */
    private void showUpgradeDialog(String title, String summary, boolean force) {
        TrackReporter.report(getApplicationContext(), 1003);
        if (upgradeDialog == null) {
            if (TextUtils.isEmpty(title)) {
                title = getString(resHelper.getStringId("apus"));
            }
            if (TextUtils.isEmpty(summary)) {
                summary = getString(resHelper.getStringId("upgrade_apus_des"));
            }
            upgradeDialog = new ThemeDialog(
                    this, resHelper.getDrawableId("x_apus_logo"), title, summary,
                    resHelper.getStringId("upgrade"), force ? 0 : resHelper.getStringId("apply_anyway")
            );
            upgradeDialog.setOnDialogButtonListener(new ThemeDialog.OnDialogButtonListener() {
                @Override
                public void onButtonClick(int which) {
                    // The left button starts the launcher download and the right button applies
                    // the theme anyway; the dialog is dismissed after either one.
                    if (which == resHelper.getIdId("btn_left")) {
                        TrackReporter.report(getApplicationContext(), 1004);
                        LauncherDownloader.startApkDownload(ThemeMainActivity.this);
                    } else if (which == resHelper.getIdId("btn_right")) {
                        TrackReporter.report(getApplicationContext(), 1005);
                        applyTheme();
                    }
                    DialogUtil.dismissDialog(upgradeDialog);
                }
            });
        }
        DialogUtil.showDialog(upgradeDialog);
    }

    @Override
    public void finish() {
        // After finishing, records the theme id as applied whenever ThemeController reports the
        // theme in use, so every exit path saves it.
        super.finish();
        if (ThemeController.isThemeApplied()) {
            ThemeController.saveAppliedTheme(themeData.getThemeId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume ad is shown once, on the first resume after it loaded.
        if (resumeAd != null) {
            resumeAd.show();
            resumeAd = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and the apply task is cancelled before teardown, so onPostExecute
        // does not run against a destroyed activity.
        DialogUtil.dismissDialog(loadingDialog);
        DialogUtil.dismissDialog(upgradeDialog);
        if (applyTask != null) {
            applyTask.cancel(true);
            applyTask = null;
        }
        unregisterPackageReceiver();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // The exit interstitial, if it finished loading, is shown as the screen goes away.
        if (exitAd != null) {
            exitAd.show();
        }
    }

    private void applyTheme() {
        // A direct apply finishes the activity at once. Otherwise the loading dialog is created
        // once and reused, and a new ApplyTask starts only when none is running.
        if (ThemeController.canApplyDirectly()) {
            ThemeController.applyThemeDirectly(themeData.getThemeId());
            finish();
            return;
        }

        // Wait launcher to finish applying
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(resHelper.getStringId("theme_applying"));
        }
        if (applyTask == null) {
            applyTask = new ApplyTask();
            applyTask.execute();
        }
    }

    /**
     * Runs ThemeController.applyTheme in the background between showing and dismissing the loading
     * dialog; a result of 1 counts as success and any other value as failure.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class ApplyTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            DialogUtil.showDialog(loadingDialog);
        }

        @Override
        protected Integer doInBackground(Void... args) {
            return ThemeController.applyTheme();
        }

        @Override
        protected void onPostExecute(final Integer result) {
            onApplyResult(result);
        }

        /**
         * Clears applyTask first so a later click can start a new task. On success it shows a
         * toast, saves the theme id and finishes; on failure it reports an event and shows the
         * failure text with the theme name.
         */
        protected void onApplyResult(Integer result) {
            DialogUtil.dismissDialog(loadingDialog);
            applyTask = null;
            //  Handle result
            if (result == 1) {
                Toast.makeText(ThemeMainActivity.this, resHelper.getStringId("theme_apply_success"), Toast.LENGTH_SHORT).show();
                ThemeController.saveAppliedTheme(themeData.getThemeId());
                ThemeMainActivity.this.finish();
            } else {
                TrackReporter.report(getApplicationContext(), 601);
                String promptText = getString(resHelper.getStringId("theme_apply_failed"), themeData.getThemeName());
                Toast.makeText(ThemeMainActivity.this, promptText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pages map one-to-one onto themeItems, and each page's view serves as its own key object.
     */
    private class DetailPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return themeItems == null ? 0 : themeItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = getLayoutInflater().inflate(resHelper.getLayoutId("theme_detail_pager_item"), container, false);
            ImageView imageView = (ImageView) view.findViewById(resHelper.getIdId("img"));
            // imageLoader receives the page index and resolves the drawable from themeItems.
            imageLoader.load(position, imageView);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the full-screen viewer at this index only when the launcher is
                    // installed; otherwise it shows the launcher introduction.
                    if (PackageUtil.isInstalled(ThemeMainActivity.this, "com.lanvavik.launcher")) {
                        TrackReporter.report(getApplicationContext(), 1011);
                        Intent intent = new Intent(ThemeMainActivity.this, MatrixImageViewActivity.class);
                        intent.putExtra("image_index_intent_flag", position);
                        startActivity(intent);
                    } else {
                        LauncherIntroductionActivity.start(ThemeMainActivity.this);
                        TrackReporter.report(getApplicationContext(), 1010);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(
                    (View) object);
        }

        @Override
        public float getPageWidth(int position) {
            // Every page shares pageWidthRatio, which setupPager sets after layout.
            return pageWidthRatio;
        }
    }

    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean receiverRegistered = false;

    private void registerPackageReceiver() {
        if (!receiverRegistered) {
            // The flag is set before registerReceiver is called, and a failed registration is
            // ignored.
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            try {
                registerReceiver(packageReceiver, filter);
            } catch (Exception e) {

            }
        }
    }

    private void unregisterPackageReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
    }

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String pkgName = intent.getDataString();
            // The data is a URI such as package:com.example.app, and everything after the first
            // colon is the package name, here com.example.app.
            pkgName = pkgName.substring(pkgName.indexOf(':') + 1);
            if (!TextUtils.isEmpty(pkgName)) {
                if (pkgName.equals("com.lanvavik.launcher")) {
                    // Only installing or removing the launcher refreshes the apply button; replace
                    // broadcasts leave it as it is.
                    if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        refreshApplyButton();
                    }
                }
            }
        }
    };


    /**
     * 返回键退出弹插屏广告
     */
    private void loadExitAd() {
        // Loaded at startup; onAdLoaded only stores the ad, and onDestroy shows it. A failure
        // keeps only the tracking report from the super call.
        InterstitialLoader loader = new InterstitialLoader.InterstitialLoaderBuilder(this, 11)
                .withFacebookPlacementId("YOUR_FACEBOOK_EXIT_PLACEMENT_ID")
                .withAdmobUnitId("YOUR_ADMOB_EXIT_UNIT_ID")
                .build();
        loader.setListener(new InterstitialTrackListener() {
            @Override
            public void onAdFailed(InterstitialError error) {
                super.onAdFailed(error);

            }

            @Override
            public void onAdLoaded(BaseInterstitialAd ad) {
                super.onAdLoaded(ad);
                exitAd = ad;
            }
        });
        loader.load();
    }

    /**
     * 返回主界面时加载插屏广告
     */
    private void loadResumeAd() {
        // Returns at once while an earlier request is still pending.
        if (interstitialLoading) {
            return;
        }
        interstitialLoading = true;
        InterstitialLoader loader = new InterstitialLoader.InterstitialLoaderBuilder(this, 11)
                .withFacebookPlacementId("YOUR_FACEBOOK_RESUME_PLACEMENT_ID")
                .withAdmobUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID")
                .build();
        loader.setListener(new InterstitialTrackListener() {
            @Override
            public void onAdFailed(InterstitialError error) {
                super.onAdFailed(error);
                interstitialLoading = false;
            }

            @Override
            public void onAdLoaded(BaseInterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialLoading = false;
                resumeAd = ad;
            }
        });
        loader.load();
    }

    /**
     * 加载等待页插屏广告
     */
    private void loadLoadingAd() {
        // Shows the ad as soon as it loads. loadingLayout, made visible right after the request,
        // is hidden when the ad fails or is dismissed, or by the 20-second timeout in
        // setupTrackingAndAds.
        InterstitialLoader loader = new InterstitialLoader.InterstitialLoaderBuilder(this, 11)
                .withFacebookPlacementId("YOUR_FACEBOOK_LOADING_PLACEMENT_ID")
                .withAdmobUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID")
                .build();
        loader.setListener(new InterstitialTrackListener() {
            @Override
            public void onAdFailed(InterstitialError error) {
                super.onAdFailed(error);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(BaseInterstitialAd ad) {
                super.onAdLoaded(ad);
                ad.show();
            }

            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                loadingLayout.setVisibility(View.GONE);
            }
        });
        loader.load();
        loadingLayout.setVisibility(View.VISIBLE);
    }
}
