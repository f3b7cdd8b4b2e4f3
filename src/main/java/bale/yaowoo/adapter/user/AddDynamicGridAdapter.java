/*
 * Shows the photos attached to a new post in a three-column grid. Each photo has a delete icon,
 * and clicks on it go by position to a registered OnDynamicClickListener. Cell size is computed
 * once in the constructor from the application's stored window width and density. The list arrives
 * through the public setValue, and the private setValue rebinds a cell on every getView.
 */
package bale.yaowoo.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AddDynamicGridAdapter extends BaseAdapter {
	private ArrayList<PhotoModel> photoModels;
	private DisplayImageOptions options;
	private Context mContext;
	private OnDynamicClickListener delClickListener;
	private FrameLayout.LayoutParams params;

	public AddDynamicGridAdapter(Context context) {
		this.options = ImageLoaderUtil.getInstance().getColorOptions();
		this.mContext = context;
		// Width minus 30 dp of spacing, divided by three. At 1080 px and density 3 that is (1080 -
		// 90) / 3 = 330 px square.
		int wd = (int) ((YaoWooApplication.getInstance().windowsWidth - YaoWooApplication
				.getInstance().windowsDensity * 30) / 3.0f);
		this.params = new FrameLayout.LayoutParams(wd, wd);
	}

	@Override
	public int getCount() {
		return photoModels == null ? 0 : photoModels.size();
	}

	@Override
	public Object getItem(int position) {
		return photoModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_add_dynamic, null);
			holder.delView = (ImageView) view
					.findViewById(R.id.item_add_dynamic_del);
			holder.imageView = (ImageView) view
					.findViewById(R.id.item_add_dynamic_image);
			holder.imageView.setLayoutParams(params);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setValue(holder, position);
		return view;
	}

	/**
	 * Runs on every bind, new or recycled, so the image, the delete icon visibility and the click
	 * listener all match the current position.
	 */
	private void setValue(ViewHolder holder, int position) {
		PhotoModel photoModel = this.photoModels.get(position);
		ImageLoader.getInstance().displayImage(photoModel.getThumb(),
				holder.imageView, options);
		// Entries whose thumb starts with "drawable" show no delete icon. Both branches set
		// visibility so a recycled cell does not carry the old state over.
		if(photoModel.getThumb().startsWith("drawable")){
			holder.delView.setVisibility(View.INVISIBLE);
		}else{
			holder.delView.setVisibility(View.VISIBLE);
		}
		// A fresh listener on each bind replaces the one from the cell's previous position, so a
		// click reports the row now shown.
		holder.delView.setOnClickListener(new OnDelListener(position));
	}

	/**
	 * Overloads the private binder by parameter type. It stores the reference without notifying
	 * the grid.
	 */
	public void setValue(ArrayList<PhotoModel> models) {
		this.photoModels = models;
	}

	public void setDelClickListener(OnDynamicClickListener listener) {
		this.delClickListener = listener;
	}

	public interface OnDynamicClickListener {
		void onDelelte(final int position);
	}

	class OnDelListener implements View.OnClickListener {

		private int position;

		public OnDelListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The listener is read at click time, so it may be registered after the grid is shown;
			// with none set, clicks do nothing.
			if (delClickListener != null) {
				delClickListener.onDelelte(this.position);
			}
		}
	}

	class ViewHolder {
		ImageView imageView;
		ImageView delView;
	}
}
