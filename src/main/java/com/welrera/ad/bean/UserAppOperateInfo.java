/*
 * Records one act on an offered app in a form DbUtils can store. Its plain fields match AppInfo's
 * id, fName, name, orderNum, pName, verCode and verName, and it adds act.
 */
package com.welrera.ad.bean;

/**
 * One act on an offered app (act 1: downloaded), kept with DbUtils until it is sent in
 * getDataUserAppOperateReq's appUserOprList. id is the app's id.
 */
public class UserAppOperateInfo {
	private int id;
	/**
	 * Only the value 1 (downloaded) is named; the setter accepts any int.
	 */
	private int act;
	private String fName;
	private String name;
	/**
	 * Has the same meaning as AppInfo.orderNum, the key DownloadManager.sort orders rows by.
	 */
	private int orderNum;
	private String pName;
	private int verCode;
	private String verName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAct() {
		return act;
	}

	public void setAct(int act) {
		this.act = act;
	}

	public String getFName() {
		return fName;
	}

	public void setFName(String fName) {
		this.fName = fName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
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
}
