package com.welrera.ad.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.ixmevan.utils.AppUtils;

/**
 * Placed by Ad.init on the host screen. While it lives it receives UpdateService's forced-update
 * broadcast and installs the checked apk named by its filePath extra.
 */
public class UpdateFragment extends Fragment {
	public static final String FORCE_UPDATE_ACTION = "com.welrera.forceupdate";

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppUtils.install(context, intent.getStringExtra("filePath"));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(receiver, new IntentFilter(FORCE_UPDATE_ACTION));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
}
