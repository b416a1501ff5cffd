/*
 * Shows the about screen by inflating its layout and doing nothing else.
 */
package com.fendevel.diary;

import android.os.Bundle;

import com.fendevel.diary.common.BaseActivity;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
