/*
 * Reports one page access per call. It builds a PageAccessInfo from the given pageType and puts it
 * in a one-element "pageAccessList" beside the common parameters. The reply is decoded as a
 * NormalResp.
 */
package com.welrera.ad.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.bean.PageAccessInfo;
import com.welrera.ad.http.REQUEST_CMD;
import com.welrera.ad.http.response.NormalResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传用户访问服务器页面信息
 */
public class GetDataUserPageAccessReq extends AbstractRequest {

	public GetDataUserPageAccessReq(Context context) {
		super(context);
	}

	public NormalResp request(int pageType){
		JSONObject jsonObj = doRequest(pageType);
		return jsonObj != null && !jsonObj.isEmpty() ? doNormalDecode(jsonObj) : null;
	}

	private JSONObject doRequest(int pageType) {
		JSONObject jsonObj = getNormalSendParam();

		PageAccessInfo info = new PageAccessInfo();
		
		info.setPageType(pageType);
		// Every record sent from here carries act 3; only pageType varies between calls.
		info.setAct(3);
		
		List<PageAccessInfo> pageAccessList = new ArrayList<PageAccessInfo>();
		pageAccessList.add(info);
		// Stored as a plain Java list rather than converted with JSON.toJSON as the other upload
		// requests do.
		jsonObj.put("pageAccessList", pageAccessList );

		// 发起请求
		JSONObject resultObj = httpClient.doRequest(REQUEST_CMD.GET_DATA_USER_PAGE_ACCESS_REQ, jsonObj, isDebug);
		
		return resultObj;
	}
}
