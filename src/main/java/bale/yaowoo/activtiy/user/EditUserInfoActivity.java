/*
 * Shows the signed-in user's profile, taken from the application-wide UserModel, and lets each
 * editable row be changed through a dialog, a picker or a separate screen. A row click picks an
 * editor by the row's field key, and each editor ends in updateDetail. updateDetail rewrites that
 * row in the adapter list, stores the list back into the model and posts the single key/value
 * change to the member edit_userinfo endpoint. A new head image follows its own path: gallery or
 * camera result, then showCover saves it into tempFile, then a multipart upload, then
 * updateUserInfo posts the returned address and closes the screen. finish() hands the model back
 * to the application without its nick and gender rows and sets RESULT_OK.
 */
package bale.yaowoo.activtiy.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.activtiy.setting.AddHeadActivity;
import bale.yaowoo.activtiy.setting.EditIntroduceActivity;
import bale.yaowoo.adapter.user.EditUserAdapter;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.UserInfoSimple;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.widget.popup.ChooseHeadPopup;
import bale.yaowoo.widget.popup.ChooseHeadPopup.OnChoosePicureListener;
import bale.yaowoo.widget.view.PickerView;
import bale.yaowoo.widget.view.PickerView.onSelectListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.content.MultipartBody;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑资料页
 * 
 */
public class EditUserInfoActivity extends BaseActivity implements OnClickListener, OnChoosePicureListener {

	/**
	 * 编辑头像布局
	 */
	private FrameLayout editHeaderLayout;
	private ImageView vipView;
	private ImageView headerView;
	/**
	 * Profile being edited; taken from YaoWooApplication in initData and again after the head
	 * screen returns, and written back to it in onSaveInstanceState, after a successful upload and
	 * in finish.
	 */
	private UserModel userModel;
	private ListView infoListView;
	private EditUserAdapter userInfoAdapter;
	/**
	 * 底部弹出框
	 */
	private ChooseHeadPopup chooseHeadPopup;

