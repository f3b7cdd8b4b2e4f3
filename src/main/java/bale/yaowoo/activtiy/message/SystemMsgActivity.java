/*
 * Shows system notices. initView finds the list in the activity_system layout, initData attaches a
 * MsgAdapter and calls getNotices, and setEvent wires the back button to finish. getNotices sends
 * a member/api/notice_list request, decodes the reply's data element into MsgModel objects for the
 * adapter, and closes the progress dialog whether the call succeeds or fails.
 */
package bale.yaowoo.activtiy.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.adapter.message.MsgAdapter;
import bale.yaowoo.model.MsgModel;
import bale.yaowoo.model.ResultModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMsgActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView refreshListView;
	private MsgAdapter msgAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so view lookups made while the base class runs
		// find it.
		setContentView(R.layout.activity_system);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setEvent() {
		backView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		msgAdapter=new MsgAdapter(getContext());
		// The adapter is set on the inner ListView from getRefreshableView rather than on the
		// wrapper. No empty view or pull mode is configured for this list.
		refreshListView.getRefreshableView().setAdapter(msgAdapter);
		getNotices();
	}

	@Override
	protected void initView() {
		titleView.setText(R.string.new_system);
		titleView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		refreshListView=(PullToRefreshListView) findViewById(R.id.system_list);
		refreshListView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	private void getNotices() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		Request request=getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "notice_list");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				// Only a parsed reply fills the list; a null result leaves it empty.
				if (resultModel != null) {
					Gson gson=new Gson();
					// The TypeToken subclass preserves the List<MsgModel> element type for Gson.
					Type type=new TypeToken<List<MsgModel>>(){}.getType();
					List<MsgModel> msgList=gson.fromJson(resultModel.getData(), type);
					msgAdapter.setValue(msgList);
					msgAdapter.notifyDataSetChanged();
				}
				stopProgressDialog();
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				stopProgressDialog();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v==backView) {
			finish();
		}
	}

}
