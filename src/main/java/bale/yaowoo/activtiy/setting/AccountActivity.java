/*
 * Shows the account-binding screen with four binding rows, each with its own text view. initView
 * looks up the title, the rows and their texts. setEvent registers this activity as click listener
 * for the rows and the back view. onClick finishes the activity when the back view is tapped.
 */
package bale.yaowoo.activtiy.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;

public class AccountActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout phoneLayout;
	private LinearLayout qqLayout;
	private LinearLayout sinaLayout;
	private LinearLayout weiXinLayout;
	private TextView phoneView;
	private TextView qqView;
	private TextView weixinView;
	private TextView sinaView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setEvent() {
		phoneLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		weiXinLayout.setOnClickListener(this);
		// backView is null-checked here and in initView, so a layout without a back view does not
		// raise a NullPointerException in these methods.
		if (backView!=null) {
			backView.setOnClickListener(this);
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		if (titleView!=null) {
			titleView.setText(R.string.setting_acc);
			titleView.setVisibility(View.VISIBLE);
		}
		if (backView!=null) {
			backView=(ImageView) findViewById(R.id.comment_title_left);
			backView.setVisibility(View.VISIBLE);
		}
		phoneLayout=(LinearLayout) findViewById(R.id.account_bind_phone);
		qqLayout=(LinearLayout) findViewById(R.id.account_bind_qq);
		sinaLayout=(LinearLayout) findViewById(R.id.account_bind_sina);
		weiXinLayout=(LinearLayout) findViewById(R.id.account_bind_weixin);
		phoneView=(TextView) findViewById(R.id.account_bind_phone_text);
		qqView=(TextView) findViewById(R.id.account_bind_qq_text);
		weixinView=(TextView) findViewById(R.id.account_bind_weixin_text);
		sinaView=(TextView) findViewById(R.id.account_bind_sian_text);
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
		// The four row branches hold no statements, so tapping a row has no effect; only the
		// back-view branch acts.
		if (v==phoneLayout) {
			
		}
		if (v==qqLayout) {
			
		}
		if (v==sinaLayout) {
			
		}
		if (v==weiXinLayout) {
			
		}
		if (v==backView) {
			finish();
		}
		
	}

}
