package com.welrera.ad.http.response;

public class GetParemeterResp extends NormalResp {
	/**
	 * The app list's refresh interval in minutes.
	 */
	private int time;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
