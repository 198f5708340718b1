/*
 * Sends one report as a binary POST and turns the reply into true or false. It writes the report's
 * entity, checks the status, reads the whole body as UTF-8 JSON, and lets the report's
 * parseResponse decide.
 */
package com.tools.ad.core;

import com.tools.ad.support.CommonUtils;
import com.tools.ad.util.UserAgent;
import com.tools.ad.util.report.BaseReport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a report's body to a URL and lets the report judge the JSON answer.
 */
public final class HttpRequestTask {
	
	private final String url;
	private final BaseReport report;
	
	public HttpRequestTask(String url, BaseReport report) {
		this.url = url;
		this.report = report;
	}
	
	/**
	 * True only for a 2xx answer whose JSON the report accepts; any failure gives false.
	 */
	public boolean sendRequest() {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Fifteen seconds each to connect and to read, so a dead server ends in false rather
			// than blocking.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("User-Agent", UserAgent.getUserAgent());
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = connection.getOutputStream();
			report.toEntity().writeTo(out);
			out.close();
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				return false;
			}
			in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until the stream returns -1, keeping the whole body, since JSONObject needs
			// the complete text.
			for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
				body.write(buffer, 0, read);
			}
			// A body that is not a JSON object throws, and the catch below returns false.
			return report.parseResponse(new JSONObject(body.toString("utf-8")));
		} catch (Exception e) {
			return false;
		} finally {
			// Runs on every path, including the non-2xx return, where in is still null.
			CommonUtils.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
