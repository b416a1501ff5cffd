/*
 * Fetches a server parameter on a background thread and, on a successful reply, stores it as the
 * refresh interval in a static field of MoreAdListFragment.
 */
package com.welrera.ad.http.task;

import android.content.Context;

import com.welrera.ad.fragment.MoreAdListFragment;
import com.welrera.ad.http.request.GetParemeterReq;
import com.welrera.ad.http.response.GetParemeterResp;

public class GetUpdateIntervalThread extends Thread {
	private Context mContext;

	public GetUpdateIntervalThread(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		GetParemeterReq req = new GetParemeterReq(mContext);
		GetParemeterResp resp = req.request();
		if (resp != null && resp.isSuccess()) {
			// The server value is in minutes and is turned into milliseconds, so 5 becomes 300000;
			// a null or failed reply leaves the previous value.
			MoreAdListFragment.updateInterval = resp.getTime() * 60 * 1000;
		}
	}

}
