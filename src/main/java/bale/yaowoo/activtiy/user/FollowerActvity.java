/*
 * Shows a paged member list, one of three chosen by the USETYPE intent extra: 0 requests
 * bite_list, 1 fans_list and 2 follow_list, optionally for the member in USEID. Pages are appended
 * to userModels, and each request's start offset is the number of rows already loaded, so pulling
 * up at the end fetches the next page. A row's follow button sends follow or unfollow for that
 * member and writes the returned flag into the row. Tapping a row opens UserInfoActivity for that
 * member.
 */
package bale.yaowoo.activtiy.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.adapter.user.FollowAdapter;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowerActvity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private PullToRefreshListView refreshListView;
	private FollowAdapter followAdapter;
	private List<UserModel> userModels;
	private String memberId;
	private Gson gson = new Gson();
	private Type userType = new TypeToken<List<UserModel>>()
	{
	}.getType();
	/**
	 * 0, 1 or 2 selects both the title and the list action; with any other value no title is set
	 * and no "a" parameter is sent. Defaults to 0 when the extra is absent.
	 */
	private int useType;
	/**
	 * Row last tapped for a follow change, and its model; changeState copies both into finals
	 * before sending.
	 */
	private int changeItem;
	private UserModel changeUser;

	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.fragment_square);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView()
	{
		titleView = (TextView) findViewById(R.id.comment_title_text);
		backView = (ImageView) findViewById(R.id.comment_title_left);
		titleView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_square_list);
		// Pulling works only from the end, so the list loads more rows but never reloads from the
		// top.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.getRefreshableView().setDividerHeight(0);
		findViewById(R.id.fragment_bg).setBackgroundColor(getResources().getColor(R.color.bg_second));
	}

	@Override
	protected void initData()
	{
		showProgressDialog();
		followAdapter = new FollowAdapter(getContext());
		refreshListView.setAdapter(followAdapter);
		useType = getIntent().getIntExtra(Constants.USETYPE, 0);
		memberId = getIntent().getStringExtra(Constants.USEID);
		String title = getIntent().getStringExtra(Constants.TITLE);
		// Without a title extra, a fixed string resource per type is shown; with one, the given
		// title is joined to a fixed suffix per type.
		if (TextUtils.isEmpty(title))
		{
			if (useType == 0)
			{
				titleView.setText(R.string.bite_title);
			}
			if (useType == 1)
			{
				titleView.setText(R.string.fans_title);
			}
			if (useType == 2)
			{
				titleView.setText(R.string.follow_title);
			}
		} else
		{
			if (useType == 0)
			{
				titleView.setText(title + "的咬客");
			}
			if (useType == 1)
			{
				titleView.setText(title + "的粉丝");
			}
			if (useType == 2)
			{
				titleView.setText(title + "的关注");
			}
		}
		getList();
	}

	private void getList()
	{
		Map<String, String> map = new HashMap<String, String>();
		// With no USEID, objectid is left out of the request.
		if (!TextUtils.isEmpty(memberId))
		{
			map.put("objectid", memberId);
		}
		Request request = getRequest(map);
		if (useType == 0)
		{
			request.addUrlParam("a", "bite_list");
		}
		if (useType == 1)
		{
			request.addUrlParam("a", "fans_list");
		}
		if (useType == 2)
		{
			request.addUrlParam("a", "follow_list");
		}
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		// Created on the first call, so the first request sends start=0; once 40 rows are loaded,
		// the next sends start=40.
		if (userModels == null)
		{
			userModels = new ArrayList<UserModel>();
		}
		request.addUrlParam("start", "" + userModels.size());
		httpAsyncExecutor.execute(request, new HttpResponseHandler()
		{

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers)
			{
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null)
				{
					if (resultModel.getResult() == 1)
					{
						List<UserModel> temp = gson.fromJson(resultModel.getData(), userType);
						// A null or empty page leaves the list unchanged, which is how the end of
						// the data shows up.
						if (temp != null && temp.size() > 0)
						{
							userModels.addAll(temp);
							followAdapter.setValue(useType, userModels);
							followAdapter.notifyDataSetChanged();
						}
					} else
					{
						CommontUtils.showToast(resultModel.getError_msg());
					}
				}
				// The dialog and the pull indicator are stopped after any reply, parsed or not.
				stopProgressDialog();
				refreshListView.onRefreshComplete();
			}

			@Override
			protected void onFailure(Response res, HttpException e)
			{
				refreshListView.onRefreshComplete();
				stopProgressDialog();
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});
	}

	@Override
	protected void setEvent()
	{
		backView.setOnClickListener(this);
		followAdapter.setListener(onFollowClickListener);
		refreshListView.setOnItemClickListener(this);
		// Pulling up loads the next page.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getList();
			}
		});
	}

	FollowAdapter.OnFollowClickListener onFollowClickListener = new FollowAdapter.OnFollowClickListener()
	{

		@Override
		public void onCheck(int position)
		{
			changeItem = position;
			// Positions past the loaded rows are ignored.
			if (changeItem < userModels.size())
			{
				changeUser = userModels.get(changeItem);
				changeState();
			}
		}
	};

	private void changeState()
	{
		// Each reply updates the row that was tapped for it, even when another tap came since.
		final UserModel user = changeUser;
		final int item = changeItem;
		Map<String, String> map = new HashMap<String, String>();
		map.put("toid", changeUser.getMemberid());
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		// isfollow 0 sends follow; any other value sends unfollow.
		if (changeUser.getIsfollow() == 0)
		{
			request.addUrlParam("a", "follow");
		} else
		{
			request.addUrlParam("a", "unfollow");
		}
		httpAsyncExecutor.execute(request, new HttpResponseHandler()
		{

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers)
			{
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null)
				{
					if (resultModel.getResult() == 1)
					{
						// The server's data, read as an int, becomes the row's new follow flag,
						// and the adapter is refreshed to show it.
						user.setIsfollow(resultModel.getData().getAsInt());
						userModels.set(item, user);
						followAdapter.setValue(useType, userModels);
						followAdapter.notifyDataSetChanged();
					} else
					{
						CommontUtils.showToast(resultModel.getError_msg());
					}
				} else
				{
					CommontUtils.showToast(getString(R.string.login_error));
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e)
			{
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});
	}

	@Override
	protected Context getContext()
	{
		return this;
	}

	@Override
	protected Activity getActivity()
	{
		return this;
	}

	@Override
	public void onClick(View view)
	{
		if (view == backView)
		{
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// The member is taken from the list view's adapter at the tapped position, and its
		// memberid is passed under Constants.USEID.
		UserModel userModel = (UserModel) adapterView.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setClass(getContext(), UserInfoActivity.class);
		intent.putExtra(Constants.USEID, userModel.getMemberid());
		startActivity(intent);
	}
}
