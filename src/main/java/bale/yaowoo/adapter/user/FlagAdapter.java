/*
 * Shows FlagModel titles as tag items, each wrapped in # marks. The list is supplied by setValue
 * and read on every bind. setType only stores a value in type.
 */
package bale.yaowoo.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.FlagModel;

import java.util.List;

public class FlagAdapter extends BaseAdapter {
    private List<FlagModel> flagModels;
    private int type;
    private LayoutInflater layoutInflater;

    public FlagAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return flagModels == null ? 0 : flagModels.size();
    }

    @Override
    public Object getItem(int position) {
        return flagModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_report_text, null);
            holder.textView = (TextView) view.findViewById(R.id.textView);
            // Background and white text are the same for every row, so they are set once when the
            // view is inflated rather than on each bind.
            view.setBackgroundResource(R.drawable.selector_add_flag);
            holder.textView.setTextColor(0xffffffff);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        showValue(holder, position);
        return view;
    }

    private void showValue(ViewHolder holder, int position) {
        FlagModel flagModel = flagModels.get(position);
        String text = flagModel.getTitle();
        // Only the first character is checked: "travel" becomes "#travel#", while "#travel" is
        // shown unchanged. A null title would throw here.
        if (!text.startsWith("#")) {
            text = "#" + text + "#";
        }
        holder.textView.setText(text);
    }

    public void setType(int newType) {
        this.type = newType;
    }

    public void setValue(List<FlagModel> flags) {
        this.flagModels = flags;
    }

    class ViewHolder {
        TextView textView;
    }
}
