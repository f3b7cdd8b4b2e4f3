/*
 * Main settings screen, where each row opens another screen, shows a popup, or runs an action such
 * as clearing cached files, checking for updates or logging out. initData builds the share and
 * exit popups, hides the exit row for users without a member id, shows the current cache size and
 * fetches share content from the server. setEvent then routes row clicks to onClick. Logging out
 * runs through the exit popup's callback exit, and every finish, that one included, also calls
 * startToMain. CleanTask deletes the cache folders off the UI thread with the recursive
 * deleteDirectory and then remeasures them with getFolderSize.
 */
package bale.yaowoo.activtiy.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.activtiy.WebActivity;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.ShareModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.UpdateManager;
import bale.yaowoo.widget.popup.ExitPopup;
import bale.yaowoo.widget.popup.SharePopup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ExitPopup.OnExitListener{

	
	private RelativeLayout cleanView;
	private TextView totleView;
	private TextView checkView; // 检测更新
	private TextView aboutView;
	private TextView shareView;
	private TextView alertView;
	private TextView reBackView;
	private TextView exitView; // 退出
	private TextView accountView; // 账号安全
	private TextView feeBackView;
	private TextView goodView;
	private TextView serviceView; // 服务协议
	
	private ExitPopup exitPopup;
	private SharePopup sharePopup;
	private UMSocialService mController;
	
	private UserModel userModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setEvent() {
		backView.setOnClickListener(this);
		cleanView.setOnClickListener(this);
		checkView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		reBackView.setOnClickListener(this);
		exitView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		alertView.setOnClickListener(this);
		accountView.setOnClickListener(this);
		feeBackView.setOnClickListener(this);
		goodView.setOnClickListener(this);
		serviceView.setOnClickListener(this);
		
		// exitPopup is created in initData, so this line needs initData to have run first.
		exitPopup.setOnExitListener(this);
	}

	@Override
	protected void initData() {
		sharePopup = new SharePopup(getContext());
		// This same service instance is used in onActivityResult to look up the single sign-on
		// handler.
		mController = UMServiceFactory.getUMSocialService("yaoWoo");
		sharePopup.initData(mController);
		sharePopup.setIsSetting(true);
		
		
		exitPopup = new ExitPopup(getContext());
		userModel = CommontUtils.getUserInfo();
		// Users whose stored member id is empty do not see the exit row.
		if(TextUtils.isEmpty(userModel.getMemberid())){
			exitView.setVisibility(View.GONE);
		}

		File file = StorageUtils.getOwnCacheDirectory(getContext(), Constants.CACHETH);
		// The size is measured recursively on the UI thread; an unreadable cache folder shows as
		// zero bytes.
		totleView.setText(Formatter.formatFileSize(getContext(), getFolderSize(file)));
		
		getShareInfo();
		
	}
	
	private void getShareInfo(){
		Map<String,String> map = new HashMap<String,String>();
		// Only the parameters getRequest adds are sent; the app_share route's data field is
		// converted to a ShareModel with Gson.
		Request request = getRequest(map);
		request.addUrlParam("m","system");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "app_share");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				ResultModel result = res.getObject(ResultModel.class);
				if(result != null){
					Type type = new TypeToken<ShareModel>(){}.getType();
					ShareModel shareModel = new Gson().fromJson(result.getData(), type);
					
					// On failure setShareModel is never called.
					sharePopup.setShareModel(shareModel);
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
			}
		});
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.comment_title_text);
		cleanView = (RelativeLayout) findViewById(R.id.setting_clean);
		totleView = (TextView) findViewById(R.id.setting_clean_right);
		checkView = (TextView) findViewById(R.id.setting_check);
		aboutView = (TextView) findViewById(R.id.setting_about);
		shareView = (TextView) findViewById(R.id.setting_share);
		alertView = (TextView) findViewById(R.id.setting_alert);
		reBackView = (TextView) findViewById(R.id.setting_reback);
		exitView = (TextView) findViewById(R.id.setting_exit);
		accountView = (TextView) findViewById(R.id.setting_acc);
		// This uses the same id as reBackView, so both fields hold one view; a click on it is
		// handled by the feeBackView branch, opening FeedBackActivity.
		feeBackView = (TextView) findViewById(R.id.setting_reback);
		goodView = (TextView) findViewById(R.id.setting_good);
		serviceView = (TextView) findViewById(R.id.setting_service);
		
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.action_settings);
		backView.setVisibility(View.VISIBLE);
		
		// The account row is always hidden, so its branch in onClick is not reached by tapping.
		accountView.setVisibility(View.GONE);
		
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
		if(v == backView){
			finish();
		}
		
		if(v == aboutView){
			Intent intent = new Intent();
			intent.setClass(getContext(), WebActivity.class);
			intent.putExtra(Constants.URLSTRING, Constants.ABOUTUS);
			intent.putExtra(Constants.TITLE, getString(R.string.about_us));
			startActivity(intent);
		}
		
		if(v == exitView){
			exitPopup.showPopup();
		}
		
		if(v == checkView){
			UpdateManager manager = new UpdateManager(getContext());
			manager.checkVersion();
		}
		
		if(v == cleanView){
			new CleanTask().execute();
		}
		
		if(v == shareView){
			sharePopup.showDialog(shareView);
		}
		
		if(v == alertView){
			Intent intent = new Intent();
			intent.setClass(getContext(), AlertActivity.class);
			startActivity(intent);
		}
		if(v == accountView){
			Intent intent = new Intent();
			intent.setClass(getContext(), AccountActivity.class);
			startActivity(intent);
		}
		
		if(v == feeBackView){
			Intent intent = new Intent();
			intent.setClass(getContext(), FeedBackActivity.class);
			startActivity(intent);
		}
		if(v == goodView){
			try{
				// Opens this app's store page through the market scheme; the catch keeps the
				// screen running when no installed app handles that URI.
				String mAddress = "market://details?id="+getPackageName();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse(mAddress));
				startActivity(marketIntent);
	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(v == serviceView){
			Intent intent = new Intent();
			intent.setClass(getContext(), WebActivity.class);
			intent.putExtra(Constants.TITLE, getString(R.string.setting_server));
			intent.putExtra(Constants.URLSTRING, Constants.SERVICE);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void exit() {
		// Replacing the stored user with an empty UserModel clears the local login before the
		// logout broadcast is sent.
		CommontUtils.saveUserInfo(new UserModel());
		YaoWooApplication.getInstance().sendLoginOutBoardCast();
		finish();
	}

	/**
	 * The progress dialog spans the whole deletion, and the cache folder is resolved when the task
	 * is constructed, on the UI thread.
	 */
	class CleanTask extends AsyncTask<Object, Object, Object>{
		
		File file = StorageUtils.getOwnCacheDirectory(getContext(), Constants.CACHETH);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object... params) {
			deleteDirectory(file);
			// Both the image cache folder and the PHOTOPATH folder are removed together with their
			// contents, not just emptied.
			deleteDirectory(new File(Constants.PHOTOPATH));
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			stopProgressDialog();
			// After a full delete the folder no longer exists, so listFiles returns null and
			// getFolderSize returns 0 from its catch; a complete clean therefore shows zero bytes.
			totleView.setText(Formatter.formatFileSize(getContext(), getFolderSize(file)));
			CommontUtils.showToast(getString(R.string.clean_ok));
		}
	}
	
	// Returns 0 if the folder cannot be read completely
	public long getFolderSize(File file){
	    // A failure inside a subfolder is caught by that nested call, which returns 0 for it while
	    // siblings still count. For example, a folder with a 100-byte file and an unreadable
	    // subfolder measures 100.
	    long size = 0;
	    try {
	        File[] fileList = file.listFiles();
	        for (int i = 0; i < fileList.length; i++){
	            if(fileList[i].isFile()){
	                size = size + fileList[i].length();
	            }else{
	                size = size + getFolderSize(fileList[i]);
	            }
	        }
	        return size;
	    } catch (Exception e) {
	        return 0;
	    }
	}
	
	

	@Override
	public void finish() {
		// Every finish in this activity, including back and logout, first calls startToMain.
		startToMain();
		super.finish();
	}

	
	public boolean deleteDirectory(File dirFile) {
	    // Returns false when the path is missing or is not a folder. Children are deleted
	    // depth-first, and the walk stops at the first failure, leaving the rest in place. The
	    // folder itself is removed only after every child is gone. For example, if a.txt is
	    // deleted and then b.txt fails, the method returns false and both b.txt and the folder
	    // remain.
	    boolean flag = false;
	    if (dirFile.exists() && dirFile.isDirectory()) {
	        boolean success = true;
	        File[] files = dirFile.listFiles();
	        for (int i = 0; i < files.length; i++) {
	            if (files[i].isFile()) {
	                success = deleteFile(files[i].getAbsolutePath());
	                if (!success) {
	                    break;
	                }
	            } else {
	                success = deleteDirectory(files[i]);
	                if (!success) {
	                    break;
	                }
	            }
	        }
	        if (!success) {
	            return false;
	        }
	        if (dirFile.delete()) {
	            flag = true;
	        }
	    }
	    return flag;
	}
	
	@Override
	public boolean deleteFile(String sPath) {
	    boolean flag = false;
	    File file = new File(sPath);
	    // 路径为文件且不为空则进行删除
	    if (file.isFile() && file.exists()) {
	        flag = file.delete();
	    }
	    return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
		// Hands the result to the social SDK's sign-on handler registered for this request code,
		// when there is one.
		UMSsoHandler sso = mController.getConfig().getSsoHandler(requestCode);
		if(sso != null) {
		    sso.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	

}
