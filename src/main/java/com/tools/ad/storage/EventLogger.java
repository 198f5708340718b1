package com.tools.ad.storage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * One stat of a type, timed from creation to close and kept in StatPrefs under its own key until
 * an upload succeeds.
 */
public class EventLogger {
	
	private final String type;
	private final String key;
	private final long startTime;
	
	public EventLogger(String type) {
		this.type = type;
		// The UUID suffix gives each stat its own key, so stats of one type do not overwrite one
		// another.
		this.key = type + "_" + UUID.randomUUID();
		this.startTime = System.currentTimeMillis();
	}
	
	public final String getKey() {
		return key;
	}
	
	/**
	 * Stores the stat with its start and end times.
	 */
	public final void close() {
		try {
			JSONObject stat = new JSONObject();
			stat.put("type", type);
			stat.put("start", startTime);
			stat.put("end", System.currentTimeMillis());
			// A JSON failure drops the stat without notice.
			StatPrefs.getInstance().put(key, stat.toString());
		} catch (JSONException ignored) {
			
		}
	}
	
	/**
	 * All stored stats as a JSON array.
	 */
	public final String getPayload() {
		JSONArray stats = new JSONArray();
		// Reads every stored stat, not only this logger's. A stored value that is not JSON is
		// skipped, and an empty store gives [].
		Map<String, String> stored = StatPrefs.getInstance().getAll();
		if (stored != null) {
			for (String value : stored.values()) {
				try {
					stats.put(new JSONObject(value));
				} catch (JSONException ignored) {
					
				}
			}
		}
		return stats.toString();
	}
}
