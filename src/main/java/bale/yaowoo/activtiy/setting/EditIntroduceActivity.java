/*
 * Edits one introduction entry handed over by the caller and returns it for the caller to apply.
 * initData reads a UserInfoSimple and its list position from the intent and shows its v text. Save
 * writes the trimmed text back into that object and returns it with the same position under
 * RESULT_OK. Back returns RESULT_CANCELED with no data.
 */
package bale.yaowoo.activtiy.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.model.UserInfoSimple;
import bale.yaowoo.util.Constants;

public class EditIntroduceActivity extends BaseActivity implements View.OnClickListener{

	private EditText input;
	private int position;
	private UserInfoSimple simple;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_introduce);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setEvent() {
		backView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		Intent data = getIntent();
		simple = (UserInfoSimple) data.getSerializableExtra(Constants.INTRODUCE);
		// Position defaults to 0 when the caller omits it and is only echoed back, which lets the
		// caller tell which entry changed.
		position = data.getIntExtra(Constants.POSITION, 0);
		
		// Relies on initView having assigned input before this runs.
		input.setText(simple.getV());
	}

	@Override
	protected void initView() {
		if(titleView != null){
			titleView.setText(R.string.title_activity_edit_introduce);
			titleView.setVisibility(View.VISIBLE);
		}
		if(backView != null){
			backView.setVisibility(View.VISIBLE);
		}
		if(rightTextView != null){
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(R.string.save);
			rightTextView.setTextColor(getResources().getColor(R.color.item_talk_text_link));
		}
		
		input = (EditText) findViewById(R.id.edit_introduce_input);
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	@Override
	public void onClick(View v) {
		if(v == backView){
			this.setResult(Activity.RESULT_CANCELED);
			finish();
		}
		
		if(v == rightTextView){
			String intr = input.getText().toString().trim();
			// Empty or whitespace-only text does nothing here: no result is set and the screen
			// stays open.
			if(!TextUtils.isEmpty(intr)){
				simple.setV(intr);
				
				Intent data = new Intent();
				
				data.putExtra(Constants.POSITION, position);
				data.putExtra(Constants.INTRODUCE, simple);
				
				this.setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

}
