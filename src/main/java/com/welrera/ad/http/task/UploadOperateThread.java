/*
 * Uploads locally queued app-operation records. run loads every UserAppOperateInfo row from the
 * xUtils database, sends them in one request, and deletes those rows only when the server reports
 * success, so a failed send keeps them for a later run. A second path, sendUserOperateInfo2Server
 * with uploadStatisticsInfo, reads records from the statistics module's database and posts them
 * with terminal info and shop and company ids. On error code 0 it deletes that many stored
 * records. run does not call this path.
 */
package com.welrera.ad.http.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.welrera.ad.bean.UserAppOperateInfo;
import com.welrera.ad.http.request.GetDataUserAppOperateReq;
import com.welrera.ad.http.response.NormalResp;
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

import org.ixmevan.utils.L;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadOperateThread extends Thread {
	private Context mContext;
	private DbUtils db;
	private static String TAG = UploadOperateThread.class.getSimpleName();
	public UploadOperateThread(Context context) {
		mContext = context;
		// The database handle is opened in the constructor and then reused by run on the worker
		// thread.
		db = DbUtils.create(mContext);
	}

	@Override
	public void run() {
		GetDataUserAppOperateReq req = new GetDataUserAppOperateReq(mContext);
		req.setDebug(true);
		try {
			List<UserAppOperateInfo> records = db.findAll(UserAppOperateInfo.class);
			NormalResp resp = req.request(records);
			if (resp == null) return; // nothing queued, or no reply
			L.e(TAG , resp.isSuccess() + "");
			if (resp.isSuccess()) {
				// Deletes the same list that was sent, so rows added after findAll stay queued for
				// the next upload.
				db.deleteAll(records);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// use http method send user statistics info to server
	private void sendUserOperateInfo2Server() {
		// get all unuploaded statistics info
		ArrayList<UserOperateInfo> list = DBUtils.getInstance(mContext).getSaveList();

		// Nothing is uploaded when the list is null or empty, or when no network is available; the
		// records stay stored.
		if (list != null && list != null && list.size() >= 1) {
			if (!NetworkUtils.isNetworkAvailable(mContext))
				return;
			// upload statistics info to server
			uploadStatisticsInfo(list);
		}
	}

	// send statistics info to server
	private void uploadStatisticsInfo(ArrayList<UserOperateInfo> list) {
		// Shop and company ids come from the "shop_id" preferences file; missing keys are sent as
		// empty strings.
		SharedPreferences spf = mContext.getSharedPreferences("shop_id", Context.MODE_PRIVATE);
		GetDataUserOperateReq req = new GetDataUserOperateReq();
		req.settInfo(TerminalInfoUtil.getInstance(mContext).getTerminalInfo());
		req.setuInfo(list);
		req.setShopId(spf.getString("shopId", ""));
		req.setCompanyId(spf.getString("companyId", ""));

        SLHCom_Message msg =HTTPConnection.getInstance().post("http://203.0.113.10:6910",req);
		GetDataUserOperateResp resp = new GetDataUserOperateResp();

		// The reply is parsed only when its message code matches the one registered for
		// GetDataUserOperateResp; any other reply, or none, leaves the records in the database.
		if (msg != null && msg.head.mcd == AttributeUitl.getMessageCode(GetDataUserOperateResp.class)) {

			String all = (String) msg.message;
			JSONObject body;
			try {
				// The reply JSON must hold a "body" object with errorCode and errorMessage; a
				// parse failure is printed and the response goes on to the error-code check
				// unchanged.
				body = new JSONObject(all).getJSONObject("body");
				SLHLog.e("--body--",""+body.getInt("errorCode"));
				resp.setErrorCode(body.getInt("errorCode"));
				resp.setErrorMessage(body.getString("errorMessage"));
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}

			// Deletes by count rather than by record, e.g. 12 records sent means
			// deleteStatisticsInfoInDB receives 12.
			if (resp.getErrorCode() == 0)
				DBUtils.getInstance(mContext).deleteStatisticsInfoInDB(list.size());
		}
	}
}
