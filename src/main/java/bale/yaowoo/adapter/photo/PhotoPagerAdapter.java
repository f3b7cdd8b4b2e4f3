/*
 * Pages through a list of PhotoModel entries and creates a new PhotoFragment for each page on
 * demand. The FragmentStatePagerAdapter base destroys off-screen fragments and keeps only their
 * saved state. The pager sees an empty adapter until setValue supplies a list.
 */
package bale.yaowoo.adapter.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import bale.yaowoo.fragment.PhotoFragment;
import bale.yaowoo.model.PhotoModel;

import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    private List<PhotoModel> models;

    public PhotoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return PhotoFragment.newInstance(models.get(i));
    }

    @Override
    public int getCount() {
        return models == null ? 0 :models.size();
    }

    public void setValue(List<PhotoModel> temp){
        // Stores the reference without notifying the pager; the caller triggers
        // notifyDataSetChanged.
        this.models = temp;
    }
}
