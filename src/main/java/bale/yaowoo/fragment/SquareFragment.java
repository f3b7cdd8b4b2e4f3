/*
 * A tab screen whose content depends on the type string in titleModel: "LIST" shows a slider
 * header, a recommendation grid and a paged item list; "TALK" shows a paged list of talk entries
 * merged with ones from the local database; "RANK" only issues a request. Every load builds a
 * request with getRequest, runs it on httpAsyncExecutor and stores the raw response in a
 * SharedPreferences file under a per-section key, so a later failed load can redraw from that
 * cached JSON. Paging state lives in moreModels and talkModels: the size or the last element
 * decides the next request, and pull-down clears them before refetching. titleModel must be set
 * through newInstance or restored in onCreate before any other callback runs, because nearly every
 * method reads it.
 */
package bale.yaowoo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.adapter.main.HomeMoreAdapter;
import bale.yaowoo.adapter.main.HomeRecommendAdapter;
import bale.yaowoo.adapter.user.TalkAdapter;
import bale.yaowoo.database.BaseDataHelper;
import bale.yaowoo.database.DataBaseHelper;
import bale.yaowoo.model.HomeMoreModel;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.ShareModel;
import bale.yaowoo.model.SliderModel;
import bale.yaowoo.model.TalkModel;
import bale.yaowoo.model.TitleModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.popup.SharePopup;
import bale.yaowoo.widget.view.MyGridView;
import bale.yaowoo.widget.view.SquareListViewHeader;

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
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquareFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView refreshListView;
	private View rootView;
	
	private SquareListViewHeader squareListViewHeader;
	private MyGridView recommendView;
	private TitleModel titleModel;
	private List<HomeMoreModel> moreModels;
	private int width;
	private HomeRecommendAdapter recommendAdapter;
	
	private HomeMoreAdapter homeListAdapter;
	private List<TalkModel> talkModels;
	private TalkAdapter talkAdapter;
	private SharedPreferences sharedPreferences;
	
	/**
	 * Bundle key under which titleModel is saved. The system recreates a fragment through its
	 * no-argument constructor without newInstance, so this saved value is the only way titleModel
	 * survives recreation.
	 */
	private String KEY_CONTENT = "titleModel";
	
	private Gson gson = new Gson();
	/**
	 * Gson cannot take a class literal for generic types such as List<SliderModel>, so these
	 * TypeToken subclasses capture the full types once per fragment. recommendType serves both the
	 * recommendation grid and the main LIST list.
	 */
	private Type type = new TypeToken<ShareModel>(){
	}.getType();
	private Type resultType = new TypeToken<ResultModel>() {
	}.getType();
	
	private Type sliderType = new TypeToken<List<SliderModel>>() {
	}.getType();
	private Type recommendType = new TypeToken<List<HomeMoreModel>>() {
	}.getType();

	private View topView;
	private UserModel currentUser ;
	private SharePopup sharePopup;
	private UMSocialService mController;
	private AddDynamicReciver reciver;
	private BaseDataHelper dataHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key is present only after a recreation; on first creation the bundle is null and
		// titleModel keeps the value set by newInstance.
		if(null != savedInstanceState && savedInstanceState.containsKey(KEY_CONTENT)){
			titleModel = (TitleModel) savedInstanceState.getSerializable(KEY_CONTENT);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, titleModel);
	}

	@Override
	public void onResume() {
		super.onResume();
		currentUser = CommontUtils.getUserInfo();
		// Only the TALK screen listens for add and delete broadcasts. A new receiver is registered
		// on each resume and unregistered in onPause, so it is active only while the fragment is
		// resumed.
		if("TALK".equals(titleModel.getType())){
			reciver = new AddDynamicReciver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Constants.ADDDYNAMIC);
			filter.addAction(Constants.DELDYNAMIC);
			getActivity().registerReceiver(reciver, filter);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(reciver != null){
			getActivity().unregisterReceiver(reciver);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView has to be assigned before initViewEvent, because initView looks up its child
		// views from it.
		rootView = inflater.inflate(R.layout.fragment_square, container, false);
		initViewEvent();
		return rootView;
	}

	@Override
	protected void initView() {
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_square_list);
		topView = rootView.findViewById(R.id.top);
		topView.setVisibility(View.GONE);
		// The header is added here, before initData calls setAdapter. On older Android versions,
		// ListView accepts a header only before an adapter is set.
		if("LIST".equals(titleModel.getType())){
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_view, null);
			squareListViewHeader = (SquareListViewHeader) headerView.findViewById(R.id.header_viewpager);
			recommendView = (MyGridView) headerView.findViewById(R.id.square_viewpager_gridView);
			refreshListView.getRefreshableView().addHeaderView(headerView);
		}
		if("TALK".equals(titleModel.getType())){
			
		}
		if("RANK".equals(titleModel.getType())){
			
		}
	}

	@Override
	protected void initData() {
		// This preferences file holds the cached raw responses under the keys "slider",
		// "recommend", "index" and "talk".
		sharedPreferences = getActivity().getSharedPreferences("json", Context.MODE_APPEND);
		if("LIST".equals(titleModel.getType())){
			
			homeListAdapter = new HomeMoreAdapter(getActivity());
			recommendAdapter = new HomeRecommendAdapter(getActivity());
			refreshListView.setAdapter(homeListAdapter);
			recommendView.setAdapter(recommendAdapter);
			
			// Grid cells take half the screen width, so a 1080-pixel-wide screen gives 540-pixel
			// cells.
			width = YaoWooApplication.getInstance().windowsWidth / 2;
			recommendAdapter.setWidth(width);

			getViewPageData();
			getRecommentData();//热门推荐
			getList();
		}
		if("TALK".equals(titleModel.getType())){
			
			dataHelper = DataBaseHelper.getBaseHelper();
			talkAdapter = new TalkAdapter(getActivity());
			refreshListView.setAdapter(talkAdapter);
			
			// The cached "talk" JSON is shown first for an immediate display; showLocalTalk also
			// puts database talks in front when the list is empty.
			talkModels = new ArrayList<TalkModel>();
			String json = getJson("talk");
			ResultModel resultModel = gson.fromJson(json, resultType);
			showLocalTalk(resultModel);
			
			// The list is cleared after the cached display so that getTalkList sends no lasttid,
			// fetches the first page and replaces the cache with it.
			talkModels.clear();
			showProgressDialog();
			getTalkList();
		}
		if("RANK".equals(titleModel.getType())){
			getRankList();
		}
		
		// The share popup is prepared for every type, but only the TALK share action shows it.
		sharePopup = new SharePopup(getActivity());
		mController = UMServiceFactory.getUMSocialService("yaoWoo");
		sharePopup.initData(mController);
		sharePopup.setIsSetting(false);
	}

	@Override
	protected void setEvent() {
		refreshListView.setOnRefreshListener(refreshListener2);
		// recommendView and homeListAdapter exist only for LIST, and talkAdapter only for TALK,
		// hence the null and type checks before attaching listeners.
		if(null != recommendView){
			recommendView.setOnItemClickListener(itemClickListener);
		}
		if(null != homeListAdapter){
			homeListAdapter.setOnViewClickListener(viewClickListener);
		}
		refreshListView.setOnItemClickListener(onItemClickListener);
		if("TALK".equals(titleModel.getType())){
			talkAdapter.setOnTalkBiteListener(talkBiteListener);
		}
	}

	HomeMoreAdapter.OnViewClickListener viewClickListener = new HomeMoreAdapter.OnViewClickListener() {
		@Override
		public void onViewClick(int position) {
			// The adapter was given this same moreModels list, so its row position indexes
			// directly into it.
			startToDetail(moreModels.get(position));
		}
	};
	
	private void startToDetail(HomeMoreModel moreModel) {
		// currentUser is refreshed in onResume; an empty memberid means no one is logged in, and
		// the host activity is asked to show its login window instead of opening the detail.
		if(!TextUtils.isEmpty(currentUser.getMemberid())){
			CommontUtils.getIntent(getActivity(), moreModel.getType(), moreModel.getData());
		}else {
			((FragmentTabActivity)getActivity()).showLoginWindows();
		}
	}

	TalkAdapter.OnTalkBiteListener talkBiteListener = new TalkAdapter.OnTalkBiteListener() {
		@Override
		public void bite(int position) {
			// The chosen model and position are kept in fields because biteModel's asynchronous
			// callback needs them to update the row in place.
			if(CommontUtils.checkLogin()){
				useTalkModel = talkModels.get(position);
				usePosition = position;
				biteModel();
			}else {
				if(getActivity() instanceof FragmentTabActivity){
					((FragmentTabActivity)getActivity()).showLoginWindows();
				}
			}
		}
		
		@Override
		public void shareTalk(int position) {
			useTalkModel = talkModels.get(position);
			// shareinfo holds a JSON string that is parsed into a ShareModel, then tagged with the
			// talk's tid and module id 1 before the popup is anchored to the list.
			ShareModel shareModel = gson.fromJson(useTalkModel.getShareinfo(), type);
			shareModel.setObjectId(useTalkModel.getTid());
			shareModel.setModuleId(1);
			sharePopup.setIsLoginUser(false, true);
			sharePopup.setShareModel(shareModel);
			sharePopup.showDialog(refreshListView);
		}
	};
	
	private void getViewPageData() {
		Request request = getRequest(new HashMap<String, String>());
		request.addUrlParam("m", "content");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "slider_list");
		request.addUrlParam("position", "discover");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				// The raw text is cached before parsing, so a later onFailure can rebuild the
				// slider from the last good response.
				saveJson("slider", res.getString());
				ResultModel resutl = res.getObject(ResultModel.class);
				if (null != resutl) {
					showSliderList(resutl);
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				ResultModel resultModel = gson.fromJson(getJson("slider"), resultType);
				if(resultModel != null){
					showSliderList(resultModel);
				}
			}
		});
	}

	private void showSliderList(ResultModel resutl) {
		// The envelope's data field is parsed a second time into slider items; if that yields
		// null, the header is left unchanged and its pager is not started.
		List<SliderModel> sliderModels = gson.fromJson(resutl.getData(), sliderType);
		if(sliderModels == null){
			return;
		}
		squareListViewHeader.setValue(sliderModels);
		squareListViewHeader.startViewPager();
	}
	
	/**
	 * 获取推荐参赛数据
	 */
	public void getRecommentData() {
		Request request = getRequest(new HashMap<String, String>());
		request.addUrlParam("m", "content");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "index_recommend");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				ResultModel resutl = res.getObject(ResultModel.class);
				// showRecommendData checks for a null result itself, so no check is needed before
				// the call.
				showRecommendData(resutl);
				saveJson("recommend", res.getString());
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				ResultModel resultModel = gson.fromJson(getJson("recommend"), resultType);
				if(resultModel != null){
					showRecommendData(resultModel);
				}
			}
		});
	}

	private void showRecommendData(ResultModel result) {
		if(result != null){
			List<HomeMoreModel> temp = gson.fromJson(result.getData(), recommendType);
			if(temp != null){
				recommendAdapter.setValue(temp);
				recommendAdapter.notifyDataSetChanged();
			}
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the grid's own adapter, which holds the recommendation models
			// set by showRecommendData.
			HomeMoreModel moreModel = (HomeMoreModel) (parent.getItemAtPosition(position));
			startToDetail(moreModel);
		}
	};
	
	PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Clearing moreModels resets paging, so getList sends start=0 and, because the list is
			// empty, caches the new first page.
			if ("LIST".equals(titleModel.getType())) {
				moreModels.clear();
				getViewPageData();
				getRecommentData();
				getList();
			}
			if ("TALK".equals(titleModel.getType())) {
				talkModels.clear();
				getTalkList();
			}
			if ("RANK".equals(titleModel.getType())) {
				
			}
					
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Pull-up keeps the loaded items and fetches the next page after them.
			if ("LIST".equals(titleModel.getType())) {
				getList();
			}
			if ("TALK".equals(titleModel.getType())) {
				getTalkList();
			}
			if ("RANK".equals(titleModel.getType())) {
				
			}
		}
	};

	/**
	 * 获取瞎搞list数据
	 */
	public void getList() {
		Request request = getRequest(new HashMap<String, String>());
		request.addUrlParam("m", "content");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "index_list");
		if (null == moreModels) {
			moreModels = new ArrayList<HomeMoreModel>();
		}
		// Offset paging: start is the number of items already loaded. For example, with 20 items
		// loaded and a LIMIT of 10, the request asks for items 20 to 29.
		request.addUrlParam("start", "" + moreModels.size());
		request.addUrlParam("limit", "" + Constants.LIMIT);
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				// Only the first page is cached, so the "index" key always holds the head of the
				// list for offline display.
				if(moreModels.size() == 0){
					saveJson("index", res.getString());
				}
				ResultModel resutl = res.getObject(ResultModel.class);
				showListData(resutl);
				refreshListView.onRefreshComplete();
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				// On a first-page failure the cached page is shown instead; on later pages a toast
				// is shown and the items already loaded stay in place.
				if(moreModels.size() == 0){
					ResultModel resultModel = gson.fromJson(getJson("index"), resultType);
					showListData(resultModel);
				}else {
					CommontUtils.showToast(getString(R.string.login_error));
				}
				refreshListView.onRefreshComplete();
			}
		});
	}

	private void showListData(ResultModel result) {
		if(result != null){
			List<HomeMoreModel> temp = gson.fromJson(result.getData(), recommendType);
			if(temp != null){
				// New items are appended to the shared list, and the whole list is handed back to
				// the adapter.
				moreModels.addAll(temp);
				homeListAdapter.setValue(moreModels);
				homeListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 获取说说list数据
	 */
	private void getTalkList() {
		Request request = getRequest(new HashMap<String, String>());
		request.addUrlParam("m", "talk");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "lists");
		request.addUrlParam("devicewidth", ""+YaoWooApplication.getInstance().windowsWidth);
		if (null == talkModels) {
		    talkModels = new ArrayList<TalkModel>();
		} else if (talkModels.size() > 0) {
		    request.addUrlParam("lasttid", talkModels.get(talkModels.size() - 1).getTid());
		}
		request.addUrlParam("limit", "" + Constants.LIMIT);
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				if(talkModels.size() == 0){
					saveJson("talk", res.getString());
				}
				ResultModel resutl = res.getObject(ResultModel.class);
				showLocalTalk(resutl);
				refreshListView.onRefreshComplete();
				stopProgressDialog();
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				if(talkModels.size() == 0){
					ResultModel resultModel = gson.fromJson(getJson("talk"), resultType);
					showLocalTalk(resultModel);
				}else {
					CommontUtils.showToast(getString(R.string.login_error));
				}
				refreshListView.onRefreshComplete();
				stopProgressDialog();
			}
		});
	}
	
	private void showLocalTalk(ResultModel resutl) {
		// A result of 1 marks a successful envelope whose data field holds the talk array.
		if(resutl != null && resutl.getResult() == 1){
			Type type = new TypeToken<List<TalkModel>>() {}.getType();
			List<TalkModel> temp = gson.fromJson(resutl.getData(), type);
			
			// For the first page, talks from the local database are placed before the server ones.
			// For example, 2 local talks plus 10 fetched ones give 12 rows.
			if(talkModels.size() == 0){
				List<TalkModel> talks =  dataHelper.getLocalTalks();
				if(talks != null && talks.size()>0){
					talkModels.addAll(talks);
				}
			}
			
			if(temp != null){
				talkModels.addAll(temp);
				talkAdapter.setValue(talkModels);
				talkAdapter.notifyDataSetChanged();
			}
			
		}else {
			// For a missing or failed envelope, local talks are shown only when nothing is on
			// screen yet, so a failed later page never duplicates them.
			if(talkModels.size() == 0){
				List<TalkModel> talks =  dataHelper.getLocalTalks();
				if(talks != null && talks.size()>0){
					talkModels.addAll(talks);
					talkAdapter.setValue(talkModels);
					talkAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 获取排行数据
	 */
	private void getRankList() {
		Request request = getRequest(new HashMap<String, String>());
		request.addUrlParam("m", "content");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "index_list");
		if (null == moreModels) {
			moreModels = new ArrayList<HomeMoreModel>();
		}
		request.addUrlParam("start", "" + moreModels.size());
		request.addUrlParam("limit", "" + Constants.LIMIT);
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				// Both callbacks end the pull-to-refresh indicator and close the progress dialog,
				// so the screen is never left in a loading state.
				refreshListView.onRefreshComplete();
				ResultModel resutl = res.getObject(ResultModel.class);
				stopProgressDialog();
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				refreshListView.onRefreshComplete();
				stopProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
	
	public static Fragment newInstance(TitleModel titles) {
		SquareFragment fragment = new SquareFragment();
		// The type is assigned directly to the field; onSaveInstanceState keeps it across
		// recreation.
		fragment.titleModel = titles;
		return fragment;
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if ("LIST".equals(titleModel.getType())) {
				
			}
			if ("TALK".equals(titleModel.getType())) {
				// The item is taken from the ListView's own adapter, which accounts for header
				// rows, so the clicked position maps to the right talk.
				TalkModel model = (TalkModel) (parent.getAdapter().getItem(position));
				// The selected talk is stored on the application object before navigating, so the
				// opened screen can read it.
				YaoWooApplication.getInstance().setTalkModel(model);
				CommontUtils.getIntent(getActivity(), model.getType(), model.getData());
			}
			if ("RANK".equals(titleModel.getType())) {
				
			}
		}
	};
	
	public void smothToFrist() {
		// Jumps the list to its first row without animation.
		refreshListView.getRefreshableView().setSelection(0);
	}

	/**
	 * Shared between the bite listener, which sets them, and biteModel's callback, which writes
	 * the updated model back at usePosition.
	 */
	private TalkModel useTalkModel;
	private int usePosition;
	private void biteModel(){
		Request request = getRequest(new HashMap<String, String>());
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "bite");
		request.addUrlParam("module", "talk");
		request.addUrlParam("toid", useTalkModel.getMemberid());
		request.addUrlParam("objectid", useTalkModel.getTid());
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if(resultModel != null){
					if(resultModel.getResult() == 1){
						CommontUtils.showToast(getString(R.string.up_success));
						// On success the row is updated locally without a refetch: the count goes
						// up by one, for example from 4 to 5, and isbite is set to 1.
						useTalkModel.setBitenum(useTalkModel.getBitenum() + 1);
						useTalkModel.setIsbite(1);
						talkModels.set(usePosition, useTalkModel);
						talkAdapter.setValue(talkModels);
						talkAdapter.notifyDataSetChanged();
					}else {
						// A non-success result carries its own message, which is shown as is.
						CommontUtils.showToast(resultModel.getError_msg());
					}
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});
	}
	
	/**
	 * 保存到本地
	 */
	private void saveJson(String key,String value){
		// commit writes synchronously, so the cache is on disk before the response is parsed.
		sharedPreferences.edit().putString(key, value).commit();
	}
	
	/**
	 * 获取本地
	 */
	private String getJson(String key){
		// A missing key yields an empty string, which the callers pass to Gson and then check the
		// parsed result for null.
		return sharedPreferences.getString(key, "");
	}
	
	/**
	 * 广播更新添加动态
	 */
	class AddDynamicReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// For both add and delete, the receiver selects the TALK tab in the parent
			// MainFragment, scrolls to the top, clears the list and reloads the first page behind
			// a progress dialog.
			if ("TALK".equals(titleModel.getType())) {
				Fragment fragment = getParentFragment();
				if(fragment instanceof MainFragment){
					((MainFragment)fragment).setSelect("TALK");
				}
				refreshListView.getRefreshableView().setSelection(0);
				if(Constants.ADDDYNAMIC.equals(intent.getAction())){
					if(null != talkModels){
						talkModels.clear();
					}
					showProgressDialog();
					getTalkList();
				}
				if(Constants.DELDYNAMIC.equals(intent.getAction())){
					if(null != talkModels){
						talkModels.clear();
					}
					showProgressDialog();
					getTalkList();
				}
			}
		}
	}
}
