/*
 * Sends one page-access record to the server on a background thread; the page is identified by the
 * type given to the constructor.
 */
package com.welrera.ad.http.task;

import android.content.Context;

import com.welrera.ad.http.request.GetDataUserPageAccessReq;

public class SendPageOperateThread extends Thread {

	private Context mContext;
	private int pageType;

	public SendPageOperateThread(Context context, int type) {
		mContext = context;
		pageType = type;
	}

	@Override
	public void run() {
		GetDataUserPageAccessReq req = new GetDataUserPageAccessReq(mContext);
		req.setDebug(true);
		req.request(pageType);
	}

}
