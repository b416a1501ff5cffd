/*
 * The wheel keeps one current value, always held within min..max and reported to a listener when
 * it changes. Drags add up in a pixel offset, and each half item of offset moves the value one
 * step, wrapping at the ends in cyclic mode. onDraw draws the numbers around the current one,
 * shifted by the offset left over, so the wheel follows the finger between steps.
 */
package com.fendevel.diary.view.popupButton.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Wheel of whole numbers from a range, dragged up and down; the number in the middle band is the
 * current item.
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	/**
	 * The measured height holds five rows; onDraw draws one extra row above and below so that
	 * numbers entering at the edges show during a drag.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * min and max start at 0, so until setRange is called any current item is clamped to 0.
	 */
	private int min, max, current;
	private boolean cyclic;
	private OnWheelChangedListener listener;
	private float lastY;
	/**
	 * Pixels dragged but not yet turned into steps; after each move it stays within half an item
	 * of zero.
	 */
	private float offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Keeps the current item inside the new range.
	 */
	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
		// Re-clamping can fire the listener, as when a day of 31 meets a new range of 1..30.
		setCurrentItem(current);
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * @return the number shown in the middle
	 */
	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int value) {
		int old = current;
		// The listener hears only of a real change, so setting the same value or a clamped repeat
		// is silent.
		current = Math.max(min, Math.min(max, value));
		invalidate();
		if (old != current && listener != null) {
			listener.onChanged(this, old, current);
		}
	}

	private float itemHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width fits the two-digit text of max plus one text size of margin on each side.
		int width = (int) (paint.measureText(format(max)) + paint.getTextSize() * 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	private static String format(int value) {
		return String.format(Locale.US, "%02d", value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight(), cy = getHeight() / 2f;
		paint.setColor(0x22000000);
		canvas.drawRect(0, cy - h / 2, getWidth(), cy + h / 2, paint);
		// Subtracting half of ascent plus descent centres the glyphs on the middle line, not their
		// baseline.
		float baseline = cy + offset - (paint.descent() + paint.ascent()) / 2;
		int count = max - min + 1;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int value = current + i;
			if (cyclic) {
				// For 1..12 with current 1, the row above gives 0, which wraps to 12: ((0 - 1) %
				// 12 + 12) % 12 is 11, plus 1.
				value = min + ((value - min) % count + count) % count;
			} else if (value < min || value > max) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(format(value), getWidth() / 2f, baseline + i * h, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float h = itemHeight();
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down by half an item brings the previous number to the middle.
			while (Math.abs(offset) > h / 2) {
				// A positive offset means the finger moved down, which brings smaller numbers to
				// the middle.
				int step = offset > 0 ? -1 : 1;
				int next = current + step;
				if (cyclic) {
					next = next < min ? max : next > max ? min : next;
				} else if (next < min || next > max) {
					// At an end of a non-cyclic range the leftover drag is dropped so the wheel
					// does not slide past the last number.
					offset = 0;
					break;
				}
				setCurrentItem(next);
				// Shifts the offset back by one item; with items 40 px high, an offset of 25 steps
				// back once and leaves -15.
				offset += step * h;
			}
			break;
		default:
			// On release or cancel any partial drag snaps back so the current number sits centred
			// again.
			offset = 0;
			break;
		}
		invalidate();
		return true;
	}
}
