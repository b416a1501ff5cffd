/*
 * Wraps a given content view in a frame with up and down arrow images, then shows it next to an
 * anchor view on whichever side has more room, with the visible arrow pointing at the anchor's
 * middle. Only the two constructors that take a content view run init, and show and showArrow use
 * the views init finds.
 */
package com.fendevel.diary.view.popupButton;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fendevel.diary.R;
import com.fendevel.diary.utils.ContextUtils;

public class ArrowPopupWindow extends PopupWindow {

    private ImageView mArrowUp;
    private ImageView mArrowDown;
    private FrameLayout flContent;
    private View root;

    public ArrowPopupWindow(Context context) {
        super(context);
    }

    public ArrowPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArrowPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowPopupWindow(View contentView) {
        super(contentView);
        init(contentView);
    }

    public ArrowPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        init(contentView);
    }

    private void init(View contentView) {
        // The caller's view goes inside flContent, and the inflated frame, not the caller's view,
        // becomes the popup's content.
        root = ContextUtils.inflateView(contentView.getContext(), R.layout.popup_arrow, null);

        flContent = (FrameLayout) root.findViewById(R.id.fl_content);
        mArrowDown = (ImageView) root.findViewById(R.id.arrow_down);
        mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);
        flContent.addView(contentView);
        // Focusable lets the popup take key events such as back.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(root);
    }

    /**
     * Places the arrow's centre requestedX pixels from the frame's left or right edge. For example,
     * requestedX 60 with a 24 px arrow gives a margin of 48.
     */
    private void showArrow(int whichArrow, int rule, int requestedX) {
        final ImageView showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
        final ImageView hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

        hideArrow.setVisibility(View.GONE);

        // Half the drawable's intrinsic width; a requestedX below it gives a negative margin.
        int halfArrowWidth = showArrow.getDrawable().getIntrinsicWidth() / 2;
        showArrow.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) showArrow.getLayoutParams();
        // The other side's rule and margin from an earlier show are dropped.
        param.addRule(rule == RelativeLayout.ALIGN_LEFT ? RelativeLayout.ALIGN_RIGHT : RelativeLayout.ALIGN_LEFT, 0);
        param.leftMargin = param.rightMargin = 0;
        param.addRule(rule, flContent.getId());

        if (RelativeLayout.ALIGN_LEFT == rule) {
            param.leftMargin = requestedX - halfArrowWidth;
        } else if (RelativeLayout.ALIGN_RIGHT == rule) {
            param.rightMargin = requestedX - halfArrowWidth;
        }
    }

    public void show(View anchorView) {
        System.out.println("in ArrowPopupWindow-show" + android.R.id.content);
        final int[] screenPos = new int[2];
        anchorView.getLocationInWindow(screenPos);
        final View contentRoot = anchorView.getRootView().findViewById(android.R.id.content);
        // free space on each side of the anchor inside the content view
        final Rect displayFrame = new Rect(screenPos[0], screenPos[1], contentRoot.getWidth() - (screenPos[0] + anchorView.getWidth()), contentRoot.getHeight() - (screenPos[1] + anchorView.getHeight()));

        // Opens toward the side with more room. For a 720 px wide content view and an anchor at x
        // 100 that is 80 wide, right is 720 - 180 = 540, so the popup keeps LEFT gravity at x 100,
        // lining its left edge up with the anchor's.
        int gravity = Gravity.LEFT;
        int x = displayFrame.left;
        if (displayFrame.left > displayFrame.right) {
            gravity = Gravity.RIGHT;
            x = displayFrame.right;
        }

        int verticalGravity = Gravity.TOP;
        int y = displayFrame.top + anchorView.getHeight();
        // With BOTTOM gravity y counts up from the window's bottom. For height 1200 and an anchor
        // at y 1000 that is 60 tall, bottom is 140, more room lies above, and y is 140 + 120 = 260
        // with the down arrow.
        if (displayFrame.top > displayFrame.bottom) {
            verticalGravity = Gravity.BOTTOM;
            y = displayFrame.bottom + anchorView.getHeight() * 2;
        }

        int arrow = verticalGravity == Gravity.BOTTOM ? R.id.arrow_down : R.id.arrow_up;
        System.out.println("int arrow:" + gravity);
        int rule = gravity != Gravity.LEFT ? RelativeLayout.ALIGN_RIGHT : RelativeLayout.ALIGN_LEFT;
        // Half the anchor's width from the popup edge that lines up with the anchor puts the arrow
        // over the anchor's middle.
        showArrow(arrow, rule, anchorView.getWidth() / 2);

        super.showAtLocation(anchorView, verticalGravity | gravity, x, y);
    }

}
