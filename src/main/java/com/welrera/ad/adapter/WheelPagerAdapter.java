package com.welrera.ad.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of banner views. In cycle mode (the default) the count is unbounded and page i shows view
 * i % size, so the caller gives at least three views to keep one view from two pages at once.
 */
public class WheelPagerAdapter extends PagerAdapter {
	private final List<View> views;
	private boolean cycle = true;

	public WheelPagerAdapter(List<View> views) {
		this.views = views;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	@Override
	public int getCount() {
		return cycle ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
