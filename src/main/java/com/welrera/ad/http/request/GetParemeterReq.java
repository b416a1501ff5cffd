/*
 * Fetches parameters by sending only the common parameters. The reply is bound to
 * GetParemeterResp, and success is set afterwards from errorCode.
 */
package com.welrera.ad.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.http.REQUEST_CMD;
import com.welrera.ad.http.response.GetParemeterResp;

public class GetParemeterReq extends AbstractRequest {

	public GetParemeterReq(Context context) {
		super(context);
	}
	
	public GetParemeterResp request(){
		JSONObject jsonObj = doRequest();
		// Returns null for a null or empty reply; any other reply is decoded even if errorCode is
		// non-zero.
		return jsonObj != null && !jsonObj.isEmpty() ? doDecode(jsonObj) : null;
	}

	
	protected JSONObject doRequest() {
		JSONObject jsonObj = httpClient.doRequest(REQUEST_CMD.GET_PAREMETER_REQ, getNormalSendParam(), isDebug);
		return jsonObj;
	}

	protected GetParemeterResp doDecode(JSONObject jsonObj) {
		GetParemeterResp resp = JSON.parseObject(jsonObj.toJSONString(), GetParemeterResp.class);
		setSuccessFlag(resp);
		return resp;
	}


}
