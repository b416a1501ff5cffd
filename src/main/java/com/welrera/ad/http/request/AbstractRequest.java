/*
 * Base class for every request type here: it keeps the caller's Context and the shared
 * SLHHttpClient singleton. Subclasses build a body from getNormalSendParam, send it through
 * httpClient.doRequest with isDebug, and then decode the reply into a NormalResp or a subclass of
 * it. They then derive the success flag from errorCode. The Context must be usable, because both
 * the terminal info and the app id are read from it.
 */
package com.welrera.ad.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrera.ad.bean.TerminalInfo;
import com.welrera.ad.http.SLHHttpClient;
import com.welrera.ad.http.response.NormalResp;
import com.welrera.ad.http.util.AppId;
import com.welrera.ad.http.util.TerminalInfoUtil;

/**
 * 所有请求类统一继承的抽象类，封装了通用的方法
 */
public abstract class AbstractRequest {
	
	
	/**
	 * Passed by each subclass as the last argument of httpClient.doRequest; stays false unless
	 * setDebug is called first.
	 */
	protected boolean isDebug = false;
	
	protected Context context;
	
	// 协议请求对象
	protected SLHHttpClient httpClient;
	
	public AbstractRequest(Context _context) {
		context = _context;
		httpClient = SLHHttpClient.getInstance();
	}
	
	/**
	 * 通用解析，返回 通用返回对象
	 * @param jsonObj
	 * @return
	 */
	protected NormalResp doNormalDecode(JSONObject jsonObj) {
		// The reply is written to text and parsed back so fastjson binds it onto NormalResp;
		// success is then set from errorCode, so for example errorCode 5 gives success false.
		NormalResp resp = JSON.parseObject(jsonObj.toJSONString(), NormalResp.class);
		setSuccessFlag(resp);
		return resp;
	}
	
	/**
	 * 设置返回对象的成功标识位
	 * @param resp
	 */
	protected void setSuccessFlag(NormalResp resp){
		int resultCode = resp.getErrorCode();
		resp.setSuccess(resultCode == 0); // 约定0为 成功返回。
	}
	
	/**
	 * 获取通用的请求内容，包含： tInfo, bizAppId
	 * @return
	 */
	protected JSONObject getNormalSendParam() {
		JSONObject jsonObj = new JSONObject();
		// 添加终端信息
		jsonObj.put("tInfo", getTerminalInfo());
		
		// 添加应用id
		jsonObj.put("bizAppId", getAppId());
		
		return jsonObj;
	}
	
	protected JSONObject getTerminalInfo(){
		TerminalInfo tInfo = TerminalInfoUtil.getInstance(context).getTerminalInfo();
		// Round-trips the TerminalInfo bean through JSON text so its fields become a JSONObject
		// nested under "tInfo".
		JSONObject jsonObj = JSON.parseObject( JSON.toJSONString(tInfo) );
		return jsonObj;
	}
	
	protected String getAppId() {
		return AppId.get(context);
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}
	
	
}
