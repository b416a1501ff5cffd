/*
 * Saves a whole component at once. put gathers the insert for assembly_info, one insert per
 * AppInfo and one per ImageLinkInfo into parallel statement and argument lists, then hands them
 * all to DBUtils in a single call. delete clears all three tables together. Failures are caught
 * and reported as false.
 */
package com.welrera.ad.dao;

import android.content.Context;

import com.welrera.ad.bean.AppInfo;
import com.welrera.ad.bean.AssemblyInfo;
import com.welrera.ad.bean.ImageLinkInfo;
import com.welrera.ad.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class AssemblyInfoDao extends AbstractDao {

	public AssemblyInfoDao(Context context) {
		super(context);
	}

	// ======================Methods=====================================
	/**
	 * 放入组件信息
	 * 
	 * @param assemblyInfo
	 */
	public boolean put(AssemblyInfo assemblyInfo) {
		boolean flag = true;
		try {
			List<String> sqlList = new ArrayList<String>();
			// argList.get(i) holds the bound values for sqlList.get(i), so both lists must always
			// grow together.
			List<String[]> argList = new ArrayList<String[]>();

			// 组件信息
			String sql = "insert into assembly_info(id,name,type) values(?,?,?)";
			String[] args = new String[] {
					String.valueOf(assemblyInfo.getId()),
					assemblyInfo.getName(),
					String.valueOf(assemblyInfo.getType())
			};
			sqlList.add(sql);
			argList.add(args);

			// App信息
			List<AppInfo> appList = assemblyInfo.getAppLst();
			// A null app or link list throws inside the try, and put then returns false.
			for (AppInfo temp : appList) {
				sql = "insert into app_info"
						+ "(id,fName,name,imgUrl,pName,downUrl,md5,"
						+ "fileSize,downTm,brief,verCode,verName,iconUrl,assembly_info_id)"
						+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// The foreign key comes from each app's own assembly_info_id, not from
				// assemblyInfo.getId(), so it has to be set on every AppInfo beforehand.
				args = new String[] {
						temp.getId() + "",
						temp.getFName(),
						temp.getName(),
						temp.getImgUrl(),
						temp.getPName(),
						temp.getDownUrl(),
						temp.getMd5(),
						temp.getFileSize() + "",
						temp.getDownTm() + "",
						temp.getBrief(),
						temp.getVerCode() + "",
						temp.getVerName(),
						temp.getIconUrl(),
						temp.getAssembly_info_id() + ""
				};
				sqlList.add(sql);
				argList.add(args);
			}

			// 图片链接关系信息
			List<ImageLinkInfo> linkList = assemblyInfo.getImageLinkLst();
			for (ImageLinkInfo temp : linkList) {
				sql = "insert into image_link_info"
						+ "(id,name,imageId,assembly_info_id,app_info_id)"
						+ "values (?,?,?,?,?)";
				args = new String[] {
						temp.getId() + "",
						temp.getName(),
						temp.getImageId() + "",
						temp.getAssembly_info_id() + "",
						temp.getApp_info_id() + ""
				};
				sqlList.add(sql);
				argList.add(args);
			}

			// For example, a component with two apps and three image links sends six statements.
			DBUtils.execSQL(db, sqlList, argList);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 删除所有组件信息
	 * 
	 * @return
	 */
	public boolean delete() {
		boolean flag = true;
		try {
			List<String> sqlList = new ArrayList<String>();
			// These deletes take no arguments, so the list-only execSQL overload is used.
			String sql = "delete from assembly_info";
			sqlList.add(sql);
			sql = "delete from app_info";
			sqlList.add(sql);
			sql = "delete from image_link_info";
			sqlList.add(sql);
			DBUtils.execSQL(db, sqlList);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}
}
