package com.welrera.ad.bean;

import java.util.List;

/**
 * A group of apps that one page shows (assembly_info); type is the page type it belongs to.
 */
public class AssemblyInfo {
	private int id;
	private String name;
	private int type;
	private List<AppInfo> appLst;
	private List<ImageLinkInfo> imageLinkLst;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<AppInfo> getAppLst() {
		return appLst;
	}

	public void setAppLst(List<AppInfo> appLst) {
		this.appLst = appLst;
	}

	public List<ImageLinkInfo> getImageLinkLst() {
		return imageLinkLst;
	}

	public void setImageLinkLst(List<ImageLinkInfo> imageLinkLst) {
		this.imageLinkLst = imageLinkLst;
	}
}
