/*
 * Keeps device details in terminal_info. put inserts one row of hardware, network and identity
 * values, and get reads a row back into a TerminalInfo. Both methods catch errors and return false
 * or null.
 */
package com.welrera.ad.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.bean.TerminalInfo;
import com.welrera.ad.db.DBUtils;

public class TerminalInfoDao extends AbstractDao {

	public TerminalInfoDao(Context context) {
		super(context);
	}

	// ======================Methods=====================================
	/**
	 * 放入终端信息
	 * 
	 * @param termimalInfo
	 */
	public boolean put(TerminalInfo termimalInfo) {
		boolean flag = true;
		try {
			String sql = "insert into terminal_info"
					+ "(hman,htype,osVer,sWidth,sHeight,ramSize,imsi,imei,"
					+ "lac,cellId,root,ip,netType,mac,cpu)"
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Fifteen values are bound in the column order of the insert, and numeric fields
			// become strings by appending "".
			String[] args = new String[] {
					termimalInfo.getHman(), termimalInfo.getHtype(),
					termimalInfo.getOsVer(),
					termimalInfo.getSWidth() + "", termimalInfo.getSHeight()
							+ "",
					termimalInfo.getRamSize() + "", termimalInfo.getImsi(),
					termimalInfo.getImei(),
					termimalInfo.getLac() + "", termimalInfo.getCellId(),
					termimalInfo.getRoot() + "", termimalInfo.getIp(),
					termimalInfo.getNetType() + "", termimalInfo.getMac(),
					termimalInfo.getCpu()
			};
			DBUtils.execSQL(db, sql, args);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 取信息（只有单条）
	 * 
	 * @return
	 */
	public TerminalInfo get() {
		TerminalInfo info = null;
		try {
			// The query has no filter. With several rows, the one returned is whichever
			// queryObjBySql picks, and put never removes older rows.
			String sql = "select * from terminal_info";
			// A null result throws at the first getter, and the method then returns null.
			JSONObject jsonObj = DBUtils.queryObjBySql(db, sql);
			info = new TerminalInfo();
			info.setHman(jsonObj.getString("hman"));
			info.setHtype(jsonObj.getString("htype"));
			info.setOsVer(jsonObj.getString("osVer"));
			// sWidth, sHeight, ramSize, lac and root are read as shorts and netType as a byte,
			// matching the narrow types the setters take.
			info.setSWidth(jsonObj.getShort("sWidth"));
			info.setSHeight(jsonObj.getShort("sHeight"));
			info.setRamSize(jsonObj.getShort("ramSize"));
			info.setImsi(jsonObj.getString("imsi"));
			info.setImei(jsonObj.getString("imei"));
			info.setLac(jsonObj.getShort("lac"));
			info.setCellId(jsonObj.getString("cellId"));
			info.setRoot(jsonObj.getShort("root"));
			info.setIp(jsonObj.getString("ip"));
			info.setNetType(jsonObj.getByte("netType"));
			info.setMac(jsonObj.getString("mac"));
			info.setCpu(jsonObj.getString("cpu"));

			info = JSON.parseObject(jsonObj.toJSONString(), TerminalInfo.class);
		} catch (Exception e) {
			info = null;
			e.printStackTrace();
		}

		return info;
	}
}
