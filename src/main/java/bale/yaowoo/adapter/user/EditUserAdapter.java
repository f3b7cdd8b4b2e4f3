/*
 * Lists a user's profile fields as label/value rows. setValue(UserModel) flattens the model into
 * UserInfoSimple rows: nickname first, then gender, then any detail rows the model carries. The
 * other setValue takes a ready-made list. getView uses the key as the label and the value as the
 * text, and greys the value when the row's E field is "0".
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

public class EditUserAdapter extends BaseAdapter {
    private Context mContext;
    private int whiteColor;
    private int greyColor;
    private List<UserInfoSimple> list;
    private LayoutInflater inflater;

    public EditUserAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        // Colors are resolved once here rather than on every bind.
        whiteColor = mContext.getResources().getColor(
                R.color.item_talk_text);
        greyColor = mContext.getResources().getColor(
                R.color.share_popup_text_color);
    }

    public void setValue(List<UserInfoSimple> list) {
        this.list = list;
    }

    /**
     * Builds a new list on each call, so earlier rows are dropped. F holds a field identifier
     * ("nick", "gender") alongside the displayed label K.
     */
    public void setValue(UserModel userModel) {
        this.list = new ArrayList<>();
        UserInfoSimple simple = new UserInfoSimple();
        simple.setV(userModel.getNick());
        simple.setK("昵称");
        simple.setF("nick");
        list.add(simple);

        UserInfoSimple simple2 = new UserInfoSimple();
        // Gender 2 shows 女, 1 shows 男, and any other code shows an empty value.
        if (userModel.getGender() == 2) {
            simple2.setV("女");
        } else if (userModel.getGender() == 1) {
            simple2.setV("男");
        } else {
            simple2.setV("");
        }
        simple2.setK("性别");
        simple2.setF("gender");
        list.add(simple2);

        List<UserInfoSimple> infos = userModel.getDetails();
        // Detail rows follow the two fixed rows; a null details list leaves just those two.
        if (infos != null)
            list.addAll(infos);
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_edit_info, null);
            holder.left = (TextView) view.findViewById(R.id.item_edit_type);
            holder.right = (TextView) view.findViewById(R.id.item_edit_info);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        UserInfoSimple model = list.get(i);
        holder.left.setText(model.getK());
        holder.right.setText(model.getV());
        // "0".equals needs no null check, so a null or any other E value uses whiteColor. Setting
        // the color in both branches resets recycled rows.
        if ("0".equals(model.getE())) {
            holder.right.setTextColor(greyColor);
        } else {
            holder.right.setTextColor(whiteColor);
        }
        return view;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes the caller makes alter what the list
     * shows.
     */
    public List<UserInfoSimple> getList() {
        return list;
    }

    class ViewHolder {
        TextView left;
        TextView right;
    }

}
