/*
 * Shows EventModel entries as ListView rows with a cover image, a name and a status flag. getView
 * inflates or recycles a row through a ViewHolder kept in the view's tag, and showValue binds it.
 * The flag compares each event's start and end times with a timestamp taken once when the adapter
 * is built. Data arrives through setValue, and a null list counts as empty.
 */
package bale.yaowoo.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.EventModel;
import bale.yaowoo.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EventAdapter extends BaseAdapter {

    private Context mContext;
    private List<EventModel> eventModelList;

    public EventAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return eventModelList == null ? 0 : eventModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return eventModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if(view == null)
        {
            // Inflated once per row view; the holder in the tag lets recycled rows skip
            // findViewById.
            view = View.inflate(mContext, R.layout.item_event,null);
            viewHolder = new ViewHolder();
            viewHolder.des = (TextView)view.findViewById(R.id.item_event_des);
            viewHolder.cover = (ImageView)view.findViewById(R.id.item_event_cover);
            viewHolder.flag = (ImageView)view.findViewById(R.id.item_event_flag);
            view.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder)view.getTag();
        showValue(i,viewHolder);
        return view;
    }

    private void showValue(int i, ViewHolder viewHolder) {
        EventModel model = eventModelList.get(i);
        ImageLoader.getInstance().displayImage(model.getCover(),viewHolder.cover,options);
        viewHolder.des.setText(model.getName());

        long showStartTime = model.getStarttime();
        long showEntTime = model.getEndtime();
        // Times are compared in seconds, the same unit as currentTime. Before the start the flag
        // shows jjks, from the start up to but not including the end it shows jxz, and at or after
        // the end it is hidden. For example, with currentTime 1000, start 900 and end 1000, the
        // flag is hidden.
        if (showStartTime > currentTime)
        {
            viewHolder.flag.setVisibility(View.VISIBLE);
            viewHolder.flag.setImageResource(R.mipmap.jjks);
        }
        if (currentTime >= showStartTime && showEntTime > currentTime)
        {
            viewHolder.flag.setVisibility(View.VISIBLE);
            viewHolder.flag.setImageResource(R.mipmap.jxz);
        }
        if (currentTime >= showEntTime)
            viewHolder.flag.setVisibility(View.GONE);
    }

    public void setValue(List<EventModel> eventModelList)
    {
        // Only swaps the reference; no refresh is triggered here.
        this.eventModelList = eventModelList;
    }

    class ViewHolder{
        TextView des;
        ImageView cover;
        ImageView flag;
    }

    private DisplayImageOptions options = ImageLoaderUtil.getInstance().getPictureOptions();
    /**
     * Taken once in seconds when the adapter is built and never updated in this class, so flags
     * keep being judged against that moment.
     */
    private long currentTime = System.currentTimeMillis()/1000;
}
