/*
 * Edits the QQ number and its password on the user record. onCreate binds the fields and prefills
 * them when findUser returns a user. OK validates both fields, saves and closes the screen, while
 * a storage failure shows a toast naming the screen's title.
 */
package com.fendevel.diary;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.common.MyToast;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.EditTextUtils;
import com.fendevel.diary.view.TopBar;

import java.sql.SQLException;

public class SetQqActivity extends BaseActivity implements View.OnClickListener {
	private TopBar topBar;
	private Button okBtn, exitBtn;
	private EditText qqEt, qqPwdEt;

	private boolean check() {
		// The password field reuses the same pattern and error resources as registration.
		boolean chk = EditTextUtils.checkEditText(qqEt, R.string.qq_regular, R.string.qq_error) && EditTextUtils.checkEditText(qqPwdEt, R.string.pwd_regular, R.string.pwd_error);
		return chk;
	}

	private void initData() {
		try {
			User user = findUser();
			if (user != null) {
				qqEt.setText(user.getQq());
				qqPwdEt.setText(user.getQqPwd());
				exitBtn.setText(R.string.back);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void save() throws SQLException {
		// 保存详细信息
		User user = getLoginUser() != null ? getLoginUser() : findUser();
		// With neither a logged-in nor a found user, nothing is written, and onClick still
		// finishes the activity.
		if (user != null) {
			user.setQq(qqEt.getText().toString());
			user.setQqPwd(qqPwdEt.getText().toString());
			// As in RegisterActivity, the logged-in user is modified, and a user found otherwise
			// is saved.
			if (getLoginUser() != null) modifyLoginUser(user); else saveUser(user);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok: {
			if (check()) {
				try {
					save();
					finish();
				} catch (SQLException e) {
					MyToast.showToast(this, getString(R.string.handle_fail, topBar.getTitleTv().getText()));
					e.printStackTrace();
				}
			}
			break;
		}
		case R.id.btn_cancel: {
			finish();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_qq);
		topBar = (TopBar) findViewById(R.id.topBar1);
		okBtn = (Button) findViewById(R.id.btn_ok);
		exitBtn = (Button) findViewById(R.id.btn_cancel);
		qqEt = (EditText) findViewById(R.id.qq_et);
		qqPwdEt = (EditText) findViewById(R.id.pwd_et);

		okBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		initData();
	}

}
