package com.welrera.ad.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrera.statistics.net.connection.HTTPConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends each ad request: POSTs the JSON body to cmd.getReq() and returns the reply's JSON object,
 * whose top-level keys are the response bean's fields, or null when the request fails.
 */
public class SLHHttpClient {
	private static final String TAG = SLHHttpClient.class.getSimpleName();
	private static SLHHttpClient instance;

	public static synchronized SLHHttpClient getInstance() {
		if (instance == null) {
			instance = new SLHHttpClient();
		}
		return instance;
	}

	/**
	 * Blocks until the reply is read, so callers run it off the main thread. isDebug logs both
	 * sides.
	 */
	public JSONObject doRequest(REQUEST_CMD cmd, JSONObject body, boolean isDebug) {
		HttpURLConnection conn = null;
		try {
			// slh.server, when set, replaces REQUEST_CMD's scheme, host and port
			URL url = HTTPConnection.serverUrl(cmd.getReq());
			byte[] data = body.toJSONString().getBytes("UTF-8");
			if (isDebug) {
				Log.d(TAG, cmd + " -> " + url + " " + body.toJSONString());
			}
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(data);
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, cmd + " <- HTTP " + conn.getResponseCode());
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					reply.write(buf, 0, n);
				}
			}
			String text = reply.toString("UTF-8");
			if (isDebug) {
				Log.d(TAG, cmd + " <- " + text);
			}
			return JSON.parseObject(text);
		} catch (Exception e) {
			Log.e(TAG, cmd + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
