package com.lanvavik.theme;

import java.util.List;

/**
 * The theme with the launcher versions its images are sized for; the first is the version it
 * requires.
 */
public class ThemeSizedImageList extends ThemeImageList {
    private final int[] sizes;

    public ThemeSizedImageList(String themeId, String themeName, int iconId,
            List<ThemeImage> themeImages, int minLauncherVersion, int[] sizes) {
        super(themeId, themeName, iconId, themeImages, minLauncherVersion);
        // Stored and returned without copying, so a caller that changes the array changes this
        // theme's sizes.
        this.sizes = sizes;
    }

    public int[] getSizes() {
        return sizes;
    }
}
