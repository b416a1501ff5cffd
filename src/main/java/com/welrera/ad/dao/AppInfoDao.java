/*
 * Stores and reads app_info rows. put inserts one app with bound parameters and delete removes
 * rows by package name. The two get methods load rows through DBUtils as JSON and map them onto
 * AppInfo with fastjson. Each method catches its own exceptions and reports failure as false or
 * null.
 */
package com.welrera.ad.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.bean.AppInfo;
import com.welrera.ad.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class AppInfoDao extends AbstractDao {

	public AppInfoDao(Context context) {
		super(context);
	}

	// ======================Methods=====================================
	/**
	 * 放入App信息
	 * 
	 * @param appInfo
	 */
	public boolean put(AppInfo appInfo) {
		boolean flag = true;
		try {
			String sql = "insert into app_info"
					+ "(id,fName,name,imgUrl,pName,downUrl,md5,"
					+ "fileSize,downTm,brief,verCode,verName,iconUrl,assembly_info_id)"
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Numbers become strings by appending "", and the array order must match the fourteen
			// columns listed above.
			String[] args = new String[] {
					appInfo.getId() + "",
					appInfo.getFName(),
					appInfo.getName(),
					appInfo.getImgUrl(),
					appInfo.getPName(),
					appInfo.getDownUrl(),
					appInfo.getMd5(),
					appInfo.getFileSize() + "",
					appInfo.getDownTm() + "",
					appInfo.getBrief(),
					appInfo.getVerCode() + "",
					appInfo.getVerName(),
					appInfo.getIconUrl(),
					appInfo.getAssembly_info_id() + ""
			};
			DBUtils.execSQL(db, sql, args);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 删除App信息
	 * 
	 * @param pName
	 * @return
	 */
	public boolean delete(String pName) {
		boolean flag = true;
		try {
			// 转义单引号，防止SQL注入
			String sql = "delete from app_info where pName='"
					+ String.valueOf(pName).replace("'", "''") + "'";
			// By this point a name such as O'Neil has become 'O''Neil' in the statement. A null
			// pName matches the literal text null, because String.valueOf turns null into "null".
			DBUtils.execSQL(db, sql);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 获取App信息列表
	 * 
	 * @return
	 */
	public List<AppInfo> get() {
		List<AppInfo> dataList = null;
		try {
			String sql = "select * from app_info";
			JSONArray jsonArr = DBUtils.queryListBySql(db, sql);
			dataList = new ArrayList<AppInfo>();
			// A null query result gives an empty list rather than null. Null is returned only when
			// an exception occurs.
			for (int i = 0; jsonArr != null && i < jsonArr.size(); i++) {
				JSONObject jsonTemp = jsonArr.getJSONObject(i);
				AppInfo tempInfo = JSON.parseObject(jsonTemp.toJSONString(),
						AppInfo.class);
				// pName is set from the row's column directly after parsing, so the package name
				// is filled whatever name the JSON mapping gives that property.
				tempInfo.setPName(jsonTemp.getString("pName"));
				dataList.add(tempInfo);
			}

		} catch (Exception e) {
			dataList = null;
			e.printStackTrace();
		}

		return dataList;
	}

	/**
	 * 查询AppInfo信息
	 * 
	 * @param id
	 * @return
	 */
	public AppInfo get(int id) {
		AppInfo info = null;
		try {
			String sql = "select * from app_info where id='" + id + "'";
			JSONObject jsonObj = DBUtils.queryObjBySql(db, sql);
			// Any exception here, such as one caused by a null query result, ends in a null
			// return.
			info = JSON.parseObject(jsonObj.toJSONString(), AppInfo.class);
			info.setPName(jsonObj.getString("pName"));
		} catch (Exception e) {
			info = null;
			e.printStackTrace();
		}

		return info;
	}
}
