package bale.yaowoo.model;

import android.support.v4.app.Fragment;

/**
 * A pager page: its fragment and tab title.
 */
public class FragmentModel {
	private Fragment fragment;
	private String title;

	public Fragment getFragment() {
		return fragment;
	}

	public String getTitle() {
		return title;
	}
}
