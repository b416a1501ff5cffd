/*
 * Response for the more-apps request. fastjson fills the app list and the image link list through
 * their setters, and either stays null when the reply lacks that key.
 */
package com.welrera.ad.http.response;

import com.welrera.ad.bean.AppInfo;
import com.welrera.ad.bean.ImageLinkInfo;

import java.util.List;

public class GetMoreAppListResp extends NormalResp {
	private List<AppInfo> appLst;

	private List<ImageLinkInfo> imgLinkLst;

	public List<AppInfo> getAppLst() {
		return appLst;
	}

	public void setAppLst(List<AppInfo> appLst) {
		this.appLst = appLst;
	}

	public List<ImageLinkInfo> getImgLinkLst() {
		return imgLinkLst;
	}

	public void setImgLinkLst(List<ImageLinkInfo> imgLinkLst) {
		this.imgLinkLst = imgLinkLst;
	}
	
}
