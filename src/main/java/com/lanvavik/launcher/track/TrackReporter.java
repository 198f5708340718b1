/*
 * Sends one event report: it builds an EventRequest with the given event id and the current
 * wall-clock time, and submits a ReportTask to the URL from ThemeConfig.
 */
package com.lanvavik.launcher.track;

import android.content.Context;

import com.lanvavik.theme.util.ThemeConfig;

import org.stats.report.EventRequest;
import org.stats.report.ReportTask;

/**
 * 数据上报
 */
public class TrackReporter {

    public static void report(Context context, int eventId) {
        EventRequest request = new EventRequest(context);
        request.eventId = eventId;
        request.timestamp = System.currentTimeMillis();

        new ReportTask(context, new ThemeConfig(context).getRtUrl(), request).submit();
    }
}
