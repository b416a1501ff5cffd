/*
 * Asks the server for resource self-update data. The body is the common parameters plus the app
 * version code as "resVer", and the app id is sent under "appId" instead of "bizAppId". The reply
 * is bound to GetAllResSelfUpdateResp, with success derived from errorCode.
 */
package com.welrera.ad.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.http.REQUEST_CMD;
import com.welrera.ad.http.response.GetAllResSelfUpdateResp;

import org.ixmevan.utils.AppUtils;

public class GetAllResSelfUpdateReq extends AbstractRequest {

	public GetAllResSelfUpdateReq(Context context) {
		super(context);
	}
	
	public GetAllResSelfUpdateResp request(){
		JSONObject jsonObj = doRequest();
		// A null or empty reply returns null instead of a response object, so callers must
		// null-check before reading success.
		return jsonObj != null && !jsonObj.isEmpty() ? doDecode(jsonObj) : null;
	}
	
	protected JSONObject doRequest() {
		JSONObject jsonObj = getNormalSendParam();
		// 添加版本
		jsonObj.put("resVer", AppUtils.getVersionCode(context));
		// 去掉bizAppId，添加 appId 
		jsonObj.remove("bizAppId");
		// Uses the same getAppId value that bizAppId carried, so only the key name changes.
		jsonObj.put("appId", getAppId());
		
		JSONObject resultObj = httpClient.doRequest(REQUEST_CMD.GET_ALL_RESSELF_UPDATE_REQ, jsonObj, isDebug);
		return resultObj;
	}

	protected GetAllResSelfUpdateResp doDecode(JSONObject jsonObj) {
		GetAllResSelfUpdateResp resp = JSON.parseObject(jsonObj.toJSONString(), GetAllResSelfUpdateResp.class);
		setSuccessFlag(resp);
		return resp;
	}
	
}
