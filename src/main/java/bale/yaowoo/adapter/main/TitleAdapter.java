/*
 * Pages one SquareFragment per TitleModel. The fragment is built fresh from the model whenever the
 * pager asks for that position, and the tab title is the model's name. setValue only replaces the
 * list, so the owner must notify the pager of changes itself.
 */
package bale.yaowoo.adapter.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import bale.yaowoo.fragment.SquareFragment;
import bale.yaowoo.model.TitleModel;

import java.util.List;

public class TitleAdapter extends FragmentStatePagerAdapter {

    private List<TitleModel> models;

    public TitleAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return SquareFragment.newInstance(models.get(position));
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
        this.models = temp;
    }
}
