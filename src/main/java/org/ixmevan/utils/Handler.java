package org.ixmevan.utils;

import android.os.Looper;

/**
 * A main-thread Handler that keeps the object it works for in m, for handleMessage to use.
 */
public class Handler<T> extends android.os.Handler {
	protected T m;

	public Handler(T m) {
		super(Looper.getMainLooper());
		this.m = m;
	}
}
