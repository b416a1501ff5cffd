package com.welrera.ad.dao;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.bean.InstalledInfo;
import com.welrera.ad.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class InstalledInfoDao extends AbstractDao {

	public InstalledInfoDao(Context context) {
		super(context);
	}

	// ======================Methods=====================================
	/**
	 * 放入已安装应用信息
	 * 
	 * @param installedInfo
	 */
	public boolean put(InstalledInfo installedInfo) {
		try {
			String sql = "insert into installed_info (pName) values (?)";
			// No existence check is made here. Call isExist first when one row per package is
			// wanted.
			String[] args = new String[] { installedInfo.getPName() };
			DBUtils.execSQL(db, sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * 放入已安装应用信息
	 * 
	 * @param pName
	 */
	public boolean put(String pName) {
		
		return put(new InstalledInfo(pName));
	}

	/**
	 * 获取已安装应用信息列表
	 * 
	 * @return
	 */
	public List<InstalledInfo> get() {
		try {
			List<InstalledInfo> dataList = new ArrayList<InstalledInfo>();

			String sql = "select * from installed_info";
			JSONArray jsonArr = DBUtils.queryListBySql(db, sql);
			// Only pName is read from each row.
			for (int i = 0; jsonArr != null && i < jsonArr.size(); i++) {
				JSONObject jsonTemp = jsonArr.getJSONObject(i);
				InstalledInfo tempInfo = new InstalledInfo();
				tempInfo.setPName(jsonTemp.getString("pName"));
				dataList.add(tempInfo);
			}
			// An empty table returns an empty list. Any error falls through to null.
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 删除应用信息
	 * 
	 * @param pName
	 * @return
	 */
	public boolean delete(String pName) {
		try {
			String sql = "delete from installed_info where pName=?";
			// A bound parameter needs no manual escaping, unlike the quoted string in isExist.
			String[] args = new String[] { pName };
			DBUtils.execSQL(db, sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 判断已安装信息表里是否存在某个应用
	 * 
	 * @param pName
	 * @return
	 */
	public boolean isExist(String pName) {
		try {
			// 转义单引号，防止SQL注入
			String sql = "select count(*) as cnt from installed_info where pName='"
					+ String.valueOf(pName).replace("'", "''") + "'";
			JSONObject obj = DBUtils.queryObjBySql(db, sql);
			if (obj != null) {
				// getInteger returns an Integer, so unboxing throws if cnt is missing. The catch
				// then turns that into false.
				int cnt = obj.getInteger("cnt");
				if (cnt > 0)
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
