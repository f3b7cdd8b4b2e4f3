package bale.yaowoo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import bale.yaowoo.R;

/**
 * The app's loading dialog: a spinning progress circle on the transparent CustomDialog style.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }
}
