/*
 * Collects a password, password hint, mobile number and security question and answer, both for a
 * first registration and for editing an existing account. onCreate binds the fields and calls
 * initData, which prefills them and relabels the screen when findUser returns a user. The OK
 * button runs check and then register, which either updates the logged-in user or saves a new or
 * found one. Storage exceptions are only printed.
 */
package com.fendevel.diary;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.EditTextUtils;
import com.fendevel.diary.view.TopBar;

import java.sql.SQLException;
import java.util.Date;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TopBar topBar;
	private Button okBtn, exitBtn;
	private EditText pwdEt, pwdHintEt, mobileEt, questionEt, answerEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		topBar = (TopBar) findViewById(R.id.topBar1);
		okBtn = (Button) findViewById(R.id.register_btn_ok);
		exitBtn = (Button) findViewById(R.id.register_btn_exit);
		pwdEt = (EditText) findViewById(R.id.register_pwd_et);
		pwdHintEt = (EditText) findViewById(R.id.register_pwdhint_et);
		mobileEt = (EditText) findViewById(R.id.register_mobile_et);
		questionEt = (EditText) findViewById(R.id.register_question_et);
		answerEt = (EditText) findViewById(R.id.register_answer_et);

		okBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		initData();
	}

	private void initData() {
		try {
			User user = findUser();
			// With no user found, the fields stay empty and the layout's own title and exit-button
			// text remain.
			if (user != null) {
				topBar.getTitleTv().setText(R.string.modify_register);
				pwdEt.setText(user.getPwd());
				pwdHintEt.setText(user.getPwdHint());
				mobileEt.setText(user.getMobileNum());
				questionEt.setText(user.getQuestion());
				answerEt.setText(user.getAnswer());
				exitBtn.setText(R.string.back);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn_ok:
			// check short-circuits, so only the first invalid field reports an error and nothing
			// is written.
			if (check())
				try {
					register();
					// When a user was already logged in, the screen stays open after saving.
					if (getLoginUser() == null) {
						// 注册且未登录时登录
						startActivity(StartActivity.class);
						this.finish();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			break;
		case R.id.register_btn_exit:
			finish();
			break;
		}
	}

	private boolean check() {
		// Fields are validated in the order mobile, password, hint, question, answer, each against
		// its own pattern and error string resource.
		boolean chk = EditTextUtils.checkEditText(mobileEt, R.string.mobile_regular, R.string.mobile_error)
				&& EditTextUtils.checkEditText(pwdEt, R.string.pwd_regular, R.string.pwd_error)
				&& EditTextUtils.checkEditText(pwdHintEt, R.string.pwd_hint_regular, R.string.pwd_hint_error)
				&& EditTextUtils.checkEditText(questionEt,R.string.question_regular, R.string.question_error)
				&& EditTextUtils.checkEditText(answerEt, R.string.answer_regular, R.string.answer_error);
		return chk;
	}

	private void register() throws SQLException {
		// The logged-in user takes priority over a found one, so an edit lands on the session's
		// object.
		User user = getLoginUser() != null ? getLoginUser() : findUser();
		if (user == null) {
			user = new User();
			// Registration time is set only for a brand-new user, so editing keeps the stored
			// time.
			user.setRegisterTime(new Date());
		}
		user.setPwd(pwdEt.getText().toString());
		user.setPwdHint(pwdHintEt.getText().toString());
		user.setMobileNum(mobileEt.getText().toString());
		user.setQuestion(questionEt.getText().toString());
		user.setAnswer(answerEt.getText().toString());
		// Every save resets the remember-password flag to false, whatever it was before.
		user.setRememberPwd(false);
		// The same getLoginUser test picks the write: the logged-in user is modified, and any
		// other user is saved.
		if (getLoginUser() != null) modifyLoginUser(user); else saveUser(user);
	}

}
