/*
 * Tracks EventLogger objects by key and uploads the payload of a finished logger to the secondary
 * endpoint, at most once per 30-minute window. startStat or createStat registers a logger, and
 * onFinish removes and closes it. Under a lock, onFinish then checks the time gate, builds a
 * ReportRequest with DeviceInfo and sends it through HttpRequestTask, clearing StatPrefs only on
 * success. The last upload time lives both in memory and in the default shared preferences under
 * "last_upld_t", so the throttle survives restarts.
 */
package com.tools.ad.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tools.ad.DeviceInfo;
import com.tools.ad.ExternalApp;
import com.tools.ad.core.HttpRequestTask;
import com.tools.ad.support.CommonUtils;
import com.tools.ad.util.report.ReportRequest;

import java.util.HashMap;

public class UploadManager {
	
	private static UploadManager instance = null;
	
	public static UploadManager getInstance() {
		if (instance == null) {
			synchronized (UploadManager.class) {
				if (instance == null) {
					instance = new UploadManager();
				}
			}
		}
		return instance;
	}
	
	private long lastUploadTime = 0;
	/**
	 * 30 min × 60 s × 1000 ms = 1,800,000 ms.
	 */
	private static final long uploadIntervalMs = 1800000L;
	public volatile EventLogger currentStat;
	private HashMap<String, EventLogger> pendingStats = new HashMap<>();
	
	/**
	 * Zero-length array used only as a monitor, so that two concurrent onFinish calls cannot both
	 * pass the time check and upload.
	 */
	private final byte[] lock = new byte[0];
	
	public UploadManager() {
		// The result is discarded; the call makes sure the StatPrefs instance is built while
		// appContext is available.
		StatPrefs.getInstance().getAll();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ExternalApp.appContext);
		if (preferences != null) {
			// A default of 0 leaves the first upload unthrottled, because now minus 0 is far above
			// the interval.
			lastUploadTime = preferences.getLong("last_upld_t", 0);
		}
	}
	
	/**
	 * Replaces currentStat with a newly registered logger; the previous current logger stays in
	 * pendingStats until it is finished.
	 */
	public final EventLogger startStat(String type, boolean force) {
		return (currentStat = createStat(type));
	}
	
	public final EventLogger createStat(String type) {
		EventLogger logger = new EventLogger(type);
		// If two loggers share a key, the later one replaces the earlier in the map.
		pendingStats.put(logger.getKey(), logger);
		return logger;
	}
	
	public final void onFinish(EventLogger logger) {
		if (logger != null) {
			pendingStats.remove(logger.getKey());
			logger.close();
			if (currentStat == logger) {
				currentStat = null;
			}
		}
		synchronized (lock) {
			// With lastUploadTime = 1,000,000: now = 1,900,000 gives a gap of 900,000, which is
			// within the interval, so the method returns; now = 2,900,000 gives 1,900,000, so the
			// upload proceeds.
			long now = System.currentTimeMillis();
			// Upload only when the stored upload time lies in the future or more than 30 minutes back
			if (now >= lastUploadTime && now - lastUploadTime <= uploadIntervalMs) {
				return;
			}
			try {
				// A null logger is caught here: nothing is sent and the time stays.
				String statContent = logger.getPayload();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ExternalApp.appContext);
				// The time is recorded before sending, so a failed send still blocks another try
				// for 30 minutes. The stored value comes from a second clock read and can be a few
				// milliseconds later than the field.
				lastUploadTime = now;
				prefs.edit().putLong("last_upld_t", System.currentTimeMillis()).apply();
				DeviceInfo deviceInfo = DeviceInfo.getInstance(ExternalApp.appContext);
				ReportRequest request = new ReportRequest(statContent, deviceInfo);
				HttpRequestTask requestTask = new HttpRequestTask(CommonUtils.getSecondaryEndpoint(), request);
				// The send runs inside the synchronized block, so other onFinish callers wait
				// until it returns.
				boolean result = requestTask.sendRequest();
				if (result) {
					// Stored statistics are kept whenever the send fails or throws.
					StatPrefs.getInstance().clear();
				}
				Log.e("", "[doOnFinish] -----------------> " + result);
			} catch (Exception ignored) {
				
			}
		}
	}
}
