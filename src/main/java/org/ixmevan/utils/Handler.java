package org.ixmevan.utils;

import android.os.Looper;

/**
 * A main-thread Handler that keeps the object it works for in owner, for handleMessage to use.
 */
public class Handler<T> extends android.os.Handler {
	protected T owner;

	public Handler(T owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}
}
