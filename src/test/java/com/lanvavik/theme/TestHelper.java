/*
 * Helpers for the theme app's Robolectric tests. LauncherStandIn answers ContentProvider.call
 * requests to apply or read the theme, keeping its answer and its last applied theme in static
 * fields that installLauncher resets and tests change directly. installLauncher registers the
 * launcher package and that provider under ThemeController's authority. waitFor pumps the main
 * looper while other work finishes, and reports filters the server's "report" bodies by their type
 * field.
 */
package com.lanvavik.theme;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/** Shared by the theme app's tests: the server, the launcher and its stand-in, waiting. */
public class TestHelper {

    /** Stand-in for the launcher's theme provider: applies a theme when told to answer 1. */
    public static class LauncherStandIn extends ContentProvider {
        /**
         * Result code returned for an apply request; the theme is recorded only when this is 1, so
         * setting it to 0 makes applying fail.
         */
        public static int answer = 1;
        /**
         * Last theme applied through call and returned for the get-applied request; it is static
         * so tests can preset it, and it is null after installLauncher.
         */
        public static String appliedTheme;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // With the launcher package removed (version -1), every call throws, so callers see
            // the provider as unavailable.
            if (ThemeController.getInstalledVersion() == -1) {
                throw new IllegalArgumentException("Unknown authority: the launcher is removed");
            }
            Bundle bundle = new Bundle();
            if (ThemeController.METHOD_APPLY_THEME.equals(method)) {
                if (answer == 1) {
                    appliedTheme = arg;
                }
                bundle.putInt(ThemeController.KEY_RESULT, answer);
            } else if (ThemeController.METHOD_GET_APPLIED_THEME.equals(method)) {
                bundle.putString(ThemeController.KEY_THEME_ID, appliedTheme);
            }
            // Any other method gets an empty bundle.
            return bundle;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    public static void startServer() {
        ReplacementServer.ensureStarted();
        ReplacementServer.clear();
    }

    /** Installs the launcher with this version and its theme provider, answering 1. */
    public static void installLauncher(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = ThemeController.LAUNCHER_PACKAGE;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = ThemeController.THEME_PROVIDER.getAuthority();
        // The provider is created under the authority taken from THEME_PROVIDER, so calls to that
        // URI reach LauncherStandIn.
        Robolectric.buildContentProvider(LauncherStandIn.class).create(provider);
        // The static state outlives each install and each test, so it is reset here.
        LauncherStandIn.answer = 1;
        LauncherStandIn.appliedTheme = null;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times with a 20 ms sleep between idles, about 10 s in all; on timeout it
        // returns quietly and the caller's assertion reports the failure.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs anything the last change of the condition posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reports of this type ("event", "active", "channel") the server has received. */
    public static List<JSONObject> reports(String type) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (String text : ReplacementServer.received("report")) {
            JSONObject json = new JSONObject(text);
            // getString throws JSONException for a report without a type, which fails the calling
            // test.
            if (type.equals(json.getString("type"))) {
                result.add(json);
            }
        }
        return result;
    }
}
