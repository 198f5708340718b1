/*
 * Keeps integer counters in the "stat_pref" shared preferences file, keyed by the decimal text of
 * an int key. addCount adds to a counter directly on the calling thread. A private "light-work"
 * HandlerThread, using App's static context, handles message 16 (add), 17 (overwrite) and 18
 * (clear all). exportStats flattens every stored entry into a "key,value|key,value" string for
 * ActiveMgr's report, and clearAsync queues the wipe that follows a successful send.
 */
package com.lanvavik.launcher.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lanvavik.core.app.App;

import java.util.Map;

/**
 * 计数
 */
public class StatStore {
    /**
     * Started once in the static initializer on first use of the class; the handler below runs on
     * its looper.
     */
    private static final HandlerThread worker = new HandlerThread("light-work");
    private static final StatHandler handler;

    static {
        worker.start();
        handler = new StatHandler(worker.getLooper());
    }

    private static class StatHandler extends Handler {
        public StatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    // arg1 is the counter key and arg2 the increment. App's context is null before
                    // onCreate and after onTerminate, and addCount then does nothing.
                    addCount(App.getAppContext(), msg.arg1, msg.arg2);
                    break;
                case 17:
                    int key = msg.arg1;
                    int count = msg.arg2;

                    Context context = App.getAppContext();
                    if (context != null) {
                        try {
                            SharedPreferences sp = context.getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // Overwrites the counter with arg2 instead of adding to it.
                            editor.putInt(String.valueOf(key), count);
                            // commit blocks until the write finishes, but here it only blocks the
                            // worker thread.
                            editor.commit();
                        } catch (Throwable t) {
                            // ignored
                        }
                    }
                    break;
                case 18:
                    Context ctx = App.getAppContext();
                    if (ctx != null) {
                        try {
                            SharedPreferences sp = ctx.getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // Removes every counter in the file, not only the ones that were
                            // exported.
                            editor.clear();
                            editor.commit();
                        } catch (Throwable t) {
                            // ignored
                        }
                    }
                    break;
            }
        }
    }

    public static void addCount(Context context, int key, int count) {
        // Increments below 1 are raised to 1. Example: addCount(ctx, 7, 0) or addCount(ctx, 7, -3)
        // adds 1 to key "7", while addCount(ctx, 7, 4) on a stored 2 stores 6.
        count = Math.max(1, count);
        if (context != null) {
            try {
                // Reads, adds and commits on the caller's thread; any Throwable is swallowed,
                // leaving the counter unchanged.
                SharedPreferences sp = context.getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                String spKey = String.valueOf(key);
                editor.putInt(spKey, count + sp.getInt(spKey, 0));
                editor.commit();
            } catch (Throwable t) {
                // ignored
            }
        }
    }

    /**
     * The separator goes before every entry except the first. Example: entries (1,3) and (2,5)
     * come out as "1,3|2,5", in the map's iteration order.
     */
    private static void appendEntry(StringBuilder builder, Object key, Object value) {
        if (builder.length() == 0) {
            builder.append(key);
            builder.append(",");
            builder.append(value);
        } else {
            builder.append("|");
            builder.append(key);
            builder.append(",");
            builder.append(value);
        }
    }

    public static String exportStats(Context context) {
        StringBuilder builder = new StringBuilder(1024);
        // appendHeader appends nothing, so the builder starts empty and the first counter gets no
        // leading "|". Empty preferences export as "".
        appendHeader(context, builder);
        SharedPreferences sp = context.getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            appendEntry(builder, entry.getKey(), entry.getValue());
        }
        // Removes a trailing "|" if one is present; the entries written by appendEntry never leave
        // one.
        int len = builder.length();
        if (len > 0 && builder.charAt(len - 1) == '|') {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private static void appendHeader(Context context, StringBuilder builder) {
    }

    /**
     * The context argument is not used; the clear runs later on the worker thread with App's
     * context.
     */
    public static void clearAsync(Context context) {
        handler.sendEmptyMessage(18);
    }
}
