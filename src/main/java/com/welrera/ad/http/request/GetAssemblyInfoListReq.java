/*
 * Fetches the assembly info list by sending only the common parameters. The reply is bound to
 * GetAssemblyInfoListResp, and success is set from errorCode.
 */
package com.welrera.ad.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.http.REQUEST_CMD;
import com.welrera.ad.http.response.GetAssemblyInfoListResp;

public class GetAssemblyInfoListReq extends AbstractRequest {

	public GetAssemblyInfoListReq(Context context) {
		super(context);
	}
	
	public GetAssemblyInfoListResp request(){
		JSONObject jsonObj = doRequest();
		// Returns null when the client gives back null or an empty object; otherwise it returns a
		// decoded response, even one whose success is false.
		return jsonObj != null && !jsonObj.isEmpty() ? doDecode(jsonObj) : null;
	}
	
	private JSONObject doRequest() {
		JSONObject jsonObj = httpClient.doRequest(REQUEST_CMD.GET_ASSEMBLY_INFO_LIST_REQ, getNormalSendParam(), isDebug);
		return jsonObj;
	}

	private GetAssemblyInfoListResp doDecode(JSONObject jsonObj) {
		GetAssemblyInfoListResp resp = JSON.parseObject(jsonObj.toJSONString(), GetAssemblyInfoListResp.class);
		setSuccessFlag(resp);
		return resp;
	}

}
