/*
 * Logs user actions on apps in user_operate_info and reads them back. put inserts one record with
 * bound parameters, and get maps every row onto UserOperateInfo with fastjson. Errors are caught
 * and reported as false or null.
 */
package com.welrera.ad.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.bean.UserOperateInfo;
import com.welrera.ad.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class UserOperateInfoDao extends AbstractDao {

	public UserOperateInfoDao(Context context) {
		super(context);
	}

	// ======================Methods=====================================
	/**
	 * 放入用户操作信息
	 * 
	 * @param userOperateInfo
	 */
	public boolean put(UserOperateInfo userOperateInfo) {
		// flag starts true and is cleared only in the catch, so any exception from building args
		// or executing the insert yields false.
		boolean flag = true;
		try {
			String sql = "insert into user_operate_info"
					+ "(appId,appName,pName,verCode,verName,act)"
					+ "values (?,?,?,?,?,?)";
			// The arguments follow appId, appName, pName, verCode, verName, act; an unset appId is
			// written as null.
			String[] args = new String[] {
					userOperateInfo.getAppId() == null ? null : userOperateInfo.getAppId() + "",
					userOperateInfo.getAppName(),
					userOperateInfo.getPName(),
					userOperateInfo.getVerCode() + "",
					userOperateInfo.getVerName(), userOperateInfo.getAct() + ""
			};
			DBUtils.execSQL(db, sql, args);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 获取用户操作信息列表
	 * 
	 * @return
	 */
	public List<UserOperateInfo> get() {
		List<UserOperateInfo> dataList = null;
		try {
			String sql = "select * from user_operate_info";
			// With no rows, or a null query result, the list comes back empty. Null means an
			// exception occurred.
			JSONArray jsonArr = DBUtils.queryListBySql(db, sql);
			dataList = new ArrayList<UserOperateInfo>();
			for (int i = 0; jsonArr != null && i < jsonArr.size(); i++) {
				JSONObject jsonTemp = jsonArr.getJSONObject(i);
				UserOperateInfo tempInfo = JSON.parseObject(
						jsonTemp.toJSONString(), UserOperateInfo.class);
				// As in AppInfoDao, pName is filled from the row column directly after the JSON
				// mapping.
				tempInfo.setPName(jsonTemp.getString("pName"));
				dataList.add(tempInfo);
			}

		} catch (Exception e) {
			dataList = null;
			e.printStackTrace();
		}

		return dataList;
	}
}
