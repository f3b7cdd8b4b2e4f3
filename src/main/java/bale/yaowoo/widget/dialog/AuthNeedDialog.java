/*
 * Shows a dialog from the dialog_comment layout with a close icon and a go button. The close icon
 * only dismisses the dialog. The go button starts AuthActivity from the dialog's context and then
 * dismisses. setTitle writes to the layout's own title view.
 */
package bale.yaowoo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.user.AuthActivity;

/**
 * 需要验证的dialog
 *
 */
public class AuthNeedDialog extends Dialog {

    private Button goButton;
    private TextView title;
    private ImageView close;

    public AuthNeedDialog(Context context) {
        super(context, R.style.CustomDialog);
        initView();
    }

    public AuthNeedDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    /**
     * Both constructors call this right after super, so the title, close and go fields are set
     * before any outside setTitle call can reach them.
     */
    private void initView() {
        View view=View.inflate(getContext(),R.layout.dialog_comment,null);
        setContentView(view);
        title= (TextView) view.findViewById(R.id.dialog_comment_title);
        close= (ImageView) view.findViewById(R.id.dialog_comment_close);
        goButton= (Button) view.findViewById(R.id.dialog_comment_go);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getContext(),AuthActivity.class);
                // Starts AuthActivity before dismiss, so the activity launch is not lost if
                // dismissing tears the dialog down.
                getContext().startActivity(intent);
                dismiss();
            }
        });
    }

    /**
     * Overrides Dialog.setTitle so the text lands in the layout's title TextView rather than in
     * the window title.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }
}
