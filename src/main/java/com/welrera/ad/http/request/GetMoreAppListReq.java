/*
 * Fetches the more-apps list with the common parameters only. A non-empty reply is bound to
 * GetMoreAppListResp, which carries both the app list and the image link list.
 */
package com.welrera.ad.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.http.REQUEST_CMD;
import com.welrera.ad.http.response.GetMoreAppListResp;

public class GetMoreAppListReq extends AbstractRequest {

	public GetMoreAppListReq(Context context) {
		super(context);
	}
	
	public GetMoreAppListResp request(){
		JSONObject jsonObj = doRequest();
		// Null comes back when the client returns null or an empty object, never a half-filled
		// response.
		return jsonObj != null && !jsonObj.isEmpty() ? doDecode(jsonObj) : null;
	}
	
	protected JSONObject doRequest() {
		JSONObject jsonObj = httpClient.doRequest(REQUEST_CMD.GET_MORE_APP_LIST_REQ, getNormalSendParam(), isDebug);
		return jsonObj;
	}

	protected GetMoreAppListResp doDecode(JSONObject jsonObj) {
		GetMoreAppListResp resp = JSON.parseObject(jsonObj.toJSONString(), GetMoreAppListResp.class);
		setSuccessFlag(resp);
		return resp;
	}

}
