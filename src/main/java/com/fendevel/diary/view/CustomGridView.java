/*
 * Grid view that sets its own width to fit its columns. It measures every child and makes the
 * width exact at the widest child times the column count, which it records in setNumColumns.
 */
package com.fendevel.diary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustomGridView extends GridView {

	public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomGridView(Context context) {
		super(context);
		init();
	}

	private int numColumns;

	private void init() {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			v.measure(widthMeasureSpec, heightMeasureSpec);
			// 宽度取最宽一行：子项宽度乘以列数
			int width = v.getMeasuredWidth() * numColumns;
			if (width > totalWidth) {
				totalWidth = width;
			}
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(totalWidth,
				MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	@Override
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		super.setNumColumns(numColumns);
	}

}
