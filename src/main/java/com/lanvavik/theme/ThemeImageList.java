/*
 * Holds one theme's description and turns its stored resource ids into drawables on demand through
 * the context kept by BaseContextHelper, so BaseContextHelper.attach must have run before getIcon
 * or any ThemeImage.getDrawable is called. Every field is final and set only in the constructor.
 */
package com.lanvavik.theme;

import android.graphics.drawable.Drawable;

import com.lanvavik.core.app.BaseContextHelper;

import java.util.List;

/**
 * This app's own theme: its id, name, icon, preview images and the launcher version it asks for.
 */
public class ThemeImageList {

    /**
     * One preview image, a drawable of this app.
     */
    public static class ThemeImage {
        /**
         * A drawable resource id, looked up again on each getDrawable call; nothing is cached
         * here.
         */
        private final int drawableId;

        public ThemeImage(int drawableId) {
            this.drawableId = drawableId;
        }

        public Drawable getDrawable() {
            return BaseContextHelper.getContext().getResources().getDrawable(drawableId);
        }
    }

    private final String themeId;
    private final String themeName;
    private final int iconId;
    /**
     * Stored as passed, not copied, so later changes the caller makes to the list show through
     * getThemeImages.
     */
    private final List<ThemeImage> themeImages;
    private final int minLauncherVersion;

    public ThemeImageList(String themeId, String themeName, int iconId,
            List<ThemeImage> themeImages, int minLauncherVersion) {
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
        return BaseContextHelper.getContext().getResources().getDrawable(iconId);
    }

    public List<ThemeImage> getThemeImages() {
        return themeImages;
    }

    public int getMinLauncherVersion() {
        return minLauncherVersion;
    }
}
