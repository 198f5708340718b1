/*
 * Launches the app's own launcher activity, found through the package manager's launch intent,
 * with ReplacementServer running. It waits until a theme row title appears, then prints the
 * visible view tree to standard output. print walks the decor view and prints each visible
 * TextView on its own line. It prints each RecyclerView child as one row of texts gathered by
 * collect.
 */
package com.lanvavik.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavik.theme.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.ReplacementServer;

/**
 * The start (README): the app in Robolectric with the replacement server, its launcher activity
 * created and resumed; prints what the main screen shows once the theme list has loaded. Not a
 * test: it asserts nothing, and its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ThemeStart {

    @Test
    public void start() throws Exception {
        ReplacementServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the activity declared as the entry point, so the class is loaded
        // by name rather than fixed in code.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // tv_title is the title view inside a theme row, so once it appears under the activity the
        // list has bound at least one item.
        final int title = ResourceUtil.getInstance(activity).getIdId("tv_title");
        TestHelper.waitFor(() -> activity.findViewById(title) != null);
        // A moment more for the native ads between the rows.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("==== " + screen.getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // RecyclerView is checked before ViewGroup because it is one, so list rows print as single
        // lines instead of being walked as ordinary children.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getChildAt(i), texts);
                System.out.println("row " + i + ": " + String.join(" | ", texts));
            }
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, so a row line such as "a | b" has no empty fields between
        // separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
