/*
 * Reports a single package state change to the statistics server on its own thread. run builds one
 * UserOperateInfo whose app ID, channel and version name are "-" and version -1, filling only the
 * package name and the state as its act. It then posts that one-item list the same way the
 * stored-statistics upload does, with terminal info and the saved shop ID. The reply's errorCode
 * is parsed and a nonzero value is logged; nothing is retried or written to storage.
 */
package com.welrera.statistics.thread;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrera.ad.http.task.UploadOperateThread;
import com.welrera.statistics.constants.CommonConstants;
import com.welrera.statistics.model.UserOperateInfo;
import com.welrera.statistics.net.connection.HTTPConnection;
import com.welrera.statistics.net.protocol.GetDataUserOperateReq;
import com.welrera.statistics.net.protocol.GetDataUserOperateResp;
import com.welrera.statistics.net.serializer.AttributeUitl;
import com.welrera.statistics.net.serializer.SLHCom_Message;
import com.welrera.statistics.utils.SLHLog;
import com.welrera.statistics.utils.TerminalInfoUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SendStateThread extends Thread {
	private Context mContext;
	private String pName;
	private int state;
	private String TAG = UploadOperateThread.class.getSimpleName();

	/**
	 * The constructor only stores its arguments; the upload happens once start() runs run on the
	 * new thread.
	 */
	public SendStateThread(Context context, String pName, int state) {
		this.mContext = context;
		this.pName = pName;
		this.state = state;
	}

	@Override
	public void run() {
		// 状态信息列表
		ArrayList<UserOperateInfo> list = new ArrayList<UserOperateInfo>();
		// 用户操作信息
		UserOperateInfo info = new UserOperateInfo();
		info.setAppId("-");
		info.setChId("-");
		info.setApkVer(-1);
		info.setApkVerName("-");
		info.setpName(pName);
		info.setAct(state);
		list.add(info);

		// 上传信息
		uploadStatisticsInfo(mContext, list);
		// The thread was created without a Runnable target, so super.run() adds no work after the
		// upload.
		super.run();
	}

	private void uploadStatisticsInfo(Context mContext, ArrayList<UserOperateInfo> list) {
		SharedPreferences spf = mContext.getSharedPreferences("shop_id", Context.MODE_PRIVATE);
		// 初始化请求消息
		GetDataUserOperateReq req = new GetDataUserOperateReq();
		req.settInfo(TerminalInfoUtil.getInstance(mContext).getTerminalInfo());
		req.setuInfo(list);
		// A missing saved shop ID is sent as "unKnow".
		req.setShopId(spf.getString("shopId", "unKnow"));
		// 发送消息
		SLHCom_Message msg = HTTPConnection.getInstance().post(CommonConstants.STATISTICS_NET_ADD, req);
		GetDataUserOperateResp resp = new GetDataUserOperateResp();
		// The record was built in memory, so a success leaves the stored statistics queued.
		if (msg != null && msg.head.mcd == AttributeUitl.getMessageCode(GetDataUserOperateResp.class)) {
			String all = (String) msg.message;
			SLHLog.e("--all--", "" + all);
			JSONObject object;
			try {
				object = new JSONObject(all);
				JSONObject bodyobject = object.getJSONObject("body");
				SLHLog.e("--body--", "" + bodyobject.getInt("errorCode"));
				SLHLog.e(TAG, "" + bodyobject.getInt("errorCode"));
				resp.setErrorCode(bodyobject.getInt("errorCode"));
			} catch (JSONException e) {
				// If the reply isn't valid JSON or lacks body.errorCode, the trace is printed and
				// the test below sees resp's initial errorCode.
				e.printStackTrace();
			}
			// 判断消息是否成功
			if (resp.getErrorCode() != 0) {
				// 消息失败
				SLHLog.e(TAG, resp.getErrorMessage());
			}
		} else {
			// 网络错误或其它错误
			SLHLog.e(TAG, "----error---");
		}

	}
}
