package com.lanvavik.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * This app's own theme: its id, name, icon, preview images and the launcher version it asks for.
 */
public class ThemeImageList {

    /**
     * One preview image, a drawable of this app.
     */
    public static class ThemeImage {
        private final Context context;
        private final int drawableId;

        public ThemeImage(Context context, int drawableId) {
            this.context = context;
            this.drawableId = drawableId;
        }

        public Drawable getDrawable() {
            return context.getResources().getDrawable(drawableId);
        }
    }

    private final Context context;
    private final String themeId;
    private final String themeName;
    private final int iconId;
    private final List<ThemeImage> themeImages;
    private final int minLauncherVersion;

    public ThemeImageList(Context context, String themeId, String themeName, int iconId,
            List<ThemeImage> themeImages, int minLauncherVersion) {
        this.context = context;
        this.themeId = themeId;
        this.themeName = themeName;
        this.iconId = iconId;
        this.themeImages = themeImages;
        this.minLauncherVersion = minLauncherVersion;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public Drawable getIcon() {
        return context.getResources().getDrawable(iconId);
    }

    public List<ThemeImage> getThemeImages() {
        return themeImages;
    }

    public int getMinLauncherVersion() {
        return minLauncherVersion;
    }
}
