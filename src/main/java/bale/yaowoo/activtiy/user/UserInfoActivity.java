package bale.yaowoo.activtiy.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.fragment.MySelfFragment;
import bale.yaowoo.util.Constants;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Profile of the member in Constants.USEID, or of the logged-in user without it. MySelfFragment
 * does the work: it reads memberId and mController from here and finds the list, empty view and
 * bottom bar in this layout.
 */
public class UserInfoActivity extends BaseActivity {

	public String memberId;

	public UMSocialService mController;

	private MySelfFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_info);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		memberId = getIntent().getStringExtra(Constants.USEID);
		mController = UMServiceFactory.getUMSocialService("yaoWoo");
		// Added in code: the layout is set before super.onCreate, when a <fragment> tag would not
		// reach the support FragmentManager. The fragment starts with the activity, after memberId
		// and mController are set.
		fragment = new MySelfFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.user_info_fragment, fragment).commit();
	}

	@Override
	protected void setEvent() {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests the fragment starts itself come back through super with their own codes; the
		// fragment's codes started from this activity are handed on here.
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 3021 || requestCode == 3022 || requestCode == 1000) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
