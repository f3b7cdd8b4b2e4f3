/*
 * Shows MsgModel entries as ListView rows with the content, a formatted time, a title and a head
 * image. getView inflates a row once and keeps its views in a ViewHolder on the view's tag, then
 * showValue rebinds every field. The list comes from setValue, and getCount treats a null list as
 * empty.
 */
package bale.yaowoo.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.MsgModel;
import bale.yaowoo.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

    private Context mContext;
    private List<MsgModel> list;

    public MsgAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Zero rows until setValue supplies a list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null) {
            // Inflated without a parent; later calls reuse this view and its tagged holder.
            view = View.inflate(mContext, R.layout.item_system_message, null);
            viewHolder = new ViewHolder();
            viewHolder.msgView = (TextView) view.findViewById(R.id.item_message_message);
            viewHolder.timeView = (TextView) view.findViewById(R.id.item_message_time);
            viewHolder.titleView = (TextView) view.findViewById(R.id.item_message_name);
            viewHolder.imageView = (ImageView)view.findViewById(R.id.item_message_head);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        showValue(i, viewHolder);

        return view;
    }

    private void showValue(int i, ViewHolder viewHolder) {

        MsgModel msgModel = list.get(i);
        viewHolder.msgView.setText(msgModel.getContent());
        viewHolder.timeView.setText(msgModel.getFormattime());

        //显示标题，标题为空时显示nick
        String title = msgModel.getTitle();
        // TextUtils.isEmpty treats null as empty too, so a missing title also falls back.
        if(TextUtils.isEmpty(title))
            title = msgModel.getNick();
        viewHolder.titleView.setText(title);

        // Head images use the header display options shared by every row of this adapter.
        ImageLoader.getInstance().displayImage(msgModel.getHeadface(), viewHolder.imageView, headOptions);
    }

    public void setValue(List<MsgModel> msgList) {
        // Only replaces the reference, without calling notifyDataSetChanged.
        list = msgList;
    }

    class ViewHolder {
        TextView msgView;
        TextView timeView;
        TextView titleView;
        ImageView imageView;
    }

    private DisplayImageOptions headOptions = ImageLoaderUtil.getInstance().getHeaderOptions();

}
