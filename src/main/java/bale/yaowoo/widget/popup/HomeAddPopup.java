/*
 * Full-screen popup with three entries. Each entry reports a numeric type to the listener set with
 * setAddListener: 0 for the auth entry, 1 for photo and 2 for dynamic. showPop places the popup at
 * the top, offset down by the parent's height. Any entry, or a touch on the root view, dismisses
 * it.
 */
package bale.yaowoo.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import bale.yaowoo.R;

/**
 * 主页加号点击选择
 *
 */
public class HomeAddPopup extends PopupWindow implements View.OnClickListener {

    private View view;
    private Context mContext;

    private LinearLayout authLayout;
    private LinearLayout photoLayout;
    private LinearLayout dynamicLayout;

    private OnAddClickListener addListener;

    public HomeAddPopup(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        mContext=context;
        view= LayoutInflater.from(context).inflate(R.layout.popup_home_add,null);
        authLayout= (LinearLayout) view.findViewById(R.id.home_add_auth);
        photoLayout= (LinearLayout) view.findViewById(R.id.home_add_photo);
        dynamicLayout= (LinearLayout) view.findViewById(R.id.home_add_dynamic);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        //点击外部消失
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                return false;
            }
        });

        setEvent();
    }

    public void showPop(View parent){
        // The y offset is parent.getHeight(), so the parent should already be laid out. Before
        // layout its height is 0 and the popup sits at the very top.
        showAtLocation(parent, Gravity.TOP,0,parent.getHeight());
    }

    private void setEvent(){
        authLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismisses before the listener is checked, so the popup closes even when no listener is
        // set.
        dismiss();
        if (addListener!=null){
            if (view==authLayout)addListener.onAddClick(0);
            if (view==photoLayout)addListener.onAddClick(1);
            if (view==dynamicLayout)addListener.onAddClick(2);
        }
    }


    /**
     * type is 0, 1 or 2, matching the auth, photo and dynamic entries in onClick.
     */
    public interface OnAddClickListener{
        void onAddClick(int type);
    }

    public void setAddListener(OnAddClickListener addListener) {
        this.addListener = addListener;
    }
}
