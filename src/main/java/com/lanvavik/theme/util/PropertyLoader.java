/*
 * Loads a properties file opened through openAsset into the properties field at construction and
 * serves lookups with a default value. Load errors are swallowed, leaving whatever entries were
 * read before the failure. onPropertiesLoaded runs afterwards either way, so subclasses can
 * override it to post-process the entries, and can override openAsset to change the source.
 */
package com.lanvavik.theme.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.interlaken.common.utils.FileUtil;
import org.interlaken.common.utils.IoUtils;

public class PropertyLoader {
    protected final Properties properties = new Properties();

    public PropertyLoader(Context context, String propName) {
        loadFromAssets(context, propName);
    }

    private void loadProperties(Context context, String path, String charset) {
        InputStream is = null;
        try {
            is = openAsset(context, path);
            // With no charset, Properties.load reads the stream as ISO-8859-1; otherwise the
            // reader decodes it with the named charset.
            if (TextUtils.isEmpty(charset)) {
                properties.load(is);
            } else {
                final InputStreamReader isr = new InputStreamReader(is, charset);
                properties.load(isr);
            }
        } catch (Exception e) {
        } finally {
            // The stream is closed whether or not loading succeeded.
            IoUtils.closeQuietly(is);
        }
        onPropertiesLoaded();
    }

    protected void onPropertiesLoaded() {
    }

    protected InputStream openAsset(Context context, String name) throws IOException {
        return FileUtil.openInputStream(context, name);
    }

    private void loadFromAssets(Context context, String path) {
        // The charset is always null here, so asset files are read as ISO-8859-1.
        loadProperties(context, path, null);
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
