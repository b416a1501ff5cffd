/*
 * Shows a screen with no title bar whose content comes entirely from the ad_activity_ad_list
 * layout.
 */
package com.welrera.ad.activity;

import android.os.Bundle;
import android.view.Window;

import com.welrera.ad.R;

import org.ixmevan.base.BaseFragmentActivity;

public class AdListActivity extends BaseFragmentActivity {
	public static final String ACTION = "com.welrera.ad.MORE_LIST_ACTIVITY";

	// ======================implements methods===========================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, otherwise
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_activity_ad_list);
	}
}
