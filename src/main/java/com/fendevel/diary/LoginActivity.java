/*
 * Password login screen: onResume reloads the stored user, then prefills or hides the password
 * field and sets a hint. The login button checks the entry against that user before opening the
 * home screen.
 */
package com.fendevel.diary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.EditTextUtils;
import com.welrera.Ad;

import java.sql.SQLException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button loginBtn;
	private TextView forgetTv;
	private TextView aboutTv;
	private EditText pwdEt;
	private User user;

	/**
	 * 确定用户
	 */
	private boolean check() {
		// The conditions short-circuit: a missing user fails at once, and the stored password is
		// compared only after the entry passes the pwd_regular check.
		return null != user
				&& EditTextUtils.checkEditText(pwdEt, R.string.pwd_regular,
						R.string.pwd_error)
				&& EditTextUtils.checkEditTextEquals(pwdEt, user.getPwd(),
						getString(R.string.pwd_diff_error));
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Runs on every resume, so changes made on other screens are picked up. A remembered
		// password is filled in and its field hidden, so check() compares the stored password with
		// itself. If findUser throws, user keeps its previous value.
		try {
			user = findUser();
			if (null != user && user.isRememberPwd()) {
				String pwd = user.getPwd();
				pwdEt.setText(pwd);
			}
			if (null != user && user.isShowPwdHint() && !TextUtils.isEmpty(user.getPwdHint())) {
				String hint = getString(R.string.password_hint,user.getPwdHint());
				pwdEt.setHint(hint);
			}
			if (null != user && user.isRememberPwd()) {
				pwdEt.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按下
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			if (check()) {

				try {
					login(user);
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// Home opens even when login throws; finish() removes this screen so back does not
				// return to it.
				startActivity(HomeActivity.class);
				this.finish();
			}
			break;
		case R.id.tv_forget_pwd:
			startActivity(ForgetPwdActivity.class);
			break;
		case R.id.about_tv:
			startActivity(AboutActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginBtn = (Button) findViewById(R.id.login_btn);
		forgetTv = (TextView) findViewById(R.id.tv_forget_pwd);
		aboutTv = (TextView) findViewById(R.id.about_tv);

		pwdEt = (EditText) findViewById(R.id.pwd_et);
		loginBtn.setOnClickListener(this);
		forgetTv.setOnClickListener(this);
		aboutTv.setOnClickListener(this);
		// 更新
		Ad.init(this, this.getString(R.string.app_name), R.id.update_ad);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

}
