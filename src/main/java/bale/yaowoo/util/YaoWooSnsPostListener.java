/*
 * Reacts to the outcome of a share made through the social SDK. Code 200 counts as success: it
 * shows a toast, calls the popup's listener when one was given, and sends system/share with the
 * object and module ids. Any other code only shows the failure toast.
 */
package bale.yaowoo.util;

import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.widget.popup.SharePopup;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;

/**
 * Share outcome: toasts it and, on success, tells the share popup's listener (if any) and reports
 * the share (system/share) so the server counts it for the object.
 */
public class YaoWooSnsPostListener implements SocializeListeners.SnsPostListener {

	private int moduleId;
	private String objectId;
	private SharePopup.OnShareListener shareListener;

	public YaoWooSnsPostListener(int moduleId, String objectId, SharePopup.OnShareListener shareListener) {
		this.moduleId = moduleId;
		this.objectId = objectId;
		this.shareListener = shareListener;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		// 200 is the only code treated as success; everything after this check runs only for a
		// completed share.
		if (eCode != 200) {
			CommontUtils.showToast("分享失败");
			return;
		}
		CommontUtils.showToast("分享成功");
		if (shareListener != null) {
			// Runs before the report is sent, so the caller's reaction does not wait for the
			// network.
			shareListener.onShareSuccess();
		}
		Request request = CommontUtils.getRequest(new HashMap<String, String>());
		request.addUrlParam("m", "system");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "share");
		request.addUrlParam("objectid", objectId);
		request.addUrlParam("moduleid", "" + moduleId);
		// Uses the application context, so the report does not depend on a screen that may already
		// have closed.
		LiteHttpClient client = LiteHttpClient.newApacheHttpClient(YaoWooApplication.getInstance());
		// The report is fire and forget: both callbacks are empty, so a failed report is neither
		// retried nor shown.
		HttpAsyncExecutor.newInstance(client).execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
			}
		});
	}
}
