/*
 * Builds a centred horizontal row of square dots, one of which is highlighted at a time. The code
 * constructor creates size plain views with the off background and then highlights the dot at
 * index 0. The select methods reset the current dot to the off background, move the index by their
 * own rule, and then highlight the new dot. view_width and view_interval are read only while the
 * dots are built, so changing them later leaves existing dots as they are.
 */
package com.fendevel.diary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 圆点指示器，onResId 和 offResId 分别为圆点选中和未选中时的背景
 */
public class SwichPointView extends LinearLayout {
	/**
	 * Stays 0 with the XML constructor, so that path creates no dots and the select methods do
	 * nothing.
	 */
	private int size;
	/**
	 * Used as both width and height of each dot, in pixels.
	 */
	public int view_width = 10;
	/**
	 * Left margin before every dot except the first.
	 */
	public int view_interval = 10;
	private int index;
	private int onResId;
	private int offResId;

	public SwichPointView(Context context, int size, int on, int off) {
		super(context);
		this.size = size;
		this.onResId = on;
		this.offResId = off;
		init(null);
	}

	public SwichPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		try {
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			for (int i = 0; i < size; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						view_width, view_width);
				// With size 3, the dots are at offsets 0, 20 and 40, using the default 10 px width
				// and gap.
				if (i > 0)
					params.setMargins(view_interval, 0, 0, 0);
				View view = new View(getContext());
				view.setBackgroundResource(offResId);
				addView(view, params);
			}
			selectIndex();
		} catch (Exception e) {
		}
	}

	/**
	 * Only sets the on background; callers must reset the previous dot first, or two dots stay
	 * lit.
	 */
	private void selectIndex() {
		getChildAt(index).setBackgroundResource(onResId);
	}

	public void selectIndex(int newIndex) {
		if (size == 0) return;
		getChildAt(index).setBackgroundResource(offResId);
		// An index past the last dot keeps the old one: with size 3 and newIndex 5, the same dot
		// is lit again.
		if (newIndex <= size - 1) {
			this.index = newIndex;
		}
		selectIndex();
	}

	public void selectNext() {
		if (size == 0) return;
		getChildAt(index).setBackgroundResource(offResId);
		// Stops at the last dot instead of wrapping.
		if (index + 1 <= size - 1) {
			index++;
		}
		selectIndex();
	}

	public void selectPrevious() {
		if (size == 0) return;
		getChildAt(index).setBackgroundResource(offResId);
		// Unlike selectNext, this wraps: at index 0 with size 4 it moves to index 3.
		if (index - 1 >= 0) {
			index--;
		} else {
			index = size - 1;
		}
		selectIndex();
	}
}
