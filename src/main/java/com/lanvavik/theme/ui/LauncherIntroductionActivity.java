/*
 * Presents a screen introducing a launcher and reports a tracking event when the screen is
 * created. Tapping install reports a second event, starts an APK download through
 * LauncherDownloader and closes the screen. The back and later buttons only finish the activity.
 * The layout and view ids are looked up by name through ResourceUtil rather than through generated
 * resource fields.
 */
package com.lanvavik.theme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvavik.launcher.track.TrackReporter;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.theme.util.LauncherDownloader;
import com.lanvavik.theme.util.ResourceUtil;

/**
 * Launcher介绍页
 *
 */
public class LauncherIntroductionActivity extends ProcessBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LauncherIntroductionActivity.class);
        // A non-activity context, such as a service or receiver, can only start an activity in a
        // new task, so the flag is added just in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ResourceUtil resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be assigned before the layout and the button ids below are resolved by name.
        resources = ResourceUtil.getInstance(getApplicationContext());
        this.setContentView(resources.getLayoutId("launcher_introduction_activity"));

        // 跟踪
        TrackReporter.report(getApplicationContext(), 1012);

        findViewById(resources.getIdId("m_launcher_introduction_btn_install"))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跟踪
                TrackReporter.report(getApplicationContext(), 1009);
                LauncherDownloader.startApkDownload(LauncherIntroductionActivity.this);
                LauncherIntroductionActivity.this.finish();
            }
        });
        findViewById(resources.getIdId("m_launcher_introduction_btn_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LauncherIntroductionActivity.this.finish();
                    }
                });
        findViewById(resources.getIdId("m_launcher_introduction_btn_later"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LauncherIntroductionActivity.this.finish();
                    }
                });
    }
}
