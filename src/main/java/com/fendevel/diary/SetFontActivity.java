/*
 * Lets the user choose size and colour for diary titles and contents, with two radio buttons
 * acting as live previews. The checked button decides which preview the seek bar and colour picker
 * edit. Switching buttons loads that preview's current size and colour into both controls. OK
 * reads the previews back, converts sizes to sp and colours to hex strings, and stores them on the
 * logged-in user. initView must run before initData because initData writes into the views it
 * binds.
 */
package com.fendevel.diary;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.common.MyToast;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.view.TopBar;
import com.fendevel.diary.view.colorpicker.ColorPickerView;

import java.sql.SQLException;

public class SetFontActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener, ColorPickerView.OnColorChangedListener {
	private TopBar topBar;
	private RadioGroup radioGroup;
	private ColorPickerView mColorPicker;
	private SeekBar seekBar;
	private Button okBtn, cancelBtn;
	private RadioButton titleRButton, contentRButton;

	/**
	 * Returns null when no button is checked, since getCheckedRadioButtonId then gives -1 and no
	 * child has that id.
	 */
	private RadioButton getCheckedRadioButton() {
		return (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
	}

	private void initData() {
		mColorPicker.setOnColorChangedListener(this);
		// 初始化标题
		titleRButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,getLoginUser().getDefaultTitleFontSize()>0?getLoginUser().getDefaultTitleFontSize():getResources().getInteger(R.integer.font_size_default));
		// Content settings are read only when a title size was saved, since onClick writes all
		// four together.
		if(getLoginUser().getDefaultTitleFontSize()>0){
			if (TextUtils.isEmpty(getLoginUser().getDefaultTitleFontColor())) {
				titleRButton.setTextColor(getResources().getColor(R.color.font_color_default));
			} else {
				// Stored colours come from the "#"+hex form written in onClick, which
				// Color.parseColor reads as #AARRGGBB.
				titleRButton.setTextColor(Color.parseColor(getLoginUser().getDefaultTitleFontColor()));
			}
			//初始化内容
			contentRButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,getLoginUser().getDefaultContentFontSize());
			if (TextUtils.isEmpty(getLoginUser().getDefaultContentFontColor())) {
				contentRButton.setTextColor(getResources().getColor(R.color.font_color_default));
			} else {
				contentRButton.setTextColor(Color.parseColor(getLoginUser().getDefaultContentFontColor()));
			}
		}else {
			contentRButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getInteger(R.integer.font_size_default));
		}
	}

	private void initView() {
		setContentView(R.layout.activity_set_font);
		topBar = (TopBar) findViewById(R.id.topBar1);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		mColorPicker = (ColorPickerView) findViewById(R.id.color_picker_view);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		okBtn = (Button) findViewById(R.id.btn_ok);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		titleRButton = (RadioButton) findViewById(R.id.radio0);
		contentRButton = (RadioButton) findViewById(R.id.radio1);

		topBar.getRightBt().setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		// Progress is an offset from font_size_min, so with limits of 10 and 40 the bar runs from
		// 0 to 30.
		seekBar.setMax(getResources().getInteger(R.integer.font_size_max)
				-getResources().getInteger(R.integer.font_size_min));

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		RadioButton choosedRadio = titleRButton;
		if (R.id.radio0 == checkedId) {
			choosedRadio = titleRButton;
		} else {
			choosedRadio = contentRButton;
		}
		// getTextSize reports pixels, so the size passes through ContextUtils.px2sp before the
		// minimum is subtracted: an 18 sp preview with a minimum of 10 gives progress 8.
		seekBar.setProgress(ContextUtils.px2sp(choosedRadio.getContext(), choosedRadio.getTextSize())
				-getResources().getInteger(R.integer.font_size_min));
		mColorPicker.setColor(choosedRadio.getCurrentTextColor(), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok: {
			User user = getLoginUser();
			user.setDefaultTitleFontSize(ContextUtils.px2sp(titleRButton.getContext(),titleRButton.getTextSize()));
			// Integer.toHexString on an opaque colour such as 0xFF336699 yields "ff336699", which
			// is stored as "#ff336699".
			user.setDefaultTitleFontColor("#"+Integer.toHexString(titleRButton.getCurrentTextColor()));
			user.setDefaultContentFontSize(ContextUtils.px2sp(contentRButton.getContext(),contentRButton.getTextSize()));
			user.setDefaultContentFontColor("#"+Integer.toHexString(contentRButton.getCurrentTextColor()));
			try {
				modifyLoginUser(user);
				finish();
			} catch (SQLException e) {
				e.printStackTrace();
				MyToast.showToast(this, getString(R.string.handle_fail, getString(R.string.save)));
			}
			break;
		}
		// Resetting changes only the previews, and nothing is stored until OK is pressed.
		case R.id.bt_right: {
			titleRButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getInteger(R.integer.font_size_default));
			titleRButton.setTextColor(getResources().getColor(R.color.font_color_default));
			contentRButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getInteger(R.integer.font_size_default));
			contentRButton.setTextColor(getResources().getColor(R.color.font_color_default));
			break;
		}
		case R.id.btn_cancel: {
			finish();
			break;
		}
		}
	}

	@Override
	public void onColorChanged(int color) {
		getCheckedRadioButton().setTextColor(color);
	}

	/*
	 * 当屏幕由竖屏旋转为横屏和由横屏旋转为竖屏的时候都会执行这个方法，重新初始化界面
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebinding replaces the content view, so unsaved preview changes are dropped and initData
		// reloads the stored values.
		initView();
		initData();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

		// Only user drags resize the preview, so the setProgress in onCheckedChanged does not
		// write back. Progress 8 with a minimum of 10 gives 18 sp.
		if (fromUser) {
			int fontSize = progress + getResources().getInteger(R.integer.font_size_min);
			if (getCheckedRadioButton() != null)
				getCheckedRadioButton().setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

}
