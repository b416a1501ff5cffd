package com.welrera.ad.http.response;

public class GetAllResSelfUpdateResp extends NormalResp {
	private int resVer; // the newest version code
	private String resUrl; // where the new apk is
	private String resMd5; // md5 of the apk's bytes
	private String md5; // md5 of resUrl, which CheckTask checks
	private int type; // 1: forced update, 2: optional
	private String title;
	private String content;

	public int getResVer() {
		return resVer;
	}

	public void setResVer(int resVer) {
		this.resVer = resVer;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getResMd5() {
		return resMd5;
	}

	public void setResMd5(String resMd5) {
		this.resMd5 = resMd5;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
