/*
 * Keeps string statistics in a private shared-preferences file named "tr_stat" behind one lazily
 * created, process-wide instance. Values go in through put, come out all at once through getAll,
 * and are wiped by clear, which UploadManager calls after a successful upload. Every method
 * depends on ExternalApp.appContext having been set before the first getInstance call.
 */
package com.tools.ad.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tools.ad.ExternalApp;

import java.util.Map;

public class StatPrefs {
	
	private SharedPreferences prefs = null;
	/**
	 * Volatile so that a thread that sees a non-null instance outside the synchronized block also
	 * sees its prefs field fully set.
	 */
	private static volatile StatPrefs instance = null;
	
	public static StatPrefs getInstance() {
		if (instance == null) {
			synchronized (StatPrefs.class) {
				if (instance == null) {
					instance = new StatPrefs();
				}
			}
		}
		return instance;
	}
	
	/**
	 * If appContext is still null on first use, prefs stays null for the life of the singleton;
	 * getAll and clear then do nothing.
	 */
	private StatPrefs() {
		if (ExternalApp.appContext != null) {
			prefs = ExternalApp.appContext.getSharedPreferences("tr_stat", Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Returns null both when prefs is missing and when the file is empty, never an empty map. The
	 * cast is unchecked, so entries are strings only as long as every writer uses put.
	 */
	public final Map<String, String> getAll() {
		Map<String, String> result = null;
		Map<String, ?> map = null;
		if (prefs != null) {
			map = prefs.getAll();
		}
		if (map != null && map.size() > 0) {
			result = (Map<String, String>)map;
		}
		return result;
	}
	
	/**
	 * When prefs is null, the NullPointerException is swallowed and the value is silently dropped;
	 * apply queues the write rather than waiting for the disk.
	 */
	public final void put(String key, String value) {
		try {
			prefs.edit().putString(key, value).apply();
		} catch (Exception ignored) {
			
		}
	}
	
	public final void clear() {
		if (prefs != null) {
			prefs.edit().clear().apply();
		}
	}
}
