/*
 * Uploads queued user-operation statistics each time an intent reaches this IntentService, working
 * on its worker thread. sendUserOperateInfo2Server loads the pending UserOperateInfo list from
 * DBUtils and, if it is non-empty and the network is up, hands it to uploadStatisticsInfo. That
 * method wraps the list with terminal info and the saved shop ID, posts it, reads errorCode from
 * the reply's body JSON and, when it is 0, has DBUtils delete as many rows as were sent. Failures
 * are only logged, so rows stay queued for a later intent.
 */
package com.welrera.statistics.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO<上传统计数据>
 * 
 */
public class UploadService extends IntentService {
	/** TAG */
	private static final String TAG = UploadService.class.getSimpleName();

	/**
	 * The name given to IntentService names its worker thread, and the public no-argument
	 * constructor lets the system create the service.
	 */
	public UploadService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// 上传统计数据
		sendUserOperateInfo2Server();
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
		ArrayList<UserOperateInfo> list = DBUtils.getInstance(getApplicationContext()).getSaveList();
		// 判断数据是否有效
		if (list != null) {
			if (list == null || list.size() < 1) {
				// 待上传的数据为空
				SLHLog.e(TAG, "no user operate need upload");
			} else {
				// Without a network the list is only logged and stays in the database for a later
				// intent.
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					// 网络可用
					uploadStatisticsInfo(list);
				} else {
					// 网络错误
					SLHLog.e(TAG, "network is not available");
				}
			}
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
		// Shop ID comes from the private "shop_id" preferences; when no shopId was saved the
		// request carries "unKnow".
		SharedPreferences spf = getApplicationContext().getSharedPreferences("shop_id", Context.MODE_PRIVATE);
		// 初始化请求消息
		GetDataUserOperateReq req = new GetDataUserOperateReq();
		req.settInfo(TerminalInfoUtil.getInstance(getApplicationContext()).getTerminalInfo());
		req.setuInfo(list);
		req.setShopId(spf.getString("shopId", "unKnow"));
		// 发送消息
		SLHCom_Message msg = HTTPConnection.getInstance().post(CommonConstants.STATISTICS_NET_ADD, req);
		GetDataUserOperateResp resp = new GetDataUserOperateResp();
		// A null message or one whose code differs from GetDataUserOperateResp's counts as an
		// error; on success only list.size() is passed for deletion, so which rows go is decided
		// inside DBUtils.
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
				// A parse failure is only printed, and the errorCode test below then reads
				// whatever value the new resp started with.
				e.printStackTrace();
			}
			// 判断消息是否成功
			if (resp.getErrorCode() == 0) {
				// 成功,删除数据库
				DBUtils.getInstance(getApplicationContext()).deleteStatisticsInfoInDB(list.size());
			} else {
				// 消息失败
				SLHLog.e(TAG, resp.getErrorMessage());
			}
		} else {
			// 网络错误或其它错误
			SLHLog.e(TAG, "----error---");
		}

	}
}
