/*
 * Holds a fixed table from integer codes 1 to 13 to short status strings, built once in the static
 * initializer. getMessage returns null for any code outside that range.
 */
package com.tools.ad.support;

import android.util.SparseArray;

public final class StatusMessages {
	
	private static SparseArray<String> messages = null;
	
	static {
		messages = new SparseArray<String>();
		messages.put(1, "inject --> right");
		messages.put(2, "inject --> repeat");
		messages.put(3, "setDebugMode --> right");
		messages.put(4, "thread run -> right");
		messages.put(5, "conflict lock -> right");
		messages.put(6, "conflict lock -> error");
		messages.put(7, "tracking -> right");
		messages.put(8, "tracking -> error");
		messages.put(9, "register -> right");
		messages.put(10, "thread finalizing -> right");
		messages.put(11, "receiver --> right");
		messages.put(12, "receiver --> error");
		messages.put(13, "control --> right");
	}
	
	public static String getMessage(int code) {
		return messages.get(code);
	}
}
