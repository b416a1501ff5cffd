/*
 * Inflates a top bar with left, centre and right containers, two buttons and a title, then applies
 * optional XML attributes for button backgrounds, visibility, texts and the title. Attributes that
 * are absent leave the layout's defaults unchanged, except visibility, which falls back to
 * VISIBLE. By default the left button finishes the hosting activity. Screens get the inflated
 * views through the getters to add content or to replace click handling.
 */
package com.fendevel.diary.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.diary.R;

public class TopBar extends FrameLayout { 
	
	private LinearLayout leftLL;
	private LinearLayout centerLL;
	private RelativeLayout rightLL;
	private Button leftBt;
	private Button rightBt;
	private TextView titleTv;

	public TopBar(Context context) {
		super(context);
		init(null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public TopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		// The array is obtained before the try, so the finally block can always recycle it.
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TopBar);
		try {
			LayoutInflater.from(getContext()).inflate(R.layout.bar_top, this);
			leftLL = (LinearLayout) findViewById(R.id.left_ll);
			centerLL = (LinearLayout) findViewById(R.id.center_ll);
			rightLL = (RelativeLayout) findViewById(R.id.right_ll);
			leftBt = (Button) findViewById(R.id.bt_left);
			rightBt = (Button) findViewById(R.id.bt_right);
			titleTv = (TextView) findViewById(R.id.tv_title);
			
			Drawable leftBtDrawable = array.getDrawable(R.styleable.TopBar_TopBar_leftBtBackground);
			Drawable rightBtDrawable = array.getDrawable(R.styleable.TopBar_TopBar_rightBtBackground);
			
			String title = array.getString(R.styleable.TopBar_TopBar_titleTvText);
			String leftBtText = array.getString(R.styleable.TopBar_TopBar_leftBtText);
			String rightBtText = array.getString(R.styleable.TopBar_TopBar_rightBtText);
			
			// setBackgroundDrawable is called only when an attribute is supplied; otherwise the
			// layout's background stays.
			if (leftBtDrawable != null) leftBt.setBackgroundDrawable(leftBtDrawable);
			
			// The integer is passed straight to setVisibility, so the attribute must hold a View
			// visibility constant such as VISIBLE 0, INVISIBLE 4 or GONE 8.
			int leftBtVisibility = array.getInteger(R.styleable.TopBar_TopBar_leftBtVisibility, View.VISIBLE);
			leftBt.setVisibility(leftBtVisibility);
			
			if (rightBtDrawable != null) rightBt.setBackgroundDrawable(rightBtDrawable);
			int rightBtVisibility = array.getInteger(R.styleable.TopBar_TopBar_rightBtVisibility, View.VISIBLE);
			rightBt.setVisibility(rightBtVisibility);
			
			if (title != null) titleTv.setText(title);
			if (leftBtText != null) leftBt.setText(leftBtText);
			if (rightBtText != null) rightBt.setText(rightBtText);
			
			// The cast happens on each click, so a context that is not an Activity throws
			// ClassCastException then; callers can replace this through
			// getLeftBt().setOnClickListener.
			leftBt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity.class.cast(getContext()).finish();
				}
			});
		}catch(Exception e) {
			// Any failure is only printed, and fields not yet assigned stay null for the getters.
			e.printStackTrace();
		}finally {
			array.recycle();
		}
	}

	/**
	 * Each getter returns the view found in init, or null if init failed before assigning it.
	 */
	public LinearLayout getCenterLL() {
		return centerLL;
	}

	public Button getLeftBt() {
		return leftBt;
	}

	public LinearLayout getLeftLL() {
		return leftLL;
	}

	public Button getRightBt() {
		return rightBt;
	}

	public RelativeLayout getRightLL() {
		return rightLL;
	}

	public TextView getTitleTv() {
		return titleTv;
	}
}
