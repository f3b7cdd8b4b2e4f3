/*
 * Lists visitors as UserModel rows with a head image, nick, formatted time, a VIP badge and a
 * gender icon beside the name. Rows are inflated once and recycled through a ViewHolder in the
 * view's tag. showValue rebinds every field on each call, so no state carries over between
 * recycled rows. The list is set through setValue, and a null list counts as empty.
 */
package bale.yaowoo.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VisitorAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserModel> userInfos;

    public VisitorAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Zero rows until setValue supplies a list.
        return userInfos == null ? 0 : userInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return userInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_vistor, null);
            holder.head = (ImageView) view.findViewById(R.id.item_visitor_head);
            holder.vip = (ImageView) view.findViewById(R.id.item_visitor_vip);
            holder.time = (TextView) view.findViewById(R.id.item_visitor_time);
            holder.name = (TextView) view.findViewById(R.id.item_visitor_name);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        showValue(holder, i);

        return view;
    }

    private void showValue(ViewHolder holder, int i) {
        UserModel userModel = userInfos.get(i);
        // Head images use the header display options shared by all rows.
        ImageLoader.getInstance().displayImage(userModel.getHeadface(), holder.head, headOption);
        holder.name.setText(userModel.getNick());
        holder.time.setText(userModel.getFormattime());
        int vip = userModel.getIsvip();
        // Only an isvip of 1 shows the badge; every other value removes it from layout, so a
        // recycled row drops a previous visitor's badge.
        if(vip == 1)
        {
            holder.vip.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.vip.setVisibility(View.GONE);
        }
        int sex = userModel.getGender();
        // The drawable goes to the right of the name (arguments are left, top, right, bottom).
        // Gender 2 uses s_n, gender 1 uses male, and any other value clears all four drawables, so
        // every branch resets whatever the recycled row showed.
        if(sex == 2)
        {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.s_n,0);
        }
        else if(sex == 1)
        {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.male,0);
        }
        else
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
    }

    public void setValue(List<UserModel> userModels) {
        // Only replaces the reference, without calling notifyDataSetChanged.
        userInfos = userModels;
    }

    class ViewHolder {
        ImageView head;
        ImageView vip;
        TextView name;
        TextView time;
    }

    private DisplayImageOptions headOption = ImageLoaderUtil.getInstance().getHeaderOptions();
}
