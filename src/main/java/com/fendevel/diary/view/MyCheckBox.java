/*
 * Check box that lets its checked-change listener tell a touch from a call in code, by reading
 * isByUser. It also adds a right padding of 10 dip, converted by ContextUtils.dip2px.
 */
package com.fendevel.diary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.fendevel.diary.utils.ContextUtils;

/**
 * @类的描述 记录选中状态是否由用户触摸改变的CheckBox
 */
public class MyCheckBox extends CheckBox {

	/**
	 * This flag is set on touch down and cleared after every setChecked call and on a cancelled
	 * touch.
	 */
	private boolean byUser = false;

	public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MyCheckBox(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setPadding(0, 0, ContextUtils.dip2px(context, 10f), 0);
	}

	public boolean isByUser() {
		return byUser;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// 捕获Down事件，
		case MotionEvent.ACTION_DOWN:
			byUser = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			byUser = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		byUser = false;
	}
}
