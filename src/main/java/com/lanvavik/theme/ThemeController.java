package com.lanvavik.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.lanvavik.core.app.BaseContextHelper;
import com.lanvavik.theme.pref.PrefUtil;

/**
 * Talks to the launcher com.lanvavik.launcher. A launcher with a receiver for ACTION_APPLY_THEME
 * takes a direct apply by broadcast; otherwise its theme provider is asked to apply and answers
 * "result" (1 for success). The provider also names the launcher's current theme.
 */
public class ThemeController {
    public static final String LAUNCHER_PACKAGE = "com.lanvavik.launcher";
    public static final String ACTION_APPLY_THEME = "com.lanvavik.launcher.action.APPLY_THEME";
    public static final Uri THEME_PROVIDER = Uri.parse("content://com.lanvavik.launcher.theme");
    public static final String METHOD_APPLY_THEME = "apply_theme";
    public static final String METHOD_GET_APPLIED_THEME = "get_applied_theme";
    public static final String KEY_THEME_ID = "theme_id";
    public static final String KEY_RESULT = "result";

    /**
     * Every method here uses this context, so BaseContextHelper must be attached before any call.
     */
    private static Context context() {
        return BaseContextHelper.getContext();
    }

    /**
     * The first call builds this app's theme through ThemeManager.
     */
    private static String themeId() {
        return ThemeManager.getInstance().getThemeImageList().getThemeId();
    }

    /**
     * The launcher's version code, or -1 when it is not installed.
     */
    public static int getInstalledVersion() {
        try {
            // NameNotFoundException below means the launcher package is absent.
            return context().getPackageManager().getPackageInfo(LAUNCHER_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Whether the launcher names this theme as its current one; false when it can't be asked.
     */
    public static boolean isThemeApplied() {
        try {
            Bundle answer = context().getContentResolver().call(THEME_PROVIDER,
                    METHOD_GET_APPLIED_THEME, null, null);
            // Calling equals on our own id avoids a NullPointerException when the answer has no
            // theme_id. The broad catch turns a missing provider or a throwing call into false.
            return answer != null && themeId().equals(answer.getString(KEY_THEME_ID));
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveAppliedTheme(String themeId) {
        PrefUtil.putString(context(), "sp_key_applied_theme", themeId);
    }

    public static boolean canApplyDirectly() {
        // setPackage limits both this query and the broadcast below to the launcher, so no other
        // app receives the theme id.
        Intent intent = new Intent(ACTION_APPLY_THEME).setPackage(LAUNCHER_PACKAGE);
        return !context().getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    public static void applyThemeDirectly(String themeId) {
        context().sendBroadcast(new Intent(ACTION_APPLY_THEME).setPackage(LAUNCHER_PACKAGE)
                .putExtra(KEY_THEME_ID, themeId));
    }

    /**
     * Asks the launcher to apply this theme and waits for its answer: 1 for success, 0 when it
     * failed or could not be asked.
     */
    public static int applyTheme() {
        try {
            // This theme's id travels as the call's arg string.
            Bundle answer = context().getContentResolver().call(THEME_PROVIDER,
                    METHOD_APPLY_THEME, themeId(), null);
            // getInt gives 0 when result is missing, so an answer without it counts as a failure.
            return answer == null ? 0 : answer.getInt(KEY_RESULT);
        } catch (Exception e) {
            return 0;
        }
    }
}
