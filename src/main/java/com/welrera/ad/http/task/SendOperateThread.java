/*
 * Reports one user action on a background thread. run builds a UserOperateInfo from the action
 * code, the app name, and this app's package name, version code and version name, then passes it
 * to GetDataUserOperateReq in a single request.
 */
package com.welrera.ad.http.task;

import android.content.Context;

import com.welrera.ad.bean.UserOperateInfo;
import com.welrera.ad.http.request.GetDataUserOperateReq;

import org.ixmevan.utils.AppUtils;

public class SendOperateThread extends Thread {

	private Context mContext;
	/**
	 * Passed unchanged to setAct; its meaning is defined by whoever creates the thread.
	 */
	private int act;

	private String appName;

	public SendOperateThread(Context context, String appName, int act) {
		mContext = context;
		this.appName = appName;
		this.act = act;
	}

	@Override
	public void run() {
		super.run();

		GetDataUserOperateReq req = new GetDataUserOperateReq(mContext);
		UserOperateInfo info = new UserOperateInfo();
		info.setAct(act);
		info.setVerCode(AppUtils.getVersionCode(mContext));
		info.setVerName(AppUtils.getVersionName(mContext));
		info.setPName(mContext.getPackageName());
		info.setAppName(appName);
		req.request(info);
	}

}
