/*
 * Lets the user pick a new head picture, preview it and upload it. Tapping the add button or the
 * picture opens ChooseHeadPopup, whose callbacks start either a gallery pick or a camera capture.
 * onActivityResult passes the result to showCover, which writes the image into tempFile and
 * displays it. Save runs makeUpLoadMultiBodyRequest, which uploads tempFile and stores the
 * returned headface on the shared UserModel. It then calls updateUserInfo to send that headface to
 * the profile endpoint and finishes with RESULT_OK on success. One progress dialog spans both
 * requests.
 */
package bale.yaowoo.activtiy.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.widget.popup.ChooseHeadPopup;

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
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AddHeadActivity extends BaseActivity implements View.OnClickListener, ChooseHeadPopup.OnChoosePicureListener{

	private ImageView headView;
	private Button addButton;
	private TextView hintView;
	private ChooseHeadPopup chooseHeadPopup;
	/**
	 * One file is shared by every step: the camera writes into it, showCover rewrites it from
	 * either source, and the upload sends it. It is chosen once, when the activity object is
	 * created.
	 */
	private File tempFile =CommontUtils.getPhotoFileName();
	private UserModel userModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_header);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setEvent() {
		backView.setOnClickListener(this);
		// chooseHeadPopup is created in initData, so initData must run before setEvent or this
		// call throws a NullPointerException.
		chooseHeadPopup.setOnChooseListener(this);
		addButton.setOnClickListener(this);
		hintView.setOnClickListener(this);
		headView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		chooseHeadPopup=new ChooseHeadPopup(getContext());
		userModel=YaoWooApplication.getInstance().getUserModel();
	}

	@Override
	protected void initView() {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.add_header);
		rightTextView.setText(R.string.save);
		rightTextView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		headView=(ImageView) findViewById(R.id.edit_head);
		addButton=(Button) findViewById(R.id.edit_send);
		hintView=(TextView) findViewById(R.id.edit_header_hint);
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
		if (v==backView) {
			finish();
		}
		if (v==rightTextView) {
			makeUpLoadMultiBodyRequest();
		}
		if ((v==addButton)||(v==headView)) {
			chooseHeadPopup.showPopup();
		}
		if (v==hintView) {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void fromPicture() {
		// 从相册中取
		doPickPhotoFromGallery();
	}

	@Override
	public void fromCamera() {
		doTakePhoto();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and captures are ignored, leaving the preview and tempFile unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 3021 is the request code used by doPickPhotoFromGallery; the chosen image arrives as
			// a content Uri and is loaded into a Bitmap.
			case 3021:
				// 从相册返回的数据
				try {
					Uri originalUri = data.getData();
					Bitmap photo = MediaStore.Images.Media
							.getBitmap(getContentResolver(),
									originalUri);
					showCover(photo);

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 3022 matches doTakePhoto. The camera already wrote its picture into tempFile through
			// EXTRA_OUTPUT, so showCover gets null and decodes that file.
			case 3022:// 拍照
				// 从相机返回的数据
				showCover(null);
				break;
			default:
				break;
			}
		}
	}
	
	private void doPickPhotoFromGallery() {
		// If no app can handle the image pick intent, the ActivityNotFoundException is caught and
		// nothing happens.
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent,
					3021);
		} catch (ActivityNotFoundException e) {

		}
	}
	
	protected void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempFile));
		startActivityForResult(intent, 3022);
	}
	
	private void showCover(Bitmap bitmap) {
		try {
			Bitmap bitmapCover = null;
			if (bitmap == null) {
				bitmapCover = BitmapFactory.decodeFile(tempFile
						.getAbsolutePath());
			} else {
				bitmapCover = bitmap;
			}
			// Both paths save the bitmap back to tempFile, so the file that is uploaded matches
			// the preview whatever its source.
			CommontUtils.saveImage(bitmapCover, tempFile.getAbsolutePath());
			String path = "file://" + tempFile.getAbsolutePath();
			ImageLoader.getInstance().displayImage(path, headView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void makeUpLoadMultiBodyRequest() {
		showProgressDialog();
		httpAsyncExecutor.execute(new AsyncExecutor.Worker<ResultModel>() {
			@Override
			protected ResultModel doInBackground() {
				// The request built by getRequest serves only to produce the full upload URL; a
				// new Request with that URL carries the multipart POST body.
				Map<String, String> map = new HashMap<String, String>();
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
				body.addPart(new StringPart("type", "90"));
				body.addPart(new FilePart("file", tempFile, "image/jpeg"));
				req.setMethod(HttpMethod.Post).setHttpBody(body);
				// This runs on the worker thread, so the blocking client.execute call does not
				// hold up the UI.
				Response res = client.execute(req);
				res.printInfo();
				return res.getObject(ResultModel.class);
			}

			@Override
			protected void onPostExecute(ResultModel data) {
				// Result 1 counts as success, and the data element then holds the string stored as
				// headface. It is saved in the application and locally before updateUserInfo tells
				// the server. The dialog stays open in this branch until updateUserInfo's
				// callbacks close it.
				if (data != null) {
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
					CommontUtils.showToast(AddHeadActivity.this.getString(R.string.login_error));
					stopProgressDialog();
				}
			}
		});
	}
	
	private void updateUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("headface", userModel.getHeadface());
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "edit_userinfo");
		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				stopProgressDialog();
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					CommontUtils.showToast(resultModel.getError_msg());
					// The server message is shown as a toast whatever the result; only result 1
					// reports RESULT_OK to the caller and closes the screen.
					if (resultModel.getResult() == 1) {
						setResult(RESULT_OK);
						finish();
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				stopProgressDialog();
				CommontUtils.showToast(AddHeadActivity.this
						.getString(R.string.login_error));
			}
		});

	}

}
