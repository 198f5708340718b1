/*
 * Loads one native ad at a time and posts it as notification 120, keeping at least an interval
 * between requests through the "notify_time" timestamp in NotifyPrefs, which NotifyUpdateReceiver
 * also moves when another app broadcasts. schedule queues message 6 after a short random delay.
 * The handler then takes the FileLocker lock, rechecks the interval, records the new time,
 * broadcasts and starts the request. A loaded ad is kept for FbDialogActivity, posted, and set to
 * be removed after an hour by message 4.
 */
package com.android.ads.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pribetix.stark.nativeads.AdResult;
import com.pribetix.stark.nativeads.BaseNativeAd;
import com.pribetix.stark.nativeads.NativeAdManager;
import com.pribetix.stark.nativeads.NativeError;
import com.pribetix.stark.nativeads.RequestOptions;
import com.pribetix.stark.nativeads.callback.NativeLoadCallback;

import java.util.Random;

public class NotifyAdManager {
    /**
     * Process-wide instance, so the listener, ad class, loading flag and loaded ad are shared by
     * all callers.
     */
    private static  NotifyAdManager instance;
    private Context context;
    private long intervalMs;
    private String placementId;
    /**
     * Set in loadAd and cleared by onLoaded, onError and cancelPending. While it is true, schedule
     * ignores new requests.
     */
    private boolean loading;
    private FileLocker fileLocker;
    private NotifyAdListener listener;
    private AdResult loadedAd;
    private Class<?> adClass;

