/*
 * Full-screen popup, shown at the bottom, offering two image sources and a cancel entry. Tapping
 * the picture or camera entry calls the matching method on the listener set with
 * setOnChooseListener. Any of the three entries, or a touch on the root view, dismisses the popup.
 */
package bale.yaowoo.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import bale.yaowoo.R;

/**
 * 选择头像来源
 */
public class ChooseHeadPopup extends PopupWindow implements View.OnClickListener {

    private View view;

    private TextView pictureView;
    private TextView cameraView;
    private TextView cancel;

    private OnChoosePicureListener listener;

    public void setOnChooseListener(OnChoosePicureListener onChooseListener) {
        this.listener=onChooseListener;
    }

    public ChooseHeadPopup(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        view= LayoutInflater.from(context).inflate(R.layout.popup_add_head,null);
        pictureView= (TextView) view.findViewById(R.id.popup_picture);
        cameraView= (TextView) view.findViewById(R.id.popup_camera);
        cancel= (TextView) view.findViewById(R.id.popup_cancel);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        cancel.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        cameraView.setOnClickListener(this);

        //点击外部消失
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                return false;
            }
        });

    }


    public void showPopup(){
        // Anchored to its own content view at the bottom with zero offsets, so no outside parent
        // view is needed.
        showAtLocation(getContentView(), Gravity.BOTTOM,0,0);
    }

    @Override
    public void onClick(View view) {
        // Cancel matches neither branch, so it only dismisses. The listener runs before dismiss.
        if (listener!=null){
            if (view==pictureView)listener.fromPicture();
            if (view==cameraView)listener.fromCamera();
        }
        dismiss();
    }

    /**
     * One callback per source; cancel has none.
     */
    public interface OnChoosePicureListener{
        void fromPicture();
        void fromCamera();
    }
}
