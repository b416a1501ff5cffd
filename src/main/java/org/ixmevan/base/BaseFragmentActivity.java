/*
 * FragmentActivity counterpart of BaseActivity: toast and toastl forward to Toast.show and
 * Toast.showl with this activity as the context.
 */
package org.ixmevan.base;

import android.support.v4.app.FragmentActivity;

import org.ixmevan.utils.Toast;

public class BaseFragmentActivity extends FragmentActivity {
	public void toast(int strId) {
		Toast.show(this, strId);
	}

	public void toast(String msg) {
		Toast.show(this, msg);
	}

	public void toastl(int strId) {
		Toast.showl(this, strId);
	}

	public void toastl(String msg) {
		Toast.showl(this, msg);
	}

}
