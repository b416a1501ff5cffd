/*
 * Carries the request for message code 103002: terminal info, a resource version and an app ID,
 * tagged with ByteField indexes 0, 1 and 2, and renders them as a quoted JSON-like body string.
 */
package com.welrera.statistics.net.protocol;

import com.welrera.statistics.model.TerminalInfo;
import com.welrera.statistics.net.serializer.ByteField;
import com.welrera.statistics.net.serializer.SignalCode;

@SignalCode(messageCode = 103002)
public class GetAllResSelfUpdateReq {
	/**
	 * 终端信息
	 */
	@ByteField(description = "终端信息", index = 0)
	private TerminalInfo terminalInfo;
	/**
	 * 版本号
	 */
	@ByteField(description = "版本号", index = 1)
	private int resVer;
	/**
	 * 应用ID
	 */
	@ByteField(description = "应用ID", index = 2)
	private String appId;

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}

	public int getResVer() {
		return resVer;
	}

	public void setResVer(int resVer) {
		this.resVer = resVer;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public String toString() {
		// terminalInfo must be set first, since toString is called on it; with tInfo T, resVer 3
		// and appId a the result is "body":"{\"tInfo\":T,\"resVer\":3,\"appId\":\"a\"}"}.
		String str =  "\"body\":" +
				     "\"{" + 
				     "\\\"tInfo\\\":" + terminalInfo.toString() + "," +
				     "\\\"resVer\\\":" + resVer + "," +
    			     "\\\"appId\\\":\\\"" + this.appId + "\\\"" +
				     "}\"}";
		return str;
	}

}
