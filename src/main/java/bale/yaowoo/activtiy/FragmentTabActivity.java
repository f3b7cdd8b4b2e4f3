/*
 * Main tabbed home screen. It builds five tabs, with an empty centre slot covered by an add button
 * that opens a popup. It shows a login overlay on the "my" tab when the stored user has no member
 * ID. It starts the update and location services, and while resumed it listens for HOMECHANGE and
 * HOMEDOT broadcasts to switch tabs or show the message dot. Back-key handling steps back to the
 * first tab before offering to close the app.
 */
package bale.yaowoo.activtiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.dynamic.AddDynamicActivity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.fragment.EventsFragment;
import bale.yaowoo.fragment.LoginUserFragment;
import bale.yaowoo.fragment.MainFragment;
import bale.yaowoo.fragment.MessageFragment;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.service.GetLocationService;
import bale.yaowoo.service.UpdateService;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.popup.HomeAddPopup;
import bale.yaowoo.widget.view.FragmentTabHost;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class FragmentTabActivity extends BaseActivity implements
		View.OnClickListener, HomeAddPopup.OnAddClickListener{
	private HomeAddPopup addPopup;

	public FragmentTabHost mTabHost;
	
	/**
	 * Login overlay; it is hidden in initData and shown only by showLoginWindows or the add button
	 * when there is no member ID.
	 */
	public View loginView;
	
	private ImageButton addButton;

	private ImageView msgDot;
	
	private TextView wxLogin;
	
	private TextView phoneLogin;
	
	/**
	 * Refreshed from CommontUtils.getUserInfo() in each onResume; onClick reads it, so it is set
	 * before any click can arrive.
	 */
	private UserModel userModel;
	
	private SharedPreferences preferences;
	
	private ShowCurrentReceiver receiver;

	private Intent updateService;

	private Intent getLocationService;
	
	private String GUANCHANG = "咬我";
	
	private String DiSCOVER = "发现";
	
	private String MESSAGE = "纸条";
	
	private String MYSELF = "我的";
	
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isForeground = false;
	
	public UMSocialService mController;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because BaseActivity looks up views and
        // calls initView there.
        setContentView(R.layout.activity_fragment_tab);
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void setEvent() {
		wxLogin.setOnClickListener(this);
		addButton.setOnClickListener(this);
		phoneLogin.setOnClickListener(this);
		mTabHost.setOnTabChangedListener(tabChangeListener);
		addPopup.setAddListener(this);
		
	}

	@Override
	protected void initData() {
		loginView.setVisibility(View.GONE);
		
		addPopup = new HomeAddPopup(getContext());
		
		//设置显示哪个模块
		Intent intent = getIntent();
		// The starting tab comes from the launching intent, defaulting to 0; only 3 has any
		// effect, through showRedDot.
		int position = intent.getIntExtra(Constants.HOMEEVENT, 0);
		showRedDot(position);

		//启动自动升级
		updateService = new Intent();
		updateService.setClass(getContext(), UpdateService.class);
		startService(updateService);

		getLocationService=new Intent();
		getLocationService.setClass(getContext(), GetLocationService.class);
		startService(getLocationService);
	}
	
	/**
	 * For position 3, the message tab, it selects that tab and shows its unread dot; any other
	 * value leaves the default tab.
	 */
	private void showRedDot(int position){
		if(position == 3){
			mTabHost.setCurrentTab(position);
			msgDot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView() {
		preferences = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		loginView = findViewById(R.id.home_login);
		wxLogin = (TextView)findViewById(R.id.login_wx);
		phoneLogin = (TextView)findViewById(R.id.login_phone);
		addButton = (ImageButton) findViewById(R.id.image_add);
		
		setTabs();
		
		setAddButtonParams();
		
		// The WeChat login stays visible unless the "weixin" setting is exactly "0". Phone login,
		// below, is hidden unless "mobile" is exactly "1".
		if(preferences.getString("weixin", "1").equals("0")){
			wxLogin.setVisibility(View.GONE);
		}else{
			wxLogin.setVisibility(View.VISIBLE);
		}
		
		if(preferences.getString("mobile", "0").equals("1")){
			phoneLogin.setVisibility(View.VISIBLE);
		}else{
			phoneLogin.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置按钮的宽高
	 */
	private void setAddButtonParams(){
		// The width is one fifth of the screen and the height is 48 dp. For example, a 1080 px
		// screen at density 3 gives 216 × 144 px, placed at the bottom centre.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int width = screenWidth / 5;
		float density = getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (48 * density));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL,1);
		addButton.setLayoutParams(params);
	}

	/**
	 * 初始化Tab
	 */
	private void setTabs() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(getContext(), getSupportFragmentManager(),
				android.R.id.tabcontent);

		mTabHost.getTabWidget().setDividerDrawable(android.R.color.white);

		// The labels double as tab tags, which tabChangeListener and onKeyUp compare against. The
		// third tab has no label, icon or fragment and sits under the add button.
		addTab(GUANCHANG, R.drawable.selector_broad, MainFragment.class);
		addTab(DiSCOVER, R.drawable.selector_activity, EventsFragment.class);
		addTab("", 0, null);
		addTab(MESSAGE, R.drawable.selector_msg, MessageFragment.class);
		addTab(MYSELF, R.drawable.selector_myself, LoginUserFragment.class);

	}

	/***
	 * 添加Tab
	 */
	private void addTab(String label, int drawableId, Class<?> fragmentClass) {

		TabHost.TabSpec spec = mTabHost.newTabSpec(label);
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, mTabHost.getTabWidget(), false);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
		TextView title = (TextView) tabIndicator.findViewById(R.id.tab_title);
		
		// Only the message tab's indicator supplies msgDot; the receiver and tab listener use it
		// afterwards.
		if(label.equals(MESSAGE)){
			msgDot = (ImageView) tabIndicator.findViewById(R.id.tab_dot);
		}
		
		title.setText(label);
		icon.setImageResource(drawableId);
		spec.setIndicator(tabIndicator);
		mTabHost.addTab(spec, fragmentClass, null);
	}
	
	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
	
	/**
	 * Hides the overlay when the user has a non-empty member ID, and shows it when the model is
	 * null or the ID is empty.
	 */
	public void showLoginWindows(){
		if(userModel != null){
			if(!TextUtils.isEmpty(userModel.getMemberid())){
				
				closeLoginView();
			}else{
				loginView.setVisibility(View.VISIBLE);
				
			}
		}else{
			loginView.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void closeLoginView(){
		loginView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if(v == wxLogin){
			loginWx();
		}
		
		if(v == phoneLogin){
			Intent intent = new Intent();
			intent.setClass(getContext(), LoginByPhoneActivtiy.class);
			startActivity(intent);
		}
		
		if(v == addButton){
			// With no member ID, the add button shows the login overlay instead of the popup.
			if(TextUtils.isEmpty(userModel.getMemberid())){
				loginView.setVisibility(View.VISIBLE);
			}else{
				addPopup.showPop(addButton);
			}
			
		}
		
	}

	/**
	 * Every tab except "my" hides the login overlay; selecting the message tab also clears its
	 * unread dot.
	 */
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		
		@Override
		public void onTabChanged(String tabId) {
			if(tabId.equals(GUANCHANG)){
				closeLoginView();
			}
			
			if(tabId.equals(DiSCOVER)){
				closeLoginView();
			}
			
			if(tabId.equals(MESSAGE)){
				closeLoginView();
				msgDot.setVisibility(View.GONE);
			}
			
			if(tabId.equals(MYSELF)){
				showLoginWindows();
			}
		}
	};
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 boolean onUp = true;
		 // A back press hides the overlay only if it is visible on the first tab. Otherwise a
		 // non-first tab returns to tab 0, and tab 0 asks to exit. Other keys go to the default
		 // handling.
		 if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			 if((loginView.getVisibility() == View.VISIBLE) && mTabHost.getCurrentTabTag().equals(GUANCHANG)){
				 loginView.setVisibility(View.GONE);
			 }else{
				 if(mTabHost.getCurrentTab() != 0){
					 mTabHost.setCurrentTab(0);
				 }else{
					 showCloseDialog();
				 }
			 }
		 }else{
			 onUp = super.onKeyUp(keyCode, event);
		 }

		 return onUp;
	}
	
	private void showCloseDialog(){
		AlertDialog.Builder builder = CommontUtils.resolveDialogTheme(getActivity());
		// The exit message comes from the "logout_tips" setting, falling back to the close_app
		// string.
		String exitString = preferences.getString("logout_tips",getString(R.string.close_app) );
		builder.setMessage(exitString);
		builder.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Stops both services started in initData before finishing this activity and every
				// other one ActivityManager tracks.
				stopService(updateService);
				stopService(getLocationService);
				finish();
				activityManager.finishAllActivity();
				
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();

    }
	
	public void onResume() {
		// mController is first assigned here, so onActivityResult relies on onResume having run.
		mController = UMServiceFactory.getUMSocialService("yaoWoo");
		isForeground = true;
		super.onResume();
		// A logged-in user always closes the overlay; otherwise it is reopened only when the
		// current tab is "my".
		userModel = CommontUtils.getUserInfo();
		if(!TextUtils.isEmpty(userModel.getMemberid())){
			closeLoginView();
		}else{
			if(mTabHost.getCurrentTabTag().equals(MYSELF)){
				showLoginWindows();
			}
		}
		
		
		// A new receiver is registered on each resume and unregistered in onPause, so broadcasts
		// are handled only while this screen is in front.
		receiver = new ShowCurrentReceiver();
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(Constants.HOMECHANGE);
	    intentFilter.addAction(Constants.HOMEDOT);
	    registerReceiver(receiver, intentFilter);
	}
	
	public void onPause() {
		isForeground = false;
		unregisterReceiver(receiver);
		super.onPause();
	}
	
	class ShowCurrentReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(Constants.HOMECHANGE.equals(intent.getAction())){
                // HOMECHANGE selects the tab index from HOMEEVENT, defaulting to 0, as sent by the
                // application's toFrist.
                int position = intent.getIntExtra(Constants.HOMEEVENT,0);
                mTabHost.setCurrentTab(position);
            }
            if(Constants.HOMEDOT.equals(intent.getAction())){
            	msgDot.setVisibility(View.VISIBLE);
            }
        }

    }

	@Override
	public void onAddClick(int position) {
		
			// Popup position 0 opens the verification page in WebActivity, 1 opens
			// UserInfoActivity with the same extra, and 2 opens AddDynamicActivity; any other
			// value does nothing.
			if(position == 0){
				Intent intent = new Intent();
				intent.setClass(getContext(), WebActivity.class);
				intent.putExtra(Constants.URLSTRING, Constants.VERIFY);
				startActivity(intent);
			}
			
			if(position == 1){
				Intent intent = new Intent();
				intent.setClass(getContext(), UserInfoActivity.class);
				intent.putExtra(Constants.URLSTRING, Constants.VERIFY);
				startActivity(intent);
			}
			
			if(position == 2){
				Intent intent = new Intent();
				intent.setClass(getContext(), AddDynamicActivity.class);
				startActivity(intent);
			}
		
	}
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */  
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;  
        // Hands the result to the Umeng SSO handler registered for this request code, if there is
        // one.
        if(ssoHandler != null){  
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);  
        }  
    }  
}
