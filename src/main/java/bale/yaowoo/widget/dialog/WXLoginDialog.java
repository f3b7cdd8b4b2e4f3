/*
 * Shows a dialog with a single login button. Pressing it dismisses the dialog and then calls
 * onLogin on the listener, if one was set with setOnLoginListener. The layout and button are wired
 * in onCreate, so they exist only once the dialog has been created.
 */
package bale.yaowoo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import bale.yaowoo.R;

/**
 * wx登录dialog
 *
 */
public class WXLoginDialog extends Dialog{

    private Button loginBt;


    public WXLoginDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public WXLoginDialog(Context context, int theme) {
        super(context, theme);

    }

    protected WXLoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set here rather than in the constructors, so loginBt stays null
        // until the dialog is created.
        setContentView(R.layout.dialog_wxlogin);
        initView();
    }

    private void initView() {
        loginBt= (Button) findViewById(R.id.dialog_wx_login);
        loginBt.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismiss runs before the callback, so the listener sees the dialog already closing.
            dismiss();
            //登录回调
            if (loginListener!=null){
                loginListener.onLogin();
            }
        }
    };


    /**
     * Read at click time, so a listener set after the dialog is shown still gets the click.
     */
    private OnLoginListener loginListener;

    public interface OnLoginListener{
        void onLogin();
    }

    public void setOnLoginListener(OnLoginListener listener){
        this.loginListener=listener;
    }
}
