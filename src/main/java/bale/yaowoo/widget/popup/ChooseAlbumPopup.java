/*
 * Full-screen popup that lists photo albums. Each row shows the album name, its image count and a
 * cover thumbnail loaded through ImageLoader. Callers supply the albums with setValue, show the
 * popup at the bottom with showPopup, and receive the tapped album through the listener set with
 * setListener. Touching the root view dismisses the popup. Tapping a row reports its album and
 * then dismisses. The adapter reads the shared albumList field on each call, so setValue replaces
 * every row.
 */
package bale.yaowoo.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.PhotoAibum;
import bale.yaowoo.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择
 */
public class ChooseAlbumPopup extends PopupWindow {

    private View view;
    private Context mContext;
    private List<PhotoAibum> albumList;
    private ListView listView;

    private OnAlbumSelectedListener listener;

    public ChooseAlbumPopup(Context context) {
        super(context);
        initView(context);
    }

    public ChooseAlbumPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChooseAlbumPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. It inflates the layout, makes the popup fill the window
     * and take focus, and wires the dismiss and row-click handlers.
     */
    private void initView(Context context){
        mContext=context;
        view= LayoutInflater.from(context).inflate(R.layout.popup_album_choose,null);
        listView = (ListView) view.findViewById(R.id.report_list);
        listView.setDividerHeight(0);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Until setValue is called, albumList is null and the adapter reports zero rows.
        listView.setAdapter(new AlbumAdapter());
        //点击外部消失
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so it still goes on through normal
                // dispatch after the dismiss.
                dismiss();
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener!=null){
                    // The album is read from the adapter at click time, so it matches whatever
                    // list setValue installed last. The popup dismisses whether or not a listener
                    // is set.
                    PhotoAibum photoAibum= (PhotoAibum) adapterView.getAdapter().getItem(position);
                    listener.onAlbumItemSelected(photoAibum);
                }
                dismiss();
            }
        });

    }


    public void showPopup(){
        showAtLocation(getContentView(), Gravity.BOTTOM,0,0);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy. Setting a fresh adapter makes the
     * ListView rebuild its rows with the new count. Passing null leaves zero rows.
     */
    public void setValue(ArrayList<PhotoAibum> list){
        albumList=list;
        listView.setAdapter(new AlbumAdapter());
    }

    /**
     * adapter
     */
    class AlbumAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return albumList==null?0:albumList.size();
        }

        @Override
        public Object getItem(int position) {
            return albumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are recycled. A new row inflates the layout and stores its three child
            // views in a ViewHolder tag, and a recycled row reads them back instead of searching
            // again.
            if (convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(mContext).inflate(R.layout.item_choose_album,null);
                holder.textView= (TextView) convertView.findViewById(R.id.item_choose_album_title);
                holder.numberView= (TextView) convertView.findViewById(R.id.item_choose_album_number);
                holder.icon= (ImageView) convertView.findViewById(R.id.item_choose_album_image);
                convertView.setTag(holder);
            }else holder= (ViewHolder) convertView.getTag();

            PhotoAibum photoAibum=albumList.get(position);
            holder.textView.setText(photoAibum.getName());

            // The count and cover are filled only when the album has at least one image; otherwise
            // the else branch clears both.
            if (photoAibum.getBitList()!=null&&photoAibum.getBitList().size()>0){
                holder.numberView.setText(photoAibum.getBitList().size()+"张");
                String thumbPath=photoAibum.getBitList().get(0).getThumb();
                //本地头图
                if (thumbPath.startsWith("drawable://")) {
                    //如果有第二张，显示第二张图片
                    if (photoAibum.getBitList().size()>1) {
                        thumbPath = photoAibum.getBitList().get(1).getThumb();
                    }
                }
                ImageLoader.getInstance().displayImage(thumbPath,holder.icon, ImageLoaderUtil.getInstance().getPictureOptions());
                holder.numberView.setVisibility(View.VISIBLE);
            }else {
                // No cover, and none left from the album this row showed before.
                ImageLoader.getInstance().displayImage(null,holder.icon, ImageLoaderUtil.getInstance().getPictureOptions());
                // The count is cleared and set INVISIBLE rather than GONE, so the row keeps its
                // layout space.
                holder.numberView.setText("");
                holder.numberView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's title, count and cover views in the row's tag so getView can reuse them.
     */
    class ViewHolder{
         TextView textView;
         TextView numberView;
        ImageView icon;
    }

    /**
     * Receives the album of the tapped row just before the popup dismisses.
     */
    public interface OnAlbumSelectedListener{
        void onAlbumItemSelected(PhotoAibum photoAibum);
    }

    public void setListener(OnAlbumSelectedListener listener) {
        this.listener = listener;
    }

}
