package com.welrera.ad.http.response;

/**
 * The fields every reply shares. errorCode 0 means success; AbstractRequest sets success from it.
 */
public class NormalResp {
	private int errorCode;
	private boolean success;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
