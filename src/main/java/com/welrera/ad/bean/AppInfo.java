/*
 * Carries one offered app from the ad server's JSON reply into the download list. fastjson binds
 * the plain fields through their getter and setter pairs. DownloadInfo's constructor copies id,
 * name, brief, icon, package, md5, order, URL and size from it. DownloadManager reads and writes
 * state and handler.
 */
package com.welrera.ad.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * An app offered by the ad server (app_info). state and handler are local only: the list copies
 * the state of a cached download onto the app, and DownloadManager.download keeps its handler here.
 */
public class AppInfo {
	private int id;
	private String fName;
	private String name;
	private String imgUrl;
	private String pName;
	private String downUrl;
	private String md5;
	/**
	 * DownloadInfo takes this as its starting file length, and the download's own total replaces
	 * it once onLoading fires.
	 */
	private long fileSize;
	private long downTm;
	private String brief;
	private int verCode;
	private String verName;
	private String iconUrl;
	private int assembly_info_id;
	/**
	 * DownloadManager.sort orders list rows by this value, smallest first.
	 */
	private int orderNum;
	/**
	 * addNewDownload gives a new row this state, except that null, WAITING, STARTED and LOADING
	 * all become CANCELLED.
	 */
	private HttpHandler.State state;
	/**
	 * Set by DownloadManager.download, which starts a download outside the list with neither
	 * resume nor rename.
	 */
	private HttpHandler<File> handler;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPName() {
		return pName;
	}

	public void setPName(String pName) {
		this.pName = pName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownTm() {
		return downTm;
	}

	public void setDownTm(long downTm) {
		this.downTm = downTm;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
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

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getAssembly_info_id() {
		return assembly_info_id;
	}

	public void setAssembly_info_id(int assembly_info_id) {
		this.assembly_info_id = assembly_info_id;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * This annotation sits on the getter and the setter alike, so fastjson neither writes this
	 * field into JSON nor fills it from a reply; the same holds for handler below.
	 */
	@JSONField(serialize = false, deserialize = false)
	public HttpHandler.State getState() {
		return state;
	}

	@JSONField(serialize = false, deserialize = false)
	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	@JSONField(serialize = false, deserialize = false)
	public HttpHandler<File> getHandler() {
		return handler;
	}

	@JSONField(serialize = false, deserialize = false)
	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
}
