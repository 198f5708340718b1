/*
 * Builds a browser-style user-agent string from Build fields and the default Locale on first use
 * and caches it for the life of the process. Later calls return the cached string, and the method
 * is synchronized so only one thread builds it.
 */
package com.tools.ad.util;

import android.os.Build;

import java.util.Locale;

public final class UserAgent {
	
	private static String cachedUserAgent = null;
	
	public static synchronized String getUserAgent() {
		if (cachedUserAgent != null) {
			return cachedUserAgent;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("Mozilla/5.0 (Linux; Android ");
		
		String release = Build.VERSION.RELEASE;
		// With release "13", locale en_US, model "Pixel" and build ID "ABC", the text reads
		// "Mozilla/5.0 (Linux; Android 13; en_US; Pixel Build/ABC) AppleWebKit/...".
		if (release.length() > 0) {
			builder.append(release);
		} else {
			// Fall back to "1.0" when the release is empty
			builder.append("1.0");
		}
		builder.append("; ");
		
		// Include locale information
		builder.append(Locale.getDefault().toString());
		builder.append("; ");
		
		// Include device model if available
		String model = Build.MODEL;
		// An empty model leaves "; " directly followed by " Build/".
		if (model.length() > 0) {
			builder.append(model);
		}
		
		builder.append(" Build/").append(Build.ID);
		
		builder.append(") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
		
		String fullUserAgent = stripNonPrintable(builder.toString());
		// Cached after the first build, so later locale changes do not appear in the string.
		cachedUserAgent = fullUserAgent;
		return fullUserAgent;
	}
	
	// Keeps only printable ASCII characters
	private static String stripNonPrintable(String text) {
		StringBuilder result = new StringBuilder();
		
		for (int i = 0; i < text.length(); ++i) {
			char ch = text.charAt(i);
			// Only characters 32 (space) through 126 (tilde) are kept; tabs, newlines and any
			// non-ASCII character, such as "é" in a model name, are dropped.
			if (ch >= 32 && ch <= 126) {
				result.append(ch);
			}
		}
		
		return result.toString();
	}
}
