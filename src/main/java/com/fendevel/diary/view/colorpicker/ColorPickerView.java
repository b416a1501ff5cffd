/*
 * The view draws a saturation/value square and a hue bar from one shared hsv array, and touch
 * input writes back into that same array. setColor loads it from a colour, onSizeChanged splits
 * the padded area into the two rectangles, and onDraw rebuilds the gradients on each pass from the
 * current hue. Because every path reads and writes hsv, a change from code or from a drag shows on
 * the next draw.
 */
package com.fendevel.diary.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour field: a saturation/value square with a hue bar at its right. Dragging on either one
 * reports the opaque colour to the listener on every move.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Stops of the hue bar; with null positions they are spread evenly, and the first equals the
	 * last, so the top and bottom of the bar match hue 0 and 360.
	 */
	private static final int[] HUES = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
			0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };

	/**
	 * Hue in degrees, then saturation and value in 0..1; it starts at hue 0 with full saturation
	 * and value.
	 */
	private final float[] hsv = { 0f, 1f, 1f };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF svRect = new RectF();
	private final RectF hueRect = new RectF();
	private final float density;
	/**
	 * Chosen once on ACTION_DOWN, so a drag that starts on the bar keeps changing the hue even
	 * when the finger slides over the square.
	 */
	private boolean trackingHue;
	private OnColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * @param callback whether the listener hears of the new colour
	 */
	public void setColor(int color, boolean callback) {
		// The alpha of color is lost here, since hsv has no alpha and HSVToColor gives an opaque
		// colour.
		Color.colorToHSV(color, hsv);
		invalidate();
		if (callback && listener != null) {
			listener.onColorChanged(Color.HSVToColor(hsv));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 240 x 160 dp; an exact or at-most spec from the parent takes precedence through
		// resolveSize.
		setMeasuredDimension(resolveSize((int) (240 * density), widthMeasureSpec),
				resolveSize((int) (160 * density), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float gap = 8 * density, bar = 24 * density;
		// The square gets the padded width less the bar and the gap; at density 1 with no padding
		// and width 300, the square spans 0..268 and the bar 276..300.
		svRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight() - bar - gap, h - getPaddingBottom());
		hueRect.set(svRect.right + gap, svRect.top, w - getPaddingRight(), svRect.bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int pure = Color.HSVToColor(new float[] { hsv[0], 1f, 1f });
		Shader value = new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		Shader saturation = new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP);
		// The horizontal white-to-hue gradient is multiplied by the vertical white-to-black one,
		// so the top-right corner is the pure hue and the whole bottom edge is black.
		paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(svRect, paint);
		paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, HUES, null, Shader.TileMode.CLAMP));
		canvas.drawRect(hueRect, paint);

		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		// The marker ring is dark over the bright upper half of the square and light over the dark
		// lower half.
		paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
		// Saturation runs left to right and value is flipped on y, so value 1 sits at the top
		// edge.
		canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1 - hsv[2]) * svRect.height(), 6 * density, paint);
		paint.setColor(Color.BLACK);
		float y = hueRect.top + hsv[0] / 360f * hueRect.height();
		canvas.drawRect(hueRect.left, y - 2 * density, hueRect.right, y + 2 * density, paint);
		// The fill style is restored so that the next onDraw fills its gradient rectangles instead
		// of stroking them.
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Any touch left of the bar, the gap included, drives the square.
			trackingHue = x >= hueRect.left;
			// Keeps a scrolling parent from taking the drag over.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (trackingHue) {
			// A touch at the top gives hue 0; the cap keeps the bottom edge at 359.9 instead of
			// 360.
			hsv[0] = Math.min(359.9f, 360f * fraction(y, hueRect.top, hueRect.bottom));
		} else {
			hsv[1] = fraction(x, svRect.left, svRect.right);
			// fraction clamps, so dragging past an edge pins saturation or value at 0 or 1.
			hsv[2] = 1 - fraction(y, svRect.top, svRect.bottom);
		}
		invalidate();
		if (listener != null) {
			listener.onColorChanged(Color.HSVToColor(hsv));
		}
		return true;
	}

	private static float fraction(float v, float from, float to) {
		// An empty or inverted span, as before the first layout, gives 0 instead of dividing by
		// zero; v 150 between 100 and 200 gives 0.5.
		return to <= from ? 0 : Math.max(0, Math.min(1, (v - from) / (to - from)));
	}
}
