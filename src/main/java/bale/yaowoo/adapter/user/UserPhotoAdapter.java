/*
 * Lays out a list of photos as a grid with three per row, for use in a list view. setValue
 * supplies the list, getCount turns it into a number of rows, and getView binds each row's three
 * image slots to the photos at 3×row, 3×row+1 and 3×row+2. Each shown slot gets click and
 * long-click listeners that carry the photo and its index in the whole list. Those listeners
 * forward to whatever OnPhotoListener and OnPhotoLongListener are set at click time. Every cell is
 * a square a third of the screen wide.
 */
package bale.yaowoo.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserPhotoAdapter extends BaseAdapter {
	/**
	 * Display options shared by every thumbnail load in this adapter.
	 */
	private DisplayImageOptions options = ImageLoaderUtil.getInstance().getColorOptions();
	private Context mContext;
	private List<PhotoModel> list;
	private LinearLayout.LayoutParams params;

	public UserPhotoAdapter(Context context) {
		mContext = context;
		// Integer division of the display width, so 1080 px gives 360×360 px cells and any
		// remainder is dropped.
		int photoWidth = mContext.getResources().getDisplayMetrics().widthPixels / 3;
		params = new LinearLayout.LayoutParams(photoWidth, photoWidth);
	}

	@Override
	public int getCount() {
		// Number of rows is size/3 rounded up, so 7 photos give 7/3+1 = 3 rows, 6 photos give 2
		// rows, and a null list gives 0 rows.
		return list == null ? 0 : list.size() % 3 == 0 ? list.size() / 3 : (list.size() / 3 + 1);
	}

	@Override
	public Object getItem(int position) {
		// The photos of the row.
		return list.subList(position * 3, Math.min(list.size(), position * 3 + 3));
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position, since rows have no stored id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder is built only when a row view is first inflated, and recycled views carry
			// it in their tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_photo, null);
			holder.leftView = (ImageView) convertView
					.findViewById(R.id.item_user_photo_left);
			holder.centerView = (ImageView) convertView
					.findViewById(R.id.item_user_photo_center);
			holder.rightView = (ImageView) convertView
					.findViewById(R.id.item_user_photo_right);
			holder.empty = (TextView) convertView.findViewById(R.id.item_user_photo_empty);
			holder.photoLayout = (LinearLayout) convertView.findViewById(R.id.item_user_photo_layout);
			// The square size is set once at inflation, and recycled rows keep it.
			holder.leftView.setLayoutParams(params);
			holder.centerView.setLayoutParams(params);
			holder.rightView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The empty text shows only on the first row and must be hidden again on every other bind,
		// because row views are recycled.
		if (position == 0) {
			holder.empty.setVisibility(View.VISIBLE);
		} else {
			holder.empty.setVisibility(View.GONE);
		}
		// All three slots are hidden before binding so that a recycled row does not show an old
		// image past the end of the list. With 7 photos, row 2 shows only its left slot. INVISIBLE
		// keeps each slot's space, so the shown cells stay in their columns.
		holder.leftView.setVisibility(View.INVISIBLE);
		holder.centerView.setVisibility(View.INVISIBLE);
		holder.rightView.setVisibility(View.INVISIBLE);
		showValue(holder,position);
		return convertView;
	}

	private void showValue(ViewHolder holder,int position) {
		// Index of the row's first photo in the whole list, so row 2 covers indices 6, 7 and 8.
		int itemIndex = position * 3;
		if (itemIndex < list.size()) {
			PhotoModel model = list.get(itemIndex);
			holder.leftView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(model.getThumb(), holder.leftView, options);
			// New listeners are set on every bind so that a reused view reports the photo it now
			// shows.
			holder.leftView.setOnClickListener(new ClickListener(model, itemIndex));
			holder.leftView.setOnLongClickListener(new LongClickListener(model, itemIndex));
		}
		if (itemIndex + 1 < list.size()) {
			PhotoModel model = list.get(itemIndex + 1);
			holder.centerView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(model.getThumb(), holder.centerView, options);
			holder.centerView.setOnClickListener(new ClickListener(model, itemIndex + 1));
			holder.centerView.setOnLongClickListener(new LongClickListener(model, itemIndex + 1));
		}
		if (itemIndex + 2 < list.size()) {
			PhotoModel model = list.get(itemIndex + 2);
			holder.rightView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(model.getThumb(), holder.rightView, options);
			holder.rightView.setOnClickListener(new ClickListener(model, itemIndex + 2));
			holder.rightView.setOnLongClickListener(new LongClickListener(model, itemIndex + 2));
		}
	}

	class ViewHolder {
		ImageView leftView;
		ImageView centerView;
		ImageView rightView;
		TextView empty;
		LinearLayout photoLayout;
	}

	public void setValue(List<PhotoModel> photoModels) {
		list = photoModels;
	}

	/**
	 * Holds one photo and its list index, and passes them to onListener when the view is clicked;
	 * the click does nothing if no listener is set.
	 */
	class ClickListener implements View.OnClickListener {
		PhotoModel model;
		int position;

		public ClickListener(PhotoModel model, int position) {
			this.model = model;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onListener != null) {
				onListener.onPhotoListener(model, position);
			}
		}
	}

	class LongClickListener implements View.OnLongClickListener {
		PhotoModel model;
		int position;

		public LongClickListener(PhotoModel model, int position) {
			this.model = model;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			// Consumes the long click only when a listener handles it; returning false lets the
			// view treat the press as usual.
			if (longListener != null) {
				longListener.onPhotoLongListener(model, position);
				return true;
			}
			return false;
		}
	}

	/**
	 * Read when a click happens, so these can be set or changed after rows are bound.
	 */
	OnPhotoListener onListener;
	OnPhotoLongListener longListener;

	public void setOnListener(OnPhotoListener onListener) {
		this.onListener = onListener;
	}

	public void setLongListener(OnPhotoLongListener longListener) {
		this.longListener = longListener;
	}

	public interface OnPhotoListener {
		public void onPhotoListener(PhotoModel model, int position);
	}

	public interface OnPhotoLongListener {
		public void onPhotoLongListener(PhotoModel model, int position);
		
	}

}
