/*
 * Describes one use of this app by its id, name, package and version plus an act code, as a plain
 * bean with no logic.
 */
package com.welrera.ad.bean;

/**
 * One use of this app (user_operate_info), sent in getDataUserOperateReq's uInfo.
 */
public class UserOperateInfo {
	/**
	 * An Integer rather than an int, so appId can stay null, whereas verCode and act start at 0.
	 */
	private Integer appId;
	private String appName;
	private String pName;
	private int verCode;
	private String verName;
	private int act;

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPName() {
		return pName;
	}

	public void setPName(String pName) {
		this.pName = pName;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public int getAct() {
		return act;
	}

	public void setAct(int act) {
		this.act = act;
	}
}
