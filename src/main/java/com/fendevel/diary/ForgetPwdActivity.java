/*
 * Recovers a forgotten password by checking an answer. It loads the stored user and shows their
 * security question. On OK, the answer and the mobile number must match their patterns and equal
 * the stored values, and then RegisterActivity opens and this screen closes.
 */
package com.fendevel.diary;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.EditTextUtils;

import java.sql.SQLException;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobileEt, answerEt;
	private TextView questionTv;
	private Button okBtn, cancelBtn;
	private User user;

	// Returns true when any of the checks fails
	private boolean check() {
		// A null user makes check report failure, so OK does nothing.
		boolean success = user != null;
		// Each check runs only if the previous one passed, so the first failing field stops the
		// chain and later fields are not examined.
		if (success) {
			success = EditTextUtils.checkEditText(answerEt,
					R.string.answer_regular, R.string.answer_error);
		}
		if (success) {
			success = EditTextUtils.checkEditTextEquals(answerEt,
					user.getAnswer(), getString(R.string.answer_diff_error));
		}
		if (success) {
			success = EditTextUtils.checkEditText(mobileEt,
					R.string.mobile_regular, R.string.mobile_error);
		}
		if (success) {
			success = EditTextUtils.checkEditTextEquals(mobileEt,
					user.getMobileNum(), getString(R.string.mobile_error));
		}
		return !success;
	}

	private void initData() {
		try {
			// A SQLException is only logged, and user stays null, which blocks OK.
			user = findUser();
			if (user != null) {
				questionTv.setText(user.getQuestion());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// check returns true on failure, so this branch runs only when every check passed.
			if (!check()) {
				startActivity(RegisterActivity.class);
				this.finish();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		okBtn = (Button) findViewById(R.id.btn_ok);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		mobileEt = (EditText) findViewById(R.id.mobile_et);
		questionTv = (TextView) findViewById(R.id.question_tv);
		answerEt = (EditText) findViewById(R.id.answer_et);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		initData();
	}
}
