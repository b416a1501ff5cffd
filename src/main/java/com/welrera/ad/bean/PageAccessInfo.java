package com.welrera.ad.bean;

/**
 * One visit to an ad page, sent in getDataPageUserAccessReq's pageAccessList.
 */
public class PageAccessInfo {
	private int pageType;
	private int act;

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public int getAct() {
		return act;
	}

	public void setAct(int act) {
		this.act = act;
	}
}
