/*
 * Shows a web page inside the app, with a title bar whose text comes from the intent or, when that
 * is empty, from the pages themselves. The menu button opens a popup whose refresh and share
 * choices call back into this screen. Sharing builds a ShareModel from the shown title and the
 * current address and opens SharePopup over it. Social login results coming back to the activity
 * are passed on to the SDK's SSO handler.
 */
package bale.yaowoo.activtiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bale.yaowoo.R;
import bale.yaowoo.model.ShareModel;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.popup.SharePopup;
import bale.yaowoo.widget.popup.WebRefreshPopup;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Shows the page in Constants.URLSTRING under the title in Constants.TITLE, or the page's own
 * title without it. The right title button opens WebRefreshPopup (refresh, share).
 */
public class WebActivity extends BaseActivity implements View.OnClickListener, WebRefreshPopup.OnChooseListener {

	private WebView webView;

	private WebRefreshPopup refreshPopup;

	private SharePopup sharePopup;

	private UMSocialService mController;

	/**
	 * Title from the intent; when it is null or empty, page titles fill the title bar instead.
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		webView = (WebView) findViewById(R.id.web_view);
		backView.setVisibility(View.VISIBLE);
		rightView.setImageResource(android.R.drawable.ic_menu_more);
		rightView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		title = getIntent().getStringExtra(Constants.TITLE);
		titleView.setText(title);
		refreshPopup = new WebRefreshPopup(getContext());
		// Created before SharePopup.initData gets it, and read again in onActivityResult.
		mController = UMServiceFactory.getUMSocialService("yaoWoo");
		sharePopup = new SharePopup(getContext());
		sharePopup.initData(mController);
		// A page is no member content: no report entry.
		sharePopup.setIsSetting(true);
		// Links open here, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// With no intent title, each page's title replaces the last, including pages
				// reached through links.
				if (TextUtils.isEmpty(title)) {
					titleView.setText(pageTitle);
				}
			}
		});
		webView.loadUrl(getIntent().getStringExtra(Constants.URLSTRING));
	}

	@Override
	protected void setEvent() {
		// setEvent uses refreshPopup, which initData creates, so initData has to run before
		// setEvent.
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		refreshPopup.setOnChooseListener(this);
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
	public void onClick(View v) {
		if (v == backView) {
			finish();
		}
		// Two separate checks rather than else-if; a view matches at most one of them.
		if (v == rightView) {
			refreshPopup.showDialog(rightView);
		}
	}

	@Override
	public void onRefresh() {
		webView.reload();
	}

	@Override
	public void onShare() {
		ShareModel shareModel = new ShareModel();
		// The shown title serves as both the share title and its text.
		shareModel.setTitle(titleView.getText().toString());
		shareModel.setContent(titleView.getText().toString());
		// The current address, which after link clicks can differ from the one first loaded.
		shareModel.setUrl(webView.getUrl());
		sharePopup.setShareModel(shareModel);
		sharePopup.showDialog(rightView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null when requestCode is not one the SDK handles, and then nothing more happens.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
