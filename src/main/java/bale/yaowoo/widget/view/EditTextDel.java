package bale.yaowoo.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a delete icon at its right end while it holds text; a tap on the icon clears
 * the text. The icon is the layout's drawableRight, or the system clear icon when none is set.
 */
public class EditTextDel extends EditText {
    private Drawable delIcon;
    private TextChangerListener textChangerListener;

    public EditTextDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        delIcon = getCompoundDrawables()[2];
        if (delIcon == null) {
            delIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            delIcon.setBounds(0, 0, (int) getTextSize() * 3 / 2, (int) getTextSize() * 3 / 2);
        }
        showDelIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDelIcon();
                if (textChangerListener != null) textChangerListener.onTextChanger();
            }
        });
    }

    private void showDelIcon() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], length() > 0 ? delIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap ending on the icon clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setTextChangeListner(TextChangerListener listener) {
        textChangerListener = listener;
    }

    public interface TextChangerListener {
        void onTextChanger();
    }
}
