/*
 * Binds a list of PhotoModel entries to grid cells, each showing a thumbnail loaded from local
 * storage and a checked overlay for selected entries. The list arrives only through the
 * constructor, and the inflated layout keeps its own size.
 */
package bale.yaowoo.adapter.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bale.yaowoo.R;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoAdappter extends BaseAdapter {

	private List<PhotoModel> photoList;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private Bitmap seletedBit;
	private Context mContext;

	public PhotoAdappter(Context context, List<PhotoModel> list) {
		this.loader = ImageLoader.getInstance();
		this.options = ImageLoaderUtil.getInstance().getPictureOptions();
		this.mContext = context;
		this.photoList = list;
		// Decoded once per adapter and shared by every selected cell.
		seletedBit = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.checkbox_white_checked);
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid rather than an exception.
		return photoList == null ? 0 : photoList.size();
	}

	@Override
	public PhotoModel getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated and its two views are looked up once; a recycled cell gets them
		// back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_photoalbum_select, null);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.photo_select);
			holder.imageView = (ImageView) convertView.findViewById(R.id.photo_img_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoModel model = photoList.get(position);
		loader.displayImage("file://" + model.getThumb(), holder.imageView,
				options);
		if (model.isSelected()) {
			holder.checkBox.setImageBitmap(seletedBit);
		} else {
			// Reset for unselected entries so a recycled cell does not keep an earlier mark.
			holder.checkBox.setImageBitmap(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView checkBox;
		ImageView imageView;
	}

}
