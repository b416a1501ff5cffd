/*
 * Reads and writes image_link_info rows. put inserts one link with bound parameters, delete
 * removes rows by id, and get maps every row onto ImageLinkInfo with fastjson. Errors become false
 * or null.
 */
package com.welrera.ad.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.bean.ImageLinkInfo;
import com.welrera.ad.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageLinkInfoDao extends AbstractDao {

	public ImageLinkInfoDao(Context context) {
		super(context);
	}

	// ======================Methods=====================================
	/**
	 * 放入图片与APP关系信息
	 * 
	 * @param info
	 */
	public boolean put(ImageLinkInfo info) {
		boolean flag = true;
		try {
			String sql = "insert into image_link_info"
					+ "(id,name,imageId,assembly_info_id,app_info_id)"
					+ "values (?,?,?,?,?)";
			// Values are bound in the column order of the statement, and ints turn into text by
			// appending "".
			String[] args = new String[] {
					info.getId() + "",
					info.getName(),
					info.getImageId() + "",
					info.getAssembly_info_id() + "",
					info.getApp_info_id() + ""
			};
			DBUtils.execSQL(db, sql, args);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 删除图片与APP关系信息
	 * 
	 * @param id
	 * @return
	 */
	public boolean delete(int id) {
		boolean flag = true;
		try {
			// id is an int, so splicing it into the quoted literal cannot break the SQL. Every row
			// with that id is removed, not one local _id.
			String sql = "delete from image_link_info where id='" + id + "'";
			DBUtils.execSQL(db, sql);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 获取图片与APP关系信息列表
	 * 
	 * @return
	 */
	public List<ImageLinkInfo> get() {
		List<ImageLinkInfo> dataList = null;
		try {
			String sql = "select * from image_link_info";
			JSONArray jsonArr = DBUtils.queryListBySql(db, sql);
			dataList = new ArrayList<ImageLinkInfo>();
			// No rows, or a null query result, give an empty list. Null is returned only on an
			// exception.
			for (int i = 0; jsonArr != null && i < jsonArr.size(); i++) {
				JSONObject jsonTemp = jsonArr.getJSONObject(i);
				ImageLinkInfo tempInfo = JSON.parseObject(
						jsonTemp.toJSONString(), ImageLinkInfo.class);
				dataList.add(tempInfo);
			}

		} catch (Exception e) {
			dataList = null;
			e.printStackTrace();
		}

		return dataList;
	}
}
