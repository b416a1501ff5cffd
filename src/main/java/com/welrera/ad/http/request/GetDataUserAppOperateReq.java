/*
 * Uploads app operation records. The records are serialized as an array under "appUserOprList"
 * beside the common parameters, and the reply is decoded as a NormalResp.
 */
package com.welrera.ad.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.bean.UserAppOperateInfo;
import com.welrera.ad.http.REQUEST_CMD;
import com.welrera.ad.http.response.NormalResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传app操作行为信息
 */
public class GetDataUserAppOperateReq extends AbstractRequest {

	public GetDataUserAppOperateReq(Context context) {
		super(context);
	}
	
	public NormalResp request(List<UserAppOperateInfo> userOpeList){
		NormalResp resp = null;
		// A null or empty list sends nothing and returns null, the same result as an empty reply,
		// so callers cannot tell the two apart.
		if (null != userOpeList && userOpeList.size() != 0) {
			JSONObject jsonObj = doRequest(userOpeList);
			resp = jsonObj != null && !jsonObj.isEmpty() ? doNormalDecode(jsonObj) : null;
		}
		return resp;
	}

	/**
	 * Wraps one record in a one-element list; a null info still gives size 1, so a request is
	 * sent.
	 */
	public NormalResp request(UserAppOperateInfo info){
		List<UserAppOperateInfo> lists = new ArrayList<UserAppOperateInfo>();
		lists.add(info);
		return request(lists);
	}
	
	private JSONObject doRequest(List<UserAppOperateInfo> userOpeList) {
		JSONObject jsonObj = getNormalSendParam();
		
		// 添加 app操作行为信息
		jsonObj.put("appUserOprList", JSON.toJSON(userOpeList));

		// 发起请求
		JSONObject resultObj = httpClient.doRequest(REQUEST_CMD.GET_DATA_USER_APP_OPERATE_REQ, jsonObj, isDebug);
		return resultObj;
	}
}
