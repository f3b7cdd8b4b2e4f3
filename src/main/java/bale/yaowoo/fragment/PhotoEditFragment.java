/*
 * Subclasses TuFragment with empty loadView and viewDidLoad hooks, so it adds no view content and
 * no setup of its own.
 */
package bale.yaowoo.fragment;

import android.view.ViewGroup;

import org.lasque.tusdk.impl.activity.TuFragment;

public class PhotoEditFragment extends TuFragment {

    @Override
    protected void loadView(ViewGroup viewGroup) {

    }

    @Override
    protected void viewDidLoad(ViewGroup view) {

    }
}
