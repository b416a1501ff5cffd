/*
 * Uploads queued app-operation records on a background thread. run loads every UserAppOperateInfo
 * row through the xUtils DbUtils opened in the constructor, sends them with
 * GetDataUserAppOperateReq and deletes those rows when the NormalResp reports success. The class
 * also holds a second path, sendUserOperateInfo2Server feeding uploadStatisticsInfo, that uploads
 * the UserOperateInfo list from DBUtils like UploadService, but with empty defaults for shop and
 * company ID and without logging failures.
 */
package com.welrera.statistics.thread;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.welrera.ad.bean.UserAppOperateInfo;
import com.welrera.ad.http.request.GetDataUserAppOperateReq;
import com.welrera.ad.http.response.NormalResp;
import com.welrera.statistics.constants.CommonConstants;
import com.welrera.statistics.data.DBUtils;
import com.welrera.statistics.model.UserOperateInfo;
import com.welrera.statistics.net.connection.HTTPConnection;
import com.welrera.statistics.net.protocol.GetDataUserOperateReq;
import com.welrera.statistics.net.protocol.GetDataUserOperateResp;
import com.welrera.statistics.net.serializer.AttributeUitl;
import com.welrera.statistics.net.serializer.SLHCom_Message;
import com.welrera.statistics.net.util.NetworkUtils;
import com.welrera.statistics.utils.SLHLog;
import com.welrera.statistics.utils.TerminalInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传数据
 */
public class SendUploadThread extends Thread {
	/** TAG */
	private static String TAG = SendUploadThread.class.getSimpleName();
	private DbUtils db;
	private Context mContext;

	public SendUploadThread(Context context) {
		this.mContext = context;
		// The database handle is opened on the constructing thread and used later from run.
		db = DbUtils.create(mContext);
	}

	@Override
	public void run() {
		GetDataUserAppOperateReq req = new GetDataUserAppOperateReq(mContext);
		req.setDebug(true);
		try {
			List<UserAppOperateInfo> l = db.findAll(UserAppOperateInfo.class);
			NormalResp resp = req.request(l);
			// A null or unsuccessful response leaves all rows in place for the next upload.
			if (resp != null && resp.isSuccess()) {
				// Only the rows sent are deleted; rows inserted after findAll ran stay queued.
				db.deleteAll(l);
			}
		} catch (DbException e) {
			// A DbException from findAll or deleteAll is only printed; if deleteAll fails after a
			// successful send, the rows stay and can be sent again.
			e.printStackTrace();
		}

	}

	/**
	 * @Title:sendUserOperateInfo2Server
	 * @Description: TODO<发送用户操作信息数据到服务器>
	 * @Input: void
	 * @Output: void
	 * @Return: void
	 */
	private void sendUserOperateInfo2Server() {
		// 得到待上传的数据
		ArrayList<UserOperateInfo> list = DBUtils.getInstance(mContext).getSaveList();
		// 判断数据是否有效且网络可用
		if (list != null && list.size() >= 1 && NetworkUtils.isNetworkAvailable(mContext)) {
			// A null or empty list, or no network, ends the attempt without any log line.
			uploadStatisticsInfo(list);
		}
	}

	/**
	 * @Title:uploadStatisticsInfo
	 * @Description: TODO<上传数据>
	 * @Input: @param list
	 * @Output: void
	 * @Return: void
	 */

	private void uploadStatisticsInfo(ArrayList<UserOperateInfo> list) {
		SharedPreferences spf = mContext.getSharedPreferences("shop_id", Context.MODE_PRIVATE);
		// 初始化请求消息
		GetDataUserOperateReq req = new GetDataUserOperateReq();
		req.settInfo(TerminalInfoUtil.getInstance(mContext).getTerminalInfo());
		req.setuInfo(list);
		// Absent shop and company IDs are sent as empty strings here, not as "unKnow".
		req.setShopId(spf.getString("shopId", ""));
		req.setCompanyId(spf.getString("companyId", ""));
		// 发送消息
		SLHCom_Message msg = HTTPConnection.getInstance().post(CommonConstants.STATISTICS_NET_ADD, req);
		GetDataUserOperateResp resp = new GetDataUserOperateResp();
		// On a matching reply code whose errorCode is 0, only the number of rows sent is passed to
		// DBUtils for deletion.
		if (msg != null && msg.head.mcd == AttributeUitl.getMessageCode(GetDataUserOperateResp.class)) {
			String all = (String) msg.message;
			JSONObject object;
			try {
				object = new JSONObject(all);
				JSONObject bodyobject = object.getJSONObject("body");
				SLHLog.e("--body--", "" + bodyobject.getInt("errorCode"));
				resp.setErrorCode(bodyobject.getInt("errorCode"));
				// errorCode is set before errorMessage is read, so a reply missing errorMessage
				// still decides success by its code once the JSONException is caught.
				resp.setErrorMessage(bodyobject.getString("errorMessage"));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 判断消息是否成功
			if (resp.getErrorCode() == 0) {
				// 成功,删除数据库
				DBUtils.getInstance(mContext).deleteStatisticsInfoInDB(list.size());
			}
		}
	}
}
