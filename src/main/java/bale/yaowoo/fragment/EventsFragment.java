/*
 * Shows a discover feed in a pull-to-refresh expandable list, topped by a header that holds an
 * image slider and a search entry. initView builds the header and list, initData creates the
 * adapter and starts two independent requests (slider and feed), and setEvent wires the listeners.
 * They must run in that order, because each uses views or fields the previous one sets. Feed
 * responses are parsed from the data field of a ResultModel into DiscoverModel groups, which are
 * then all expanded.
 */
package bale.yaowoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.SearchActivity;
import bale.yaowoo.adapter.message.DiscoverAdapter;
import bale.yaowoo.model.DiscoverModel;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.SliderModel;
import bale.yaowoo.widget.view.SquareListViewHeader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>, View.OnClickListener {
	private DiscoverAdapter eventAdapter;
	private PullToRefreshExpandableListView refreshListView;
	private View rootView;
	private Gson gson;
	private Type type;
	private TextView searchView;
	private SquareListViewHeader squareListViewHeader;
	private ExpandableListView expandableListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_event, container, false);
		initViewEvent();
		return rootView;
	}

	@Override
	protected void initView() {
		refreshListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.fragment_event_list);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Inflated with no parent, so its size comes only from the AbsListView.LayoutParams set
		// below.
		View headView = inflater.inflate(R.layout.header_view, null);
		squareListViewHeader = (SquareListViewHeader) headView.findViewById(R.id.header_viewpager);
		// The header layout carries both a grid and a search bar; this screen hides the grid and
		// shows the search bar.
		headView.findViewById(R.id.square_viewpager_gridView).setVisibility(View.GONE);
		headView.findViewById(R.id.header_search).setVisibility(View.VISIBLE);
		searchView = (TextView) headView.findViewById(R.id.fragment_event_search);
		// A fixed header height of 148 dp, converted to pixels and truncated: at density 2.0 it is
		// 296 px, at 1.5 it is 222 px.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (148 * getResources().getDisplayMetrics().density));
		headView.setLayoutParams(params);
		expandableListView = refreshListView.getRefreshableView();
		expandableListView.addHeaderView(headView);
		expandableListView.setGroupIndicator(null);
		expandableListView.setDividerHeight(0);

	}

	@Override
	protected void initData() {
		eventAdapter = new DiscoverAdapter(getActivity());
		expandableListView.setAdapter(eventAdapter);
		gson = new Gson();
		// Kept in fields so every feed response reuses the same Gson instance and list type.
		type = new TypeToken<List<DiscoverModel>>() {
		}.getType();
		// The progress dialog is closed only in the feed callbacks, never by the slider request.
		showProgressDialog();
		getViewPageData();
		getEventList();
	}

	@Override
	protected void setEvent() {
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// groups stay expanded; swallow the click
				return true;
			}
		});
		refreshListView.setOnRefreshListener(this);
		searchView.setOnClickListener(this);
	}

	/**
	 * Builds the discover request from getRequest with no extra parameters and sends it
	 * asynchronously. Pull down and pull up both call this unchanged, so neither adds a page or
	 * offset.
	 */
	private void getEventList() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		Request request = getRequest(paramsMap);
		request.addUrlParam("m", "content");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "discover");
		httpAsyncExecutor.execute(request, new HttpModelHandler<Object>() {

			@Override
			protected void onSuccess(Object data, Response res) {
				// The typed data argument is unused; the body is read as a ResultModel, and its
				// data field is parsed again as a DiscoverModel list.
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					List<DiscoverModel> discoverModels = gson.fromJson(resultModel.getData(), type);
					if (discoverModels != null) {
						eventAdapter.setValue(discoverModels);
						eventAdapter.notifyDataSetChanged();
						// Every group is expanded after each load because group clicks are
						// swallowed, so the user has no other way to open one.
						int count = eventAdapter.getGroupCount();
						for (int i = 0; i < count; i++) {
							expandableListView.expandGroup(i);
						}
					}
				}
				// Reached whether or not parsing produced a list, so the refresh spinner and
				// progress dialog stop even on a null result.
				refreshListView.onRefreshComplete();
				stopProgressDialog();
			}

			@Override
			protected void onFailure(HttpException e, Response res) {
				refreshListView.onRefreshComplete();
				stopProgressDialog();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		getEventList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		getEventList();
	}

	@Override
	public void onClick(View v) {
		if (v == searchView) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Loads slider entries for position 0 into the header and starts its pager; on failure or a
	 * null result the header keeps whatever it had.
	 */
	private void getViewPageData() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		Request request = getRequest(paramsMap);
		request.addUrlParam("m", "content");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "slider_list");
		request.addUrlParam("position", "0");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				ResultModel resutl = res.getObject(ResultModel.class);
				if (resutl != null) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<SliderModel>>() {
					}.getType();
					List<SliderModel> sliderModels = gson.fromJson(resutl.getData(), type);
					if (sliderModels != null) {
						squareListViewHeader.setValue(sliderModels);
						squareListViewHeader.startViewPager();
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {

			}
		});
	}

}
