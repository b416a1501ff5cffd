/*
 * Menu screen whose rows open other screens, share the app through a chooser, or run a version
 * check. onCreate binds every row to the single onClick, which dispatches on view id. The feedback
 * and sponsor rows are hidden, so their listeners cannot fire while hidden.
 */
package com.fendevel.diary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendevel.diary.common.BaseActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout registerLL;
	private LinearLayout feedbackLL;
	private LinearLayout diarySetLL;
	private LinearLayout backupRecoveryLL;
	private LinearLayout shareAppLL;
	private LinearLayout verUpdateLL;
	private LinearLayout exportAddLL;
	private LinearLayout sponsorRankLL;
	private LinearLayout aboutLL;

	private TextView verUpdateTv;
	private ProgressBar progressBar;

	/**
	 * The sponsor row keeps its click listener but has no case in onClick.
	 */
	private void initData() {
		sponsorRankLL.setVisibility(View.GONE);
	}

	private void shareApp() {
		// Subject and body come from resources; createChooser makes the user pick a target app on
		// each share.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.share_app_extra_subject));
		i.putExtra(android.content.Intent.EXTRA_TEXT,
				getString(R.string.share_app_extra_text));
		startActivity(Intent.createChooser(i, getString(R.string.share_app)));
	}

	/**
	 * The Handler is created here on the main thread, through onClick, so handleMessage runs there
	 * and may touch views. A worker thread waits 3000 ms and sends message 0, which hides the
	 * spinner and shows the fixed latest-version text. If the wait is interrupted, no message is
	 * sent and the spinner stays visible.
	 */
	private void verUpdate() {
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					progressBar.setVisibility(View.GONE);
					verUpdateTv.setText("已经是最新版");
				}
				super.handleMessage(msg);
			}

		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					mHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_ll:
			startActivity(RegisterActivity.class);
			break;
		case R.id.diary_set_ll:
			startActivity(SetActivity.class);
			break;
		case R.id.backup_recovery_ll:
			startActivity(BackupRecoveryActivity.class);
			break;
		case R.id.share_app_ll:
			shareApp();
			break;
		case R.id.export_add_ll:
			startActivity(ExportDiaryActivity.class);
			break;
		case R.id.about_ll:
			startActivity(AboutActivity.class);
			break;
		case R.id.ver_update_ll:
			// The spinner is shown and the text cleared before the check; the handler in verUpdate
			// reverses both. Each tap starts a new thread.
			progressBar.setVisibility(View.VISIBLE);
			verUpdateTv.setText("");
			verUpdate();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		registerLL = (LinearLayout) findViewById(R.id.register_ll);
		feedbackLL = (LinearLayout) findViewById(R.id.feedback_ll);
		feedbackLL.setVisibility(View.GONE);
		diarySetLL = (LinearLayout) findViewById(R.id.diary_set_ll);
		backupRecoveryLL = (LinearLayout) findViewById(R.id.backup_recovery_ll);
		sponsorRankLL = (LinearLayout) findViewById(R.id.sponsor_rank_ll);
		shareAppLL = (LinearLayout) findViewById(R.id.share_app_ll);
		exportAddLL = (LinearLayout) findViewById(R.id.export_add_ll);
		aboutLL = (LinearLayout) findViewById(R.id.about_ll);
		verUpdateLL = (LinearLayout) findViewById(R.id.ver_update_ll);
		verUpdateTv = (TextView) findViewById(R.id.ver_update_tv);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Stays hidden until a version check starts.
		progressBar.setVisibility(View.GONE);
		registerLL.setOnClickListener(this);
		feedbackLL.setOnClickListener(this);
		diarySetLL.setOnClickListener(this);
		backupRecoveryLL.setOnClickListener(this);
		shareAppLL.setOnClickListener(this);
		exportAddLL.setOnClickListener(this);
		sponsorRankLL.setOnClickListener(this);
		aboutLL.setOnClickListener(this);
		verUpdateLL.setOnClickListener(this);
		initData();
	}

}
