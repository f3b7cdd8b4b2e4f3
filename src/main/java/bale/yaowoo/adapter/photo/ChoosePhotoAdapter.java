/*
 * Backs a three-column photo picker grid. Each cell shows a PhotoModel thumbnail through the
 * shared Universal Image Loader instance and overlays a checked bitmap when the model is selected.
 * Both constructors size the cell once from the screen width, and every inflated image and overlay
 * shares that one square LayoutParams object. The list comes from the constructor or from
 * setValue, and getView reads it directly, so selection changes appear only after the caller
 * notifies the adapter.
 */
package bale.yaowoo.adapter.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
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

import java.util.List;

public class ChoosePhotoAdapter extends BaseAdapter {
    private List<PhotoModel> photoList;
    private ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * Decoded once per adapter and reused for every selected cell, so it is not decoded again on
     * each bind.
     */
    private Bitmap seletedBit;
    private Context mContext;
    private FrameLayout.LayoutParams params;

    public ChoosePhotoAdapter(Context context) {
        this.loader = ImageLoader.getInstance();
        this.options = ImageLoaderUtil.getInstance().getColorOptions();
        this.mContext = context;
        this.seletedBit = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.checkbox_white_checked);
        int wd = context.getResources().getDisplayMetrics().widthPixels;
        // Cell side is the screen width minus 20 dp of spacing, split in three. For example, 1080
        // px at density 3 gives (1080 - 60) / 3 = 340 px.
        wd = (int) ((wd - YaoWooApplication.getInstance().windowsDensity * 20) / 3.f);
        params = new FrameLayout.LayoutParams(wd, wd);
    }

    /**
     * Sizes the cell the same way as the one-argument constructor but also sets the list up front.
     */
    public ChoosePhotoAdapter(Context context, List<PhotoModel> list) {
        this.loader = ImageLoader.getInstance();
        this.options = ImageLoaderUtil.getInstance().getColorOptions();
        this.mContext = context;
        this.photoList = list;
        this.seletedBit = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.checkbox_white_checked);
        int wd = context.getResources().getDisplayMetrics().widthPixels;
        wd = (int) ((wd - YaoWooApplication.getInstance().windowsDensity * 20) / 3.f);
        params = new FrameLayout.LayoutParams(wd, wd);
    }

    /**
     * Replaces the list reference without notifying the grid, so the caller has to call
     * notifyDataSetChanged for the grid to redraw.
     */
    public void setValue(List<PhotoModel> list) {
        this.photoList = list;
    }

    @Override
    public int getCount() {
        return photoList == null ? 0 : photoList.size();
    }

    @Override
    public PhotoModel getItem(int position) {
        // Assumes a list has been set; getCount returns 0 for a null list, but this would throw.
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_photoalbum_select, null);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.photo_select);
            holder.imageView = (ImageView) convertView.findViewById(R.id.photo_img_view);
            // Applied only when a view is first inflated; recycled views keep the size they
            // already have.
            holder.imageView.setLayoutParams(params);
            holder.checkBox.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoModel model = photoList.get(position);
        loader.displayImage(model.getThumb(), holder.imageView, options);
        if (model.isSelected()) {
            holder.checkBox.setImageBitmap(seletedBit);
        } else {
            // Cleared explicitly because a recycled cell may still show the mark from an earlier
            // selected row.
            holder.checkBox.setImageBitmap(null);
        }
        // Thumbs starting with "drawable" get no overlay. INVISIBLE rather than GONE keeps the
        // cell layout unchanged, and the else branch restores visibility on recycled cells.
        if(model.getThumb().startsWith("drawable")){
            holder.checkBox.setVisibility(View.INVISIBLE);
        }else{
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView checkBox;
        ImageView imageView;
    }

}
