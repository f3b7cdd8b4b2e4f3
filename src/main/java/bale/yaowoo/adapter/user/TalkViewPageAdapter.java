/*
 * Supplies one TalkFragment per TitleModel to a ViewPager, using the model's name as the page
 * title. FragmentStatePagerAdapter discards fragments that leave the window and calls getItem
 * again when they return, so each call builds a fresh instance. There are no pages until setValue
 * gives a non-null list.
 */
package bale.yaowoo.adapter.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import bale.yaowoo.fragment.TalkFragment;
import bale.yaowoo.model.TitleModel;

import java.util.List;

public class TalkViewPageAdapter extends FragmentStatePagerAdapter {


    private List<TitleModel> models;

    public TalkViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return TalkFragment.newInstance(models.get(position));
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return models.get(position).getName();
    }

    public void setValue(List<TitleModel> temp) {
        models = temp;
    }
}
