package com.lanvavik.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/** Job 3: the theme list, loaded as ThemeMainActivity.loadThemeList loads it. */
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
    public void loadsOnePageOfThemes() throws Exception {
        List<ThemeInfo> themes = ThemeInfoParser.parseThemeList(
                new JSONObject(fetch(2)).getJSONArray("result"));

        assertEquals(2, themes.size());
        assertTrue(themes.get(0).thumbUrl.endsWith(".png"));
        assertTrue(ReplacementServer.received("theme").get(0).contains("&pagecount=2&"));
    }

    @Test
    public void serverDownGivesEmptyText() {
        ReplacementServer.stop();

        assertEquals("", fetch(2));
    }
}
