/*
 * Lets the member view and submit an identity verification made of a real name, phone,
 * introduction and head photo. On start, getAuthState loads any existing record: status "0" or "1"
 * fills the form read-only, hides submit and sets the progress bar to 50 or 100, while "-1" sets
 * it to 0. The photo comes from the gallery or the camera through the popup, and both paths end in
 * showCover, which writes the image into tempFile and previews it. Submitting runs
 * checkSubmitInfo, then updaHeadFace uploads tempFile, and addAuth sends the upload's reply
 * together with the text fields, finishing the activity on success. The progress dialog opened
 * before the upload is closed on each path where the chain stops.
 */
package bale.yaowoo.activtiy.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.model.AuthInfoModel;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.widget.popup.ChooseHeadPopup;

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
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AuthActivity extends BaseActivity implements View.OnClickListener, ChooseHeadPopup.OnChoosePicureListener
{
	private EditText nameView, phoneView, introView;
	private SeekBar seekBar;
	private Button submit;
	private ImageView addHead;
	private ChooseHeadPopup chooseHeadPopup;
	private InputMethodManager inputMethodManager;
	/**
	 * Shared photo file: the camera writes into it, showCover overwrites it with the chosen image,
	 * checkSubmitInfo checks its size and updaHeadFace uploads it.
	 */
	private File tempFile = CommontUtils.getPhotoFileName();

	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate so the findViewById calls in initView have views
		// to find.
		setContentView(R.layout.activity_auth);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Uses chooseHeadPopup, which exists only once initData has run, so this must come after
	 * initData.
	 */
	protected void setEvent()
	{
		backView.setOnClickListener(this);
		chooseHeadPopup.setOnChooseListener(this);
		addHead.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	/**
	 * Needs seekBar from initView; the 0–100 range set here is what the 50 and 100 progress values
	 * in getAuthState are measured against.
	 */
	protected void initData()
	{
		chooseHeadPopup = new ChooseHeadPopup(getContext());
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		seekBar.setMax(100);
		getAuthState();
	}

	protected void initView()
	{
		backView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.title_activity_auth);
		nameView = (EditText) findViewById(R.id.auth_name);
		phoneView = (EditText) findViewById(R.id.auth_phone);
		introView = (EditText) findViewById(R.id.auth_intro);
		seekBar = (SeekBar) findViewById(R.id.auth_progress);
		addHead = (ImageView) findViewById(R.id.auth_photo);
		submit = (Button) findViewById(R.id.auth_submit);
		// Disabled so the bar only displays verification progress and cannot be dragged.
		seekBar.setEnabled(false);
	}

	protected Context getContext()
	{
		return this;
	}

	protected Activity getActivity()
	{
		return this;
	}

	@Override
	public void onClick(View v)
	{
		if (v == backView)
		{
			finish();
		}
		if (v == addHead)
		{
			// Hides the soft keyboard, using the name field's window token, before the photo popup
			// opens.
			if (inputMethodManager.isActive())
			{
				inputMethodManager.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
			}
			chooseHeadPopup.showPopup();
		}
		if (v == submit)
		{
			checkSubmitInfo();
		}
	}

	/**
	 * Checks run in the order name, phone, introduction, photo; the first failure shows its toast
	 * and stops. The phone must be non-empty and pass CommontUtils.isPhone. The photo counts only
	 * if tempFile exists and is over 100 bytes, so a 0-byte file fails and a 101-byte file passes.
	 * Only when all checks pass does the upload start.
	 */
	private void checkSubmitInfo()
	{
		String name = nameView.getText().toString().trim();
		if (TextUtils.isEmpty(name))
		{
			CommontUtils.showToast(getString(R.string.auth_name_hint));
		} else
		{
			String phone = phoneView.getText().toString().trim();
			if ((!TextUtils.isEmpty(phone)) && CommontUtils.isPhone(phone))
			{
				String intro = introView.getText().toString().trim();
				if (TextUtils.isEmpty(intro))
				{
					CommontUtils.showToast(getString(R.string.edit_introduce_hint));
				} else
				{
					if (tempFile.exists() && tempFile.length() > 100)
					{
						updaHeadFace();
					} else
					{
						CommontUtils.showToast(getString(R.string.edit_header_hint));
					}
				}
			} else
			{
				CommontUtils.showToast(getString(R.string.phone_null));
			}
		}
	}

	/**
	 * Sends only the base parameters from getRequest plus m/c/a. A failed request is ignored, so
	 * the form stays editable.
	 */
	private void getAuthState()
	{
		Map<String, String> map = new HashMap<String, String>();
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "verify_info");
		httpAsyncExecutor.execute(request, new HttpResponseHandler()
		{

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers)
			{
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null)
				{
					Gson gson = new Gson();
					Type type = new TypeToken<AuthInfoModel>()
					{
					}.getType();
					AuthInfoModel authInfo = gson.fromJson(resultModel.getData(), type);
					// The form is changed only when the data parses and carries a non-empty
					// memberid.
					if (authInfo != null && !TextUtils.isEmpty(authInfo.getMemberid()))
					{
						String state = authInfo.getStatus();
						// Both "0" and "1" show the stored record read-only; "-1" leaves the
						// inputs editable with progress 0, and any other status changes nothing.
						if (state.equals("0") || state.equals("1"))
						{
							submit.setVisibility(View.GONE);
							addHead.setEnabled(false);
							nameView.setEnabled(false);
							phoneView.setEnabled(false);
							introView.setEnabled(false);
							ImageLoader.getInstance().displayImage(authInfo.getHeadface(), addHead);
							nameView.setText(authInfo.getTruename());
							phoneView.setText(authInfo.getMobile());
							introView.setText(authInfo.getIntroduce());
							if (state.equals("1"))
							{
								seekBar.setProgress(100);
							} else
							{
								seekBar.setProgress(50);
							}
						} else if (state.equals("-1"))
						{
							seekBar.setProgress(0);
						}
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e)
			{

			}
		});
	}

	/**
	 * Shows the progress dialog, then uploads tempFile off the main thread and hands the parsed
	 * reply to onPostExecute.
	 */
	private void updaHeadFace()
	{
		showProgressDialog();
		httpAsyncExecutor.execute(new AsyncExecutor.Worker<ResultModel>()
		{

			@Override
			protected ResultModel doInBackground()
			{
				Map<String, String> map = new HashMap<String, String>();
				Request request = getRequest(map);
				request.addUrlParam("m", "system");
				request.addUrlParam("c", "api");
				request.addUrlParam("a", "upload");
				String url = null;
				try
				{
					// Builds the full URL from the parameterised request; if this throws, the
					// trace is printed and url stays null.
					url = request.getUrl();
				} catch (HttpClientException e)
				{
					e.printStackTrace();
				}
				// A new Request on that URL carries the multipart body: a "type" string part and
				// tempFile as the image/jpeg "file" part, sent by POST.
				Request req = new Request(url);
				MultipartBody body = new MultipartBody();
				body.addPart(new StringPart("type", "90"));
				body.addPart(new FilePart("file", tempFile, "image/jpeg"));

				req.setMethod(HttpMethod.Post).setHttpBody(body);
				Response res = client.execute(req);
				res.printInfo();
				return res.getObject(ResultModel.class);
			}

			@Override
			protected void onPostExecute(ResultModel data)
			{
				if (data != null)
				{
					// On result 1 the dialog stays open, because addAuth closes it; other results
					// close it here and show the server's message.
					if (data.getResult() == 1)
					{
						String name = nameView.getText().toString().trim();
						String phone = phoneView.getText().toString().trim();
						String intro = introView.getText().toString().trim();
						// If the data is a JSON string, toString keeps its surrounding quotes,
						// which addAuth removes.
						String head = data.getData().toString();
						addAuth(head, name, phone, intro);
					} else
					{
						stopProgressDialog();
						CommontUtils.showToast(data.getError_msg());
					}
				} else
				{
					CommontUtils.showToast(getString(R.string.login_error));
					stopProgressDialog();
				}
			}
		});
	}

	/**
	 * On a parsed reply, result 1 finishes the activity and other results toast the server's
	 * message; an unparsed reply only closes the dialog.
	 */
	private void addAuth(String headface, String name, String mobile, String introduce)
	{
		Map<String, String> map = new HashMap<String, String>();
		// Removes every double quote, so "\"a.jpg\"" becomes a.jpg.
		map.put("headface", headface.replace("\"", ""));
		map.put("truename", name);
		map.put("mobile", mobile);
		map.put("introduce", introduce);
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "add_verify");
		httpAsyncExecutor.execute(request, new HttpResponseHandler()
		{

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers)
			{
				stopProgressDialog();
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null)
				{
					if (resultModel.getResult() == 1)
					{
						finish();
					} else
					{
						CommontUtils.showToast(resultModel.getError_msg());
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e)
			{
				CommontUtils.showToast(getString(R.string.login_error));
				stopProgressDialog();
			}
		});
	}

	@Override
	public void fromPicture()
	{
		doPickPhotoFromGallery();
	}

	@Override
	public void fromCamera()
	{
		doTakePhoto();
	}

	/**
	 * Request code 3021 routes the reply in onActivityResult; if no app can handle the intent, the
	 * exception is swallowed and nothing happens.
	 */
	private void doPickPhotoFromGallery()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e)
		{
		}
	}

	protected void doTakePhoto()
	{
		// 用于保存调用相机拍照后所生成的文件
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the image straight into tempFile, so the result path reads it from
		// there instead of from the returned intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(cameraIntent, 3022);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves tempFile and the preview unchanged.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 3021:
				try
				{
					Uri originalUri = data.getData();
					// Loads the picked image as a bitmap for showCover; a load error is only
					// printed.
					Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
					showCover(photo);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				break;
			case 3022:
				// Null makes showCover decode the image the camera already wrote into tempFile.
				showCover(null);
				break;
			default:
				break;
			}
		}

	}

	private void showCover(Bitmap bitmap)
	{
		try
		{
			CommontUtils.saveImage(bitmap == null ? BitmapFactory.decodeFile(tempFile.getAbsolutePath()) : bitmap, tempFile.getAbsolutePath());
			String file = "file://" + tempFile.getAbsolutePath();
			ImageLoader.getInstance().displayImage(file, addHead);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
