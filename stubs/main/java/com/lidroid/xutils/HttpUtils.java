// A small replacement for the xUtils 2 members the code calls (new HttpUtils() and download),
// written for this project. Downloads run three at a time; later ones wait in the WAITING state.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "xutils-download");
		t.setDaemon(true);
		return t;
	});

	public HttpHandler<File> download(String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callback);
		POOL.execute(handler);
		return handler;
	}
}
