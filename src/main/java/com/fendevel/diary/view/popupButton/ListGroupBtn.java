/*
 * A text button that opens an arrow popup with year, month and day radio buttons and keeps the
 * logged-in user's list group pattern in step with the choice. init reads the saved pattern,
 * falling back to the month pattern, and checks the matching button. That check runs through
 * onCheckedChanged, which sets the button text, stores the pattern on the user and saves the user
 * through the host activity. Clicking the button shows the popup, and picking an option saves and
 * closes it.
 */
package com.fendevel.diary.view.popupButton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendevel.diary.R;
import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.ContextUtils;

import java.sql.SQLException;

public class ListGroupBtn extends TextView implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private ArrowPopupWindow popupWindow;
	private RadioGroup rGroup;
	public ListGroupBtn(final Context context) {
		super(context);
		init(null);
	}
	
	public ListGroupBtn(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
	
	public ListGroupBtn(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
	
	private void init(final AttributeSet attrs) {
		setOnClickListener(this);
		View view = ContextUtils.inflateView(getContext(), R.layout.list_group, null);
		rGroup = (RadioGroup)view.findViewById(R.id.radioGroup1);
		// The listener is attached before setTextString runs, so the first check already goes
		// through onCheckedChanged and saves the user; popupWindow is still null at that point,
		// which is why onCheckedChanged tests it.
		rGroup.setOnCheckedChangeListener(this);
		// The context must be a BaseActivity, or the cast throws.
		BaseActivity bActivity = BaseActivity.class.cast(getContext());
		User loginUser = bActivity.getLoginUser();
		String pattern = "";
		if(TextUtils.isEmpty(loginUser.getListGroupPattern())) {
			pattern = getResources().getString(R.string.head_group_month_pattern);
		} else {
			pattern = loginUser.getListGroupPattern();
		}
		setTextString(pattern);
		popupWindow = new ArrowPopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public ArrowPopupWindow getPopupWindow() {
		return popupWindow;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rBtn = RadioButton.class.cast(group.findViewById(checkedId));
		super.setText(rBtn.getText());
		BaseActivity bActivity = BaseActivity.class.cast(getContext());
		User loginUser = bActivity.getLoginUser();		
		// Ids other than the three radio buttons leave the pattern unchanged, but the user is
		// still saved.
		switch (checkedId) {
		case R.id.radio0:
			loginUser.setListGroupPattern(getResources().getString(R.string.head_group_year_pattern));
			break;
		case R.id.radio1:
			loginUser.setListGroupPattern(getResources().getString(R.string.head_group_month_pattern));
			break;
		case R.id.radio2:
			loginUser.setListGroupPattern(getResources().getString(R.string.head_group_day_pattern));
			break;
		}
		// If saving throws SQLException, the trace is printed and the popup stays open because
		// dismiss is skipped.
		try {
			bActivity.modifyLoginUser(loginUser);
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		popupWindow.show(v);
	}
	
	/**
	 * Only an exact match with one of the three pattern strings checks a button; any other text
	 * changes nothing, and the shown text is set by onCheckedChanged, not here.
	 */
	public void setTextString(String text) {
		if(getResources().getString(R.string.head_group_year_pattern).equals(text)) {
			rGroup.check(R.id.radio0);
		}
		if(getResources().getString(R.string.head_group_month_pattern).equals(text)) {
			rGroup.check(R.id.radio1);
		}
		if(getResources().getString(R.string.head_group_day_pattern).equals(text)) {
			rGroup.check(R.id.radio2);
		}
	}
}