	/**
	 * Request code for the introduce editor; the other codes are literals: 1000 for the head
	 * screen, 3021 for the gallery and 3022 for the camera.
	 */
	private final int EDITINTRODUCE = 1001;
	private DisplayImageOptions headerOptions = ImageLoaderUtil.getInstance().getHeaderOptions();
	/**
	 * One file per activity instance: the camera writes into it, showCover overwrites it with the
	 * chosen image, and the upload sends it.
	 */
	private File tempFile = CommontUtils.getPhotoFileName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the findViewById calls in initView have views
		// to find.
		setContentView(R.layout.activity_edit_user_info);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setEvent() {
		// chooseHeadPopup is created in initData, so this must run after initData or it has
		// nothing to attach the listener to.
		chooseHeadPopup.setOnChooseListener(this);
		editHeaderLayout.setOnClickListener(this);
		backView.setOnClickListener(this);
		infoListView.setOnItemClickListener(itemClickLisener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		YaoWooApplication.getInstance().setUserModel(userModel);
	}

	/**
	 * Rows whose E is "0" are read-only and ignored; for the rest the field key F selects at most
	 * one editor, since the keys are distinct strings.
	 */
	OnItemClickListener itemClickLisener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UserInfoSimple user = (UserInfoSimple) parent.getItemAtPosition(position);
			if ("0".equals(user.getE())) {
				return;
			}
			if (user.getF().equals("nick")) {
				editNick(user, position);
			}
			if (user.getF().equals("gender")) {
				editGender(user, position);
			}
			if (user.getF().equals("birthday")) {
				editBirthday(user, position);
			}
			if (user.getF().equals("weight")) {
				editWeight(user, position);
			}
			if (user.getF().equals("height")) {
				editHeight(user, position);
			}
			if (user.getF().equals("bwh")) {
				editBwh(user, position);
			}
			if (user.getF().equals("location")) {
				editLocation(user, position);
			}
			if (user.getF().equals("introduce")) {
				editIntroduce(user, position);
			}
			if (user.getF().equals("job")) {
				editJob(user, position);
			}
		}
	};

	@Override
	protected void initData() {
		chooseHeadPopup = new ChooseHeadPopup(getContext());
		userModel = YaoWooApplication.getInstance().getUserModel();
		ImageLoader.getInstance().displayImage(userModel.getHeadface(), headerView, headerOptions);
		// Only an isvip of exactly 1 shows the badge; any other value hides it while keeping its
		// space in the layout.
		if (userModel.getIsvip() == 1) {
			vipView.setVisibility(View.VISIBLE);
		} else {
			vipView.setVisibility(View.INVISIBLE);
		}

		userInfoAdapter = new EditUserAdapter(getContext());
		infoListView.setAdapter(userInfoAdapter);
		// The adapter is filled from the whole model here, and later from the row list itself in
		// updateDetail.
		userInfoAdapter.setValue(userModel);
		userInfoAdapter.notifyDataSetChanged();

		// These load the choice lists from private files. If a read fails, that array or list
		// keeps its previous value, empty (or a null list for bwh) on first load, and the editor
		// for that field then has no data.
		getHeight();
		getLocation();
		getBwh();
		getJob();
	}

	@Override
	protected void initView() {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.edit_info);
		backView.setVisibility(View.VISIBLE);

		editHeaderLayout = (FrameLayout) findViewById(R.id.edit_photo_layout);
		headerView = (ImageView) findViewById(R.id.edit_header);
		vipView = (ImageView) findViewById(R.id.edit_vip);
		infoListView = (ListView) findViewById(R.id.edit_infos);

	}

	@Override
	protected Context getContext() {
		return EditUserInfoActivity.this;
	}

	@Override
	protected Activity getActivity() {
		return EditUserInfoActivity.this;
	}

	@Override
	public void onClick(View v) {
		// Opens the head screen; its result (code 1000) re-reads the model from the application
		// and redisplays the head image.
		if (v == editHeaderLayout) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), AddHeadActivity.class);
			startActivityForResult(intent, 1000);
		}
		if (v == backView) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3021:
				// 设置封面
				try {
					// Gallery pick: the returned content URI is decoded into a bitmap, which
					// showCover saves and uploads.
					Uri originalUri = data.getData();
					Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
					showCover(photo);

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 3022:
				// Camera capture wrote the full image into tempFile through EXTRA_OUTPUT, so null
				// tells showCover to decode that file instead.
				showCover(null);
				break;
			case 1000:
				userModel = YaoWooApplication.getInstance().getUserModel();
				ImageLoader.getInstance().displayImage(userModel.getHeadface(), headerView, headerOptions);
				break;
			case EDITINTRODUCE:
				UserInfoSimple detail = (UserInfoSimple) data.getSerializableExtra(Constants.INTRODUCE);
				// The position defaults to 0 when the extra is missing; the returned row's own v
				// is passed as the new value, so updateDetail keeps it and posts it.
				int position = data.getIntExtra(Constants.POSITION, 0);
				updateDetail(detail, position, detail.getV());
				break;
			}
		}
	}

	/**
	 * These arrays start empty so the single-choice and multi-choice editors show no items when a
	 * file cannot be read.
	 */
	private String[] height = new String[0];// 身高
	private String[] location = new String[0];// 城市
	private String[] job = new String[0];// 职业

	/**
	 * 获取身高
	 */
	private void getHeight() {

		try {
			FileInputStream in = openFileInput(Constants.HEIGHT);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int length = 0;
			while ((length = in.read(buf)) != -1) {
				bos.write(buf, 0, length);
			}
			bos.close();
			in.close();
			// The stored text is a bracketed, comma-separated list, for example "[150,151,152]"
			// becoming {"150","151","152"}; an empty file yields one empty entry, {""}.
			height = bos.toString().replace("[", "").replace("]", "").split(",");
			if (height == null) {
				height = new String[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getLocation() {
		try {
			FileInputStream in = openFileInput(Constants.LOCATION);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int length = 0;
			while ((length = in.read(buf)) != -1) {
				bos.write(buf, 0, length);
			}
			bos.close();
			in.close();
			// Double quotes are also removed here, so "[\"A\",\"B\"]" becomes {"A","B"}; entries
			// keep any spaces that follow a comma.
			location = bos.toString().replace("[", "").replace("]", "").replaceAll("\"", "").split(",");

			if (location == null) {
				location = new String[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Choice lists for the three bwh pickers; they stay null until getBwh parses the file.
	 */
	private List<String> bwh, bwh2, bwh3;
	
	private void getBwh(){
		try {
			FileInputStream in = openFileInput(Constants.BWH);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int length = 0;
			while ((length = in.read(buf)) != -1) {
				bos.write(buf, 0, length);
			}
			bos.close();
			in.close();
			String data =bos.toString();
			Gson gson=new Gson();
			// The same JSON array is parsed three times so each picker gets its own list object
			// rather than sharing one.
			bwh = gson.fromJson(data,
			        new TypeToken<List<String>>(){}.getType());
			bwh2 = gson.fromJson(data,
			        new TypeToken<List<String>>(){}.getType());
			bwh3 = gson.fromJson(data,
			        new TypeToken<List<String>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getJob() {
		try {
			FileInputStream in = openFileInput(Constants.JOB);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int length = 0;
			while ((length = in.read(buf)) != -1) {
				bos.write(buf, 0, length);
			}
			bos.close();
			in.close();
			// Parsed the same way as location: brackets and quotes stripped, then split on commas.
			job = bos.toString().replace("[", "").replace("]", "").replaceAll("\"", "").split(",");

			if (job == null) {
				job = new String[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用系统相册
	 */
	private void doPickPhotoFromGallery() {
		try {
			// ACTION_GET_CONTENT with an image type lets any installed picker return a content URI
			// under code 3021; if none exists, the exception is caught and nothing happens.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 3021);

		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * 调用系统相机
	 */
	protected void doTakePhoto() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes into tempFile and the 3022 result is handled
		// from the file rather than from the returned intent.
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intentFromCapture, 3022);
	}

	/**
	 * 设置封面
	 */
	private void showCover(Bitmap bitmap) {

		try {
			Bitmap bitmaps = null;
			// A null argument means the camera case, so the image is decoded from tempFile;
			// otherwise the gallery bitmap is used.
			if(bitmap==null){
				bitmaps=BitmapFactory.decodeFile(tempFile.getAbsolutePath());
			}else{
				bitmaps=bitmap;
			}
			CommontUtils.saveImage(bitmaps, tempFile.getAbsolutePath());
			String url = "file://" + tempFile.getAbsolutePath();
			ImageLoader.getInstance().displayImage(url, headerView);

			// Only reached when decoding and saving succeed; any exception before this point
			// prints a trace and skips the upload.
			makeUpLoadMultiBodyRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void makeUpLoadMultiBodyRequest() {
		// The progress dialog opened here stays up through the upload and, on success, through
		// updateUserInfo, which closes it.
		showProgressDialog();
		httpAsyncExecutor.execute(new AsyncExecutor.Worker<ResultModel>() {

			@Override
			protected ResultModel doInBackground() {
				Map<String, String> map = new HashMap<>();
				// The empty map request only serves to build the upload URL with its m, c, a and
				// type query parameters; the actual request below is a new POST to that URL.
				Request request = getRequest(map);
				request.addUrlParam("m", "system");
				request.addUrlParam("c", "api");
				request.addUrlParam("a", "upload");
				request.addUrlParam("type", "90");

				String url = null;
				try {
					url = request.getUrl();
				} catch (HttpClientException e) {
					e.printStackTrace();
				}

				Request req = new Request(url);

				MultipartBody body = new MultipartBody();
				// The image is sent as a multipart part named "file" with an image/jpeg content
				// type.
				body.addPart(new FilePart("file", tempFile, "image/jpeg"));
				req.setMethod(HttpMethod.Post).setHttpBody(body);
				Response res = client.execute(req);
				res.printInfo();
				// Runs off the main thread; the parsed ResultModel, possibly null, is handed to
				// onPostExecute.
				return res.getObject(ResultModel.class);
			}

			@Override
			protected void onPostExecute(ResultModel data) {
				if (data != null) {
					// Result 1 means success: the data field carries the new head image address,
					// which is stored in the model, the application and the saved user info before
					// being posted as the profile's headface.
					if (data.getResult() == 1) {
						userModel.setHeadface(data.getData().getAsString());
						YaoWooApplication.getInstance().setUserModel(userModel);
						CommontUtils.saveUserInfo(userModel);
						updateUserInfo();
					} else {
						stopProgressDialog();
						CommontUtils.showToast(data.getError_msg());
					}
				} else {
					CommontUtils.showToast(getString(R.string.login_error));
					stopProgressDialog();
				}
			}
		});
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {
		// Posts only the headface key; on result 1 the screen closes, which runs the finish
		// override below.
		Map<String, String> map = new HashMap<>();
		map.put("headface", userModel.getHeadface());
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "edit_userinfo");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				stopProgressDialog();
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					CommontUtils.showToast(resultModel.getError_msg());

					if (resultModel.getResult() == 1) {
						finish();
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				stopProgressDialog();
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});
	}
	
	/**
	 * Posts one profile field, for example key "birthday" with value "1990-05-07"; the server's
	 * message is shown as a toast whatever the result.
	 */
	private void updateUserOtherInfo(String editKey,String value) {
		Map<String, String> map = new HashMap<>();
		map.put(editKey, value);
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "edit_userinfo");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					CommontUtils.showToast(resultModel.getError_msg());
					if (resultModel.getResult() == 1) {
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				stopProgressDialog();
				CommontUtils.showToast(getString(R.string.login_error));
			}
		});
	}

	@Override
	public void fromPicture() {
		doPickPhotoFromGallery();
	}

	@Override
	public void fromCamera() {
		doTakePhoto();
	}

	/**
	 * 编辑用户昵称
	 * 
	 * @param user
	 * @param position
	 */
	private void editNick(final UserInfoSimple user, final int position) {
		final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

		// Reuses the birthday dialog layout, so its ids carry birthday names even though they hold
		// the nickname.
		View view = View.inflate(getContext(), R.layout.dialog_edit_brithday, null);
		final EditText editText = (EditText) view.findViewById(R.id.dialog_edit_birthday_input);
		editText.setText(userModel.getNick());
		// Places the cursor after the current nickname.
		editText.setSelection(userModel.getNick().length());
		Button cancel = (Button) view.findViewById(R.id.dialog_edit_birthday_cancel);
		Button ok = (Button) view.findViewById(R.id.dialog_edit_birthday_ok);
		ImageView del=(ImageView) view.findViewById(R.id.dialog_edit_birthday_del);
		
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String nick = editText.getText().toString().trim();
				// A blank or whitespace-only nickname is ignored and the dialog just closes;
				// otherwise the model is updated too, so finish and onSaveInstanceState see the
				// new nick.
				if (!TextUtils.isEmpty(nick)) {
					updateUserOtherInfo("nick",nick);
					userModel.setNick(nick);
					updateDetail(user, position, nick);
				}
				dialog.dismiss();
			}
		});
		
		del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete icon only clears the text field; nothing is saved until OK.
				editText.setText("");
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 编辑用户生日
	 * 
	 * @param user
	 * @param position
	 */
	private void editBirthday(final UserInfoSimple user, final int position) {

		Calendar c = Calendar.getInstance();
		String date = user.getV();
		int mYear = 0;
		int mMonth = 0;
		int mDay = 0;
		// Parses "year-month-day" into the picker's zero-based month, for example "1990-05-07"
		// giving 1990, 4, 7; "1990-05" leaves the day at 0.
		if (date.contains("-")) {
			String[] da = date.split("-");
			try {
				if (da.length == 1) {
					mYear = Integer.parseInt(da[0]);
				}
				if (da.length == 2) {
					mYear = Integer.parseInt(da[0]);
					mMonth = Integer.parseInt(da[1]) - 1;
				}
				if (da.length == 3) {
					mYear = Integer.parseInt(da[0]);
					mMonth = Integer.parseInt(da[1]) - 1;
					mDay = Integer.parseInt(da[2]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
			}

		} else {
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}

		DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String msg = null;
				String month = null;
				String day = null;
				// Rebuilds the stored format with zero padding: year 1990, monthOfYear 4, day 7
				// give "1990-05-07".
				if ((monthOfYear + 1) < 10) {
					month = "0" + (monthOfYear + 1);
				} else {
					month = "" + (monthOfYear + 1);
				}

				if (dayOfMonth < 10) {
					day = "0" + dayOfMonth;
				} else {
					day = "" + dayOfMonth;
				}

				msg = year + "-" + month + "-" + day;

				updateDetail(user, position, msg);
			}
		}, mYear, mMonth, mDay);

		datePickerDialog.show();

	}

	/**
	 * 编辑用户性别
	 * 
	 * @param user
	 * @param position
	 */
	private void editGender(final UserInfoSimple user, final int position) {
		final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

		View view = View.inflate(getContext(), R.layout.dialog_edit_gender, null);
		TextView man = (TextView) view.findViewById(R.id.edit_man);
		TextView woman = (TextView) view.findViewById(R.id.edit_woman);
		Button cancel = (Button) view.findViewById(R.id.dialog_edit_gender_cancel);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		man.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The model keeps gender as 1 or 2; updateDetail turns the value into the
				// displayed label while the raw "1" or "2" is what gets posted.
				userModel.setGender(1);
				updateDetail(user, position, "1");
			}
		});

		woman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				userModel.setGender(2);
				updateDetail(user, position, "2");
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 编辑用户体重
	 * 
	 * @param user
	 * @param position
	 */
	private void editWeight(UserInfoSimple user, int position) {

	}

	/**
	 * 编辑身高
	 */
	private void editHeight(final UserInfoSimple user, final int position) {

		// The title shows the current value, and picking an item saves it at once and closes the
		// dialog; the positive button only closes.
		AlertDialog.Builder builder = CommontUtils.resolveDialogTheme(getContext());
		builder.setTitle(user.getV());
		// 未找到当前值时不选中任何一项
		int checkedItem = height.length;
		for (int i = 0; i < height.length; i++) {
			if (user.getV().equals(height[i])) {
				checkedItem = i;
				break;
			}
		}

		builder.setSingleChoiceItems(height, checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The value comes from the same array the dialog was built from, so which is
				// always a valid index into it.
				updateDetail(user, position, height[which]);
			}
		});

		builder.setPositiveButton(R.string.cancel, null);

		builder.show();
	}

	/**
	 * Pickers of the current bwh dialog; replaced each time editBwh opens one.
	 */
	private PickerView frist_pv, second_pv, three_pv;

	/**
	 * Set only from the pickers' onSelect callbacks; being fields, they keep the last selections
	 * across dialog openings.
	 */
	private String fristValue;
	
	private String secondValue;
	
	private String threeValue;

	/**
	 * 编辑bwh
	 */
	private void editBwh(final UserInfoSimple user, final int position) {
		final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
		View view = View.inflate(getContext(), R.layout.dialog_choose_list, null);
		frist_pv = (PickerView) view.findViewById(R.id.dialog_choose_picker_1);
		second_pv = (PickerView) view.findViewById(R.id.dialog_choose_picker_2);
		three_pv = (PickerView) view.findViewById(R.id.dialog_choose_picker_3);
		
		frist_pv.setData(bwh);
		second_pv.setData(bwh2);
		three_pv.setData(bwh3);
		
		// A current value such as "85-60-88" splits into three parts, and each picker is
		// preselected; with fewer than three parts the pickers keep their default selection.
		String[] currentBwh=user.getV().split("-");
		if(currentBwh!=null&&currentBwh.length>2){
			frist_pv.setSelected(currentBwh[0]);
			second_pv.setSelected(currentBwh[1]);
			three_pv.setSelected(currentBwh[2]);
		}
		
		frist_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				fristValue=text;
			}
		});
		
		second_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				secondValue=text;
			}
		});
		
		three_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				threeValue=text;
			}
		});
		
		Button cancel = (Button) view.findViewById(R.id.choose_bwh_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The button with the cancel id both closes the dialog and saves the three
				// selections joined with dashes, for example "85-60-88".
				String value = fristValue + "-" + secondValue + "-" + threeValue;
				updateDetail(user, position, value);
			}
		});
		dialog.setContentView(view);
		dialog.show();

	}

	/**
	 * 编辑城市
	 */
	private void editLocation(final UserInfoSimple user, final int position) {
		AlertDialog.Builder builder = CommontUtils.resolveDialogTheme(getContext());
		// Same single-choice flow as editHeight, over the city list.
		builder.setTitle(user.getV());
		// 未找到当前值时不选中任何一项
		int checkedItem = location.length;
		for (int i = 0; i < location.length; i++) {
			if (user.getV().equals(location[i])) {
				checkedItem = i;
				break;
			}
		}

		builder.setSingleChoiceItems(location, checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				updateDetail(user, position, location[which]);
			}
		});

		builder.setPositiveButton(R.string.cancel, null);

		builder.show();
	}

	/**
	 * 编辑职业
	 */
	private void editJob(final UserInfoSimple user, final int position) {
		AlertDialog.Builder builder = CommontUtils.resolveDialogTheme(getContext());
		builder.setTitle(user.getV());
		// One flag per job; a job is pre-checked when it equals any comma-separated entry of the
		// current value, and item clicks update the flags in place.
		final boolean[] checked = new boolean[job.length];
		String[] current = user.getV().split(",");
		if (current != null) {
			for (int i = 0; i < job.length; i++) {
				for (int j = 0; j < current.length; j++) {
					if (current[j].equals(job[i])) {
						checked[i] = true;
					}
				}
			}
		}
		builder.setMultiChoiceItems(job, checked, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
			}
		});

		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String selected = "";
				for (int i = 0; i < checked.length; i++) {
					if (checked[i]) {
						selected = selected + job[i] + ",";
					}
				}
				// Drops the trailing comma: with job[0]="A" and job[2]="C" checked, "A,C," becomes
				// "A,C"; with nothing checked, an empty string is saved.
				if (selected.length() > 1) {
					selected = selected.substring(0, selected.length() - 1);
				}
				updateDetail(user, position, selected);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * 编辑自我介绍
	 */
	private void editIntroduce(UserInfoSimple user, int position) {
		Intent intent = new Intent();
		intent.setClass(getContext(), EditIntroduceActivity.class);
		// The row and its position travel to the editor and come back under EDITINTRODUCE, where
		// onActivityResult passes them to updateDetail.
		intent.putExtra(Constants.POSITION, position);
		intent.putExtra(Constants.INTRODUCE, user);
		startActivityForResult(intent, EDITINTRODUCE);

	}

	/**
	 * 修改资料
	 * 
	 * @param user
	 * @param position
	 */
	private void updateDetail(UserInfoSimple user, int position, String value) {
		List<UserInfoSimple> list = userInfoAdapter.getList();
		// Only the gender row stores a display label: "2" shows as 女 and any other value as 男;
		// every other row stores the value as given.
		if (user.getF().equals("gender")) {
			if (value.equals("2")) {
				user.setV("女");
			} else {
				user.setV("男");
			}
		} else {
			user.setV(value);
		}
		// The row is replaced in the adapter's own list, and that list becomes the model's
		// details, so model and list show the same rows.
		list.set(position, user);
		userModel.setDetails(list);
		userInfoAdapter.setValue(list);
		userInfoAdapter.notifyDataSetChanged();
		// The server receives the row's key with the raw value, for example gender=2, not the
		// displayed label.
		updateUserOtherInfo(user.getF(),value);
	}

	@Override
	public void finish() {
		// Hands the model back to the application without nick and gender rows, for example [nick,
		// gender, birthday, job] becoming [birthday, job]; with no model, only the normal finish
		// runs.
		if (userModel != null) {
			List<UserInfoSimple> list=userModel.getDetails();
			List<UserInfoSimple> upList=new ArrayList<>();
			for(UserInfoSimple info:list){
				if(!info.getF().equals("nick")&&!info.getF().equals("gender")){
					upList.add(info);
				}
			}
			userModel.setDetails(upList);
			YaoWooApplication.getInstance().setUserModel(userModel);
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
