/*
 * Collects a feedback message and posts it to the server, closing the screen once the server
 * accepts it. The send button trims the input and rejects empty text with a toast. Otherwise it
 * calls sendMessage, whose asynchronous response decides whether to finish or show an error.
 */
package bale.yaowoo.activtiy.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.util.CommontUtils;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

	private EditText inputView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feed_back);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setEvent() {
		// Listeners are attached only to title-bar views that exist, so a layout missing either
		// one still opens.
		if(backView != null){
			backView.setOnClickListener(this);
		}
		if(rightTextView != null){
			rightTextView.setOnClickListener(this);
		}
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		if(titleView != null){
			titleView.setText(R.string.reback);
			titleView.setVisibility(View.VISIBLE);
		}
		if(backView != null){
			backView.setVisibility(View.VISIBLE);
		}
		if(rightTextView != null){
			rightTextView.setText(R.string.send);
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setTextColor(getResources().getColor(R.color.item_talk_text_link));
		}
		
		inputView = (EditText) findViewById(R.id.feed_back_input);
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
		if(v == rightTextView){
			String msg = inputView.getText().toString().trim();
			if(!TextUtils.isEmpty(msg)){
				sendMessage(msg);
			}else{
				// The empty-input toast reuses the empty_dynamic string resource.
				CommontUtils.showToast(getString(R.string.empty_dynamic));
			}
		}
	}
	
	private void sendMessage(String msg){
		Map<String,String> map = new HashMap<String,String>();
		// The message travels in the content parameter; the m, a and c URL parameters select the
		// feedback route.
		map.put("content", msg);
		Request request = getRequest(map);
		request.addUrlParam("m","system");
		request.addUrlParam("a", "feedback");
		request.addUrlParam("c", "api");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				ResultModel result = res.getObject(ResultModel.class);
				if(result != null){
					// Only result 1 counts as success and closes the screen, while any other value
					// shows the server's error_msg. A null result shows nothing and leaves the
					// screen open, so the user can send again.
					if(result.getResult() == 1){
						finish();
					}else{
						CommontUtils.showToast(result.getError_msg());
					}
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				// Transport failures reuse the login_error message text.
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});
	}

}
