/*
 * Base for the app's screens. onCreate builds an HTTP client and executor, the database helper and
 * a registered WeChat API, then looks up the shared title-bar views and calls the subclass hooks
 * initView, initData and setEvent in that order. Finally it adds the activity to ActivityManager,
 * and finish removes it again. Subclasses must call setContentView before super.onCreate, because
 * the view lookups and hooks run inside it.
 */
package bale.yaowoo.activtiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.database.BaseDataHelper;
import bale.yaowoo.database.DataBaseHelper;
import bale.yaowoo.util.ActivityManager;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.dialog.CustomProgressDialog;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.request.Request;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public abstract class BaseActivity extends FragmentActivity
{
	/** Activity管理器 **/
	public ActivityManager activityManager;

	public LiteHttpClient client;

	public HttpAsyncExecutor httpAsyncExecutor;

	public BaseDataHelper baseHelper;

	public CustomProgressDialog progressDialog;

	public ImageView backView;
	
	public ImageView rightView;
	
	public ImageView logoView;
	
	
	public IWXAPI api;
	
	public TextView leftTextView;
	
	public TextView rightTextView;
	
	public TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		activityManager = ActivityManager.getInstance();

		// getActivity() is called here, during super.onCreate, so subclass implementations must
		// not depend on fields they set later.
		client = LiteHttpClient.newApacheHttpClient(getActivity());

		httpAsyncExecutor = HttpAsyncExecutor.newInstance(client);

		baseHelper = DataBaseHelper.getBaseHelper();

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);

		// Runs after the client, executor, helper and api are created, so the subclass hooks can
		// already use them.
		initViewEvent();

		// The activity is registered only after its hooks have finished.
		activityManager.addActivity(getActivity());
	}

	/***
	 * 初始化view 事件
	 */
	private void initViewEvent()
	{

		// findViewById returns null for any of these ids that the subclass layout does not
		// contain, so subclasses must null-check the title views they don't have.
		backView = (ImageView)findViewById(R.id.comment_title_left);
		rightView = (ImageView)findViewById(R.id.comment_title_right);
		logoView = (ImageView)findViewById(R.id.comment_title_log);

		leftTextView = (TextView)findViewById(R.id.comment_title_left_text);
		rightTextView = (TextView)findViewById(R.id.comment_title_right_text);
		titleView = (TextView)findViewById(R.id.comment_title_text);
		
		// Hook order: views first, then data that may touch them, then listeners.
		initView();
		initData();
		setEvent();
	}
	
	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setEvent();

	protected abstract Context getContext();

	protected abstract Activity getActivity();
	
	/**
	 * Always returns the built request, even when offline. The offline dialog is skipped on
	 * WelcomeActivity unless its isFrist flag is set, and shown on every other screen.
	 */
	protected Request getRequest(Map<String, String> params){
		int netType = CommontUtils.getNetType();
		if(netType == Constants.NET_TYPE_NONE){
			Activity activity = getActivity();
			if(activity instanceof  WelcomeActivity){
				if(((WelcomeActivity) activity).isFrist){
					showNetDialog();
				}
			}else{
				//无网络
				showNetDialog();
			}

		}

		return CommontUtils.getRequest(params);
	}
	
	public void showNetDialog(){
		AlertDialog.Builder builder = CommontUtils.resolveDialogTheme(getContext());
		builder.setTitle("糟糕");
		builder.setMessage("网络好像出问题了，请检查一下网络");
		
		// Confirming the dialog finishes the current activity through the overridden finish.
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		builder.show();
	}

	/***
	 * 打开activity时候执行
	 */
	public void startActivity(Intent intent)
	{
		// Every start from a subclass uses a fade transition.
		super.startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/***
	 * 关闭activity时候执行
	 */
	public void finish()
	{
		// Unregisters from ActivityManager before the framework finish, so the manager never keeps
		// a finished activity.
		activityManager.removeActivity(getActivity());
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		super.finish();
	}


	/**
	 * Sends a WeChat authorisation request asking for the user-info scope through the api
	 * registered in onCreate; the response is not handled in this class.
	 */
	public void loginWx() {

		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "yaowoo";

		api.sendReq(req);
	}
	
	

	/**
	 * Umeng analytics session tracking is paired with onPause below.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void showProgressDialog(){
		// Only one dialog exists at a time; repeated calls while it is showing do nothing.
		if(progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(getContext());
			progressDialog.show();
		}
		
	}

	public void stopProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
            // Clearing the reference lets the next showProgressDialog create and show a fresh
            // dialog.
            progressDialog = null;
		}
		
	}
	
	public void startToMain(){
		// Opens the tab screen only when ActivityManager reports no main activity, which avoids
		// stacking a second one.
		if(!activityManager.checkHasMain()){
			Intent intent=new Intent();
	        intent.setClass(getContext(), FragmentTabActivity.class);
	        startActivity(intent);
		}
	}
}
