/*
 * Builds this app's theme description lazily on the first request and keeps it, as a
 * ThemeSizedImageList, for the life of the process. The first getThemeImageList call reads its
 * properties through ThemeConfig and looks names up through ResourceUtil, so BaseContextHelper's
 * context must be attached by then. Both methods are synchronized, so concurrent callers share one
 * finished build.
 */
package com.lanvavik.theme;

import android.content.Context;

import com.lanvavik.core.app.BaseContextHelper;
import com.lanvavik.theme.util.ResourceUtil;
import com.lanvavik.theme.util.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads this app's theme once: id = package name, name = app_name, icon, previews and launcher
 * versions from theme.prop (drawables named there).
 */
public class ThemeManager {
    private static ThemeManager instance;
    private ThemeSizedImageList themeImageList;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public synchronized ThemeImageList getThemeImageList() {
        if (themeImageList == null) {
            Context context = BaseContextHelper.getContext();
            ThemeConfig config = new ThemeConfig(context);
            ResourceUtil res = ResourceUtil.getInstance(context);
            List<ThemeImageList.ThemeImage> images = new ArrayList<>();
            // Each comma-separated entry of theme.previews is trimmed and taken as a drawable
            // name, so "a, b" gives two previews in that order; an empty entry is still looked up.
            for (String name : config.getProperty("theme.previews").split(",")) {
                images.add(new ThemeImageList.ThemeImage(res.getDrawableId(name.trim())));
            }
            // Parsed the same way into ints, e.g. "12, 15" gives {12, 15}; a non-numeric entry
            // throws NumberFormatException and leaves themeImageList null, so the next call builds
            // again.
            String[] sizeValues = config.getProperty("theme.sizes").split(",");
            int[] sizes = new int[sizeValues.length];
            for (int i = 0; i < sizes.length; i++) {
                sizes[i] = Integer.parseInt(sizeValues[i].trim());
            }
            themeImageList = new ThemeSizedImageList(context.getPackageName(),
                    context.getString(res.getStringId("app_name")),
                    res.getDrawableId(config.getProperty("theme.icon")), images,
                    Integer.parseInt(config.getProperty("theme.min.launcher")), sizes);
        }
        return themeImageList;
    }
}
