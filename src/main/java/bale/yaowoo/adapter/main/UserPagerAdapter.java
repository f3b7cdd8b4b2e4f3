/*
 * Pages fragments that are already built and held in FragmentModel entries. Each page's title
 * comes from the same entry. setValue swaps the list without notifying, and a null list yields
 * zero pages.
 */
package bale.yaowoo.adapter.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import bale.yaowoo.model.FragmentModel;

import java.util.List;

public class UserPagerAdapter extends FragmentStatePagerAdapter {

	private List<FragmentModel> models;

	public UserPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored fragment instance itself instead of creating a new one, so each entry
		// supplies its page object directly.
		return models.get(position).getFragment();
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return models.get(position).getTitle();
	}

	public void setValue(List<FragmentModel> temp) {
		this.models = temp;
	}
}
