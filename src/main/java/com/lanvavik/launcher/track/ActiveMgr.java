/*
 * Sends a periodic "active" report, triggered by screen-on broadcasts and sent at most once per
 * eight hours after a successful send. onReceive queues message 1 on a dedicated "active"
 * HandlerThread, due 30 seconds later and replacing any pending one, unless a report task is still
 * running. The handler checks the last successful send time in preferences, exports the StatStore
 * counters into an ActiveRequest and submits it. A response with status 1 records the send time,
 * clears the running-task reference under the lock, and asks StatStore to wipe the counters.
 */
package com.lanvavik.launcher.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lanvavik.theme.pref.PrefUtil;
import com.lanvavik.theme.util.ThemeConfig;

import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.stats.report.ActiveRequest;
import org.stats.report.ReportResponse;
import org.stats.report.ReportTask;

public class ActiveMgr extends BroadcastReceiver {
    /**
     * One instance is shared by App's register and unregister calls; it is created lazily under
     * the class lock in getInstance.
     */
    private static ActiveMgr instance;
    private Context appContext;
    private Handler handler;
    private Lock lock = new ReentrantLock();
    /**
     * Volatile because it is written on the handler thread and in the response callback, and read
     * in onReceive.
     */
    private volatile Future<?> activeTask;

    /**
     * Only the application context is kept, so the long-lived singleton does not hold the caller's
     * context. The worker thread started here lives as long as the instance.
     */
    private ActiveMgr(Context context) {
        this.appContext = context.getApplicationContext();
        HandlerThread activeWorker = new HandlerThread("active");
        activeWorker.start();
        handler = new ActiveHandler(activeWorker.getLooper());
    }

    public static synchronized ActiveMgr getInstance(Context context) {
        if (instance == null) {
            instance = new ActiveMgr(context);
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // tryLock means a screen-on that arrives while the response callback holds the lock is
            // dropped instead of blocking the receiver.
            if (lock.tryLock()) {
                try {
                    if (activeTask == null || activeTask.isDone() || activeTask.isCancelled()) {
                        // Removing before resending debounces the trigger: several screen-ons
                        // within 30 s leave a single message, due 30 s after the last one.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 30000L);
                    }
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    private class ActiveHandler extends Handler {
        public ActiveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 8小时活动一次
                    final long now = System.currentTimeMillis();
                    long lastActive = PrefUtil.getLong(appContext, "sp_key_last_active", 0L);
                    // The check now < lastActive also reports when the clock was set back before
                    // the stored time. Example: with the default 0 the elapsed time is far above
                    // 28,800,000 ms, so the first run reports; a send 3 hours ago is skipped.
                    if (now < lastActive || (now - lastActive) > 8 * 3600 * 1000) {
                        final String stats = StatStore.exportStats(appContext);
                        ActiveRequest req = new ActiveRequest(appContext, stats);
                        // The Future from submit() is kept here. It is reset to null only on a
                        // status-1 response; otherwise onReceive's isDone/isCancelled checks
                        // decide whether a later screen-on reschedules.
                        activeTask = new ReportTask(appContext,
                                new ThemeConfig(appContext).getRtUrl(), req) {
                            @Override
                            protected void onResponse(ReportResponse.Result data) {
                                if (data.status == 1) {
                                    // Stores the time taken before the export, so the next
                                    // eight-hour window counts from when this run started.
                                    PrefUtil.putLong(appContext, "sp_key_last_active", now);
                                    lock.lock();
                                    activeTask = null;
                                    lock.unlock();

                                    // Clearing happens only after a success, so counters from a
                                    // failed report stay stored for the next attempt.
                                    StatStore.clearAsync(appContext);
                                }
                            }
                        }.submit();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
