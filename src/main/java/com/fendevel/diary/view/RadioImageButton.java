/*
 * Radio button that draws an extra drawable, named by a styled attribute, centered on top of
 * whatever the button itself draws.
 */
package com.fendevel.diary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.fendevel.diary.R;

public class RadioImageButton extends RadioButton {
	private Drawable image;

	public RadioImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public RadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RadioImageButton(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray tas = getContext().obtainStyledAttributes(attrs, R.styleable.RadioImageButton);
		int count = tas.getIndexCount();
		for (int index = 0; index < count; index++) {
			int attr = tas.getIndex(index);
			switch (attr) {
				// getIndex only returns attributes that are present.
				case R.styleable.RadioImageButton_RadioImageButton_image:
					int resId = tas.getResourceId(attr, -1);
					image = getResources().getDrawable(resId);
					break;
			}
		}
		tas.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image != null) {
			int iHeight = image.getIntrinsicHeight();
			int iWidth = image.getIntrinsicWidth();
			int left = (getWidth() - iWidth) / 2;
			int top = (getHeight() - iHeight) / 2;
			image.setBounds(left, top, left + iWidth, top + iHeight);
			image.draw(canvas);
		}
	}
}
