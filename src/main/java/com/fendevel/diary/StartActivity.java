package com.fendevel.diary;

import android.os.Bundle;

import com.fendevel.diary.common.BaseActivity;

import java.sql.SQLException;

/**
 * Launcher: with no saved user it opens RegisterActivity, otherwise LoginActivity, then finishes.
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		try {
			startActivity(null == findUser() ? RegisterActivity.class : LoginActivity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finish();
	}
}
