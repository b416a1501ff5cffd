/*
 * Wraps a check box and two text labels, inflated from a layout, into one bar that toggles the box
 * when clicked anywhere. The titles come from styled attributes at construction. After that, the
 * checked state changes through setChecked or a click, and each change reaches the bar's own
 * listener interface with the bar as the source view.
 */
package com.fendevel.diary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendevel.diary.R;

public class CheckBoxBar extends FrameLayout implements View.OnClickListener {
	private CheckBox checkBox;
	private TextView titleTv;
	private TextView titleDescTv;

	public CheckBoxBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public CheckBoxBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CheckBoxBar(Context context) {
		super(context);
		init(null);
	}

	/**
	 * Inflating into this frame first is what lets the findViewById calls below find the check box
	 * and both labels.
	 */
	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.bar_checkbox, this);

		TypedArray tas = getContext().obtainStyledAttributes(attrs,
				R.styleable.CheckBoxBar);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleDescTv = (TextView) findViewById(R.id.title_desc_tv);

		// A missing attribute keeps the layout's own text.
		String title = tas
				.getString(R.styleable.CheckBoxBar_CheckBoxBar_title);
		String titleDesc = tas
				.getString(R.styleable.CheckBoxBar_CheckBoxBar_titledesc);
		if (title != null) {
			titleTv.setText(title);
		}
		if (titleDesc != null) {
			titleDescTv.setText(titleDesc);
		}

		// Clicks anywhere on the bar reach onClick, not only clicks on the box itself.
		setOnClickListener(this);
		tas.recycle();
	}

	@Override
	public void onClick(View v) {
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	/**
	 * The box holds one listener, so each call replaces the last. The wrapper reports this bar in
	 * place of the inner box.
	 */
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				listener.onCheckedChanged(CheckBoxBar.this, isChecked);
			}
		});
	}

	public interface OnCheckedChangeListener {

		public void onCheckedChanged(View v, boolean checked);

	}
}
