/*
 * Shows a small menu with refresh and share entries below an anchor view and reports the user's
 * choice through OnChooseListener. The window fills the screen with a transparent background, so a
 * release anywhere outside the entries closes it. Each entry click closes the menu before the
 * callback runs.
 */
package bale.yaowoo.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import bale.yaowoo.R;

public class WebRefreshPopup extends PopupWindow implements View.OnClickListener {

    private View mMenuView;
    private TextView refreshView;
    private TextView shareView;
    private OnChooseListener chooseListener;
    private Context mContext;


    public WebRefreshPopup(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_web_menu, null);
        refreshView = (TextView) mMenuView.findViewById(R.id.popup_refresh);
        shareView = (TextView) mMenuView.findViewById(R.id.popup_share);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        setEvent();
    }


    private void setEvent() {
        refreshView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // Touches on the background are consumed, and the menu closes on ACTION_UP; entry taps go
        // to onClick.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
    }

    /**
     * showAsDropDown positions the menu just below the anchor view v.
     */
    public void showDialog(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        showAsDropDown(v);

    }


    @Override
    public void onClick(View v) {
        dismiss();
        // With no listener set, a click only closes the menu.
        if (chooseListener != null) {
            if (v == refreshView) {
                chooseListener.onRefresh();
            }
            if (v == shareView) {
                chooseListener.onShare();
            }
        }
    }

    public void setOnChooseListener(OnChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public interface OnChooseListener {

        void onRefresh();

        void onShare();
    }

}
