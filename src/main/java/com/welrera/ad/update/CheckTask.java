/*
 * Queries the server for a self-update off the main thread, then on the main thread decides
 * whether to show an update dialog. The dialog appears only when the remote version code is
 * higher, the URL and both checksums are present, and the response's md5 equals the MD5 of the URL
 * string. Type 1 is forced: it has no cancel button and ignores touches outside it, and Back
 * finishes the host activity. Type 2 adds a cancel button. Confirming starts UpdateService with
 * the URL, resource MD5, title and type.
 */
package com.welrera.ad.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.welrera.ad.http.request.GetAllResSelfUpdateReq;
import com.welrera.ad.http.response.GetAllResSelfUpdateResp;

import org.ixmevan.utils.AppUtils;
import org.ixmevan.utils.Md5Utils;

public class CheckTask extends AsyncTask<Void, Void, GetAllResSelfUpdateResp> {
	private Context mContext;
	public CheckTask(Context context) {
		mContext = context;
	}
	@Override
	protected GetAllResSelfUpdateResp doInBackground(Void... params) {
		// Runs on a worker thread; a null result is tolerated later in onPostExecute.
		GetAllResSelfUpdateReq req = new GetAllResSelfUpdateReq(mContext);
		GetAllResSelfUpdateResp response = req.request();
		return response;
	}

	@Override
	protected void onPostExecute(final GetAllResSelfUpdateResp response) {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return; // the screen is gone (e.g. logged in): a dialog on it would throw
		}
		// A null or unsuccessful response shows nothing.
		if (response != null && response.isSuccess()) {
			String apkUrl = response.getResUrl();
			String resMd5 = response.getResMd5();
			String md5 = response.getMd5();
			boolean isLatest = isLatest(response.getResVer());
			if (!isLatest && !TextUtils.isEmpty(apkUrl)
					&& !TextUtils.isEmpty(resMd5) && !TextUtils.isEmpty(md5)) {
				// Type values other than 1 or 2 show no dialog.
				if (response.getType() == 1) {
					// This checks the URL text itself, not the file; the downloaded file is
					// checked later against resMd5 by UpdateService.
					if (md5.equals(Md5Utils.md5(apkUrl))) {
						showDialog(response, 1);
					}
				} else if (response.getType() == 2) {
					if (md5.equals(Md5Utils.md5(apkUrl))) {
						showDialog(response, 2);
					}
				}
			}

		}
	}

	@SuppressLint("NewApi")
	private void showDialog(final GetAllResSelfUpdateResp response, int type) {
		// The dialog is built once per task, so later calls reshow it with the first response's
		// text.
		if (dialog == null) {
			String title = response.getTitle();
			String content = response.getContent();
			if (content != null) {
				// Turns the literal four-character sequence backslash-r-backslash-n into a real
				// line break.
				content = content.replace("\\r\\n", "\n");
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			title = TextUtils.isEmpty(title) ? "更新提示" : title;
			content = TextUtils.isEmpty(content) ? "存在新版本，是否更新应用" : content;
			builder.setTitle(title);
			builder.setMessage(content);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext, UpdateService.class);
					Bundle bundle = new Bundle();
					// These keys match UpdateService's APK_URL, RES_MD5, TITLE and TYPE constants.
					bundle.putString("apkUrl", response.getResUrl());
					bundle.putString("resMd5", response.getResMd5());
					bundle.putString("title", response.getTitle());
					bundle.putInt("type", response.getType());
					intent.putExtras(bundle);
					mContext.startService(intent);
				}
			});
			if (type == 1) {
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// This cast requires mContext to be a FragmentActivity when the update
							// is forced.
							FragmentActivity activity = (FragmentActivity) mContext;
							activity.finish();
						}
						// Returning false leaves the key unconsumed, so the dialog still handles
						// Back itself.
						return false;
					}
				});
			}

			if (type == 2) {
				// The empty listener still lets the button dismiss the dialog.
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
			}
			dialog = builder.create();
			if (type == 1) {
				dialog.setCanceledOnTouchOutside(false);
			}
		}
		dialog.show();
	}

	/**
	 * Holds the dialog built by the first showDialog call.
	 */
	private Dialog dialog;

	private boolean isLatest(int remoteVercode) {
		// For example, a local version of 12 and a remote version of 12 give 0, which counts as
		// latest, so no dialog appears.
		int temp = AppUtils.getVersionCode(mContext) - remoteVercode;
		return temp >= 0;
	}
}
