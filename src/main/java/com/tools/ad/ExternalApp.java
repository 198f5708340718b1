package com.tools.ad;

import android.content.Context;
import android.util.Log;

import com.tools.ad.support.StatusMessages;

/**
 * Entry point of the SDK: injected once per process with the application context that the
 * storage, upload and device helpers read.
 */
public final class ExternalApp {
	
	private static final String TAG = "ExternalApp";
	
	/**
	 * Set once by inject and null before it. The helpers read this field directly.
	 */
	public static Context appContext = null;
	private static ExternalApp instance = null;
	
	private final boolean debugMode;
	private boolean keepAlive = false;
	
	private ExternalApp(boolean debugMode) {
		this.debugMode = debugMode;
	}
	
	/**
	 * Only the first call takes effect; a repeat is logged and ignored. The debug mode turns on the
	 * SDK's status log.
	 */
	public static synchronized void inject(Context context, boolean debugMode) {
		if (instance != null) {
			// A repeat call keeps the first context and the first debug mode.
			instance.log(2);
			return;
		}
		// The application context, so the SDK never holds the caller's activity.
		appContext = context.getApplicationContext();
		instance = new ExternalApp(debugMode);
		instance.log(1);
		instance.log(3);
	}
	
	/**
	 * Applies to the injected SDK; before inject there is nothing to apply it to.
	 */
	public static synchronized void setKeepAlive(boolean keepAlive) {
		if (instance != null) {
			instance.keepAlive = keepAlive;
		}
	}
	
	private void log(int code) {
		// Only the debug mode given to the first inject decides whether anything is logged.
		if (debugMode) {
			Log.i(TAG, StatusMessages.getMessage(code));
		}
	}
}
