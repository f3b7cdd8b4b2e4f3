/*
 * Lets the user switch four kinds of push alert on or off, keeping each choice in the private
 * "alert" preferences and reporting it to the server. initData loads the stored ints into the
 * toggles, and setEvent attaches one shared listener. Each toggle change goes through saveState,
 * which commits the value locally and then sends it with putState. Stored values are the inverse
 * of the toggle: 0 means on (checked), 1 means off, and a missing key counts as on.
 */
package bale.yaowoo.activtiy.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.model.ResultModel;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class AlertActivity extends BaseActivity implements View.OnClickListener{

	private ToggleButton yaoButton,fensButton,systemButton, commentButton;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Preference keys, also sent to the server as the k parameter; renaming one leaves any value
	 * already saved under the old key unread.
	 */
	private String yao = "bite",fens = "fans",system = "notice",comment = "comment";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alert);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		if(titleView != null){
			titleView.setText(R.string.setting_alert);
			titleView.setVisibility(View.VISIBLE);
		}
		if(backView != null){
			backView = (ImageView) findViewById(R.id.comment_title_left);
			backView.setVisibility(View.VISIBLE);
		}
		
		yaoButton = (ToggleButton) findViewById(R.id.alert_yao);
		fensButton = (ToggleButton) findViewById(R.id.alert_fens);
		systemButton = (ToggleButton) findViewById(R.id.alert_system);
		commentButton = (ToggleButton) findViewById(R.id.alert_comment);
		
	}

	@Override
	protected void initData() {
		preferences = getSharedPreferences("alert", Activity.MODE_PRIVATE);
		// The editor is kept in a field and reused by every saveState call.
		editor = preferences.edit();
		
		// If checkedChangeListener were already attached, these setChecked calls would fire it and
		// resend each state; setEvent is where it gets attached.
		if(getState(yao)){
			yaoButton.setChecked(true);
		}else{
			yaoButton.setChecked(false);
		}
		
		if(getState(fens)){
			fensButton.setChecked(true);
		}else{
			fensButton.setChecked(false);
		}
		
		if(getState(system)){
			systemButton.setChecked(true);
		}else{
			systemButton.setChecked(false);
		}
		
		if(getState(comment)){
			commentButton.setChecked(true);
		}else{
			commentButton.setChecked(false);
		}
		
	}

	@Override
	protected void setEvent() {
		backView.setOnClickListener(this);
		yaoButton.setOnCheckedChangeListener(checkedChangeListener);
		fensButton.setOnCheckedChangeListener(checkedChangeListener);
		systemButton.setOnCheckedChangeListener(checkedChangeListener);
		commentButton.setOnCheckedChangeListener(checkedChangeListener);
		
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
			finish();
		}
	}
	
	/**
	 * One listener serves all four toggles by comparing identity with each field. Checked stores 0
	 * and unchecked stores 1; for example, turning the comment toggle off commits comment=1 and
	 * sends k=comment, v=1.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView == yaoButton){
				if(isChecked){
					saveState(yao,0);
				}else{
					saveState(yao,1);
				}
			}
			if(buttonView == fensButton){
				if(isChecked){
					saveState(fens,0);
				}else{
					saveState(fens,1);
				}
			}
			if(buttonView == systemButton){
				if(isChecked){
					saveState(system,0);
				}else{
					saveState(system,1);
				}
			}
			if(buttonView == commentButton){
				if(isChecked){
					saveState(comment,0);
				}else{
					saveState(comment,1);
				}
			}
		}
	};
	
	private void saveState(String key, int state){
		// commit writes synchronously before the request is built, so the local choice is kept
		// whatever the request's outcome.
		editor.putInt(key, state).commit();
		putState(key,state);
	}
	
	private void putState(String key, int state){
		Map<String,String> map = new HashMap<String,String>();
		map.put("k", key);
		map.put("v", state+"");
		// The key and value travel in the map given to getRequest, while m, c and a in the URL
		// select the edit_pushinfo route.
		Request request = getRequest(map);
		request.addUrlParam("m","member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "edit_pushinfo");
		
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				// The response is parsed but not inspected, and failures are ignored, so nothing
				// compares the server's copy with the local preference.
				res.getObject(ResultModel.class);
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
			}
		});
	}
	
	private boolean getState(String key){
		// Default 0 makes an unseen key read as on, so a fresh install shows all four toggles
		// checked; only a stored 1 returns false.
		int state = preferences.getInt(key, 0);
		if(state == 0){
			return true;
		}else{
			return false;
		}
	}

}
