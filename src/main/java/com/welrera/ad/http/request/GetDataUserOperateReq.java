/*
 * Uploads user operation records. The records are serialized under "uInfo" with the common
 * parameters, and the reply is decoded as a NormalResp with success taken from errorCode.
 */
package com.welrera.ad.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.bean.UserOperateInfo;
import com.welrera.ad.http.REQUEST_CMD;
import com.welrera.ad.http.response.NormalResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传用户使用产品行为信息
 */
public class GetDataUserOperateReq extends AbstractRequest {

	public GetDataUserOperateReq(Context _context) {
		super(_context);
	}
	
	
	public NormalResp request(List<UserOperateInfo> userOpeList){
		NormalResp resp = null;
		// With no records there is no network call and null is returned, just as for a null or
		// empty reply.
		if (null != userOpeList && userOpeList.size() != 0) {
			JSONObject jsonObj = doRequest(userOpeList);
			
			resp = jsonObj != null && !jsonObj.isEmpty() ? doNormalDecode(jsonObj) : null;
		}
		return resp;

	}

	/**
	 * Single-record form: it builds a one-element list and reuses the list path, so a null info is
	 * still sent.
	 */
	public NormalResp request(UserOperateInfo info){
		List<UserOperateInfo> lists = new ArrayList<UserOperateInfo>();
		lists.add(info);
		return request(lists);
	}
	
	private JSONObject doRequest(List<UserOperateInfo> userOpeList) {
		JSONObject jsonObj = getNormalSendParam();
		
		// 添加 行为数据
		jsonObj.put("uInfo", JSON.toJSON(userOpeList));

		// 发起请求
		JSONObject resultObj = httpClient.doRequest(REQUEST_CMD.GET_DATA_USER_OPERETE_REQ, jsonObj, isDebug);
		return resultObj;
	}
}
