/*
 * Lists users on a follow screen. Each row shows an avatar, the nickname with a gender icon, and a
 * follow-state button whose clicks go by position to a registered OnFollowClickListener. setValue
 * stores the list together with a type code. getView inflates or reuses a row, and showValue
 * rebinds all of it on each call. The adapter only reports the clicked position; the listener
 * decides what happens.
 */
package bale.yaowoo.adapter.user;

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

public class FollowAdapter extends BaseAdapter {
    private List<UserModel> userModels;
    private DisplayImageOptions options;
    private int type;
    private Context mContext;
    private OnFollowClickListener listener;


    public FollowAdapter(Context mContext) {
        this.options = ImageLoaderUtil.getInstance().getHeaderOptions();
        this.mContext = mContext;
    }

    public void setValue(int type, List<UserModel> list) {
        this.type = type;
        // Stores the reference without notifying; the caller refreshes the list.
        this.userModels = list;
    }

    @Override
    public int getCount() {
        return userModels == null ? 0 : userModels.size();
    }

    @Override
    public Object getItem(int i) {
        return userModels.get(i);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_follow, null);
            holder.head = (ImageView) view.findViewById(R.id.item_follow_head);
            holder.more = (ImageView) view.findViewById(R.id.item_follow_next);
            holder.name = (TextView) view.findViewById(R.id.item_follow_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        showValue(i, holder);
        return view;
    }

    private void showValue(int position, ViewHolder viewHolder) {
        UserModel userModel = userModels.get(position);
        ImageLoader.getInstance().displayImage(userModel.getHeadface(),
                viewHolder.head, options);
        // Gender 2 and 1 each pick a right-hand icon, and any other value clears the drawable so a
        // recycled row does not keep one.
        if(userModel.getGender() == 2){
            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.mipmap.s_n, 0);
        }else if(userModel.getGender() == 1){
            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.mipmap.male, 0);
        }else{
            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        viewHolder.name.setText(userModel.getNick());
        // Isfollow values 0, 1 and 2 each map to one icon. For any other value no image is set, so
        // the view keeps whatever it showed before, possibly from a recycled row.
        if (userModel.getIsfollow() == 0)
            viewHolder.more.setImageResource(R.mipmap.gz_4);
        if (userModel.getIsfollow() == 1)
            viewHolder.more.setImageResource(R.mipmap.gz_6);
        if (userModel.getIsfollow() == 2)
            viewHolder.more.setImageResource(R.mipmap.gz_5);
        // Replaced on each bind so a recycled row reports its current position.
        viewHolder.more.setOnClickListener(new OnFollowListener(position));
    }

    public void setListener(OnFollowClickListener listener) {
        this.listener = listener;
    }

    class OnFollowListener implements View.OnClickListener {

        int position;

        public OnFollowListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Read at click time; clicks are ignored until setListener is called.
            if (listener != null) {
                listener.onCheck(position);
            }
        }
    }

    public interface OnFollowClickListener {
        void onCheck(final int position);
    }

    class ViewHolder {
        ImageView head;
        ImageView more;
        TextView name;
    }
}
