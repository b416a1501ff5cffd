/*
 * Holds one row of the image_link_info table, which ties an image to a component and, optionally,
 * to an app. SQL creates that table and N gives its column names for building queries.
 */
package com.welrera.ad.bean;

public class ImageLinkInfo {
	/**
	 * Local autoincrement row key from the _id column. It is separate from id, which callers
	 * supply.
	 */
	private int _id;

	public static class N {
		/**
		 * Names are padded with spaces so they can be joined straight into SQL text without adding
		 * separators.
		 */
		public static final String TABLE_NAME = " image_link_info ";
		public static final String id = " id ";
		public static final String name = " name ";
		public static final String imageId = " imageId ";
		public static final String assembly_info_id = " assembly_info_id ";
		public static final String app_info_id = " app_info_id ";
	}

	/**
	 * The column order matches the insert statements in the DAOs. appInfo has no column here, so
	 * it is not stored with the row.
	 */
	public static String SQL = "CREATE TABLE image_link_info (_id integer PRIMARY KEY AUTOINCREMENT,id integer,name text,imageId integer,assembly_info_id integer,app_info_id integer)";

	// ======================fields======================================
	private int id;

	// 组件名
	private String name;

	// 图片ID,服务器上图片唯一标识
	private int imageId;

	private AppInfo appInfo;// 对应App，可能为空

	private int assembly_info_id;// AssemblyInfo的id（外键）

	private int app_info_id;// AppInfo的id（外键）

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	// ======================getter&setter================================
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

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public int getAssembly_info_id() {
		return assembly_info_id;
	}

	public void setAssembly_info_id(int assembly_info_id) {
		this.assembly_info_id = assembly_info_id;
	}

	public int getApp_info_id() {
		return app_info_id;
	}

	public void setApp_info_id(int app_info_id) {
		this.app_info_id = app_info_id;
	}
}
