/*
 * Feeds an ExpandableListView where each DiscoverModel is a group header and its CoverDetail list
 * becomes child rows drawn in one of four styles. Styles 1 and 4 show one item per row, each in
 * its own RelativeLayout. Styles 2 and 3 share one LinearLayout of four cells and pack four or two
 * items per row, so getChildrenCount, getChildType and getChildView must agree on the same
 * style-to-row mapping. Data arrives through setValue, and cell sizes are worked out once from the
 * screen width in the constructor. Every filled cell gets a SeeAllLinstener that passes the item's
 * type and JSON data to CommontUtils.getIntent.
 */
package bale.yaowoo.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.CoverDetail;
import bale.yaowoo.model.DiscoverModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.ImageLoaderUtil;

import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscoverAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<DiscoverModel> discoverModels;

    public DiscoverAdapter(Context context) {
        mContext = context;
        // Cell widths take a fixed 32 dp off the screen width before splitting it into four, and
        // 24 dp before splitting it into two. On a 1080-pixel screen at density 3 this gives
        // width4 = (1080 − 96) / 4 = 246 and width2 = (1080 − 72) / 2 = 504.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        float density = mContext.getResources().getDisplayMetrics().density;
        final int width4 = (int)(((float)screenWidth - 32 * density)/4);
        final int width2 = (int)(((float)screenWidth - 24 * density)/2);
        // Style-3 cells are half as tall as they are wide (504 × 252 in the example above), while
        // style-2 cells are square (246 × 246); each params object is shared by every cell of its
        // style.
        style2CellParams = new FrameLayout.LayoutParams(width2,width2/2);
        style4CellParams = new FrameLayout.LayoutParams(width4,width4);
    }

    @Override
    public int getGroupCount() {
        // The list stays null until setValue is called, and is reported as zero groups so the list
        // draws nothing instead of failing.
        return discoverModels == null ? 0 : discoverModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each null level (the whole list, the group, or the group's items) yields 0 rows, so
        // getChildView is never asked for rows of such a group.
        int count = 0;
        if(discoverModels == null)
            return count;
        else if(discoverModels.get(groupPosition) == null)
            return count;
        else if(discoverModels.get(groupPosition).getList() == null)
            return count;
        else
        {
            int style = discoverModels.get(groupPosition).getStyle();
            int size = discoverModels.get(groupPosition).getList().size();
            // Styles 1 and 4 give one row per item, while style 2 packs four items and style 3
            // two, rounding up so a partly filled last row still appears. For example, 10 items
            // give 3 rows in style 2 and 5 rows in style 3. Any other style gives 0 rows.
            if (style == 1 || style == 4)
                count = size;
            else if (style == 2)
            {
                if (size%4 == 0)
                {
                    count = size/4;
                }
                else
                    count = size/4 + 1;
            }
            else if (style == 3)
            {
                if (size%2 == 0)
                {
                    count = size/2;
                }
                else
                    count = size/2 + 1;
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the model itself; the list is expected to be set, since unlike getGroupCount
        // this method has no null check.
        return discoverModels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the flat item list directly by childPosition, without the four- or two-per-row
        // packing that getChildView uses for styles 2 and 3.
        return discoverModels.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so the list treats ids as
        // changing whenever the data shifts.
        return groupPosition;
    }

    @Override
    public int getChildTypeCount() {
        // Five types cover every value getChildType can return: 0 for an unknown style and 1 to 4
        // for the styles themselves.
        return 5;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int style = discoverModels.get(groupPosition).getStyle();
        // Unknown styles map to 0 so the type always stays below getChildTypeCount, which the
        // list's view recycling requires; rows of one type are only handed back to rows of the
        // same style.
        return style >= 1 && style <= 4 ? style : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupView groupView = null;
        if(convertView == null)
        {
            // The header view is inflated without a parent, and its two text views are cached in
            // the tag so a recycled header skips findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_group,null);
            groupView = new GroupView();
            groupView.title = (TextView)convertView.findViewById(R.id.item_event_group_left);
            groupView.seeAll = (TextView)convertView.findViewById(R.id.item_event_group_right);
            convertView.setTag(groupView);
        }
        else
            groupView = (GroupView)convertView.getTag();

        DiscoverModel model = discoverModels.get(groupPosition);

        groupView.title.setText(model.getGroupname());

        int showall = model.getShowall();
        // A showall of 0 removes the right-hand text from layout; any other value shows it with
        // showall_title. Both branches set visibility, so a recycled header never keeps its
        // previous group's state.
        if(showall == 0)
        {
            groupView.seeAll.setText("");
            groupView.seeAll.setVisibility(View.GONE);
        }
        else {
            groupView.seeAll.setVisibility(View.VISIBLE);
            groupView.seeAll.setText(model.getShowall_title());
        }

        return convertView;
    }

    public void setValue(List<DiscoverModel> discoverModels) {
        // Only swaps the reference and does not call notifyDataSetChanged. Every callback reads
        // the field afresh, so the new list shows once the list is refreshed.
        this.discoverModels = discoverModels;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The style is read before inflating because a first-time inflation sizes its cells from
        // it.
        DiscoverModel discoverModel = discoverModels.get(groupPosition);
        int style = discoverModel.getStyle();
        ChildView childView = null;
        if (convertView == null)
        {
            // One layout holds all three row forms, and each bind shows exactly one of them and
            // hides the other two.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_child,null);
            childView = new ChildView();

            childView.style1Layout = (RelativeLayout) convertView.findViewById(R.id.item_event_1);
            childView.style1sub_title = (TextView) convertView.findViewById(R.id.item_event_1_sub);
            childView.style1Title = (TextView) convertView.findViewById(R.id.item_event_1_title);
            childView.style1cover = (ImageView) convertView.findViewById(R.id.item_event_1_cover);

            childView.style4Layout = (RelativeLayout) convertView.findViewById(R.id.item_event_4);
            childView.style4sub_title = (TextView) convertView.findViewById(R.id.item_event_4_sub);
            childView.style4Title = (TextView) convertView.findViewById(R.id.item_event_4_title);
            childView.style4cover = (ImageView) convertView.findViewById(R.id.item_event_4_cover);

            childView.style2Layout = (LinearLayout) convertView.findViewById(R.id.item_event_2);
            childView.style2_1_cover = (ImageView) convertView.findViewById(R.id.item_event_2_1_image);
            childView.style2_1_Title = (TextView) convertView.findViewById(R.id.item_event_2_1_des);
            childView.style2_2_cover = (ImageView) convertView.findViewById(R.id.item_event_2_2_image);
            childView.style2_2_Title = (TextView) convertView.findViewById(R.id.item_event_2_2_des);
            childView.style2_3_cover = (ImageView) convertView.findViewById(R.id.item_event_2_3_image);
            childView.style2_3_Title = (TextView) convertView.findViewById(R.id.item_event_2_3_des);
            childView.style2_4_cover = (ImageView) convertView.findViewById(R.id.item_event_2_4_image);
            childView.style2_4_Title = (TextView) convertView.findViewById(R.id.item_event_2_4_des);
            // Cell sizes and the hiding of cells 3 and 4 happen only when the row is first
            // inflated. A recycled row keeps that sizing, so getChildType recycles rows only
            // within their style.
            if (style == 2) {
                childView.style2_1_cover.setLayoutParams(style4CellParams);
                childView.style2_2_cover.setLayoutParams(style4CellParams);
                childView.style2_3_cover.setLayoutParams(style4CellParams);
                childView.style2_4_cover.setLayoutParams(style4CellParams);

                childView.style2_1_Title.setLayoutParams(style4CellParams);
                childView.style2_2_Title.setLayoutParams(style4CellParams);
                childView.style2_3_Title.setLayoutParams(style4CellParams);
                childView.style2_4_Title.setLayoutParams(style4CellParams);
            }
            else if (style == 3) {
                childView.style2_1_cover.setLayoutParams(style2CellParams);
                childView.style2_2_cover.setLayoutParams(style2CellParams);

                childView.style2_1_Title.setLayoutParams(style2CellParams);
                childView.style2_2_Title.setLayoutParams(style2CellParams);

                childView.style2_3_cover.setVisibility(View.GONE);
                childView.style2_4_cover.setVisibility(View.GONE);
                childView.style2_3_Title.setVisibility(View.GONE);
                childView.style2_4_Title.setVisibility(View.GONE);
            }
            // The holder is stored on the view so that later binds of this recycled row reuse the
            // looked-up views.
            convertView.setTag(childView);
        }
        else
            childView = (ChildView) convertView.getTag();

        List<CoverDetail> list = discoverModel.getList();
        // Each style branch sets the visibility of all three layouts, so a recycled row never
        // shows another style's layout. A style outside 1–4 matches no branch and leaves the row
        // as it was.
        if (style == 1)
        {
            childView.style1Layout.setVisibility(View.VISIBLE);
            childView.style2Layout.setVisibility(View.GONE);
            childView.style4Layout.setVisibility(View.GONE);
            CoverDetail model = list.get(childPosition);
            childView.style1Title.setText(model.getTitle());
            childView.style1sub_title.setText(model.getSub_title());
            ImageLoader.getInstance().displayImage(model.getCover(),childView.style1cover,imageOptions);
            // A new listener replaces whatever the recycled view held, so a tap always carries
            // this row's item.
            childView.style1Layout.setOnClickListener(new SeeAllLinstener(model.getType(),model.getData()));
        }
        if (style == 2)
        {
            childView.style1Layout.setVisibility(View.GONE);
            childView.style2Layout.setVisibility(View.VISIBLE);
            childView.style4Layout.setVisibility(View.GONE);
            // Row childPosition of a style-2 group shows items childPosition*4 to
            // childPosition*4+3.
            showStyle4Cell(childPosition, list, childView);
        }
        if (style == 3)
        {
            childView.style1Layout.setVisibility(View.GONE);
            childView.style2Layout.setVisibility(View.VISIBLE);
            childView.style4Layout.setVisibility(View.GONE);
            // Style 3 reuses the same four-cell layout; its cells 3 and 4 were removed from layout
            // when the row was first inflated.
            showStyle2Cell(childPosition, list, childView);
        }
        if (style == 4)
        {
            childView.style1Layout.setVisibility(View.GONE);
            childView.style2Layout.setVisibility(View.GONE);
            childView.style4Layout.setVisibility(View.VISIBLE);
            // Binds exactly like style 1, but into the separate style4 views.
            CoverDetail model = list.get(childPosition);
            childView.style4Title.setText(model.getTitle());
            childView.style4sub_title.setText(model.getSub_title());
            ImageLoader.getInstance().displayImage(model.getCover(),childView.style4cover,imageOptions);
            childView.style4Layout.setOnClickListener(new SeeAllLinstener(model.getType(),model.getData()));
        }
        return convertView;
    }

    /**
     * Fills the two cells of a style-3 row with items position*2 and position*2+1; for example,
     * row 2 of a 5-item list shows item 4 in cell 1 and leaves cell 2 empty. Cells are cleared to
     * INVISIBLE rather than GONE, so an empty cell keeps its space and a short last row lines up
     * with full rows.
     */
    private void showStyle2Cell(int position, List<CoverDetail> models, ChildView holder) {
        //先隐藏所有格子
        holder.style2_1_cover.setVisibility(View.INVISIBLE);
        holder.style2_1_Title.setVisibility(View.INVISIBLE);
        holder.style2_2_cover.setVisibility(View.INVISIBLE);
        holder.style2_2_Title.setVisibility(View.INVISIBLE);

        //1
        int item = position * 2;
        if(item < models.size())
        {
            CoverDetail model = models.get(item);
            holder.style2_1_cover.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty also treats a null title as empty. In that case only the cover
            // shows, still clickable, and the title cell stays invisible.
            if(!TextUtils.isEmpty(model.getTitle()))
            {
                holder.style2_1_Title.setVisibility(View.VISIBLE);
                holder.style2_1_Title.setText(model.getTitle());
                holder.style2_1_Title.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
            }
            ImageLoader.getInstance().displayImage(model.getCover(), holder.style2_1_cover, imageOptions);
            holder.style2_1_cover.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
        }

        //2
        if(item + 1 < models.size())
        {
            CoverDetail model = models.get(item + 1);
            holder.style2_2_cover.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(model.getTitle()))
            {
                holder.style2_2_Title.setVisibility(View.VISIBLE);
                holder.style2_2_Title.setText(model.getTitle());
                holder.style2_2_Title.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
            }
            ImageLoader.getInstance().displayImage(model.getCover(), holder.style2_2_cover, imageOptions);
            holder.style2_2_cover.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
        }
    }

    /**
     * Fills the four cells of a style-2 row with items position*4 to position*4+3. With 10 items,
     * row 2 starts at item 8: it fills cells 1 and 2 and leaves cells 3 and 4 invisible. Each cell
     * repeats the same steps as in showStyle2Cell.
     */
    private void showStyle4Cell(int position, List<CoverDetail> models, ChildView holder) {
        //先隐藏所有格子
        holder.style2_1_cover.setVisibility(View.INVISIBLE);
        holder.style2_1_Title.setVisibility(View.INVISIBLE);
        holder.style2_2_cover.setVisibility(View.INVISIBLE);
        holder.style2_2_Title.setVisibility(View.INVISIBLE);
        holder.style2_3_cover.setVisibility(View.INVISIBLE);
        holder.style2_3_Title.setVisibility(View.INVISIBLE);
        holder.style2_4_cover.setVisibility(View.INVISIBLE);
        holder.style2_4_Title.setVisibility(View.INVISIBLE);

        //1
        int item = position * 4;
        if(item < models.size())
        {
            CoverDetail model = models.get(item);
            holder.style2_1_cover.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(model.getTitle()))
            {
                holder.style2_1_Title.setVisibility(View.VISIBLE);
                holder.style2_1_Title.setText(model.getTitle());
                holder.style2_1_Title.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
            }
            ImageLoader.getInstance().displayImage(model.getCover(), holder.style2_1_cover, imageOptions);
            holder.style2_1_cover.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
        }

        //2
        if(item + 1 < models.size())
        {
            CoverDetail model = models.get(item + 1);
            holder.style2_2_cover.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(model.getTitle()))
            {
                holder.style2_2_Title.setVisibility(View.VISIBLE);
                holder.style2_2_Title.setText(model.getTitle());
                holder.style2_2_Title.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
            }
            ImageLoader.getInstance().displayImage(model.getCover(), holder.style2_2_cover, imageOptions);
            holder.style2_2_cover.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
        }

        //3
        if(item + 2 < models.size())
        {
            CoverDetail model = models.get(item + 2);
            holder.style2_3_cover.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(model.getTitle()))
            {
                holder.style2_3_Title.setVisibility(View.VISIBLE);
                holder.style2_3_Title.setText(model.getTitle());
                holder.style2_3_Title.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
            }
            ImageLoader.getInstance().displayImage(model.getCover(), holder.style2_3_cover, imageOptions);
            holder.style2_3_cover.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
        }

        //4
        if(item + 3 < models.size())
        {
            CoverDetail model = models.get(item + 3);
            holder.style2_4_cover.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(model.getTitle()))
            {
                holder.style2_4_Title.setVisibility(View.VISIBLE);
                holder.style2_4_Title.setText(model.getTitle());
                holder.style2_4_Title.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
            }
            ImageLoader.getInstance().displayImage(model.getCover(), holder.style2_4_cover, imageOptions);
            holder.style2_4_cover.setOnClickListener(new SeeAllLinstener(model.getType(), model.getData()));
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable rows; taps are handled instead by the listeners attached to
        // each cover, title or layout view.
        return false;
    }

    /**
     * Holder for a group header: the group name on the left and the optional show-all text on the
     * right.
     */
    class GroupView{
        TextView title;
        TextView seeAll;
    }

    /**
     * Holder for a child row with the views of all three layouts. Styles 2 and 3 both bind the
     * style2_* cells, and style 3 uses only the first two.
     */
    class ChildView{
        RelativeLayout style1Layout;
        TextView style1sub_title;
        TextView style1Title;
        ImageView style1cover;

        RelativeLayout style4Layout;
        TextView style4sub_title;
        TextView style4Title;
        ImageView style4cover;

        LinearLayout style2Layout;
        ImageView style2_1_cover;
        TextView style2_1_Title;
        ImageView style2_2_cover;
        TextView style2_2_Title;
        ImageView style2_3_cover;
        TextView style2_3_Title;
        ImageView style2_4_cover;
        TextView style2_4_Title;
    }

    /**
     * Captures the item's type and JSON payload when the row is bound; onClick hands them, with
     * the adapter's context, to CommontUtils.getIntent.
     */
    class SeeAllLinstener implements View.OnClickListener {
        private int type;
        private JsonElement model;

        public SeeAllLinstener(int type, JsonElement model) {
            this.type = type;
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            CommontUtils.getIntent(mContext,type,model);
        }
    }

    /**
     * Field initializers run before the constructor body even though they are declared last, so
     * the image options exist before any row is bound. The two params below are assigned in the
     * constructor.
     */
    private DisplayImageOptions imageOptions = ImageLoaderUtil.getInstance().getColorOptions();

    private FrameLayout.LayoutParams style2CellParams;
    private FrameLayout.LayoutParams style4CellParams;
}
