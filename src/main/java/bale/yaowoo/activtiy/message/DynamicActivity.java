/*
 * Shows feed messages in a list that cannot be pulled to refresh. initView finds the list and
 * installs an empty-state view, initData attaches a MsgAdapter and starts the load, and setEvent
 * wires the back button to finish. getFeedData sends one asynchronous member/api/feed_list
 * request, decodes the reply's data element into MsgModel objects and hands them to the adapter.
 * The progress dialog shown before the request is closed on success and on failure alike.
 */
package bale.yaowoo.activtiy.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.adapter.message.MsgAdapter;
import bale.yaowoo.model.MsgModel;
import bale.yaowoo.model.ResultModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class DynamicActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView refreshListView;
	private LinearLayout layout;
	private MsgAdapter msgAdapter;
	private TextView emptyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup done while the base class
		// runs finds these views.
		setContentView(R.layout.fragment_square);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setEvent() {
		backView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// refreshListView must already be assigned here, so initView has to run before this
		// method.
		msgAdapter=new MsgAdapter(getContext());
		refreshListView.setAdapter(msgAdapter);
		showProgressDialog();
		getFeedData();
	}

	@Override
	protected void initView() {
		titleView.setText(R.string.new_message);
		titleView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_square_list);
		refreshListView.getRefreshableView().setDividerHeight(0);
		layout=(LinearLayout) findViewById(R.id.fragment_bg);
		layout.setBackgroundResource(R.color.bg_second);
		// The list shows this view whenever the adapter has no rows, both before the reply arrives
		// and after a failed request.
		View emptyView=View.inflate(getContext(), R.layout.item_report_text, null);
		emptyText=(TextView) emptyView.findViewById(R.id.textView);
		refreshListView.setEmptyView(emptyView);
		emptyText.setText(R.string.dongt_empty);
		// Pull gestures are turned off, so the list is loaded once per activity start.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	private void getFeedData() {
		Map<String, String> map = new HashMap<String, String>();
		Request request=getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "feed_list");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				// A reply that cannot be parsed leaves the adapter as it was.
				if (resultModel != null) {
					Gson gson=new Gson();
					// The anonymous TypeToken subclass keeps the generic List<MsgModel> type that
					// Gson needs at runtime.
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
