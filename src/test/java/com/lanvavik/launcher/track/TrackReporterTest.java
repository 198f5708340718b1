/*
 * Robolectric test that sends one tracking event through TrackReporter.report and reads back what
 * ReplacementServer received under "report", checking the JSON type and the event id.
 */
package com.lanvavik.launcher.track;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/** An event report reaches the stats server with its event id. */
@RunWith(RobolectricTestRunner.class)
public class TrackReporterTest {

    @Test
    public void reportSendsEvent() throws Exception {
        ReplacementServer.ensureStarted();
        // The server is started and then cleared, so reports left by earlier tests don't count
        // toward the one awaited below.
        ReplacementServer.clear();

        TrackReporter.report(RuntimeEnvironment.getApplication(), 1007);

        // Asks ReplacementServer.await for one "report" entry within 5000; the first entry is
        // taken as the event just sent.
        List<String> reports = ReplacementServer.await("report", 1, 5000);
        JSONObject report = new JSONObject(reports.get(0));
        assertEquals("event", report.getString("type"));
        assertEquals(1007, report.getInt("eventId"));
    }
}
