/*
 * Full-screen popup that confirms logging out. Its exit entry sends an asynchronous logout request
 * through a LiteHttpClient executor created in initView. It then replaces the stored user info
 * with an empty UserModel, calls the listener and dismisses. Cancel and touches on the root view
 * only dismiss. Both request handlers are empty, so the server's answer is never read.
 */
package bale.yaowoo.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出账号
 */
public class ExitPopup extends PopupWindow {

    private View view;
    private Context mContext;

    private TextView exitView;
    private TextView cancel;

    /**接口*/
    private OnExitListener onExitListener;

    /**
     * One client and one executor per popup, built in initView and reused by every exit call.
     */
    private LiteHttpClient client;
    private HttpAsyncExecutor httpAsyncExecutor;

    public void setOnExitListener(OnExitListener listener) {
        this.onExitListener = listener;
    }

    public ExitPopup(Context context) {
        super(context);
        initView(context);
    }

    public ExitPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExitPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // The HTTP client is built from the same context the popup was constructed with, before
        // any views are inflated.
        client = LiteHttpClient.newApacheHttpClient(context);
        httpAsyncExecutor = HttpAsyncExecutor.newInstance(client);
        mContext=context;
        view= LayoutInflater.from(context).inflate(R.layout.popup_exit,null);
        exitView= (TextView) view.findViewById(R.id.popup_exit);
        cancel= (TextView) view.findViewById(R.id.popup_cacnel);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Order matters: the server logout is built first, while the stored user still names the
        // member, then local user info is replaced with an empty UserModel and the listener runs.
        // The local logout does not wait for the server.
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                exit();
                //清空用户信息
                UserModel model=new UserModel();
                CommontUtils.saveUserInfo(model);
                // The listener is optional. When it is set, it runs only after the empty user info
                // has been saved.
                if (onExitListener!=null)onExitListener.exit();
                dismiss();
            }

        });

        //点击外部消失
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                return false;
            }
        });

    }


    /**
     * Takes the base request from CommontUtils.getRequest, adds the url parameters m=member, c=api
     * and a=logout, and hands it to the executor without waiting for it.
     */
    private void exit(){
        Map<String,String> maps=new HashMap<>();
        // maps is empty: getRequest adds the stored member's id, and m, c and a are added below.
        Request request= CommontUtils.getRequest(maps);
        request.addUrlParam("m","member");
        request.addUrlParam("c","api");
        request.addUrlParam("a","logout");
        // Both callbacks do nothing, so neither a success nor a failure of the logout request has
        // any effect on the local logout.
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus httpStatus, NameValuePair[] nameValuePairs) {

            }

            @Override
            protected void onFailure(Response res, HttpException e) {

            }
        });

    }
    /**
     * Shown at the bottom, anchored to its own content view.
     */
    public void showPopup(){
        showAtLocation(getContentView(), Gravity.BOTTOM,0,0);
    }
    /**
     * Called after the stored user info has been replaced with an empty one.
     */
    public interface OnExitListener{
        void exit();
    }
}
