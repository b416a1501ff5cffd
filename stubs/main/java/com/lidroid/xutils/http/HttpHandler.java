// A small replacement for the xUtils 2 members the code calls (HttpHandler with its State values,
// getState, getRequestCallBack and cancel), written for this project. One handler downloads one
// URL to a file on a background thread, resuming a partial file with a Range request when asked,
// and calls its RequestCallBack on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	/** Least time between two onLoading calls, so each call may rebuild a notification. */
	private static final long LOADING_RATE = 1000;

	private final String url;
	private final File target;
	private final boolean autoResume, autoRename;
	private final RequestCallBack<T> callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile State state = State.WAITING;
	private volatile boolean cancelled;

	public HttpHandler(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<T> callBack) {
		this.url = url;
		this.target = new File(target);
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	/** A waiting handler reports at once; a running one stops at its next read. */
	public synchronized void cancel() {
		cancelled = true;
		if (state == State.WAITING) {
			finish(State.CANCELLED, null, null);
		}
	}

	@Override
	public void run() {
		synchronized (this) {
			if (cancelled) {
				return;
			}
			state = State.STARTED;
		}
		post(() -> callBack.onStart());
		HttpURLConnection conn = null;
		try {
			long done = autoResume && target.exists() ? target.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && done > 0) {
				// The partial file is already whole.
				finish(State.SUCCESS, target, null);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			long length = conn.getContentLengthLong();
			final long total = length < 0 ? -1 : done + length;
			target.getParentFile().mkdirs();
			state = State.LOADING;
			long last = 0;
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(target, done > 0)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1 && !cancelled) {
					out.write(buf, 0, n);
					done += n;
					if (SystemClock.uptimeMillis() - last >= LOADING_RATE) {
						last = SystemClock.uptimeMillis();
						final long current = done;
						post(() -> callBack.onLoading(total, current, false));
					}
				}
			}
			if (cancelled) {
				finish(State.CANCELLED, null, null);
				return;
			}
			final long current = done;
			post(() -> callBack.onLoading(total, current, false));
			finish(State.SUCCESS, autoRename ? rename(conn.getHeaderField("Content-Disposition")) : target, null);
		} catch (Exception e) {
			if (cancelled) {
				finish(State.CANCELLED, null, null);
			} else {
				finish(State.FAILURE, null, e instanceof HttpException ? (HttpException) e : new HttpException(e));
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Renames the file to the name the server gives, if any; returns the file as it then is. */
	private File rename(String disposition) {
		int i = disposition == null ? -1 : disposition.indexOf("filename=");
		if (i < 0) {
			return target;
		}
		String name = new File(disposition.substring(i + 9).split(";")[0].replace("\"", "").trim()).getName();
		File renamed = new File(target.getParentFile(), name);
		return name.length() > 0 && target.renameTo(renamed) ? renamed : target;
	}

	@SuppressWarnings("unchecked")
	private void finish(State end, File result, final HttpException error) {
		state = end;
		if (end == State.SUCCESS) {
			final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
			post(() -> callBack.onSuccess(info));
		} else if (end == State.FAILURE) {
			post(() -> callBack.onFailure(error, error.getMessage()));
		} else {
			post(() -> callBack.onCancelled());
		}
	}

	private void post(Runnable r) {
		if (callBack != null) {
			main.post(r);
		}
	}
}
