/*
 * Runs the backup and recovery settings screen. It shows the backup folder, and it toggles the
 * logged-in user's auto-backup flag, which is saved through modifyLoginUser. A tap on the user
 * backup row makes a backup through NoteBookManager and names the new file in a toast. The
 * recovery and import rows both open ImportDiaryActivity in a different mode, and the net backup
 * row opens SetQqActivity. The import row is hidden as soon as the screen is built.
 */
package com.fendevel.diary;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.common.MyToast;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.manager.NoteBookManager;
import com.fendevel.diary.utils.SdCardUtils;
import com.fendevel.diary.view.CheckBoxBar;

import java.io.File;
import java.sql.SQLException;

public class BackupRecoveryActivity extends BaseActivity implements
		View.OnClickListener, CheckBoxBar.OnCheckedChangeListener {

	private TextView detailsTv, backupPathTv;
	private CheckBoxBar autoBackupCB;
	private LinearLayout netBackupLL, userBackupLL, userRecoveryLL,
			importDiaryLL;

	/**
	 * Both steps share one try, so if building the path throws, the auto-backup switch is never
	 * set from the user and keeps its layout state.
	 */
	private void initData() {
		try {
			backupPathTv.setText(SdCardUtils.getSdCardFilePath(getPackageName())
					+ "/");
			autoBackupCB.setChecked(getLoginUser().isAutoBackUp());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the auto-backup row changes a field, yet modifyLoginUser runs for any id. A
	 * SQLException is only logged, so the switch can show a state that was not stored.
	 */
	@Override
	public void onCheckedChanged(View v, boolean isChecked) {
		User user = getLoginUser();
		switch (v.getId()) {
		case R.id.auto_backup_ll:
			user.setAutoBackUp(isChecked);
			break;
		}
		try {
			modifyLoginUser(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_backup_ll:
			startActivity(SetQqActivity.class);
			break;
		case R.id.user_backup_ll:
			try {
				// The USER backup's returned file name is appended to the success toast. Any
				// exception, including a null file, ends in the failure toast.
				File file = getApp().getNoteBookManager().backUpDataBase(
						NoteBookManager.BACKUP.USER);
				MyToast.showToast(this, getString(R.string.handle_success, getString(R.string.user_backup)) + ":" + file.getName());
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showToast(
						this,
						getString(R.string.handle_fail,
								getString(R.string.user_backup)));
			}
			break;
		case R.id.user_recovery_ll:
			ImportDiaryActivity.callMe(this, ImportDiaryActivity.TYPE.RECOVERY);
			break;
		case R.id.user_import_ll:
			ImportDiaryActivity.callMe(this, ImportDiaryActivity.TYPE.IMPORT);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_recovery);
		backupPathTv = (TextView) findViewById(R.id.backup_path_tv);
		detailsTv = (TextView) findViewById(R.id.textView1);
		autoBackupCB = (CheckBoxBar) findViewById(R.id.auto_backup_ll);
		importDiaryLL = (LinearLayout) findViewById(R.id.user_import_ll);
		userRecoveryLL = (LinearLayout) findViewById(R.id.user_recovery_ll);
		userBackupLL = (LinearLayout) findViewById(R.id.user_backup_ll);
		netBackupLL = (LinearLayout) findViewById(R.id.net_backup_ll);
		netBackupLL.setOnClickListener(this);
		userBackupLL.setOnClickListener(this);
		userRecoveryLL.setOnClickListener(this);
		importDiaryLL.setOnClickListener(this);
		autoBackupCB.setOnCheckedChangeListener(this);

		// The import row still has its click listener, so it only becomes usable if something
		// makes it visible again.
		importDiaryLL.setVisibility(View.GONE);
		initData();
	}

}
