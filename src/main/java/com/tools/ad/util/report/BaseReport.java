/*
 * Base for reports sent to the server. toJson collects app and device fields from DeviceInfo, and
 * subclasses extend it and implement parseResponse. toEntity turns the JSON into text, compresses
 * it with raw deflate and prefixes a two-byte length before wrapping it as an HTTP entity.
 */
package com.tools.ad.util.report;

import com.tools.ad.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public abstract class BaseReport {
	
	protected DeviceInfo deviceInfo = null;
	
	public abstract boolean parseResponse(JSONObject response);
	
	public BaseReport(DeviceInfo device) {
		this.deviceInfo = device;
	}
	
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		
		// Any exception stops filling the object; keys put before it stay and the later ones are
		// missing, but the object is still returned.
		try {
			String packageName = deviceInfo.getPackageName();
			result.put("package", packageName);
			result.put("vc", deviceInfo.getAppVersionCode());
			result.put("vn", deviceInfo.getVersionName(packageName));
			result.put("sign", deviceInfo.getSignatureMd5(packageName));
			result.put("installTime", deviceInfo.getFirstInstallTime(packageName));
			result.put("updateTime", deviceInfo.getLastUpdateTime(packageName));
			result.put("id", deviceInfo.getAndroidId());
			result.put("manufacturer", DeviceInfo.getManufacturer());
			result.put("model", DeviceInfo.getModel());
			result.put("sdk", DeviceInfo.getSdkVersion());
			result.put("osv", DeviceInfo.getOsVersion());
			result.put("mccode", deviceInfo.getChannelCode());
			result.put("source", deviceInfo.getInstallerPackage(packageName));
			result.put("channel", DeviceInfo.getChannelId());
			result.put("referrer", DeviceInfo.getReserved());
			result.put("lang", DeviceInfo.getLocale());
			result.put("advertisingid", deviceInfo.getAdvertisingId());
		} catch (Exception ignored) {

		}
		
		return result;
	}
	
	public final ByteArrayEntity toEntity() {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
		byte[] data = compressJson();
		try {
			// writeShort writes two bytes, high byte first. A payload over 65,535 bytes wraps, so
			// 70,000 bytes is recorded as 4,464.
			dataOutputStream.writeShort(data.length & 0xFFFF);
			dataOutputStream.write(data);
			dataOutputStream.flush();
			// Closing a stream backed by a ByteArrayOutputStream keeps the collected bytes
			// available to toByteArray.
			dataOutputStream.close();
		} catch (Exception ignored) {
			
		}
		return new ByteArrayEntity(outputStream.toByteArray());
	}
	
	private byte[] compressJson() {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// The true flag gives raw deflate data with no zlib header or checksum, so the receiver
		// has to inflate it in the same raw mode.
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
		DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(outputStream, deflater);
		String content = toJson().toString();
		try {
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			deflaterOutputStream.write(content.getBytes());
		} catch (Exception ignored) {

		}
		try {
			// finish writes the remaining compressed data; without it, the returned bytes would be
			// cut short.
			deflaterOutputStream.finish();
			deflaterOutputStream.flush();
			deflaterOutputStream.close();
		} catch (IOException ignored) {

		}
		// Closing the stream does not end a deflater that the caller supplied.
		deflater.end();
		return outputStream.toByteArray();
	}
}
