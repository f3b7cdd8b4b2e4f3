/*
 * Shows a member's profile as key/value rows, with each key in the left text and its value in the
 * right. setValue builds the rows: an id row, a verification row derived from isvip, then the
 * member's own detail entries if any.
 */
package bale.yaowoo.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.UserInfoSimple;
import bale.yaowoo.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public UserInfoAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    private List<UserInfoSimple> list;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_user_info, null);
            vh.left = (TextView) convertView.findViewById(R.id.item_user_left);
            vh.right = (TextView) convertView.findViewById(R.id.item_user_right);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        UserInfoSimple info = list.get(position);
        vh.left.setText(info.getK());
        vh.right.setText(info.getV());
        return convertView;
    }

    class ViewHolder {
        TextView left, right;
    }

    public void setValue(UserModel userModel) {
        // Each call starts a new list and replaces the previous rows. A member with 3 detail
        // entries yields 5 rows.
        list = new ArrayList<>();
        UserInfoSimple model = new UserInfoSimple();
        model.setV(userModel.getMemberid());
        model.setK("Yid");
        list.add(model);

        model = new UserInfoSimple();
        // An isvip value of 1 shows the verified text. Any other value shows the unverified text.
        if (userModel.getIsvip() == 1) {
            model.setV("已认证");
        } else model.setV("未认证");
        model.setK("认证");
        list.add(model);
        List<UserInfoSimple> details = userModel.getDetails();
        if (details != null)
            list.addAll(details);
    }
}
