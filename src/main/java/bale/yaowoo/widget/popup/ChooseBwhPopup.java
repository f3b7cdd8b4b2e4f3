/*
 * Full-screen popup with three wheels that share one string array set through setIndexs; it picks
 * three values joined as "a-b-c". Callers set the array and the target with setValue, then call
 * showPop, which builds fresh adapters from the array and centres the popup on the parent. Wheel
 * click and change listeners store the chosen string for each wheel. The confirm view fills any
 * wheel not yet chosen with the first array entry, writes the joined string through setV, and
 * passes the object and position to the listener.
 */
package bale.yaowoo.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.UserInfoSimple;
import bale.yaowoo.widget.wheel.OnWheelChangedListener;
import bale.yaowoo.widget.wheel.OnWheelClickedListener;
import bale.yaowoo.widget.wheel.OnWheelScrollListener;
import bale.yaowoo.widget.wheel.WheelView;
import bale.yaowoo.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * 选择三围
 */
public class ChooseBwhPopup extends PopupWindow implements View.OnClickListener {

    private View view;
    private Context mContext;
    private WheelView fristWheelView;
    private WheelView secondWheelView;
    private WheelView threeWheelView;

    private TextView sureView;
    /**
     * Wheel indexes are looked up in this array, so it must be the same array the adapters were
     * built from in showPop.
     */
    private String[] indexs;//三围的值


    /**
     * These values are never reset, so choices made during one showing carry over to the next.
     */
    private String fristValue;//各个滚动轮的值
    private String secondValue;//各个滚动轮的值
    private String threeValue;//各个滚动轮的值

    private OnChooseLisener chooseLisener;
    private UserInfoSimple simple;
    private int position;

    public void setChooseLisener(OnChooseLisener chooseLisener) {
        this.chooseLisener = chooseLisener;
    }

    /**
     * Must be called before showPop, because the wheel adapters are created from this array only
     * at show time.
     */
    public void setIndexs(String[] strings) {
        this.indexs=strings;
    }

    /**
     * simple is the object that receives the joined result through setV, so it must be set before
     * confirm is pressed. position is handed back to the listener unchanged.
     */
    public void setValue(UserInfoSimple simple,int position){
        this.simple=simple;
        this.position=position;
    }

    public ChooseBwhPopup(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        mContext=context;
        view= LayoutInflater.from(context).inflate(R.layout.poput_choose_bwh,null);
        fristWheelView= (WheelView) view.findViewById(R.id.popup_choose_frist);
        secondWheelView= (WheelView) view.findViewById(R.id.popup_choose_second);
        threeWheelView= (WheelView) view.findViewById(R.id.popup_choose_three);
        sureView= (TextView) view.findViewById(R.id.choose_bwh_sure);

        fristWheelView.setDrawShadows(false);
        secondWheelView.setDrawShadows(false);
        threeWheelView.setDrawShadows(false);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x22000000));
        sureView.setOnClickListener(this);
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
        // Each wheel gets its own adapter over the same array, so all three offer the same
        // choices.
        fristWheelView.setViewAdapter(new ArrayWheelAdapter<String>(mContext, indexs));
        secondWheelView.setViewAdapter(new ArrayWheelAdapter<String>(mContext, indexs));
        threeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(mContext, indexs));
        showAtLocation(parent, Gravity.CENTER,0,0);
    }

    /**
     * 滚动事件设置
     */
    private void setEvent(){
        fristWheelView.addClickingListener(onWheelClickedListener);
        secondWheelView.addClickingListener(onWheelClickedListener);
        threeWheelView.addClickingListener(onWheelClickedListener);

        fristWheelView.addChangingListener(onWheelChangedListener);
        secondWheelView.addChangingListener(onWheelChangedListener);
        threeWheelView.addChangingListener(onWheelChangedListener);
    }

    OnWheelClickedListener onWheelClickedListener=new OnWheelClickedListener() {
        @Override
        public void onItemClicked(WheelView wheel, int itemIndex) {
            // A click sets that wheel's value to the clicked item's string. The wheel is matched
            // by reference against the three fields.
            if (wheel==fristWheelView)fristValue=indexs[itemIndex];
            if (wheel==secondWheelView)secondValue=indexs[itemIndex];
            if (wheel==threeWheelView)threeValue=indexs[itemIndex];
        }
    };


    OnWheelChangedListener onWheelChangedListener=new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Scrolling updates the stored value as well, so each value follows the wheel's
            // current item however it was reached.
            if (wheel==fristWheelView)fristValue=indexs[newValue];
            if (wheel==secondWheelView)secondValue=indexs[newValue];
            if (wheel==threeWheelView)threeValue=indexs[newValue];

        }
    };

    OnWheelScrollListener onWheelScrollListener=new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }
        @Override
        public void onScrollingFinished(WheelView wheel) {

        }
    };

    @Override
    public void onClick(View view) {
        if (view==sureView){
            if (chooseLisener!=null){
                // Without setIndexs, a one-entry fallback array gives every untouched wheel the
                // value "60".
                if (indexs==null){
                    indexs=new String[]{"60"};
                }
                // Example: with indexs {"80","81","82"} and only the second wheel moved to index
                // 2, the result is "80-82-80".
                if (TextUtils.isEmpty(fristValue))fristValue=indexs[0];
                if (TextUtils.isEmpty(secondValue))secondValue=indexs[0];
                if (TextUtils.isEmpty(threeValue))threeValue=indexs[0];
                simple.setV(fristValue+"-"+secondValue+"-"+threeValue);
                chooseLisener.onChooseValue(simple,position);
            }
        }
        // Runs for every click, including when no listener is set.
        dismiss();
    }

    public interface OnChooseLisener{
        void onChooseValue(UserInfoSimple simple,int position);
    }
}
