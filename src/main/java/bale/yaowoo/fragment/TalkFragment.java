/*
 * Shows a paged feed of talk posts for one category and topic taken from a TitleModel, with
 * pull-down to reload and pull-up to load more. getTalkList sends the request and appends each
 * parsed page to talkModels, which the adapter renders; the same response may carry a slider cover
 * that fills a header image, or else the header is removed. The adapter's bite and share callbacks
 * record the chosen item in useTalkModel and usePosition, and biteModel's async response updates
 * that item in place. While the fragment is resumed, a broadcast receiver clears and reloads the
 * list when a delete action arrives. initData and setEvent use views found in initView, so
 * initView must run before them.
 */
package bale.yaowoo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.adapter.user.TalkAdapter;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.ShareModel;
import bale.yaowoo.model.SliderModel;
import bale.yaowoo.model.TalkModel;
import bale.yaowoo.model.TitleModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.widget.popup.SharePopup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TalkFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView refreshListView;
	private TalkAdapter talkAdapter;
	private List<TalkModel> talkModels;
	/**
	 * Supplies catid, sent as the order parameter, and link, sent as topic; it is kept across
	 * recreation under KEY_CONTENT.
	 */
	private TitleModel titleModel;

	/**
	 * Set by the bite listener before biteModel runs and read again in its response handler,
	 * because the request finishes later on its own callback.
	 */
	private TalkModel useTalkModel;
	private int usePosition;
	private Gson gson;
	/**
	 * Token for List<TalkModel>, built once in initData and reused to parse the data field of
	 * every page.
	 */
	private Type type;

	private ImageView adImage;
	private View headerView;
	private View rootView;
	private SharePopup sharePopup;
	/**
	 * Bundle key under which onSaveInstanceState stores titleModel and onCreate reads it back.
	 */
	private String KEY_CONTENT = "talkModel";
	/**
	 * Token for parsing one talk's shareinfo JSON into a ShareModel.
	 */
	private Type shareType = new TypeToken<ShareModel>() {
	}.getType();

	/**
	 * A new instance is made in each onResume and unregistered in onPause.
	 */
	private DynamicReciver dynamicReciver;
	/**
	 * Social share service named "yaoWoo", handed to sharePopup in initData.
	 */
	private UMSocialService mController;

	/**
	 * The title model is set on the field directly, so a recreated fragment depends on
	 * onSaveInstanceState to get it back. getTalkList reads it and fails if it is null.
	 */
	public static TalkFragment newInstance(TitleModel titleModel) {
		TalkFragment fragment = new TalkFragment();
		fragment.titleModel = titleModel;
		return fragment;
	}

	/**
	 * Only replaces titleModel when the saved bundle holds KEY_CONTENT, so a fresh instance keeps
	 * the value newInstance set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_CONTENT))
				titleModel = (TitleModel) savedInstanceState
						.getSerializable(KEY_CONTENT);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, titleModel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be assigned before initViewEvent, since initView looks up all its views
		// through it.
		rootView = inflater.inflate(R.layout.fragment_square, container, false);
		initViewEvent();
		return rootView;
	}

	@Override
	protected void initView() {
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_image, null);
		adImage = (ImageView) headerView.findViewById(R.id.trends_ad_layout);

		rootView.findViewById(R.id.top).setVisibility(View.GONE);
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.fragment_square_list);
		// Converts a 5 dp gap to pixels with the screen density, e.g. density 2.0 gives a 10 px
		// divider.
		refreshListView.getRefreshableView().setDividerHeight(
				(int) (5 * YaoWooApplication.getInstance().windowsDensity));
		// The header stays until a load finds no slider cover; then getTalkList removes it.
		refreshListView.getRefreshableView().addHeaderView(headerView);
	}

	@Override
	protected void initData() {
		talkAdapter = new TalkAdapter(getActivity());
		refreshListView.setAdapter(talkAdapter);

		// Created before the first getTalkList, which reads it to pick the paging id.
		talkModels = new ArrayList<TalkModel>();
		gson = new Gson();
		type = new TypeToken<List<TalkModel>>() {
		}.getType();
		// The dialog is closed by getTalkList on both success and failure.
		showProgressDialog();
		getTalkList();

		sharePopup = new SharePopup(getActivity());
		mController = UMServiceFactory.getUMSocialService("yaoWoo");
		sharePopup.initData(mController);
		sharePopup.setIsSetting(false);
	}

	@Override
	protected void setEvent() {
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnItemClickListener(this);
		// The adapter reports bite and share taps through this listener by item position.
		talkAdapter.setOnTalkBiteListener(talkBiteListener);
	}

	/**
	 * Positions here index talkModels directly.
	 */
	TalkAdapter.OnTalkBiteListener talkBiteListener = new TalkAdapter.OnTalkBiteListener() {

		@Override
		public void bite(int position) {
			// Only logged-in users can bite; others get the login window, and only when the host
			// is FragmentTabActivity.
			if (CommontUtils.checkLogin()) {
				useTalkModel = talkModels.get(position);
				usePosition = position;
				biteModel();
			} else {
				if (getActivity() instanceof FragmentTabActivity)
					((FragmentTabActivity) getActivity()).showLoginWindows();
			}
		}

		@Override
		public void shareTalk(int position) {
			// Sharing needs no login; the talk's shareinfo string is parsed, then tagged with the
			// talk's tid as object id and module 1.
			useTalkModel = talkModels.get(position);
			ShareModel shareModel = gson.fromJson(useTalkModel.getShareinfo(),
					shareType);
			shareModel.setObjectId(useTalkModel.getTid());
			shareModel.setModuleId(1);

			sharePopup.setIsLoginUser(false, true);
			sharePopup.setShareModel(shareModel);
			sharePopup.showDialog(refreshListView);
		}
	};

	/**
	 * Sends m=member, c=api, a=bite, module=talk, with toid set to the author's memberid and
	 * objectid set to the talk's tid.
	 */
	private void biteModel() {
		Request request = getRequest(new HashMap<String, String>());
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "bite");
		request.addUrlParam("module", "talk");
		request.addUrlParam("toid", useTalkModel.getMemberid());
		request.addUrlParam("objectid", useTalkModel.getTid());

		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res
						.getObject(ResultModel.class);
				if (resultModel != null) {
					// Result 1 updates the local copy without a reload, e.g. bitenum 4 becomes 5
					// and isbite becomes 1; any other result shows the server's error_msg, and a
					// null body does nothing.
					if (resultModel.getResult() == 1) {
						CommontUtils.showToast(getString(R.string.up_success));
						useTalkModel.setBitenum(useTalkModel.getBitenum() + 1);
						useTalkModel.setIsbite(1);
						talkModels.set(usePosition, useTalkModel);
						talkAdapter.setValue(talkModels);
						talkAdapter.notifyDataSetChanged();
					} else {
						CommontUtils.showToast(resultModel.getError_msg());
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				// A network failure shows the login_error string, whatever the cause.
				CommontUtils.showToast(getString(R.string.login_error));
			}

		});
	}

	/**
	 * Appends the next page to talkModels. For a fresh load, callers clear the list first.
	 */
	private void getTalkList() {
		// devicewidth sends the screen width in pixels as a decimal string.
		Request request = getRequest(new HashMap<String, String>());
		request.addUrlParam("m", "talk");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "lists");
		request.addUrlParam("devicewidth", ""
				+ YaoWooApplication.getInstance().windowsWidth);

		// Page by the id of the last loaded item
		if (talkModels == null || talkModels.size() == 0) {
			request.addUrlParam("lasttid", "0");
		} else {
			// With loaded items whose last tid is 120, this sends lasttid=120, so the server
			// returns the items after it.
			request.addUrlParam("lasttid", ""
					+ talkModels.get(talkModels.size() - 1).getTid());
		}
		request.addUrlParam("order", "" + titleModel.getCatid());
		request.addUrlParam("topic", titleModel.getLink());

		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res
						.getObject(ResultModel.class);
				if (resultModel != null) {
					try {
						List<TalkModel> models = gson.fromJson(
								resultModel.getData(), type);

						// An empty or missing page leaves the list and adapter as they were, so
						// pulling up at the end changes nothing.
						if (models != null && models.size() > 0) {
							talkModels.addAll(models);
							talkAdapter.setValue(talkModels);
							talkAdapter.notifyDataSetChanged();
						}

						// The info field is parsed as a SliderModel; a non-empty cover is loaded
						// into the header image, while an empty cover or a missing model removes
						// the header.
						SliderModel sliderModel = gson.fromJson(
								resultModel.getInfo(),
								new TypeToken<SliderModel>() {
								}.getType());
						if (sliderModel != null) {
							if (!TextUtils.isEmpty(sliderModel.getCover())) {
								ImageLoader.getInstance().displayImage(
										sliderModel.getCover(), adImage,
										ImageLoaderUtil.getInstance()
												.getPictureOptions());
							} else {
								// Nothing adds the header back, so after one load without a cover
								// it stays gone for the life of this view.
								refreshListView.getRefreshableView()
										.removeHeaderView(headerView);
							}

						} else {
							refreshListView.getRefreshableView()
									.removeHeaderView(headerView);
						}

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				// Both the success and failure paths end the pull indicator and close the progress
				// dialog, so neither is left showing.
				refreshListView.onRefreshComplete();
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
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Reads through the adapter rather than talkModels, because the header view shifts
		// list positions.
		TalkModel model = (TalkModel) adapterView.getAdapter().getItem(position);
		// The ad header row is no talk.
		if (model == null) return;
		// The tapped model is stored on the application before opening the screen that
		// CommontUtils chooses from the model's type and data.
		YaoWooApplication.getInstance().setTalkModel(model);
		CommontUtils.getIntent(getActivity(), model.getType(), model.getData());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing first makes getTalkList request the first page with lasttid 0.
		talkModels.clear();
		getTalkList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is kept, so getTalkList pages on from the tid of the last loaded item.
		getTalkList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so broadcasts are only handled while the
		// fragment is resumed.
		dynamicReciver = new DynamicReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.DELDYNAMIC);
		getActivity().registerReceiver(dynamicReciver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dynamicReciver != null)
			getActivity().unregisterReceiver(dynamicReciver);
	}

	/**
	 * On a DELDYNAMIC broadcast, empties the list and reloads from the first page with lasttid 0,
	 * dropping any loaded pages.
	 */
	class DynamicReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.DELDYNAMIC.equals(action)) {
				if (talkModels != null)
					talkModels.clear();
				getTalkList();
			}
		}
	}
}
