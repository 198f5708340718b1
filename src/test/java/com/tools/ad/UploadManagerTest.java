/*
 * Checks that UploadManager sends stored stats to the replacement server on finish, clears them
 * after a reply of 0, and keeps them otherwise. setUp starts the server once, clears its records
 * and its upload result, and clears the preferences and StatPrefs. That way no stats or times from
 * an earlier test affect the next.
 */
package com.tools.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.tools.ad.storage.StatPrefs;
import com.tools.ad.storage.UploadManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    @Before
    public void setUp() {
        // ensureStarted returns at once when the server is already running, so this is cheap for
        // each test.
        ReplacementServer.ensureStarted();
        ReplacementServer.clear();
        ExternalApp.inject(RuntimeEnvironment.getApplication(), false);
        PreferenceManager.getDefaultSharedPreferences(ExternalApp.appContext).edit().clear().commit();
        StatPrefs.getInstance().clear();
    }

    @Test
    public void finishUploadsTheStoredStatsAndClearsThemAtMostEvery30Minutes() throws Exception {
        UploadManager manager = new UploadManager();
        // A finish with no logger sends nothing and throws nothing.
        manager.onFinish(null);
        assertEquals(0, ReplacementServer.received("upload").size());
        // startStat makes the logger and onFinish stores its stat and uploads it; the recorded
        // body is that upload's JSON.
        manager.onFinish(manager.startStat("launch", false));
        assertEquals(1, ReplacementServer.received("upload").size());
        JSONObject upload = new JSONObject(ReplacementServer.received("upload").get(0));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), upload.getString("package"));
        assertEquals("launch", upload.getJSONArray("stats").getJSONObject(0).getString("type"));
        // After a successful upload, getAll returns null rather than an empty list.
        assertNull(StatPrefs.getInstance().getAll());

        // A second finish right after the upload sends nothing, and its stat stays stored.
        manager.onFinish(manager.startStat("again", false));
        assertEquals(1, ReplacementServer.received("upload").size());
        assertEquals(1, StatPrefs.getInstance().getAll().size());
    }

    @Test
    public void statsStayStoredWhenTheAnswerIsNotZero() {
        // The server now answers with result 1, so the stat is expected to stay stored after the
        // upload.
        ReplacementServer.setUploadResult(1);
        UploadManager manager = new UploadManager();
        manager.onFinish(manager.startStat("launch", false));
        assertEquals(1, ReplacementServer.received("upload").size());
        assertEquals(1, StatPrefs.getInstance().getAll().size());
    }
}
