package com.lanvavik.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/** The theme list, loaded as ThemeMainActivity.loadThemeList loads it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListLoadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReplacementServer.ensureStarted();
        ReplacementServer.clear();
    }

    private String fetch(int pageCount) {
        String request = ThemeUrls.buildRequestUrl(context, pageCount, 0, 0, 0, 1, 0);
        return NetTextLoader.fetchText(ThemeUrls.getThemeUrl(context), request);
    }

    @Test
    public void serverDownGivesEmptyText() {
        ReplacementServer.stop();

        assertEquals("", fetch(2));
    }
}
