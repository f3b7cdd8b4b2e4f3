package bale.yaowoo.widget.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

/**
 * Tab host of the main screen. The empty middle tab under the add button comes without a
 * fragment class, so it gets a blank Fragment.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        super.addTab(tabSpec, clss == null ? Fragment.class : clss, args);
    }
}
