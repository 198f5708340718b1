/*
 * Loads one properties file at construction through openAsset and offers typed lookups with
 * defaults. Load errors are swallowed, leaving the properties empty so every getter returns its
 * default. Subclasses can override openAsset to change the source and onLoaded to act after
 * loading.
 */
package com.android.ads.notify;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.interlaken.common.utils.FileUtil;
import org.interlaken.common.utils.IoUtils;

public class PropertyConfig {

    protected final Properties properties;

    protected PropertyConfig(Context context, String configFileName) {
        properties = new Properties();
        init(context, configFileName);
    }

    private void init(Context context, String configFileName) {
        loadProperties(context, configFileName, null);
    }

    private void loadProperties(Context context, String configFileName, String encoding) {
        InputStream is = null;
        try {
            is = openAsset(context, configFileName);
            // init passes a null encoding, so the byte-stream load is used, which reads the file
            // as ISO 8859-1.
            if (TextUtils.isEmpty(encoding)) {
                properties.load(is);
            } else {
                properties.load(new InputStreamReader(is, encoding));
            }
        } catch (Exception ex) {
        } finally {
            IoUtils.closeQuietly(is);
        }
        // Runs even when loading failed. It is called from the constructor, so a subclass override
        // runs before that subclass's own fields are initialised.
        onLoaded();
    }

    protected void onLoaded() {
    }

    protected InputStream openAsset(Context context, String configFileName) throws IOException {
        return FileUtil.openInputStream(context, configFileName);
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    public long getLong(String key, long defaultValue) {
        long result;
        try {
            // The default is passed as a string and parsed back. Example: "interval_m=30" gives
            // 30, while a missing key or "abc" gives defaultValue.
            result = Long.parseLong(properties.getProperty(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    public int getInt(String key, int defaultValue) {
        int result;
        try {
            // Same rule as getLong: a missing key or a value that is not an int, such as "1.5",
            // returns defaultValue.
            result = Integer.parseInt(properties.getProperty(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }
}
