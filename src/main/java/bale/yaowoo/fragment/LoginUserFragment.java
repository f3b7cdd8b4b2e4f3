/*
 * Shows the member's profile card (avatar, nick, gender icon, VIP badge, follow, bite and fan
 * counts) and opens EditUserInfoActivity, SettingActivity, WebActivity with the verify URL,
 * UserInfoActivity, the share popup or FollowerActvity on taps. userModel is the shared state:
 * initData loads it from local storage, getUserInfo replaces it with the server profile, the edit
 * screen hands it back through the application object, and the login broadcasts reload it or blank
 * its member id. An empty member id gates the fetch, pull-to-refresh and the profile tap. The
 * receiver is registered only between onResume and onPause, so login broadcasts sent while paused
 * are not seen here.
 */
package bale.yaowoo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.activtiy.WebActivity;
import bale.yaowoo.activtiy.setting.SettingActivity;
import bale.yaowoo.activtiy.user.EditUserInfoActivity;
import bale.yaowoo.activtiy.user.FollowerActvity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.ShareModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.widget.popup.SharePopup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import java.util.HashMap;
import java.util.Map;

public class LoginUserFragment extends BaseFragment implements View.OnClickListener {
	private TextView biteDesView;
	private TextView fensDesView;
	private TextView guanDesView;
	private ImageView headView;
	private TextView biteView;
	private TextView toMyView;
	private TextView guanView;
	private TextView fensView;
	private TextView rzView;
	private TextView shareView;
	private ImageView vipView;
	private TextView nameView;
	private TextView settingView;
	private RelativeLayout headNickLayout;
	private View rootView;
	/**
	 * Created anew on each onResume and unregistered in onPause, so each registration pairs with
	 * exactly one unregister.
	 */
	private LoginReceiver loginReceiver;
	private SharePopup sharePopup;
	/**
	 * Taken from the host FragmentTabActivity when there is one, otherwise created through
	 * UMServiceFactory, and then handed to the share popup.
	 */
	private UMSocialService mController;
	private PullToRefreshScrollView refreshScrollView;
	/**
	 * Read after initData by every gate below through getMemberid; an empty id means no member is
	 * signed in.
	 */
	private UserModel userModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_login_user, container, false);
		initViewEvent();
		return rootView;
	}

	@Override
	protected void initView() {
		titleView = (TextView) rootView.findViewById(R.id.comment_title_text);
		titleView.setText(getResources().getString(R.string.fragment_login_user));
		titleView.setVisibility(View.VISIBLE);
		headNickLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_nick_layout);
		headView = (ImageView) rootView.findViewById(R.id.fragment_user_head);
		vipView = (ImageView) rootView.findViewById(R.id.fragment_user_vip);
		nameView = (TextView) rootView.findViewById(R.id.fragment_user_nick);
		guanView = (TextView) rootView.findViewById(R.id.fragment_user_number_attention);
		biteView = (TextView) rootView.findViewById(R.id.fragment_user_number_bite);
		fensView = (TextView) rootView.findViewById(R.id.fragment_user_number_fens);
		toMyView = (TextView) rootView.findViewById(R.id.fragment_user_my);
		biteDesView = (TextView) rootView.findViewById(R.id.fragment_user_bite_s);
		fensDesView = (TextView) rootView.findViewById(R.id.fragment_user_fans_s);
		guanDesView = (TextView) rootView.findViewById(R.id.fragment_user_number_des);
		rzView = (TextView) rootView.findViewById(R.id.fragment_user_rz);
		shareView = (TextView) rootView.findViewById(R.id.fragment_user_share);
		settingView = (TextView) rootView.findViewById(R.id.fragment_user_setting);
		refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.login_user_refreshView);
		// Pulls only from the top; each refresh fetches the profile again.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	protected void initData() {
		userModel = CommontUtils.getUserInfo();
		// With a stored member id, the cached profile is drawn at once and then refreshed from the
		// server; without one, the card keeps its layout defaults.
		if (!TextUtils.isEmpty(userModel.getMemberid())) {
			showUserInfo();
			getUserInfo();
		}
		// Built each time initData runs, before any profile arrives; its share model is set only
		// after a successful fetch.
		sharePopup = new SharePopup(getActivity());
		if (getActivity() instanceof FragmentTabActivity) {
			mController = ((FragmentTabActivity) getActivity()).mController;
		}
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService("yaoWoo");
		}
		sharePopup.initData(mController);
	}

	/**
	 * Redraws the card from userModel only and never fetches, so callers must update userModel
	 * first.
	 */
	private void showUserInfo() {
		ImageLoader.getInstance().displayImage(userModel.getHeadface(), headView, ImageLoaderUtil.getInstance().getHeaderOptions());
		// Resource id 0 means no drawable, so a gender other than 1 or 2 clears the icon; gender
		// 0, for example, shows the nick with no end icon.
		int drawResID = 0;
		if (userModel.getGender() == 2) {
			drawResID = R.mipmap.s_n;// 女
		}
		if (userModel.getGender() == 1) {
			drawResID = R.mipmap.male;
		}
		nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawResID, 0);
		nameView.setText(userModel.getNick());
		if (userModel.getIsvip() == 1) {
			vipView.setVisibility(View.VISIBLE);
		} else {
			vipView.setVisibility(View.GONE);
		}
		guanView.setText(CommontUtils.formatNumber(userModel.getFollow_num()));
		biteView.setText(CommontUtils.formatNumber(userModel.getBite_num()));
		fensView.setText(CommontUtils.formatNumber(userModel.getFans_num()));
	}

	@Override
	protected void setEvent() {
		headNickLayout.setOnClickListener(this);
		settingView.setOnClickListener(this);
		rzView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		toMyView.setOnClickListener(this);
		biteView.setOnClickListener(this);
		guanView.setOnClickListener(this);
		fensView.setOnClickListener(this);
		fensDesView.setOnClickListener(this);
		biteDesView.setOnClickListener(this);
		guanDesView.setOnClickListener(this);
		refreshScrollView.setOnRefreshListener(refreshListener);
	}

	/**
	 * A refresh with no member id ends at once, so the spinner does not stay up.
	 */
	PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			if (!TextUtils.isEmpty(userModel.getMemberid()))
				getUserInfo();
			else
				refreshScrollView.onRefreshComplete();
		}
	};

	@Override
	public void onClick(View v) {
		// While the host tab activity shows its login view, every tap on this card is ignored.
		if (getActivity() instanceof FragmentTabActivity && ((FragmentTabActivity) getActivity()).loginView.getVisibility() == View.VISIBLE)
			return;
		// Opening the editor needs both a member id and loaded details. The model is passed
		// through the application singleton, not the intent, and request code 1000 is matched in
		// onActivityResult.
		if (v == headNickLayout) {
			if (userModel == null || TextUtils.isEmpty(userModel.getMemberid()))
				return;
			if (userModel != null && userModel.getDetails() != null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), EditUserInfoActivity.class);
				YaoWooApplication.getInstance().setUserModel(userModel);
				startActivityForResult(intent, 1000);
			} else {
				CommontUtils.showToast(getString(R.string.user_error));
			}
		}
		if (v == settingView) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
		}
		if (v == rzView) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebActivity.class);
			intent.putExtra(Constants.URLSTRING, Constants.VERIFY);
			startActivity(intent);
		}
		if (v == toMyView) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserInfoActivity.class);
			startActivity(intent);
		}
		if (v == shareView) {
			sharePopup.showDialog(shareView);
		}
		// The three follower-list branches differ only in USETYPE: 0 for the bite count, 1 for
		// fans, 2 for follows. Each number and its label share a branch.
		if (v == biteView || v == biteDesView) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FollowerActvity.class);
			intent.putExtra(Constants.USETYPE, 0);
			startActivity(intent);
		}
		if (v == fensView || v == fensDesView) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FollowerActvity.class);
			intent.putExtra(Constants.USETYPE, 1);
			startActivity(intent);
		}
		if (v == guanView || v == guanDesView) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FollowerActvity.class);
			intent.putExtra(Constants.USETYPE, 2);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loginReceiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.LOGINACTION);
		filter.addAction(Constants.LOGINOUTACTION);
		getActivity().registerReceiver(loginReceiver, filter);
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(loginReceiver);
		super.onPause();
	}

	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.LOGINACTION)) {
				userModel = CommontUtils.getUserInfo();
				getUserInfo();
			}
			if (intent.getAction().equals(Constants.LOGINOUTACTION)) {
				// Logout only blanks the member id, which closes the fetch, refresh and
				// profile-tap gates, then switches the host to its first tab.
				userModel.setMemberid("");
				if (getActivity() instanceof FragmentTabActivity) {
					((FragmentTabActivity) getActivity()).mTabHost.setCurrentTab(0);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes back the model the editor left in the application object and redraws it without a
		// server fetch.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			userModel = YaoWooApplication.getInstance().getUserModel();
			showUserInfo();
		}
	}

	/**
	 * Requests the member profile with objectid set to the current member id; both callbacks end
	 * the pull-to-refresh state.
	 */
	private void getUserInfo() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("objectid", userModel.getMemberid());
		Request request = getRequest(paramsMap);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "profile");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					Gson gson = new Gson();
					// userModel is replaced by the server's profile, so later taps and refreshes
					// use it. Without a profile it stays as it was.
					UserModel profile = gson.fromJson(resultModel.getData(), new TypeToken<UserModel>() {
					}.getType());
					if (profile != null) {
						userModel = profile;
						showUserInfo();

						Type type = new TypeToken<ShareModel>() {
						}.getType();
						ShareModel shareModel = gson.fromJson(userModel.getShareinfo(), type);
						sharePopup.setIsLoginUser(true, false);
						// A profile without share info still shares the member's id.
						if (shareModel == null) shareModel = new ShareModel();
						shareModel.setObjectId(userModel.getMemberid());
						sharePopup.setShareModel(shareModel);
					}
				} else {
					// A null ResultModel shows the login error toast, while a ResultModel whose
					// data parses to no profile ends without a message.
					CommontUtils.showToast(getString(R.string.login_error));
				}
				refreshScrollView.onRefreshComplete();
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				CommontUtils.showToast(getString(R.string.login_error));
				refreshScrollView.onRefreshComplete();
			}
		});
	}
}
