package com.tools.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import com.tools.ad.support.MccCountry;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device and app facts for the SDK's reports, read from the platform; a value the platform does
 * not give is an empty string.
 */
public final class DeviceInfo {
	
	/**
	 * One instance per process, holding the application context rather than an activity.
	 */
	private static DeviceInfo instance = null;
	
	private final Context context;
	
	private DeviceInfo(Context context) {
		this.context = context;
	}
	
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			// Later calls return the first instance, whatever context they pass.
			instance = new DeviceInfo(context.getApplicationContext());
		}
		return instance;
	}
	
	public String getPackageName() {
		return context.getPackageName();
	}
	
	public int getAppVersionCode() throws PackageManager.NameNotFoundException {
		return getPackageInfo(getPackageName(), 0).versionCode;
	}
	
	public String getVersionName(String packageName) throws PackageManager.NameNotFoundException {
		return getPackageInfo(packageName, 0).versionName;
	}
	
	public String getSignatureMd5(String packageName) throws Exception {
		// Only the first signing certificate is hashed. A package with several certificates gives
		// the digest of the first alone.
		Signature[] signatures = getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
		if (signatures == null || signatures.length == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
			// b & 0xFF maps a negative byte into 0..255, so -1 becomes ff. Each byte gives two
			// lowercase hex digits, 32 characters in all.
			builder.append(String.format("%02x", b & 0xFF));
		}
		return builder.toString();
	}
	
	public long getFirstInstallTime(String packageName) throws PackageManager.NameNotFoundException {
		return getPackageInfo(packageName, 0).firstInstallTime;
	}
	
	public long getLastUpdateTime(String packageName) throws PackageManager.NameNotFoundException {
		return getPackageInfo(packageName, 0).lastUpdateTime;
	}
	
	public String getAndroidId() {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The platform may return null here; it is reported as an empty string.
		return androidId == null ? "" : androidId;
	}
	
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}
	
	public static String getModel() {
		return Build.MODEL;
	}
	
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public String getChannelCode() {
		// The value comes from MccCountry.getCountryCode; null becomes an empty string.
		String code = MccCountry.getCountryCode(context);
		return code == null ? "" : code;
	}
	
	/**
	 * Null when the package has no recorded installer or is not installed.
	 */
	public String getInstallerPackage(String packageName) {
		try {
			// The package manager throws IllegalArgumentException for a package that is not
			// installed. Any exception here gives null.
			return context.getPackageManager().getInstallerPackageName(packageName);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The platform holds no channel id for the SDK.
	 */
	public static String getChannelId() {
		return "";
	}
	
	/**
	 * The platform holds no referrer for the SDK.
	 */
	public static String getReserved() {
		return "";
	}
	
	public static String getLocale() {
		// Language and country joined by an underscore, e.g. en_US.
		return Locale.getDefault().toString();
	}
	
	/**
	 * The advertising id needs Google Play services, which the SDK does not have.
	 */
	public String getAdvertisingId() {
		return "";
	}
	
	/**
	 * Throws NameNotFoundException for a package that is not installed. Every package lookup in
	 * this class passes that on to its caller.
	 */
	private PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(packageName, flags);
	}
}
