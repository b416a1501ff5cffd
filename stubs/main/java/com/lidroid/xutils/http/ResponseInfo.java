// A small replacement for the xUtils 2 member the code calls (ResponseInfo.result), written for this project.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
