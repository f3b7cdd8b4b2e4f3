/*
 * Feeds a ListView with ContentModel rows. setValue stores the list, and getCount reports its
 * size, or zero before any list is set. getView inflates a row or reuses a recycled one through
 * its cached ViewHolder, then showValue fills in the thumbnail, title and up count for that
 * position.
 */
package bale.yaowoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.ContentModel;
import bale.yaowoo.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavotireAdapter extends BaseAdapter {

	private List<ContentModel> models;
	private DisplayImageOptions options;
	private Context mContext;


	public FavotireAdapter(Context context) {
		super();
		mContext = context;
		options = ImageLoaderUtil.getInstance().getPictureOptions();

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows until setValue has run.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		// Only reached for positions below getCount, so models is non-null here.
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the row is inflated and its three
		// child views are looked up once and stored as the tag; recycled rows skip those lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_favotire, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_my_favotire_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_my_favotire_title);
			holder.number = (TextView) convertView
					.findViewById(R.id.item_my_favotire_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		showValue(position, holder);
		return convertView;
	}

	/**
	 * Caches the row's child views so showValue can set them without repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView number;
	}

	private void showValue(int position, ViewHolder holder) {
		ContentModel contentModel = models.get(position);
		ImageLoader.getInstance().displayImage(contentModel.getThumb(),
				holder.imageView, options);
		holder.title.setText(contentModel.getTitle());
		// Appending "" turns the count into text before it is shown.
		holder.number.setText(contentModel.getUp() + "");
	}

	/**
	 * Replaces the list reference without notifying the list; the caller has to call
	 * notifyDataSetChanged for the rows to refresh.
	 */
	public void setValue(List<ContentModel> models) {
		this.models = models;
	}
}
