package com.fendevel.diary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with a pinned group header drawn over the rows: the header of the group at
 * the top stays in place until the next group pushes it up. A tap on it toggles that group.
 */
public class QExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

	/**
	 * Implemented by the adapter that drives the pinned header.
	 */
	public interface HeaderAdapter {
		/**
		 * @return 0 hidden, 1 shown at the top, 2 pushed up by the next group
		 */
		int getHeaderState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		/**
		 * @param status 1 expanded, 0 collapsed
		 */
		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private HeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderVisible;
	private boolean mHeaderTouched;
	private int mHeaderGroup;

	public QExpandableListView(Context context) {
		super(context);
		init();
	}

	public QExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	/**
	 * The header needs no LayoutParams: the list measures it at its own width.
	 */
	public void setHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void configureHeaderView(int flatPosition) {
		mHeaderVisible = false;
		if (mHeaderView == null || mAdapter == null || getWidth() == 0) {
			return;
		}
		long packed = getExpandableListPosition(flatPosition);
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		if (group < 0 || group >= getExpandableListAdapter().getGroupCount()) {
			return;
		}
		int state = mAdapter.getHeaderState(group, child);
		if (state == 0) {
			return;
		}
		int height = measureHeader();
		int y = 0;
		View first = getChildAt(0);
		// State 2: the first row is the group's last one, so the next group starts at its bottom.
		if (state == 2 && first != null && first.getBottom() < height) {
			y = first.getBottom() - height;
		}
		mAdapter.configureHeader(mHeaderView, group, child, height == 0 ? 255 : 255 * (height + y) / height);
		// Measured again, since the new texts may change the header's inner layout.
		measureHeader();
		mHeaderView.layout(0, y, getWidth(), y + height);
		mHeaderGroup = group;
		mHeaderVisible = true;
	}

	private int measureHeader() {
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			canvas.save();
			canvas.translate(0, mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mHeaderTouched = mHeaderVisible && ev.getY() < mHeaderView.getBottom();
		}
		if (!mHeaderTouched) {
			return super.dispatchTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && mHeaderVisible && ev.getY() < mHeaderView.getBottom()) {
			int group = mHeaderGroup;
			if (mAdapter.getGroupClickStatus(group) == 1) {
				collapseGroup(group);
				mAdapter.setGroupClickStatus(group, 0);
				setSelectedGroup(group);
			} else {
				expandGroup(group);
				mAdapter.setGroupClickStatus(group, 1);
			}
		}
		return true;
	}

	/**
	 * Keeps the click status in step with taps on group rows; the list still expands or collapses.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (mAdapter != null) {
			mAdapter.setGroupClickStatus(groupPosition, isGroupExpanded(groupPosition) ? 0 : 1);
		}
		return false;
	}
}
