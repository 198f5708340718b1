/*
 * Reads key-value settings from the theme.prop asset at construction and builds host and URL
 * strings from them. If the asset is missing or unreadable, the properties stay empty, the getters
 * return null, and the URL builders embed the text "null".
 */
package com.lanvavik.theme.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ThemeConfig {
    private final Properties properties = new Properties();

    public ThemeConfig(Context context) {
        InputStream is = null;
        try {
            AssetManager assets = context.getAssets();
            is = assets.open("theme.prop");
            properties.load(is);
        } catch (Exception e) {
            // ignore
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public String getRandomHost() {
        // currentTimeMillis % 4 gives 0 to 3, and adding one picks a key from rt.host1 to
        // rt.host4. For example, a time ending in 1006 gives 2, so rt.host3.
        long i = System.currentTimeMillis() % 4;
        i = i + 1;
        return getProperty("rt.host" + i);
    }

    public String getRtUrl() {
        return "http://" + getRandomHost() + getProperty("rt.path");
    }

    public String getLauncherUrl() {
        // Appends the fixed script path to the apus.theme.host value, with a slash between them.
        return getProperty("apus.theme.host") + "/" + "getLauncherFromBooster.php";
    }
}
