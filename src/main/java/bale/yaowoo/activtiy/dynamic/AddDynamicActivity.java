package bale.yaowoo.activtiy.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.activtiy.PhotoEditActivity;
import bale.yaowoo.activtiy.user.PhotoAlbumActivity;
import bale.yaowoo.adapter.user.AddDynamicGridAdapter;
import bale.yaowoo.model.FlagModel;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.dialog.AuthNeedDialog;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态的添加
 */
public class AddDynamicActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout titleLayout;
	private GridView gridView;
	private AddDynamicGridAdapter adapter;
	private EditText inputEdit;
	private Button addFlag;
	/**
	 * Trimmed input captured on the send tap; saveUpdateInfo reads it later, after the
	 * asynchronous permission check returns.
	 */
	private String shareMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_dynamic);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setEvent() {
		backView.setOnClickListener(this);
		addFlag.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		adapter.setDelClickListener(pictureDelListener);
	}

	@Override
	protected void initData() {
		// May be null when the caller passes no photos; checkAdd then builds a list holding only
		// the placeholder.
		images = (ArrayList<PhotoModel>) getIntent().getSerializableExtra(
				Constants.INTENT_IMAGE);
		String topic = getIntent().getStringExtra(Constants.DETAILID);
		// A topic passed by TrendsActivity (already wrapped as "#topic#") pre-fills the input,
		// with the caret placed after it.
		if (!TextUtils.isEmpty(topic)) {
			inputEdit.setText(topic);
			inputEdit.setSelection(topic.length());
		}
		adapter = new AddDynamicGridAdapter(getContext());
		gridView.setAdapter(adapter);
		authNeedDialog = new AuthNeedDialog(getActivity());
		checkAdd();
	}

	// 末尾保留一个“添加图片”的占位项
	private void checkAdd() {

		if (images == null) {
			images = new ArrayList<PhotoModel>();
			PhotoModel photoModel = new PhotoModel();
			photoModel.setThumb("drawable://" + R.mipmap.photo_add);
			images.add(photoModel);
		}
		// A freshly created list skips this branch because its last item is already the
		// placeholder. A list holding exactly IMAGESIZE real photos also gets no placeholder, so
		// the user cannot add more.
		if (images.size() < Constants.IMAGESIZE
				&& !images.get(images.size() - 1).getThumb()
						.startsWith("drawable")) {
			PhotoModel photoModel = new PhotoModel();
			photoModel.setThumb("drawable://" + R.mipmap.photo_add);
			images.add(photoModel);
		}
		adapter.setValue(images);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.comment_layout);
		titleLayout.setBackgroundColor(Color.parseColor("#000000"));
		titleView = (TextView) findViewById(R.id.comment_title_text);
		titleView.setText(R.string.add_dynamic_title);
		titleView.setVisibility(View.VISIBLE);
		backView = (ImageView) findViewById(R.id.comment_title_left);
		backView.setVisibility(View.VISIBLE);
		rightTextView = (TextView) findViewById(R.id.comment_title_right_text);
		gridView = (GridView) findViewById(R.id.add_dynamic_gridView);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(R.string.send_dynamic);
		inputEdit = (EditText) findViewById(R.id.add_dynamic_input);
		addFlag = (Button) findViewById(R.id.add_dynamic_flag);
	}

	@Override
	protected Context getContext() {
		return AddDynamicActivity.this;
	}

	@Override
	protected Activity getActivity() {
		return AddDynamicActivity.this;
	}

	@Override
	public void onClick(View view) {
		if (view == backView) {
			showExitDialog();
		}
		if (view == rightTextView) {
			// Sending needs both non-empty trimmed text and at least one real photo. Otherwise a
			// toast names the missing part.
			shareMessage = inputEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(shareMessage)) {
				// The add-picture placeholder is always last, so a real photo is first.
				if (images != null && images.size() > 0 && !images.get(0).getThumb().startsWith("drawable")) {
					// 检测是否需要权限确认
					checkPermission();
				} else {
					CommontUtils
							.showToast(getString(R.string.empty_dynamic_image));
				}
			} else {
				CommontUtils.showToast(getString(R.string.empty_dynamic));
			}
		}
		// Request code 1024 is matched in onActivityResult to append the chosen topic.
		if (view == addFlag) {
			Intent intent = new Intent();
			intent.setClass(getContext(), AddFlagActivity.class);
			startActivityForResult(intent, 1024);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		PhotoModel model = (PhotoModel) adapterView.getAdapter().getItem(
				position);
		// The placeholder tile opens the album. Any real photo opens the editor for that one
		// photo, with its grid index kept in editPosition for the 3020 result.
		if (model.getThumb().startsWith("drawable")) {
			Intent intent = new Intent();
			intent.setClass(getContext(), PhotoAlbumActivity.class);
			// Tells the album how many slots remain, since size minus one counts only the real
			// photos. For example, if the limit were 9 and the list held 3 photos plus the
			// placeholder, it would pass 9 - 3 = 6.
			intent.putExtra(Constants.POSITION, Constants.IMAGESIZE
					- (images.size() - 1));
			intent.putExtra(Constants.USETYPE, true);
			startActivityForResult(intent, 1000);
		} else {
			editPosition = position;
			ArrayList<PhotoModel> selectedList = new ArrayList<PhotoModel>();
			selectedList.add(model);
			Intent intent = new Intent();
			intent.putExtra(Constants.INTENT_IMAGE, selectedList);
			intent.setClass(getContext(), PhotoEditActivity.class);
			startActivityForResult(intent, 3020);
		}
	}

	private ArrayList<PhotoModel> images;
	/**
	 * Removes the tapped item by identity, then calls checkAdd. That restores a placeholder if the
	 * list was full before the delete.
	 */
	AddDynamicGridAdapter.OnDynamicClickListener pictureDelListener = new AddDynamicGridAdapter.OnDynamicClickListener() {

		@Override
		public void onDelelte(int position) {
			PhotoModel model = (PhotoModel) adapter.getItem(position);
			if (model != null) {
				images.remove(model);
				checkAdd();
			}
		}
	};

	private AuthNeedDialog authNeedDialog;

	/**
	 * 检查权限
	 */
	private void checkPermission() {
		// The progress dialog is stopped in both callbacks, including when the response does not
		// parse into a ResultModel.
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "add_talk");
		Request request = getRequest(map);
		request.addUrlParam("m", "member");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "permission");

		httpAsyncExecutor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				ResultModel resultModel = res.getObject(ResultModel.class);
				if (resultModel != null) {
					// A result of 0 is a refusal. Error number 20001 shows the auth dialog titled
					// with the server message, and any other error number only shows a toast. A
					// result of 1 proceeds to save.
					if (resultModel.getResult() == 0) {
						if (resultModel.getError_no() == 20001) {
							authNeedDialog.setTitle(resultModel.getError_msg());
							authNeedDialog.show();
						} else {
							CommontUtils.showToast(resultModel.getError_msg());
						}
					} else if (resultModel.getResult() == 1) {
						saveUpdateInfo();
					}
				}
				stopProgressDialog();
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				stopProgressDialog();
				CommontUtils.showToast(getString(R.string.login_error));
			}

		});
	}

	private void saveUpdateInfo() {

		// Stores the post text with state Constants.STATEINIT. The returned id links each
		// attachment saved below to this post.
		int commentId = baseHelper.saveComment(shareMessage, Constants.STATEINIT);
		for (PhotoModel photoModel : images) {
			String url = photoModel.getThumb();

			if (url.startsWith("file://")) {
				url = url.substring("file://".length());
			} else if (url.startsWith("drawable://"))
				continue;

			photoModel.setThumb(url);
			baseHelper.saveAttachment(photoModel, commentId);
		}

		YaoWooApplication.getInstance().toFrist();
		YaoWooApplication.getInstance().sendAddDynamic();
		// RESULT_OK is what makes TrendsActivity close itself after a post started from a topic
		// page.
		setResult(RESULT_OK);
		finish();

	}

	private int editPosition;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				ArrayList<PhotoModel> pickedPhotos = (ArrayList<PhotoModel>) data
						.getSerializableExtra(Constants.INTENT_IMAGE);
				if (pickedPhotos != null && pickedPhotos.size() > 0) {
					// Drops the trailing placeholder before appending the picked photos. Only the
					// placeholder tile opens the album, so the last item is the placeholder here.
					// checkAdd then re-appends it if room remains.
					images.remove(images.size() - 1);
					images.addAll(pickedPhotos);
					checkAdd();
				}
			}
			if (requestCode == 1024) {
				FlagModel flagModel = (FlagModel) data
						.getSerializableExtra(Constants.TITLE);
				if (flagModel != null) {
					String text = inputEdit.getText().toString().trim();
					String topicTag = flagModel.getTitle();
					// A title without a leading '#' gets wrapped, so "travel" becomes "#travel#".
					// Titles typed in AddFlagActivity already arrive wrapped.
					if (!topicTag.startsWith("#")) {
						topicTag = "#" + topicTag + "#";
					}

					inputEdit.setText(text + topicTag);
					inputEdit.setSelection(inputEdit.getText().toString()
							.trim().length());
				}
			}
			if (requestCode == 3020) {
				ArrayList<PhotoModel> editList = (ArrayList<PhotoModel>) data
						.getSerializableExtra(Constants.INTENT_IMAGE);
				if (editList != null && editList.size() > 0) {
					PhotoModel photoModel = editList.get(0);
					// Replaces the photo at the index recorded when the editor was opened. The
					// list size does not change, so no placeholder check is needed.
					images.set(editPosition, photoModel);
					adapter.setValue(images);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is consumed here so leaving always goes through the confirmation dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();// 提示退出
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = CommontUtils
				.resolveDialogTheme(getContext());
		builder.setMessage(R.string.alert_dialog_dynamic);
		// The positive button closes the screen without saving anything. The negative button only
		// dismisses the dialog.
		builder.setPositiveButton(R.string.exit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(R.string.soft_update_cancel, null);
		builder.show();
	}
}
