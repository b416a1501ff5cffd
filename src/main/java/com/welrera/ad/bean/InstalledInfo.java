/*
 * Holds one package name, set either through the second constructor or through setPName after the
 * empty one.
 */
package com.welrera.ad.bean;

/**
 * An installed app's package name (installed_info).
 */
public class InstalledInfo {
	private String pName;

	public InstalledInfo() {
	}

	public InstalledInfo(String pName) {
		this.pName = pName;
	}

	public String getPName() {
		return pName;
	}

	public void setPName(String pName) {
		this.pName = pName;
	}
}
