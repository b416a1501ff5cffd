/*
 * Holds a snapshot of an AppInfo plus a save path and two download flags.
 * DownloadManager.addNewDownload builds each row, and ManagerCallBack updates it through the
 * setters as the download moves on.
 */
package com.welrera.ad.download;

import com.lidroid.xutils.http.HttpHandler;
import com.welrera.ad.bean.AppInfo;

import java.io.File;

/**
 * One row of the app list: an offered app, where its apk goes and how far its download is.
 * DownloadManager keeps these with DbUtils; the live handler is not kept.
 */
public class DownloadInfo {
	private int appId;
	private String fileName;
	private String brief;
	private String iconUrl;
	private String pName;
	private String md5;
	private int orderNum;
	private String downloadUrl;
	private String fileSavePath;
	private boolean autoResume;
	private boolean autoRename;
	/**
	 * Bytes received so far, taken from onLoading's current value; it stays 0 until the first
	 * onLoading.
	 */
	private long progress;
	private long fileLength;
	private HttpHandler.State state;
	/**
	 * A row read back from DbUtils has no handler, so stopDownload only marks it CANCELLED and
	 * removeDownload only drops it from the list.
	 */
	private transient HttpHandler<File> handler;

	/**
	 * DbUtils needs this constructor to create rows when it reads them back.
	 */
	public DownloadInfo() {
	}

	/**
	 * Package-private and called from DownloadManager.addNewDownload; fileName takes
	 * AppInfo.getName, not getFName, and fileLength starts at getFileSize.
	 */
	DownloadInfo(AppInfo info, String target, boolean autoResume, boolean autoRename) {
		appId = info.getId();
		fileName = info.getName();
		brief = info.getBrief();
		iconUrl = info.getIconUrl();
		pName = info.getPName();
		md5 = info.getMd5();
		orderNum = info.getOrderNum();
		downloadUrl = info.getDownUrl();
		fileLength = info.getFileSize();
		fileSavePath = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
	}

	public int getAppId() {
		return appId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getBrief() {
		return brief;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPName() {
		return pName;
	}

	public String getMd5() {
		return md5;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
}
