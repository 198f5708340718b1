package com.lanvavik.core.app;

import android.content.Context;

/**
 * Keeps the application, attached in attachBaseContext, for the helpers that are called without a
 * context (ThemeManager, ThemeController).
 */
public class BaseContextHelper {
    /**
     * Null until attach runs, so helpers that call getContext earlier get null.
     */
    private static Context context;

    public static void attach(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
