package org.stats.report;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.interlaken.common.utils.IoUtils;

/**
 * Stand-in for the maker's stats client (org.stats.report): posts a report's JSON to its URL on a
 * background thread and hands the parsed answer to onResponse.
 */
public class ReportTask {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    protected final Context context;
    private final String url;
    private final BaseRequest request;

    public ReportTask(Context context, String url, BaseRequest request) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.request = request;
    }

    public Future<?> submit() {
        return EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ReportResponse.Result result = ReportResponse.parse(post());
                    request.onResult(result);
                    onResponse(result);
                } catch (Exception e) {
                    // not sent or no answer: nothing to hand on
                }
            }
        });
    }

    /**
     * Called on the background thread with the server's answer.
     */
    protected void onResponse(ReportResponse.Result data) {
    }

    private String post() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.toJson().toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            IoUtils.copy(in, body);
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
