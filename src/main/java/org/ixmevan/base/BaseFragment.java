/*
 * Support fragment base that stores the host activity as mContext in onAttach and routes toasts,
 * finish and activity or service starts through it. Subclasses supply init and widgetInit.
 */
package org.ixmevan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.ixmevan.utils.Toast;

public abstract class BaseFragment extends Fragment {

	public abstract void init();

	public abstract void widgetInit();

	public Context mContext;

	public View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every helper below relies on mContext, so calling them before onAttach uses a null
		// context.
		mContext = activity;
	}

	public void finish() {
		((Activity) mContext).finish();
	}

	public void toast(int strId) {
		Toast.show(mContext, strId);
	}

	public void toast(String msg) {
		Toast.show(mContext, msg);
	}

	public void toastl(int strId) {
		Toast.showl(mContext, strId);
	}

	public void toastl(String msg) {
		Toast.showl(mContext, msg);
	}

	public void start(Intent intent) {
		mContext.startActivity(intent);
	}

	public void startService(Intent intent) {
		mContext.startService(intent);
	}
}
