/*
 * Resolves resource ids at runtime by name and type through Resources.getIdentifier, against the
 * package of the Context first passed to getInstance. One instance is created lazily and returned
 * for every later context, so all lookups use the first context's resources and package.
 * getIdentifier returns 0 when no resource matches, and callers pass these ids straight to view
 * and window APIs.
 */
package com.lanvavik.theme.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {
    private Resources resources;
    private String packageName;

    public static ResourceUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceUtil.class) {
                if (instance == null) {
                    instance = new ResourceUtil(context);
                }
            }
        }
        return instance;
    }

    private static ResourceUtil instance;

    /**
     * Keeps the first context's Resources and package name for every later lookup.
     */
    private ResourceUtil(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    public int getStringId(String name) {
        return resources.getIdentifier(name, "string", packageName);
    }

    public int getLayoutId(String name) {
        return resources.getIdentifier(name, "layout", packageName);
    }

    public int getIdId(String name) {
        return resources.getIdentifier(name, "id", packageName);
    }

    public int getDrawableId(String name) {
        return resources.getIdentifier(name, "drawable", packageName);
    }

    public int getStyleId(String name) {
        return resources.getIdentifier(name, "style", packageName);
    }

    public int getColorId(String name) {
        return resources.getIdentifier(name, "color", packageName);
    }

    public int getAnimId(String name) {
        return resources.getIdentifier(name, "anim", packageName);
    }
}
