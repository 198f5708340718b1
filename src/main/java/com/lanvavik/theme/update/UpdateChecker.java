/*
 * Keeps a process-wide UpdateInfo parsed from the cached JSON file t_update.dat in the app's files
 * directory, and refreshes that file from a remote URL at most once per 24 hours.
 * checkRemoteUpdate runs fetchUpdateFile on the ThreadPool. When the download and rename succeed,
 * it records the check time and calls loadUpdateInfoAsync, which parses the file on another pool
 * task into updateInfo. The checking flag makes overlapping parse requests return early, and
 * downloading does the same for fetches. getUpdateInfo returns null until a parse has succeeded.
 */
package com.lanvavik.theme.update;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.File;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.interlaken.common.net.CommonHttpClient;
import org.interlaken.common.net.NetworkUtil;
import org.interlaken.common.thread.ThreadPool;
import org.interlaken.common.utils.FileUtil;
import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvavik.theme.pref.PrefUtil;

public class UpdateChecker {
    private static UpdateChecker instance;
    private UpdateInfo updateInfo;
    /**
     * volatile because a pool thread clears it while loadUpdateInfoAsync reads it.
     */
    private volatile boolean checking = false;
    // 正在更新文件
    private boolean downloading = false;

    /**
     * Created lazily on the first call and shared after that.
     */
    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }

        return instance;
    }

    private UpdateChecker() {
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public synchronized void loadUpdateInfoAsync(final Context context) {
        // Synchronized, so two calls from different threads cannot both pass this check.
        if (checking) {
            return;
        }

        checking = true;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                parseUpdateFile(context);
                // parseUpdateFile catches its own exceptions, so this flag is also cleared after a
                // failed parse.
                checking = false;
            }
        });
    }

    private void parseUpdateFile(Context context) {
        UpdateInfo previous = updateInfo;
        try {
            File f = new File(context.getFilesDir(), "t_update.dat");
            // A missing or empty file returns early and leaves updateInfo unchanged.
            if (f == null || !f.exists()) {
                return;
            }
            String jsonStr = FileUtil.readFileToString(f);
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }

            // updateInfo is replaced before parsing; if a required key is missing, the previous
            // info is put back.
            updateInfo = new UpdateInfo();
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getInt throws when a key is missing or not a number, which sends control to the
            // catch block that restores previous.
            updateInfo.version = jsonObject.getInt("version");
            updateInfo.forceVersion = jsonObject.getInt("forceVersion");

            // The default locale's language code in lowercase, for example "fr", is compared with
            // each entry's "lang".
            String locale = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
            String defaultTitle = null;
            String defaultSummary = null;
            JSONArray jsonArray = jsonObject.getJSONArray("text");
            if (jsonArray != null) {
                int size = jsonArray.length();
                JSONObject json;
                String lang;
                // An "en" entry is kept as a fallback, and an entry that matches the locale wins
                // and stops the loop. For example, with the locale "fr": entries en, fr take fr's
                // text; entries en, de take en's text; with no en entry either, both fields stay
                // null.
                for (int i = 0; i < size; ++i) {
                    json = jsonArray.getJSONObject(i);
                    lang = json.getString("lang").toLowerCase(Locale.US);
                    if (lang.equals("en")) {
                        defaultTitle = json.getString("title");
                        defaultSummary = json.getString("summary");
                    }
                    if (lang.equals(locale)) {
                        updateInfo.title = json.getString("title");
                        updateInfo.summary = json.getString("summary");
                        break;
                    }
                }
                if (updateInfo.title == null || updateInfo.summary == null) {
                    updateInfo.title = defaultTitle;
                    updateInfo.summary = defaultSummary;
                }
            }
        } catch (Exception e) {
            updateInfo = previous;
        }
    }

    public void checkRemoteUpdate(final Context context) {
        long lastCheckTime =
                PrefUtil.getLong(context, "sp_key_last_check_update_time", 0L);
        long interval = System.currentTimeMillis() - lastCheckTime;
        // The check runs when the interval is 0 or less (the clock is behind the stored time) or a
        // day or more. For example, a check 10 hours ago returns early, while a first run with the
        // stored default 0 always passes.
        if (interval > 0 && interval < DateUtils.DAY_IN_MILLIS) {
            return; // 更新间隔小24小时
        }
        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isConnected) {
            return; // 网络不可用
        }
        if (downloading) {
            return; // 已经开始更新了
        }
        downloading = true;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean res = fetchUpdateFile(context);
                // The time is stored only on success, so a failed fetch is tried again on the next
                // call.
                if (res) {
                    PrefUtil.putLong(context, "sp_key_last_check_update_time",
                            System.currentTimeMillis());
                    loadUpdateInfoAsync(context);
                }
                downloading = false;
            }

        });
    }

    // 拉取更新文件
    private boolean fetchUpdateFile(Context context) {
        CommonHttpClient httpClient = new CommonHttpClient();
        httpClient.setTimeout(5000, 30000);
        try {
            SSLSocketFactory sf = (SSLSocketFactory) httpClient.getConnectionManager()
                    .getSchemeRegistry()
                    .getScheme("https")
                    .getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            // Ignore this.
        }
        HttpGet request = new HttpGet("https://updates.example/t_update.dat");
        httpClient.prepareRequest(request);
        boolean succ = false;
        try {
            HttpResponse hr = httpClient.execute(request);

            StatusLine statusLine = hr.getStatusLine();
            if (statusLine != null) {
                int statusCode = statusLine.getStatusCode();
                // Only a 2xx response writes the file; any other status leaves succ false.
                if (statusCode >= 200 && statusCode < 300) {
                    // The whole response body replaces the cached file, which parseUpdateFile
                    // reads; a body cut off midway leaves the cached file as it was.
                    File received = new File(context.getFilesDir(), "t_update.dat.tmp");
                    FileUtil.copyStreamToFile(hr.getEntity().getContent(), received);
                    // The rename's result decides the return value, so the check time is recorded
                    // only once the new file is in place.
                    succ = received.renameTo(new File(context.getFilesDir(), "t_update.dat"));
                }
            }
        } catch (Exception e) {
            succ = false;
        } finally {
            if (httpClient != null) {
                // The client is closed on every path, including after exceptions.
                httpClient.close();
            }
        }
        return succ;
    }
}
