package bale.yaowoo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.database.BaseDataHelper;
import bale.yaowoo.database.DataBaseHelper;
import bale.yaowoo.model.CommentInfo;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.content.MultipartBody;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the talks AddDynamicActivity queues in the database. While it runs, a worker takes the
 * oldest talk in STATEINIT, uploads its pending attachments one by one, then posts the talk with
 * its text and uploaded addresses. Success deletes the local talk and sends ADDDYNAMIC; any failure
 * leaves it in STATEFAIL until a resend sets STATEINIT again.
 */
public class UpdateService extends Service {

	private LiteHttpClient client;

	private BaseDataHelper baseHelper;

	private Thread worker;

	private volatile boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		client = LiteHttpClient.newApacheHttpClient(this);
		baseHelper = DataBaseHelper.getBaseHelper();
		running = true;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					int commentId = baseHelper.getNeedUpdateCommentId();
					if (commentId > 0) {
						updateComment(commentId);
					} else {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		});
		worker.start();
	}

	@Override
	public void onDestroy() {
		running = false;
		worker.interrupt();
		super.onDestroy();
	}

	private void updateComment(int commentId) {
		PhotoModel photoModel = baseHelper.getAttachment(commentId);
		while (photoModel != null) {
			String url = upload(photoModel.getThumb());
			// getAttachment offers again any attachment whose address does not start with "http".
			if (url == null || !url.startsWith("http")) {
				baseHelper.updateCommentState(commentId, Constants.STATEFAIL);
				return;
			}
			photoModel.setThumb(url);
			photoModel.setState(Constants.STATESUCCESS);
			baseHelper.updateAttachmentState(photoModel);
			photoModel = baseHelper.getAttachment(commentId);
		}
		// Null when the talk was deleted meanwhile.
		CommentInfo commentInfo = baseHelper.getUpdateComment(commentId);
		if (commentInfo == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("info", commentInfo.getInfo());
		map.put("attachment", commentInfo.getAttachment());
		Request request = CommontUtils.getRequest(map);
		request.addUrlParam("m", "talk");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "add");
		ResultModel resultModel = client.execute(request).getObject(ResultModel.class);
		if (resultModel != null && resultModel.getResult() == 1) {
			baseHelper.delComment(commentId);
			YaoWooApplication.getInstance().sendAddDynamic();
		} else {
			baseHelper.updateCommentState(commentId, Constants.STATEFAIL);
		}
	}

	/**
	 * Uploads the file as AddHeadActivity does (album type 91) and returns its address, or null.
	 */
	private String upload(String path) {
		Request request = CommontUtils.getRequest(new HashMap<String, String>());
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
		body.addPart(new StringPart("type", "91"));
		body.addPart(new FilePart("file", new File(path), "image/jpeg"));
		req.setMethod(HttpMethod.Post).setHttpBody(body);
		Response res = client.execute(req);
		ResultModel data = res.getObject(ResultModel.class);
		if (data != null && data.getResult() == 1) {
			return data.getData().getAsString();
		}
		return null;
	}
}
