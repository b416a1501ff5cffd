/*
 * Reuses the inherited ad list screen but makes initTitle do nothing.
 */
package com.welrera.ad.fragment;

public class AppManagerFragment extends MoreAdListFragment {

    @Override
	protected void initTitle() {
	}

}
