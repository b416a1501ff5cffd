/*
 * AsyncTask base that shows a progress dialog while the task runs: onPreExecute shows it, and
 * completion or cancellation dismisses it and drops the field. Progress values are strings that
 * replace the dialog message. Subclasses that override onPostExecute or onCancelled must call
 * super to close the dialog.
 */
package com.fendevel.diary.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public abstract class ProDialogAsyncTask<Params, R> extends
		AsyncTask<Params,String, R> {
	private Context context;
 	private ProgressDialog progressDialog;

	public ProDialogAsyncTask(Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) may interrupt doInBackground, and onCancelled then runs instead of
				// onPostExecute.
				ProDialogAsyncTask.this.cancel(true);

			}
		});
	}

	public Context getContext() {
		return context;
	}

 
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	@Override
	protected void onCancelled() {
		progressDialog.cancel();
		progressDialog = null;
	}

	@Override
	protected void onPostExecute(R result) {
		progressDialog.cancel();
		progressDialog = null;
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

    @Override
    protected void onProgressUpdate(String... values) {
        
        // The field is null once the task has finished or been cancelled, so late progress is
        // ignored; only the first value is shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(values[0]);
        }

    }


}
