/*
 * Requests IP data by sending only the common parameters. A non-empty reply is bound to GetIpResp,
 * with success derived from errorCode.
 */
package com.welrera.ad.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.http.REQUEST_CMD;
import com.welrera.ad.http.response.GetIpResp;

public class GetIpRep extends AbstractRequest {

	public GetIpRep(Context context) {
		super(context);
	}
	
	public GetIpResp request(){
		JSONObject jsonObj = doRequest();
		// A null or empty reply gives null; callers must check for it before reading the response.
		return jsonObj != null && !jsonObj.isEmpty() ? doDecode(jsonObj) : null;
	}
	
	protected JSONObject doRequest() {
		JSONObject jsonObj = httpClient.doRequest(REQUEST_CMD.GET_IP_REQ, getNormalSendParam(), isDebug);
		return jsonObj;
	}

	protected GetIpResp doDecode(JSONObject jsonObj) {
		GetIpResp resp = JSON.parseObject(jsonObj.toJSONString(), GetIpResp.class);
		setSuccessFlag(resp);
		return resp;
	}

}
