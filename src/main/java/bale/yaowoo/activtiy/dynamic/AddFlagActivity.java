/*
 * Lets the user pick a topic tag and returns it to the caller. The grid shows popular topics
 * fetched from the server. Typing swaps the grid for a one-row list holding the typed text as
 * "#text#". A tap on either view returns that FlagModel under Constants.TITLE with RESULT_OK.
 * Cancel finishes without setting a result.
 */
package bale.yaowoo.activtiy.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.adapter.user.FlagAdapter;
import bale.yaowoo.model.FlagModel;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFlagActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView gridView;
	private TextView cancelView;
	private EditText inputView;
	/**
	 * Both lists share one adapter class. The typed-topic list uses type 1, and the grid keeps the
	 * adapter's default.
	 */
	private FlagAdapter flagAdapter, flagListAdapter;
	private ListView flagListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_flag);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setEvent() {
		cancelView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		inputView.addTextChangedListener(textWatcherListener);
		flagListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// The adapters must exist before getFlags, because its success callback fills flagAdapter.
		flagAdapter = new FlagAdapter(getContext());
		gridView.setAdapter(flagAdapter);
		flagListAdapter = new FlagAdapter(getContext());
		flagListAdapter.setType(1);
		flagListView.setAdapter(flagListAdapter);
		getFlags();
	}

	@Override
	protected void initView() {
		gridView = (GridView) findViewById(R.id.flag_gridView);
		cancelView = (TextView) findViewById(R.id.flag_cancel);
		inputView = (EditText) findViewById(R.id.flag_input);
		flagListView = (ListView) findViewById(R.id.flag_listView);

	}

	@Override
	protected Context getContext() {
		return AddFlagActivity.this;
	}

	@Override
	protected Activity getActivity() {
		return AddFlagActivity.this;
	}

	private void getFlags() {
		// Sends no body fields, only the m/c/a URL parameters that select the popular-topic call.
		Request request = this.getRequest(new HashMap<String, String>());// 封装request
		request.addUrlParam("m", "talk");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "hot_topic");
		// 执行请求任务，并传递一个结果回调接口
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					Gson gson = new Gson();
					// The result's data is parsed by Gson as a list of FlagModel. A null or empty
					// list leaves the grid as it was.
					List<FlagModel> topics = gson.fromJson(resultModel.getData(),
							new TypeToken<List<FlagModel>>() {
							}.getType());
					if (topics != null && topics.size() > 0) {
						flagAdapter.setValue(topics);
						flagAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				// A failed request shows a toast, and the grid stays empty but usable while the
				// user types a topic.
				CommontUtils.showToast(getString(R.string.login_error));
			}

		});
	}

	@Override
	public void onClick(View view) {
		if (view == cancelView) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		FlagModel flagModel = (FlagModel) adapterView.getAdapter().getItem(
				position);
		Intent intent = new Intent();
		intent.putExtra(Constants.TITLE, flagModel);
		setResult(RESULT_OK, intent);
		finish();
	}

	TextWatcher textWatcherListener = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Whitespace-only input counts as empty and brings the popular grid back. Otherwise
			// typing "food" shows a single row "#food#", replacing any earlier row.
			String text = editable.toString().trim();
			if (!TextUtils.isEmpty(text)) {
				FlagModel flagModel = new FlagModel();
				flagModel.setTitle("#" + text + "#");
				List<FlagModel> models = new ArrayList<FlagModel>(1);
				models.add(flagModel);
				flagListAdapter.setValue(models);
				flagListAdapter.notifyDataSetChanged();
				gridView.setVisibility(View.GONE);
				flagListView.setVisibility(View.VISIBLE);
			} else {
				gridView.setVisibility(View.VISIBLE);
				flagListView.setVisibility(View.GONE);
			}
		}
	};
}