    // 6: try to load an ad, 4: remove the shown ad notification
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // The handler uses the no-argument constructor, so these messages run on the looper of
            // the thread that first created the manager.
            switch (msg.what) {
                case 6:
                    tryAcquireAndLoad();
                    break;
                case 4:
                    // 120 is the id notifyAdById posts under, so this removes the ad notification.
                    NotifyBuilder.cancelNotification(context, 120);
                    break;
                default:
                    break;
            }
        }
    };
    
    private NotifyAdManager(Context context) {
        this.context = context;
        fileLocker = new FileLocker();
    }
    
    public static NotifyAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyAdManager.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton holds no activity.
                    instance = new NotifyAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    private boolean isIntervalElapsed(long intervalMs) {
        long lastTimestamp = NotifyPrefs.getLong(context, "notify_time", 0);
        long current = System.currentTimeMillis();
        long elapsed = current - lastTimestamp;
        // Example: stored time T and interval 3,600,000. At T + 1,800,000 the result is false, and
        // at T + 3,600,000 it is true. A stored time in the future gives elapsed ≤ 0, which also
        // counts as elapsed.
        return elapsed <= 0 || elapsed >= intervalMs;
    }
    
    public void schedule(long intervalMs, String placementId, NotifyAdListener listener, Class<?> adClass) {
        if (NotifyPrefs.getLong(context, "notify_time", 0) == 0) {
            // First run: backdate the timestamp so the first ad is due in 10 to 19 minutes
            long delay = (new Random().nextInt(10) + 10) * 60 * 1000;
            // The first call only seeds the time and returns without loading. Example: interval 60
            // min and nextInt gives 3, so the delay is 13 min and the stored time is now minus 47
            // min. A later schedule call passes after 13 more minutes. If the interval is shorter
            // than the delay, the stored time lies in the future and the next call passes at once.
            NotifyPrefs.putLong(context, "notify_time", System.currentTimeMillis() - (intervalMs - delay));
            return;
        }
        
        if (!isIntervalElapsed(intervalMs)) {
            return;
        }
        if (loading) {
            return;
        }
        
        // Fields are replaced only when a load will be queued, so a skipped call's listener and
        // class are not kept.
        this.placementId = placementId;
        this.listener = listener;
        this.adClass = adClass;
        this.intervalMs = intervalMs;
        
        long delayStart = new Random().nextInt(1000) + 500;
        // Waits between 500 and 1499 ms before trying to load.
        handler.sendEmptyMessageDelayed(6, delayStart);
    }
    
    private void tryAcquireAndLoad() {
        // If another process holds the lock, the message is simply dropped. Nothing retries until
        // schedule is called again.
        if (fileLocker.tryLock()) {
            loadAd();
        }
    }
    
    private void loadAd() {
        // The interval is checked again after the lock is taken, because NotifyUpdateReceiver may
        // have moved notify_time during the delay.
        if (!isIntervalElapsed(intervalMs)) {
            // Only a queued load is dropped; the removal of a shown notification stays queued.
            handler.removeMessages(6);
            if (fileLocker != null) {
                fileLocker.unlock();
            }
            return;
        }
        // The time is stored before the request, so a failed or empty load still makes the next
        // attempt wait a full interval.
        NotifyPrefs.putLong(context, "notify_time", System.currentTimeMillis());
        sendUpdateBroadcast();
        loading = true;
        if (listener != null) {
            listener.onAdStart();
        }
        
        NativeAdManager nativeAdManager = new NativeAdManager.NativeAdManagerBuilder(context, 4)
            .addFacebookPlacement(placementId)
            .setRequestOptions(new RequestOptions.RequestOptionsBuilder()
                .setPrefetch(true)
                .setTestMode(false)
                .setImpressionTracking(true)
                .build())
            .build();
        
        
        nativeAdManager.setAdListener(new NativeLoadCallback() {

            @Override
            public void onLoaded(AdResult adResult) {
                loadedAd = adResult;
                loading = false;
                if (adResult != null) {
                    if (listener != null) {
                        listener.onAdLoaded(adResult);
                    }
                    if (fileLocker != null) {
                        fileLocker.unlock();
                    }
                    BaseNativeAd ad = adResult.getNativeAd();

                    // Clears all pending messages, including any queued load, before queueing
                    // removal of this notification after 3,600,000 ms.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(4, 60 * 60 * 1000);
                    // If posting throws, the error is only printed and onAdShown is not called.
                    try {
                        NotifyBuilder.notifyAdById(context, 120, ad, adClass);
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null result is handled as a no-fill error, which unlocks the file and
                    // calls onAdFailed.
                    onError(NativeError.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onError(NativeError nativeError) {
                // This also drops a pending one-hour removal queued for an earlier notification.
                handler.removeCallbacksAndMessages(null);
                if (fileLocker != null) {
                    fileLocker.unlock();
                }
                if (listener != null) {
                    listener.onAdFailed(nativeError);
                }
                loading = false;
            }
       
        });

        nativeAdManager.load();
    }
    
    public void cancelPending() {
        // Clears every queued message, both loads and removals, and clears loading so the next
        // schedule call can proceed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        loading = false;
    }
    
    public void release() {
        cancelPending();
        if (fileLocker != null) {
            fileLocker.unlock();
        }
    }
    
    public void reportClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }
    
    public void reportClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }
    
    public void cancelRefresh() {
        // Removes only the pending notification removal. A queued load stays.
        handler.removeMessages(4);
    }
    
    public AdResult getLoadedAd() {
        return loadedAd;
    }
    
    /**
     * onAdStart comes from loadAd, followed by onAdLoaded and onAdShown or by onAdFailed.
     * onAdClick and onAdClose come from FbDialogActivity.
     */
    public interface NotifyAdListener {
        void onAdStart();
        void onAdLoaded(AdResult adResult);
        void onAdFailed(NativeError nativeError);
        void onAdClick();
        void onAdClose();
        void onAdShown();
    }
    
    // Tells other apps using this module that an ad has just been requested
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("android.intent.action.notifyads.UPDATE");
        // The sender's package lets NotifyUpdateReceiver ignore broadcasts from its own app.
        intent.putExtra("pkg", context.getPackageName());
        context.sendBroadcast(intent);
    }
}
