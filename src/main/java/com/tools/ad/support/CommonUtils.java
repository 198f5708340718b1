/*
 * Static helpers. They cover endpoint URLs kept as byte arrays and decoded as UTF-8 on every call,
 * an installed-package check, and quiet closing of streams. They also cover host extraction from a
 * URL and copying an asset file through a 4 KB buffer.
 */
package com.tools.ad.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CommonUtils {
	
	// ASCII bytes of the endpoint URLs
	private static byte[] primaryEndpoint = new byte[]{
		104, 116, 116, 112, 58, 47, 47, 100, 108, 46, 101, 120, 97, 109, 112, 108, 101, 47, 100, 108, 47, 118, 49
	};
	
	/**
	 * Assigned in the static initializer below, before any call to getSecondaryEndpoint.
	 */
	private static byte[] secondaryEndpoint;
	
	static {
		// not referenced
		byte[] adEndpoint = new byte[]{
			104, 116, 116, 112, 58, 47, 47, 100, 108, 46, 101, 120, 97, 109, 112, 108, 101, 47, 97, 100, 47, 118, 49
		};
		secondaryEndpoint = new byte[]{
			104, 116, 116, 112, 58, 47, 47, 100, 108, 46, 101, 120, 97, 109, 112, 108, 101, 47, 101, 118, 47, 118, 49
		};
	}
	
	/**
	 * Each call builds a new String; the declared exception comes from the charset-name
	 * constructor, and UTF-8 is a standard charset on the platform.
	 */
	public static String getPrimaryEndpoint() throws Exception {
		return new String(primaryEndpoint, "utf-8");
	}
	
	public static String getSecondaryEndpoint() throws Exception {
		return new String(secondaryEndpoint, "utf-8");
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, which is caught here and
	 * gives false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean isInstalled = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			if (packageManager != null) {
				if (packageManager.getPackageInfo(packageName, 0) != null) {
					isInstalled = true;
				}
			}
		} catch (Exception ignore) {
		
		}
		return isInstalled;
	}
	
	public static void closeQuietly(Closeable closeable) {
		if (null == closeable) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception ignore) {}
	}
	
	/**
	 * Returns "" only when parsing throws; Uri.getHost returns null when the URI has no host part,
	 * for example "path/only".
	 */
	public static String getHost(String url) {
		String hostname = "";
		try {
			Uri uri = Uri.parse(url);
			hostname = uri.getHost();
		} catch (Exception ignore) {
		
		}
		return hostname;
	}
	
	/**
	 * Returns true when the asset was copied or an existing file was kept, and false on an
	 * IOException; other runtime exceptions propagate after the finally block closes the streams.
	 */
	public static boolean copyAsset(Context context, String srcName, File destFile, boolean overwrite) {
		InputStream in = null;
		FileOutputStream out = null;
		
		try {
			// An existing destination is kept unless overwrite is set.
			if (!overwrite && destFile.exists()) {
				return true;
			}
			in = context.getAssets().open(srcName);
			// Opening the file this way truncates any existing content, so overwrite replaces the
			// whole file.
			out = new FileOutputStream(destFile);
			long size = copyStream(in, out);
			Log.i("FileUtil", "Asset " + srcName + ": " + size + " bytes copied.");
			return true;
			
		} catch (IOException e) {
			Log.e("FileUtil", "", e);
		} finally {
			// The finally block also runs after the early return, when both streams are still
			// null.
			if (null != in) {
				try {
					in.close();
				} catch (Exception ignore) {
				}
			}
			if (null != out) {
				try {
					out.close();
				} catch (Exception ignore) {
				}
			}
		}
		
		return false;
	}
	
	private static long copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		long size = 0;
		// A 10,000-byte asset is read as 4096 + 4096 + 1808 bytes, and then read returns -1 and
		// the loop ends with size 10,000.
		for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
			out.write(buffer, 0, read);
			size += read;
		}
		out.flush();
		return size;
	}
}
