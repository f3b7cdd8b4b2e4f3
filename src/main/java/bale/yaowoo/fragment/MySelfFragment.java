/*
 * Shows one member's profile in a pull-to-refresh list: a header with avatar, name, counts and
 * follow button, above rows that switch among photos, profile details and talks. initData works
 * out whose profile to show, either the member given by a hosting UserInfoActivity or the
 * logged-in user, and getUserInfo loads it, filling the header through showView and the photo rows
 * through showImage. Talks are fetched in pages keyed by the last tid. Bites, follow toggles,
 * photo uploads and deletes and avatar changes each send one request through httpAsyncExecutor and
 * patch the local models when the server reports success. A receiver registered in onResume and
 * unregistered in onPause reloads data on login and talk broadcasts; memberId, userModel,
 * currentUserModel, photoModels and talkModels are the state these paths share.
 */
package bale.yaowoo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.activtiy.user.FollowerActvity;
import bale.yaowoo.activtiy.user.PhotoActivity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.adapter.user.TalkAdapter;
import bale.yaowoo.adapter.user.UserInfoAdapter;
import bale.yaowoo.adapter.user.UserPhotoAdapter;
import bale.yaowoo.database.BaseDataHelper;
import bale.yaowoo.database.DataBaseHelper;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.ShareModel;
import bale.yaowoo.model.TalkModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.widget.dialog.AuthNeedDialog;
import bale.yaowoo.widget.popup.ChooseHeadPopup;
import bale.yaowoo.widget.popup.ReportPopup;
import bale.yaowoo.widget.popup.SharePopup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.litesuits.android.async.AsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.content.MultipartBody;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySelfFragment extends BaseFragment {
	private ImageView backView;

	/**
	 * Parser and target type used only by shareTalk to turn a talk's share info JSON into a
	 * ShareModel.
	 */
	private Gson gson = new Gson();
	private Type type = new TypeToken<ShareModel>() {
	}.getType();
	/**
	 * Social service handed to sharePopup. It can be set through setUMController, but initData
	 * replaces it with the host activity's service and creates one only if it is still null.
	 */
	private UMSocialService mController;
	private LoginReceiver loginReceiver;
	private PullToRefreshListView refreshView;

	private ImageView yaoImage;
	private View headerView;

	private ImageView picture;
	private ImageView yaoIcon;
	private ImageView isVipView;
	private ImageButton photoButton;
	private ImageButton msgButton;
	private ImageButton userInfoButton;
	private LinearLayout shareLayout;

	private TextView nameView;
	private TextView guanView;
	private TextView biteView;
	private TextView fensView;
	private TextView biteDesView;
	private TextView fensDesView;
	private TextView guanDesView;
	private TextView attentionText;
	private ImageView attentionImage;

	private LinearLayout attentionLayout;

	private LinearLayout bottomLayout;
	private LinearLayout yaoLayout;
	private LinearLayout moreLayout;

	private UserInfoAdapter userInfoAdapter;
	private UserPhotoAdapter photoAdapter;
	private TalkAdapter talkAdapter;

	private List<PhotoModel> photoModels;
	private List<TalkModel> talkModels;
	private View emptyView;
	private TextView showEmpty;

	private SoundPool sp; // 声音池
	/**
	 * Holds the sound id that load returns in initData; bitUser plays it after a successful bite.
	 */
	private int yaoMusic;// 定义一个整型用load（）；来设置suondID

	/**
	 * Whose profile is shown. initData fills it with the logged-in member's id when it is empty,
	 * and comparing it with currentUserModel's id decides own-profile behaviour such as the
	 * add-photo entry, photo editing and prepending local talks.
	 */
	private String memberId;
	/**
	 * The profile on screen. It stays null until getUserInfo succeeds or falls back to the
	 * logged-in user, and the header, follow and avatar code all read it.
	 */
	private UserModel userModel;
	private Animation scaleAnimation;

	/**
	 * The logged-in user, read in initData and again in the receiver after a login broadcast.
	 */
	private UserModel currentUserModel;
	private DisplayImageOptions pictureOptions = ImageLoaderUtil.getInstance()
			.getHeaderOptions();

	private ChooseHeadPopup chooseHeadPopup;
	private SharePopup sharePopup;

	/**
	 * The image file for the current pick or capture. It gets a fresh name before the picker or
	 * camera starts, the gallery result replaces it with the picked file's path, and showCover and
	 * the upload read it.
	 */
	private File tempFile;
	private ReportPopup reportPopup;
	private BaseDataHelper dataHelper;
	private AuthNeedDialog authNeedDialog;

	/**
	 * The talk and list index captured by the bite callback, so that biteModel's later response
	 * updates the same row.
	 */
	private TalkModel useTalkModel;
	private int usePosition;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_self, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewEvent();
	}

	/**
	 * A new receiver is registered on every resume and unregistered in onPause, so broadcasts sent
	 * while the fragment is paused are not seen.
	 */
	@Override
	public void onResume() {
		loginReceiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.LOGINACTION);
		filter.addAction(Constants.LOGINOUTACTION);
		filter.addAction(Constants.ADDDYNAMIC);
		filter.addAction(Constants.DELDYNAMIC);
		getActivity().registerReceiver(loginReceiver, filter);
		// Takes this fragment's header back off the list once more than two header views are
		// attached.
		if (refreshView.getRefreshableView().getHeaderViewsCount() > 2)
			refreshView.getRefreshableView().removeHeaderView(headerView);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so no receiver stays registered across pauses.
		getActivity().unregisterReceiver(loginReceiver);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// initData makes a new pool for each view, so each view's pool goes with it.
		sp.release();
		super.onDestroyView();
	}

	@Override
	protected void initView() {
		// These views are found through the activity's view hierarchy, so they resolve only after
		// the fragment's layout is attached; the lookups run from onActivityCreated and not from
		// onCreateView.
		emptyView = getActivity().findViewById(R.id.self_empty_view);
		showEmpty = (TextView) emptyView.findViewById(R.id.textView);
		emptyView.setVisibility(View.GONE);
		refreshView = (PullToRefreshListView) getActivity().findViewById(
				R.id.my_refresh_listView);

		// If initView runs again, the earlier profile header is removed before a new one is
		// inflated, so the list does not gain a second copy.
		if (refreshView.getRefreshableView().getHeaderViewsCount() > 1) {
			if (headerView != null)
				refreshView.getRefreshableView().removeHeaderView(headerView);
		}
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.profile_head_view, null);
		backView = (ImageView) headerView.findViewById(R.id.fragment_my_back);
		picture = (ImageView) headerView.findViewById(R.id.fragment_my_picture);
		isVipView = (ImageView) headerView
				.findViewById(R.id.fragment_my_is_vip);
		yaoImage = (ImageView) headerView.findViewById(R.id.fragment_detail_yao);
		photoButton = (ImageButton) headerView
				.findViewById(R.id.fragment_my_photo);
		msgButton = (ImageButton) headerView.findViewById(R.id.fragment_my_talk);
		userInfoButton = (ImageButton) headerView
				.findViewById(R.id.fragment_my_info);
		photoButton.setSelected(true);

		nameView = (TextView) headerView.findViewById(R.id.fragment_my_name);

		guanView = (TextView) headerView
				.findViewById(R.id.fragment_user_number_attention);
		biteView = (TextView) headerView
				.findViewById(R.id.fragment_user_number_bite);
		fensView = (TextView) headerView
				.findViewById(R.id.fragment_user_number_fens);
		biteDesView = (TextView) headerView.findViewById(R.id.fragment_user_bite_s);
		fensDesView = (TextView) headerView.findViewById(R.id.fragment_user_fans_s);
		guanDesView = (TextView) headerView.findViewById(R.id.fragment_user_number_des);
		attentionLayout = (LinearLayout) headerView.findViewById(R.id.fragment_my_attention_layout);
		attentionText = (TextView) headerView.findViewById(R.id.fragment_my_attention);
		attentionImage = (ImageView) headerView.findViewById(R.id.fragment_my_image);
		refreshView.getRefreshableView().addHeaderView(headerView);
		// The header height is 266 density-independent units turned into pixels; for example, a
		// density of 2.0 gives 532 px.
		int height = (int) (266 * YaoWooApplication.getInstance().windowsDensity);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,height);
		headerView.setLayoutParams(layoutParams);

		bottomLayout = (LinearLayout) getActivity().findViewById(R.id.fragment_my_bottom);
		shareLayout = (LinearLayout) getActivity().findViewById(R.id.fragment_my_share);
		yaoLayout = (LinearLayout) getActivity().findViewById(R.id.fragment_my_yao);
		moreLayout = (LinearLayout) getActivity().findViewById(R.id.fragment_my_more);
		yaoIcon = (ImageView) getActivity().findViewById(R.id.fragment_my_yao_img);
		moreLayout.setVisibility(View.GONE);
	}

	/**
	 * Lets a host supply the social service. initData still overrides it when the host is a
	 * FragmentTabActivity or UserInfoActivity.
	 */
	public void setUMController(UMSocialService controller) {
		mController = controller;
	}

	/**
	 * The progress dialog started here is stopped by getUserInfo's callbacks. The controller has
	 * to be resolved before sharePopup.initData takes it, and memberId has to be settled before
	 * getUserInfo reads it.
	 */
	@Override
	protected void initData() {
		showProgressDialog();
		dataHelper = DataBaseHelper.getBaseHelper();
		talkAdapter = new TalkAdapter(getActivity());
		// A pool of one stream on the system audio stream; onDestroyView releases it.
		sp = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		yaoMusic = sp.load(getActivity(), R.raw.yao, 1);
		scaleAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.big2small);
		chooseHeadPopup = new ChooseHeadPopup(getActivity());
		reportPopup = new ReportPopup(getActivity());
		currentUserModel = CommontUtils.getUserInfo();
		sharePopup = new SharePopup(getActivity());
		if (getActivity() instanceof FragmentTabActivity) {
			mController = ((FragmentTabActivity) getActivity()).mController;
		}
		if (getActivity() instanceof UserInfoActivity) {
			mController = ((UserInfoActivity) getActivity()).mController;
			memberId = ((UserInfoActivity) getActivity()).memberId;
		}
		if (mController == null) {
			mController = UMServiceFactory
					.getUMSocialService("yaoWoo");
		}
		sharePopup.initData(mController);
		photoAdapter = new UserPhotoAdapter(getActivity());
		userInfoAdapter = new UserInfoAdapter(getActivity());
		// The photo adapter comes first to match photoButton being pre-selected in initView.
		refreshView.setAdapter(photoAdapter);
		authNeedDialog = new AuthNeedDialog(getActivity());
		
		// No member came from the host, so this is the user's own profile: the share, bite and
		// report bar is hidden and the logged-in id is used.
		if (TextUtils.isEmpty(memberId)) {
			bottomLayout.setVisibility(View.GONE);
			memberId = currentUserModel.getMemberid();
		}
		getUserInfo();
	}

	@Override
	protected void setEvent() {
		backView.setOnClickListener(onClickListener);
		shareLayout.setOnClickListener(onClickListener);
		moreLayout.setOnClickListener(onClickListener);
		yaoLayout.setOnClickListener(onClickListener);
		msgButton.setOnClickListener(onClickListener);
		userInfoButton.setOnClickListener(onClickListener);
		photoButton.setOnClickListener(onClickListener);
		attentionLayout.setOnClickListener(onClickListener);
		photoAdapter.setOnListener(photoListener);
		photoAdapter.setLongListener(longListener);
		chooseHeadPopup.setOnChooseListener(choosePicureListener);
		refreshView.setOnRefreshListener(refreshListener2);
		refreshView.setOnItemClickListener(onItemClickListener);
		talkAdapter.setOnTalkBiteListener(talkBiteListener);
		biteView.setOnClickListener(onClickListener);
		guanView.setOnClickListener(onClickListener);
		fensView.setOnClickListener(onClickListener);
		fensDesView.setOnClickListener(onClickListener);
		biteDesView.setOnClickListener(onClickListener);
		guanDesView.setOnClickListener(onClickListener);
		picture.setOnClickListener(onClickListener);
	}
	// 说说点赞
	TalkAdapter.OnTalkBiteListener talkBiteListener = new TalkAdapter.OnTalkBiteListener() {
		
		@Override
		public void bite(int position) {
			// Only a logged-in user can bite. Otherwise the login window opens when the host is
			// FragmentTabActivity, and in any other host the tap does nothing.
			if (CommontUtils.checkLogin()) {
				useTalkModel = talkModels.get(position);
				usePosition = position;
				biteModel();
			} else {
				if (getActivity() instanceof FragmentTabActivity) {
					((FragmentTabActivity) getActivity()).showLoginWindows();
				}
			}
		}
		
		@Override
		public void shareTalk(int position) {
			// Sharing needs no login. The talk's share info is parsed, stamped with the talk id as
			// object and module 1, and shown with the talk flag set.
			useTalkModel = talkModels.get(position);
			ShareModel shareModel = gson.fromJson(
					useTalkModel.getShareinfo(), type);
			shareModel.setObjectId(useTalkModel.getTid());
			shareModel.setModuleId(1);
			sharePopup.setIsLoginUser(false, true);
			sharePopup.setShareModel(shareModel);
			sharePopup.showDialog(refreshView);
		}
	};

	/**
	 * Sends a bite on the talk captured in useTalkModel. On result 1 the talk's count goes up by
	 * one (for example 4 becomes 5), it is marked bitten, and it is written back at usePosition so
	 * the adapter redraws it. Other results show the server's message, and an unparsable response
	 * is ignored.
	 */
	private void biteModel() {
		Map<String, String> map = new HashMap<>();
		Request request = getRequest(map);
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
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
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
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});

	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Rows open only in talk mode. The adapter taken from adapterView is the list's own,
			// so position counts the header rows and getItem resolves past them.
			if (msgButton.isSelected()) {
				TalkModel model = (TalkModel) adapterView.getAdapter().getItem(
						position);
				// The profile header row is no talk.
				if (model == null) return;
				// The tapped talk is parked on the application object before
				// CommontUtils.getIntent opens the screen chosen by its type and data.
				YaoWooApplication.getInstance().setTalkModel(model);
				CommontUtils.getIntent(getActivity(), model.getType(),
						model.getData());
			}
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// In talk mode, clearing the list makes getTalkModes start again from lasttid 0. In
			// the photo and info modes a pull reloads the whole profile instead.
			if (msgButton.isSelected()) {
				if (talkModels != null)
					talkModels.clear();
				getTalkModes();
			} else {
				getUserInfo();
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Loads the next talk page. Pull-up is only enabled in talk mode, where the mode is
			// set to BOTH.
			getTalkModes();
		}
	};

	/**
	 * Fetches one page of the member's talks. The cursor is the last loaded tid: an empty or
	 * missing list sends lasttid 0 and starts a new list, and a list ending in tid 57 asks for
	 * talks after 57.
	 */
	private void getTalkModes() {
		Map<String, String> map = new HashMap<>();
		Request request = getRequest(map);
		request.addUrlParam("m", "talk");
		request.addUrlParam("a", "lists");
		request.addUrlParam("c", "api");
		request.addUrlParam("objectid", memberId);
		request.addUrlParam("devicewidth",
				YaoWooApplication.getInstance().windowsWidth + "");
		// A null or empty list is replaced by a fresh one here, and setValue in the callback hands
		// the new list to the adapter.
		if (talkModels == null || talkModels.size() == 0) {
			talkModels = new ArrayList<>();
			request.addUrlParam("lasttid", "0");
		} else {
			request.addUrlParam("lasttid",
					talkModels.get(talkModels.size() - 1).getTid());
		}
		request.addUrlParam("order", "0");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					// On the first page of the own profile, locally stored talks come first, then
					// the fetched page.
					List<TalkModel> talks = dataHelper.getLocalTalks();
					if (talks != null && talks.size() > 0 && talkModels.isEmpty()
							&& memberId.equals(currentUserModel.getMemberid())) {
						talkModels.addAll(talks);
					}
					List<TalkModel> temps = new Gson().fromJson(
							resultModel.getData(),
							new TypeToken<List<TalkModel>>() {
							}.getType());
					if (temps != null && temps.size() > 0) {
						talkModels.addAll(temps);
					}
					talkAdapter.setValue(talkModels);
					talkAdapter.notifyDataSetChanged();
				}
				// The pull indicator is ended on success and on failure alike, so a failed page
				// does not leave the list stuck refreshing.
				refreshView.onRefreshComplete();
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				refreshView.onRefreshComplete();
			}
		});

	}

	UserPhotoAdapter.OnPhotoLongListener longListener = new UserPhotoAdapter.OnPhotoLongListener() {

		@Override
		public void onPhotoLongListener(PhotoModel model, int position) {
			// Long-press edits only photos on one's own profile. Position 0 there is the add-photo
			// entry, so it is excluded.
			if (currentUserModel.getMemberid().equals(memberId)
					&& position != 0) {
				showEditHeadDialog(position, model);
			}
		}
	};

	UserPhotoAdapter.OnPhotoListener photoListener = new UserPhotoAdapter.OnPhotoListener() {

		@Override
		public void onPhotoListener(PhotoModel model, int position) {
			// On one's own profile, position 0 is the add entry and runs the permission check
			// before the chooser. Other positions open the viewer on a list without that entry, so
			// the index drops by one; tapping position 3 opens photo 2.
			if (currentUserModel.getMemberid().equals(memberId)) {
				if (position == 0) {
					checkPermission();
				} else {
					List<PhotoModel> tempList = photoModels.subList(1,
							photoModels.size());
					YaoWooApplication.getInstance().setPhotos(tempList);
					Intent intent = new Intent();
					intent.setClass(getActivity(), PhotoActivity.class);
					intent.putExtra(Constants.POSITION, position - 1);
					startActivity(intent);
				}
			} else {
				// Another member's list has no add entry, so it and the tapped index go to the
				// viewer unchanged.
				YaoWooApplication.getInstance().setPhotos(photoModels);
				Intent intent = new Intent();
				intent.setClass(getActivity(), PhotoActivity.class);
				intent.putExtra(Constants.POSITION, position);
				startActivity(intent);
			}
		}
	};

	ChooseHeadPopup.OnChoosePicureListener choosePicureListener = new ChooseHeadPopup.OnChoosePicureListener() {

		// Both choices set tempFile and start an activity whose result arrives in onActivityResult
		// as 3021 for the gallery or 3022 for the camera.
		@Override
		public void fromPicture() {
			doPickPhotoFromGallery();
		}

		@Override
		public void fromCamera() {
			doTakePhoto();
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The avatar, back, share, bite and report checks are separate ifs. The tab and count
			// checks below form one else-if chain, and only one of them can match.
			if (v == picture) {
				if (userModel != null) {
					// Opens the avatar alone in the photo viewer as a one-item list. Before the
					// profile has loaded, userModel is null and the tap does nothing.
					List<PhotoModel> tempList = new ArrayList<PhotoModel>(1);
					PhotoModel model = new PhotoModel();
					model.setThumb(userModel.getHeadface());
					tempList.add(model);
					YaoWooApplication.getInstance().setPhotos(tempList);
					Intent intent = new Intent();
					intent.setClass(getActivity(), PhotoActivity.class);
					intent.putExtra(Constants.POSITION, 0);
					startActivity(intent);
				}
			}
			if (v == backView) {
				getActivity().finish();
			}
			if (v == shareLayout) {
				sharePopup.showDialog(bottomLayout);
			}
			if (v == yaoLayout) {
				bitUser();
			}
			if (v == moreLayout) {
				reportPopup.repotrId(memberId);
				reportPopup.showPopup();
			}
			// Each tab selects its button, clears the other two, swaps the list's adapter and sets
			// the pull mode; only talks allow pulling up for more.
			if (v == photoButton) {
				msgButton.setSelected(false);
				userInfoButton.setSelected(false);
				photoButton.setSelected(true);
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				refreshView.setAdapter(photoAdapter);
				// The empty view shows only when photoModels exists and is empty. On one's own
				// profile the add entry keeps the list from being empty.
				if (photoModels != null && photoModels.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else
					emptyView.setVisibility(View.GONE);
			} else

			if (v == userInfoButton) {
				msgButton.setSelected(false);
				userInfoButton.setSelected(true);
				photoButton.setSelected(false);
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				refreshView.setAdapter(userInfoAdapter);
				emptyView.setVisibility(View.GONE);
			} else

			if (v == msgButton) {
				msgButton.setSelected(true);
				userInfoButton.setSelected(false);
				photoButton.setSelected(false);
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				refreshView.setAdapter(talkAdapter);
				emptyView.setVisibility(View.GONE);
				// Talks are fetched the first time the tab opens; later switches reuse the loaded
				// list.
				if (talkModels == null || talkModels.size() == 0) {
					getTalkModes();
				}
			} else if (v == attentionLayout) {
				addFollow();
			} else if (v == biteView || v == biteDesView) {
				// The three count views open the same list screen with USETYPE 0 for bites, 1 for
				// fans and 2 for follows, matching the count each view shows.
				Intent intent = new Intent();
				intent.setClass(getActivity(), FollowerActvity.class);
				intent.putExtra(Constants.USETYPE, 0);
				intent.putExtra(Constants.USEID, memberId);
				intent.putExtra(Constants.TITLE, userModel == null ? null : userModel.getNick());
				startActivity(intent);
			} else if (v == fensView || v == fensDesView) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FollowerActvity.class);
				intent.putExtra(Constants.USETYPE, 1);
				intent.putExtra(Constants.USEID, memberId);
				intent.putExtra(Constants.TITLE, userModel == null ? null : userModel.getNick());
				startActivity(intent);
			} else if (v == guanView || v == guanDesView) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FollowerActvity.class);
				intent.putExtra(Constants.USETYPE, 2);
				intent.putExtra(Constants.USEID, memberId);
				intent.putExtra(Constants.TITLE, userModel == null ? null : userModel.getNick());
				startActivity(intent);
			}
		}
	};

	/**
	 * 添加关注--取消关注
	 */
	private void addFollow() {
		Map<String, String> map = new HashMap<>();
		map.put("toid", memberId);
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		if (userModel.getIsfollow() == 0) {
			request.addUrlParam("a", "follow");
		} else {
			request.addUrlParam("a", "unfollow");
		}
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					if (resultModel.getResult() == 1) {
						userModel.setIsfollow(resultModel.getData().getAsInt());
						showFollowState();
					} else {
						CommontUtils.showToast(resultModel.getError_msg());
					}
				} else {
					CommontUtils.showToast(getString(R.string.login_error));
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});
	}

	/**
	 * Sets the member before initData runs. initData still overrides it when the host is a
	 * UserInfoActivity.
	 */
	public void setMemberId(String id) {
		this.memberId = id;
	}

	private void getUserInfo() {
		// Does nothing when memberId is empty, which leaves the progress dialog and any pull
		// indicator running.
		if (!TextUtils.isEmpty(memberId)) {
			Map<String, String> map = new HashMap<>();
			Request request = getRequest(map);
			request.addUrlParam("m", "member");
			request.addUrlParam("c", "api");
			request.addUrlParam("a", "profile");
			request.addUrlParam("objectid", memberId);
			httpAsyncExecutor.execute(request, new HttpModelHandler<Object>() {

				@Override
				protected void onSuccess(Object data, Response res) {
					refreshView.onRefreshComplete();
					stopProgressDialog();
					ResultModel resultModel = res.getObject(ResultModel.class);
					if (resultModel != null) {
						Gson gson = new Gson();
						Type type = new TypeToken<UserModel>() {
						}.getType();
						// The profile JSON becomes the shown user. Its share info feeds the share
						// popup, flagged as own when the ids match.
						userModel = gson.fromJson(resultModel.getData(), type);
						if (userModel != null) {
							type = new TypeToken<ShareModel>() {
							}.getType();
							ShareModel shareModel = gson.fromJson(
									userModel.getShareinfo(), type);
							if (userModel.getMemberid().equals(
									currentUserModel.getMemberid())) {
								sharePopup.setIsLoginUser(true, false);
							} else {
								sharePopup.setIsLoginUser(false, false);
							}
							// A profile without share info still shares the member's id.
							if (shareModel == null) shareModel = new ShareModel();
							shareModel.setObjectId(userModel.getMemberid());
							sharePopup.setShareModel(shareModel);
						} else {
							// No user in the response: one's own profile falls back to the stored
							// login user; for anyone else, the activity closes at the check below.
							if (memberId.equals(currentUserModel.getMemberid())) {
								userModel = currentUserModel;
							}
						}
						if (userModel != null) {
							showView();
							showImage();
						} else {
							getActivity().finish();
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response res) {
					// On failure only one's own profile can still be drawn, from the stored login
					// user; another member's profile stays blank.
					if (memberId.equals(currentUserModel.getMemberid())) {
						userModel = currentUserModel;
						showImage();
						showView();
					}
					stopProgressDialog();
					refreshView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * Rebuilds photoModels from the profile's photos JSON, treating a null parse as an empty list.
	 */
	private void showImage() {
		Gson gson = new Gson();
		Type type = new TypeToken<List<PhotoModel>>() {
		}.getType();
		photoModels = gson.fromJson(userModel.getPhotos(), type);
		if (photoModels == null) {
			photoModels = new ArrayList<PhotoModel>();
		}
		if (memberId.equals(currentUserModel.getMemberid())) {
			// first item is the "add photo" entry for the own profile
			PhotoModel photoModel = new PhotoModel();
			photoModel
					.setThumb("drawable://" + R.mipmap.photo_add);
			photoModels.add(0, photoModel);
		}
		photoAdapter.setValue(photoModels);
		photoAdapter.notifyDataSetChanged();
		// Only another member's empty list reaches this branch, and only while the photo tab is
		// selected. Pulling is disabled then, so nothing can be refreshed from the empty state.
		if (photoModels.size() == 0 && photoButton.isSelected()) {
			emptyView.setVisibility(View.VISIBLE);
			showEmpty.setText(R.string.user_dont_photo);
			refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	private void showView() {
		userInfoAdapter.setValue(userModel);
		userInfoAdapter.notifyDataSetChanged();
		ImageLoader.getInstance().displayImage(userModel.getHeadface(),
				picture, pictureOptions);
		nameView.setText(userModel.getNick());
		// The VIP badge is only ever made visible here, never hidden again.
		if (userModel.getIsvip() == 1) {
			isVipView.setVisibility(View.VISIBLE);
		}
		// Gender 2 and 1 pick their icons. Any other value keeps 0, which puts no drawable beside
		// the name.
		int genderId = 0;
		if (userModel.getGender() == 2)
			genderId = R.mipmap.s_n;
		if (userModel.getGender() == 1)
			genderId = R.mipmap.male;
		if (userModel.getIsbite() == 1) {
			yaoIcon.setSelected(true);
		} else {
			yaoIcon.setSelected(false);
		}
		nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderId, 0);
		guanView.setText(CommontUtils.formatNumber(userModel.getFollow_num()));
		biteView.setText(CommontUtils.formatNumber(userModel.getBite_num()));
		fensView.setText(CommontUtils.formatNumber(userModel.getFans_num()));
		showFollowState();
	}

	private void showFollowState() {
		// The follow button is hidden on one's own profile. States 0, 1 and 2 draw follow,
		// followed and mutual; any other value leaves the button as it was.
		if (currentUserModel.getMemberid().equals(userModel.getMemberid())) {
			attentionLayout.setVisibility(View.GONE);
		} else {
			if (userModel.getIsfollow() == 0) {
				attentionLayout.setBackgroundResource(R.drawable.bg_add_guan);
				attentionLayout.setVisibility(View.VISIBLE);
				attentionImage.setImageResource(R.mipmap.gz_2);
				attentionText.setText(R.string.guan_number);
			}
			if (userModel.getIsfollow() == 1) {
				attentionLayout.setBackgroundResource(R.drawable.bg_has_guan);
				attentionLayout.setVisibility(View.VISIBLE);
				attentionImage.setImageResource(R.mipmap.gz_1);
				attentionText.setText(R.string.guan_has);
			}
			if (userModel.getIsfollow() == 2) {
				attentionLayout.setBackgroundResource(R.drawable.bg_has_guan);
				attentionLayout.setVisibility(View.VISIBLE);
				attentionImage.setImageResource(R.mipmap.gz_3);
				attentionText.setText(R.string.guan_each);
			}
		}
	}

	/**
	 * Sends a bite on the shown member. On success the sound plays, yaoImage appears with the
	 * scale animation, and the bite count on screen goes up by one, for example 9 becomes 10.
	 */
	private void bitUser() {
		Map<String, String> map = new HashMap<>();
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "bite");
		request.addUrlParam("toid", memberId);
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					if (resultModel.getResult() == 1) {
						sp.play(yaoMusic, 1, 1, 0, 0, 1);
						yaoImage.setVisibility(View.VISIBLE);
						yaoImage.setAnimation(scaleAnimation);
						scaleAnimation.start();
						// The model's bite count goes up, and the number on screen with it.
						userModel.setBite_num(userModel.getBite_num() + 1);
						biteView.setText(CommontUtils.formatNumber(userModel.getBite_num()));
					} else {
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so tempFile and the photo list stay unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				// Request 1000 takes the user model the other screen left on the application
				// object and redraws the header.
				userModel = YaoWooApplication.getInstance().getUserModel();
				showView();
				break;
			case 3021:
				try {
					// The gallery hands back a content URI. Its DATA column gives the file path,
					// which replaces tempFile before showCover; a URI without that column throws,
					// and the exception is caught and printed.
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					@SuppressWarnings("deprecation")
					Cursor cursor = getActivity().managedQuery(originalUri,
							proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					tempFile = new File(cursor.getString(column_index));
					showCover(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3022:
				// The camera already wrote into tempFile through EXTRA_OUTPUT, so the file is read
				// back directly.
				showCover(null);
				break;
			}
		}
	}

	/**
	 * Asks the server whether adding a photo is allowed. Result 1 opens the source chooser. Result
	 * 0 with error 20001 opens the auth dialog titled with the server's message, and any other
	 * error is toasted. The progress dialog stops in both callbacks.
	 */
	private void checkPermission() {
		showProgressDialog();
		Map<String, String> map = new HashMap<>();
		map.put("method", "add_photo");
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "permission");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					if (resultModel.getResult() == 0) {
						if (resultModel.getError_no() == 20001) {
							authNeedDialog.setTitle(resultModel.getError_msg());
							authNeedDialog.show();
						} else {
							CommontUtils.showToast(resultModel.getError_msg());
						}
					} else if (resultModel.getResult() == 1) {
						chooseHeadPopup.showPopup();
					}
				}
				stopProgressDialog();
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				stopProgressDialog();
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});

	}

	/**
	 * 相册获取图片
	 * 
	 */
	private void doPickPhotoFromGallery() {
		// The fresh name is replaced by the picked file's path when the result comes back. If no
		// app can handle the request, the exception is swallowed and nothing opens.
		tempFile = CommontUtils.getPhotoFileName();
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * 相机获取图片
	 * 
	 */
	protected void doTakePhoto() {
		tempFile = CommontUtils.getPhotoFileName();
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its image to tempFile, which is where the 3022 result branch reads it.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempFile));
		startActivityForResult(cameraIntent,
				3022);
	}

	private void showCover(Bitmap bitmap) {
		try {
			CommontUtils
					.saveImage(
							bitmap ==null ? BitmapFactory.decodeFile(tempFile
									.getAbsolutePath()) : bitmap, tempFile.getAbsolutePath());
			String file = "file://" + tempFile.getAbsolutePath();
			PhotoModel photoModel = new PhotoModel();
			photoModel.setThumb(file);
			photoModels.add(photoModel);
			photoAdapter.setValue(photoModels);
			photoAdapter.notifyDataSetChanged();
			updatePhoto();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updatePhoto() {
		// doInBackground builds and sends the upload off the main thread, and onPostExecute
		// handles its result.
		httpAsyncExecutor.execute(new AsyncExecutor.Worker<ResultModel>() {

			@Override
			protected ResultModel doInBackground() {
				Map<String, String> map = new HashMap<>();
				// getRequest is used only to build the upload URL. The file goes out in a separate
				// multipart POST with a type part and the image as a JPEG part.
				Request request = getRequest(map);
				request.addUrlParam("m", "system");
				request.addUrlParam("c", "api");
				request.addUrlParam("a", "upload");
				String url = null;
				try {
					url = request.getUrl();
				} catch (HttpClientException e) {
					e.printStackTrace();
				}
				Request req = new Request(url);
				MultipartBody body = new MultipartBody();
				body.addPart(new StringPart("type", "91"));
				body.addPart(new FilePart("file", tempFile,
						"image/jpeg"));
				req.setMethod(HttpMethod.Post).setHttpBody(body);
				Response res = client.execute(req);
				res.printInfo();
				return res.getObject(ResultModel.class);
			}

			@Override
			protected void onPostExecute(ResultModel data) {
				if (data != null) {
					if (data.getResult() == 1) {
						// The upload's returned string is stored as the headface, saved on the
						// application object and in preferences. It is then passed on, in JSON
						// form, to be registered as a photo.
						userModel.setHeadface(data.getData().getAsString());
						YaoWooApplication.getInstance().setUserModel(userModel);
						CommontUtils.saveUserInfo(userModel);
						// toString gives the JSON text with its quotes, such as "abc" with quote
						// marks, which the two-argument updatePhoto strips before sending.
						updatePhoto("0", data.getData().toString());
					} else {
						CommontUtils.showToast(data.getError_msg());
					}
				} else {
					CommontUtils.showToast(getString(R.string.login_error));
				}
			}
		});
	}

	// 上传照片--删除照片
	private void updatePhoto(final String state, String value) {
		Map<String, String> map = new HashMap<>();
		map.put("method", state);
		if (state.equals("0"))
			map.put("url", value.replace("\"", ""));
		if (state.equals("1"))
			map.put("id", value);
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "edit_photos");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					CommontUtils.showToast(resultModel.getError_msg());
					if (resultModel.getResult() == 1 && state.equals("0")) {
						getUserInfo();
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});

	}

	private void showEditHeadDialog(final int position, final PhotoModel model) {
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		View view = View.inflate(getActivity(), R.layout.dialog_edit_photo,
				null);
		TextView cancel = (TextView) view.findViewById(R.id.edit_set_cancel);
		TextView head = (TextView) view.findViewById(R.id.edit_set_head);
		TextView del = (TextView) view.findViewById(R.id.edit_set_del);
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete request is sent and the row is removed locally at once, without
				// waiting for the reply. position is the adapter index, which matches photoModels
				// because both include the add entry.
				updatePhoto("1", model.getId());
				photoModels.remove(position);
				photoAdapter.setValue(photoModels);
				photoAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen photo's thumb becomes the avatar locally before updateUserInfo sends
				// it; the header is redrawn only when the server reports success.
				userModel.setHeadface(model.getThumb());
				dialog.dismiss();
				updateUserInfo();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Posts the current headface as the profile's avatar. The server's message is toasted either
	 * way, and result 1 redraws the header.
	 */
	private void updateUserInfo() {
		Map<String, String> map = new HashMap<>();
		map.put("headface", userModel.getHeadface());
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "edit_userinfo");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					CommontUtils.showToast(resultModel.getError_msg());
					if (resultModel.getResult() == 1) {
						showView();
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});
	}

	// 接收登录、退出及动态变化的广播
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// After a login the fragment switches to the new user's own profile and reloads it.
			if (intent.getAction().equals(Constants.LOGINACTION)) {
				currentUserModel = CommontUtils.getUserInfo();
				memberId = currentUserModel.getMemberid();
				getUserInfo();
			}
			// On logout, a tab host is sent back to its first tab; other hosts ignore it.
			if (intent.getAction().equals(Constants.LOGINOUTACTION)) {
				if (getActivity() instanceof FragmentTabActivity) {
					((FragmentTabActivity) getActivity()).mTabHost
							.setCurrentTab(0);
				}
			}
			// An added or deleted talk clears the list, so the refetch starts again from the first
			// page.
			if (Constants.DELDYNAMIC.equals(intent.getAction())) {
				if (talkModels != null)
					talkModels.clear();
				getTalkModes();
			}
			if (Constants.ADDDYNAMIC.equals(intent.getAction())) {
				if (talkModels != null)
					talkModels.clear();
				getTalkModes();
			}
		}

	}
}
