/*
 * Shows the logged-in user's display and password preferences as checkbox bars and writes each
 * toggle straight back to storage. onCreate binds the bars, registers this activity as their
 * listener, then initData copies the user's flags into them. Each checked change sets one flag on
 * the object from getLoginUser and persists it through modifyLoginUser, while the font row opens
 * SetFontActivity instead. A logged-in user must exist before this screen opens, since both paths
 * dereference getLoginUser without a null test.
 */
package com.fendevel.diary;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.view.CheckBoxBar;

import java.sql.SQLException;

public class SetActivity extends BaseActivity implements View.OnClickListener, CheckBoxBar.OnCheckedChangeListener {
	private CheckBoxBar diaryLinkCB;
	private CheckBoxBar diaryLineCB;
	// 日记心情
	private CheckBoxBar diaryMoodCB;
	// 日记天气
	private CheckBoxBar diaryWeatherCBB;

	private CheckBoxBar rememberPwdCB;
	private CheckBoxBar showPwdHintCB;
	private LinearLayout sizeColorLL;

	private CheckBoxBar slidePageCB;

	/**
	 * Each bar reflects one boolean of the current user, and this mapping must stay aligned with
	 * the cases in onCheckedChanged.
	 */
	private void initData() {
		diaryLinkCB.setChecked(getLoginUser().isAutoLink());
		diaryLineCB.setChecked(getLoginUser().isDiaryLine());
		diaryMoodCB.setChecked(getLoginUser().isDiaryMood());
		diaryWeatherCBB.setChecked(getLoginUser().isDiaryWeather());
		rememberPwdCB.setChecked(getLoginUser().isRememberPwd());
		showPwdHintCB.setChecked(getLoginUser().isShowPwdHint());
		slidePageCB.setChecked(getLoginUser().isSlidePage());

	}

	@Override
	public void onCheckedChanged(View view, boolean isChecked) {
		Log.i(SetActivity.class.getName(), "onCheckedChanged");
		User user = getLoginUser();
		// The sender's view id picks the flag, so these ids must match those passed to
		// findViewById in onCreate.
		switch (view.getId()) {
		case R.id.show_diarymood_ll:
			user.setDiaryMood(isChecked);
			break;

		case R.id.show_diaryweather_ll: {
			user.setDiaryWeather(isChecked);
			break;
		}
		case R.id.show_diarylink_ll:
			user.setAutoLink(isChecked);
			break;
		case R.id.show_diaryline_ll:
			user.setDiaryLine(isChecked);
			break;
		case R.id.remember_pwd_ll:
			user.setRememberPwd(isChecked);
			break;
		case R.id.show_pwd_hint_ll:
			user.setShowPwdHint(isChecked);
			break;
		case R.id.slide_page_ll:
			user.setSlidePage(isChecked);
			break;
		}
		// The save runs after the switch for any id, so an unmatched id still writes the unchanged
		// user. A failure is only printed, and the in-memory flag keeps its new value.
		try {
			modifyLoginUser(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// This row is a plain LinearLayout rather than a checkbox bar, so it is handled through
		// clicks.
		case R.id.size_color_ll: {
			startActivity(SetFontActivity.class);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		diaryLinkCB = (CheckBoxBar) findViewById(R.id.show_diarylink_ll);
		diaryLineCB = (CheckBoxBar) findViewById(R.id.show_diaryline_ll);
		diaryMoodCB = (CheckBoxBar) findViewById(R.id.show_diarymood_ll);
		diaryWeatherCBB = (CheckBoxBar) findViewById(R.id.show_diaryweather_ll);
		rememberPwdCB = (CheckBoxBar) findViewById(R.id.remember_pwd_ll);
		showPwdHintCB = (CheckBoxBar) findViewById(R.id.show_pwd_hint_ll);
		sizeColorLL = (LinearLayout) findViewById(R.id.size_color_ll);
		slidePageCB = (CheckBoxBar) findViewById(R.id.slide_page_ll);

		diaryLinkCB.setOnCheckedChangeListener(this);
		diaryLineCB.setOnCheckedChangeListener(this);
		diaryMoodCB.setOnCheckedChangeListener(this);
		diaryWeatherCBB.setOnCheckedChangeListener(this);
		rememberPwdCB.setOnCheckedChangeListener(this);
		showPwdHintCB.setOnCheckedChangeListener(this);
		sizeColorLL.setOnClickListener(this);
		slidePageCB.setOnCheckedChangeListener(this);
		initData();
	}

}
