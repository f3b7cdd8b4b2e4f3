/*
 * A compound input bar: it inflates a layout with a text field, a send icon, an emoji icon and a
 * send button. When the button is tapped, it hands the trimmed text to a listener. A text watcher
 * swaps the send icon for the button while the field has any text.
 */
package bale.yaowoo.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bale.yaowoo.R;

public class InputView extends LinearLayout implements View.OnClickListener {
	private EditText input;
	private ImageView send;
	/**
	 * Optional; without it, taps on the send button do nothing.
	 */
	private OnSendInputListener sendInputListener;
	private ImageView emoji;
	private Button sendButton;

	public void setSendInputListener(OnSendInputListener sendInputListener) {
		this.sendInputListener = sendInputListener;
	}

	public InputView(Context context) {
		super(context);
		initView();
	}

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// Inflated with no parent and then added as the only child, so the inflated root's own
		// layout attributes are not applied.
		View view = View.inflate(getContext(), R.layout.widget_input_view, null);
		input = (EditText) view.findViewById(R.id.input_view_input);
		send = (ImageView) view.findViewById(R.id.input_view_send);
		emoji = (ImageView) view.findViewById(R.id.input_view_emoji);
		sendButton = (Button) view.findViewById(R.id.input_view_send_button);
		addView(view);
		setEvent();
	}

	private void setEvent() {
		sendButton.setOnClickListener(this);
		emoji.setOnClickListener(this);
		input.addTextChangedListener(textWatcher);
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Checks the raw text, so spaces alone show the button even though getText trims them;
			// the listener then gets an empty string.
			if (s.toString().length() > 0) {
				sendButton.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the icon's space while the button shows, but when the text is
				// empty the button is GONE and takes no space.
				send.setVisibility(View.INVISIBLE);
			}else {
				send.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			if (sendInputListener != null)
				sendInputListener.onSendInfo(getText());
		}
		if (v == emoji) {

		}

	}

	public void setHintText(String hintText) {
		input.setHint(hintText);
	}

	/**
	 * Window token of the field, null while the view is not attached to a window.
	 */
	public IBinder getInputToken() {
		return input.getWindowToken();
	}

	public String getText() {
		return input.getText().toString().trim();
	}

	public void setText(String text) {
		input.setText(text);
	}
	public EditText getEditText() {
		return input;
	}


	public interface OnSendInputListener {
		void onSendInfo(String value);
	}
}
