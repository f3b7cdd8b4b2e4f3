/*
 * Lays out a flat list of HomeMoreModel items as a grid of rows, three cells per row. setValue
 * stores the list and triggers a redraw. getCount turns the item count into a row count, and
 * getView maps each row back to three consecutive list entries. Each visible cell gets a title, a
 * cover image with loading progress, a flag image read from the "setting" preferences and a badge
 * icon. Clicks on a cell go to the registered OnViewClickListener as the item's flat list index,
 * not the row position.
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
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.model.HomeMoreModel;
import bale.yaowoo.util.ImageLoaderListener;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.util.ImageProgressListener;
import bale.yaowoo.widget.view.LoadingView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeMoreAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * options loads cover pictures, and trans loads the small flag overlays with transparent
     * settings.
     */
    private DisplayImageOptions trans, options;
    private SharedPreferences preferences;
    private List<HomeMoreModel> models;
    private OnViewClickListener listener;
    private int width;
    private FrameLayout.LayoutParams params;

    public HomeMoreAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        options = ImageLoaderUtil.getInstance().getPictureOptions();
        trans = ImageLoaderUtil.getInstance().getTransparentOptions();
        // Each cell is a square one third of the window width wide, so three cells fill a row. One
        // shared params object is applied to every inflated cover image.
        width = YaoWooApplication.getInstance().windowsWidth / 3;
        params = new FrameLayout.LayoutParams(width, width);
        preferences = mContext.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // The result is the ceiling of size / 3. With 7 items, 7 % 3 = 1, so count = 7 / 3 + 1 = 3
        // rows. With 6 items it is exactly 2 rows. A null list gives 0, so getView is never asked
        // for a row before setValue has run.
        int count = 0;
        if (models == null) {
            count = 0;
        } else {
            int temp = models.size();
            if (temp % 3 == 0) {
                count = temp / 3;
            } else {
                count = temp / 3 + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // All lookups for the row's three cells happen once per inflated view and are cached
            // in the holder tag. Recycled rows skip them.
            convertView = mInflater.inflate(R.layout.item_home_more, null);

            holder = new ViewHolder();

            holder.leftLayout = (FrameLayout) convertView
                    .findViewById(R.id.item_home_more_left);
            holder.centerLayout = (FrameLayout) convertView
                    .findViewById(R.id.item_home_more_center);
            holder.rightLayout = (FrameLayout) convertView
                    .findViewById(R.id.item_home_more_right);

            holder.leftImage = (ImageView) convertView
                    .findViewById(R.id.item_home_more_left_image);
            holder.centerImage = (ImageView) convertView
                    .findViewById(R.id.item_home_more_center_image);
            holder.rightImage = (ImageView) convertView
                    .findViewById(R.id.item_home_more_right_image);
            
            holder.leftyao = (ImageView) convertView
                    .findViewById(R.id.item_home_more_left_yao);
            holder.centeryao = (ImageView) convertView
                    .findViewById(R.id.item_home_more_center_yao);
            holder.rightyao = (ImageView) convertView
                    .findViewById(R.id.item_home_more_right_yao);
            
            holder.leftTitle = (TextView) convertView
                    .findViewById(R.id.item_home_more_left_title);
            holder.centerTitle = (TextView) convertView
                    .findViewById(R.id.item_home_more_center_title);
            holder.rightTitle = (TextView) convertView
                    .findViewById(R.id.item_home_more_right_title);
            holder.centerFlag = (ImageView) convertView.findViewById(R.id.item_home_more_center_flag);
            holder.leftFlag = (ImageView) convertView.findViewById(R.id.item_home_more_left_flag);
            holder.rightFlag = (ImageView) convertView.findViewById(R.id.item_home_more_right_flag);
            holder.leftLoad = (LoadingView) convertView
                    .findViewById(R.id.item_home_more_left_load);
            holder.centerLoad = (LoadingView) convertView
                    .findViewById(R.id.item_home_more_center_load);
            holder.rightLoad = (LoadingView) convertView.findViewById(R.id.item_home_more_right_load);

            // The square size is fixed only when the view is inflated, because recycled views keep
            // the params they already have.
            holder.leftImage.setLayoutParams(params);
            holder.centerImage.setLayoutParams(params);
            holder.rightImage.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A recycled row still shows the cells of its previous row, so every cell is hidden first
        // and only cells backed by an item are shown again. INVISIBLE rather than GONE keeps the
        // empty cells' space, so a short last row stays aligned to the same thirds.
        holder.leftLayout.setVisibility(View.INVISIBLE);
        holder.rightLayout.setVisibility(View.INVISIBLE);
        holder.centerLayout.setVisibility(View.INVISIBLE);

        // Row r covers list indices 3r, 3r+1 and 3r+2. For 7 items, row 2 starts at index 6: the
        // left cell shows item 6, and the center and right cells stay hidden because 7 and 8 are
        // not below 7.
        int itemIndex = position * 3; // 当前位置

        if (itemIndex < models.size()) {
            HomeMoreModel model = models.get(itemIndex);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftTitle.setText(model.getName());
            ImageLoader.getInstance().displayImage(model.getCover(),
                    holder.leftImage, options,
                    new ImageLoaderListener(holder.leftLoad),
                    new ImageProgressListener(holder.leftLoad));
            // The model's flag is used as a key into the "setting" preferences, and the stored
            // string is loaded as the flag image URI.
            String string = preferences.getString(model.getFlag(), "");
            ImageLoader.getInstance().displayImage(string, holder.leftFlag, trans);
            // The listener is given the flat list index, so the handler can index the same list
            // passed to setValue.
            holder.leftLayout
                    .setOnClickListener(new ClickListener(model, itemIndex));
            // An isbite value of exactly 1 picks yao_1. Every other value, including 0, picks xin,
            // and the icon is always reset so a recycled cell never keeps the old one.
            if (model.getIsbite() == 1) {
                holder.leftyao.setImageResource(R.mipmap.yao_1);
            } else {
                holder.leftyao.setImageResource(R.mipmap.xin);
            }
        }
        // Same steps as the left cell, for the second item of the row.
        if (itemIndex + 1 < models.size()) {
            HomeMoreModel model = models.get(itemIndex + 1);
            holder.centerLayout.setVisibility(View.VISIBLE);
            holder.centerTitle.setText(model.getName());
            ImageLoader.getInstance().displayImage(model.getCover(),
                    holder.centerImage, options,
                    new ImageLoaderListener(holder.centerLoad),
                    new ImageProgressListener(holder.centerLoad));
            String string = preferences.getString(model.getFlag(), "");
            ImageLoader.getInstance().displayImage(string, holder.centerFlag, trans);
            holder.centerLayout.setOnClickListener(new ClickListener(model,
                    itemIndex + 1));
            if (model.getIsbite() == 1) {
                holder.centeryao.setImageResource(R.mipmap.yao_1);
            } else {
                holder.centeryao.setImageResource(R.mipmap.xin);
            }
        }

        // Same steps again for the third item of the row, which exists only when the list reaches
        // index 3r+2.
        if (itemIndex + 2 < models.size()) {
            HomeMoreModel model = models.get(itemIndex + 2);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightTitle.setText(model.getName());
            ImageLoader.getInstance().displayImage(model.getCover(),
                    holder.rightImage, options,
                    new ImageLoaderListener(holder.rightLoad),
                    new ImageProgressListener(holder.rightLoad));
            String string = preferences.getString(model.getFlag(), "");
            ImageLoader.getInstance().displayImage(string, holder.rightFlag, trans);
            holder.rightLayout.setOnClickListener(new ClickListener(model,
                    itemIndex + 2));
            if (model.getIsbite() == 1) {
                holder.rightyao.setImageResource(R.mipmap.yao_1);
            } else {
                holder.rightyao.setImageResource(R.mipmap.xin);
            }
        }

        return convertView;
    }

    /**
     * Caches the view lookups for the left, center and right cells of one row.
     */
    class ViewHolder {
        FrameLayout leftLayout, centerLayout, rightLayout;
        ImageView leftImage, centerImage, rightImage;
        ImageView leftyao, centeryao, rightyao;
        ImageView centerFlag, leftFlag, rightFlag;
        TextView leftTitle, centerTitle, rightTitle;
        LoadingView leftLoad, centerLoad, rightLoad;
    }

    /**
     * Replaces the list reference and asks the attached view to recount rows and rebind.
     */
    public void setValue(List<HomeMoreModel> temp) {
        this.models = temp;
        notifyDataSetChanged();
    }

    /**
     * Binds a cell's click to the list index captured when the row was bound. The model is stored,
     * but onClick uses only the index.
     */
    class ClickListener implements View.OnClickListener {

        HomeMoreModel model;
        int position;

        public ClickListener(HomeMoreModel model, int position) {
            this.model = model;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener field is read at click time, so a listener set after binding still
            // receives clicks, and clicks before any listener is set are dropped.
            if (listener != null) {
                listener.onViewClick(position);
            }
        }
    }

    public void setOnViewClickListener(OnViewClickListener clickListener) {
        this.listener = clickListener;
    }

    /**
     * Receives the flat index of the clicked item within the list given to setValue.
     */
    public interface OnViewClickListener {
        public void onViewClick(int position);
    }
}
