/*
 * Sets fragment_edit_photo as the root layout in the constructor and looks up the image view in
 * loadView; viewDidLoad does nothing.
 */
package bale.yaowoo.fragment;

import android.view.ViewGroup;
import android.widget.ImageView;

import bale.yaowoo.R;

import org.lasque.tusdk.impl.activity.TuFragment;

public class EditHeadFragment extends TuFragment {
	private ImageView imageView;

	public EditHeadFragment() {
		this.setRootViewLayoutId(R.layout.fragment_edit_photo);

	}

	@Override
	protected void loadView(ViewGroup view) {
		imageView = (ImageView) getViewById(R.id.fragment_edit_image);
	}

	@Override
	protected void viewDidLoad(ViewGroup view) {

	}

}
