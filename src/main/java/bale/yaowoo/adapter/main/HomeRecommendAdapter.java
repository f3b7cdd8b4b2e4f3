/*
 * Shows one HomeMoreModel per list row. Each row has a header image and a larger picture, both
 * loaded from the model's cover, plus a title and a flag image looked up in the "setting"
 * preferences. getView inflates or recycles a row and caches its child views in a ViewHolder, then
 * showValue binds the model at that position. The picture size comes from setWidth, and the data
 * comes from setValue.
 */
package bale.yaowoo.adapter.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.HomeMoreModel;
import bale.yaowoo.util.ImageLoaderListener;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.util.ImageProgressListener;
import bale.yaowoo.widget.view.LoadingView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeRecommendAdapter extends BaseAdapter {

    private Context mContext;
    private DisplayImageOptions headOptions, imageOptions, tranOptions;
    /**
     * Built only by setWidth, so the square picture size applies only to rows inflated after that
     * call.
     */
    private FrameLayout.LayoutParams params;
    private List<HomeMoreModel> list;
    private SharedPreferences preferences;

    public HomeRecommendAdapter(Context context) {
        imageOptions = ImageLoaderUtil.getInstance().getPictureOptions();
        headOptions = ImageLoaderUtil.getInstance().getHeaderOptions();
        tranOptions = ImageLoaderUtil.getInstance().getTransparentOptions();
        this.mContext = context;
        preferences = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_home_recommend, null);
            holder.head = (ImageView) convertView
                    .findViewById(R.id.item_home_recommend_head);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_home_recommend_image);
            holder.yao = (ImageView) convertView
                    .findViewById(R.id.item_home_recommend_yap);
            holder.flag = (ImageView) convertView
                    .findViewById(R.id.item_home_recommend_flag);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_home_recommend_title);
            holder.loadingView = (LoadingView) convertView
                    .findViewById(R.id.item_home_loading);

            // Sizes the main picture once at inflation. Recycled rows keep the size they were
            // created with, so calling setWidth later does not resize them.
            holder.image.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showValue(holder, position);
        return convertView;
    }

    class ViewHolder {
        ImageView head, image, yao, flag;
        TextView title;
        LoadingView loadingView;
    }

    /**
     * The same cover URI is loaded twice: once into the head view with header options, and once
     * into the main image with a loading view that tracks progress.
     */
    private void showValue(ViewHolder holder, int position) {
        HomeMoreModel model = list.get(position);
        ImageLoader.getInstance().displayImage(model.getCover(), holder.head,
                headOptions);

        // The model's flag is a preference key, and its stored string is displayed as the flag
        // image URI.
        String string = preferences.getString(model.getFlag(), "");
        ImageLoader.getInstance().displayImage(string, holder.flag, tranOptions);

        holder.title.setText(model.getName());
        ImageLoader.getInstance().displayImage(model.getCover(), holder.image,
                imageOptions, new ImageLoaderListener(holder.loadingView),
                new ImageProgressListener(holder.loadingView));
    }

    /**
     * Only the reference is swapped. The list shows the new data after the owner calls
     * notifyDataSetChanged.
     */
    public void setValue(List<HomeMoreModel> value) {
        this.list = value;
    }

    public void setWidth(int width) {
        params = new FrameLayout.LayoutParams(width, width);
    }
}
