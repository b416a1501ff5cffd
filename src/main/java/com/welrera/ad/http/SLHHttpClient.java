package com.welrera.ad.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
	/**
	 * System property naming one base address ("http://127.0.0.1:PORT") that replaces the scheme,
	 * host and port of every request URL; the path stays. Unset, REQUEST_CMD's addresses are used.
	 */
	public static final String SERVER_PROPERTY = "slh.server";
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
			String url = cmd.getReq();
			String server = System.getProperty(SERVER_PROPERTY);
			if (server != null && server.length() > 0) {
				url = server.replaceAll("/+$", "") + new URL(url).getFile();
			}
			byte[] data = body.toJSONString().getBytes("UTF-8");
			if (isDebug) {
				Log.d(TAG, cmd + " -> " + url + " " + body.toJSONString());
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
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
