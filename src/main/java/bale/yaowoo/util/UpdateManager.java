/*
 * Checks for a newer app version and, when one is offered, downloads its package and starts
 * installing it. checkVersion sends the shared API request and, depending on the answer, shows a
 * message, shows a confirm dialog or goes straight to showDownloadDialog. showDownloadDialog
 * copies the package into the cache directory on a worker thread and hands it to the system
 * installer. All UI work from that thread is posted through a main-thread Handler.
 */
package bale.yaowoo.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.VersionModel;

import com.google.gson.Gson;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * App upgrade: asks the server for the latest version and downloads and installs its package.
 */
public class UpdateManager {

	private Context mContext;
	/**
	 * Bound to the main looper at construction so the download thread can post dialog updates and
	 * the final step back to the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** Asks system/check_version; offers the update when there is one. */
	public void checkVersion() {
		Request request = CommontUtils.getRequest(new HashMap<String, String>());
		request.addUrlParam("m", "system");
		request.addUrlParam("c", "api");
		request.addUrlParam("a", "check_version");
		LiteHttpClient client = LiteHttpClient.newApacheHttpClient(mContext);
		HttpAsyncExecutor.newInstance(client).execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				ResultModel result = res.getObject(ResultModel.class);
				// Result 1 is the only success code accepted; a null parse or any other code gives
				// the failure toast.
				if (result == null || result.getResult() != 1) {
					CommontUtils.showToast("检查更新失败");
					return;
				}
				final VersionModel version = new Gson().fromJson(result.getData(), VersionModel.class);
				if (version.getNeedupdate() == 0) {
					CommontUtils.showToast("已是最新版本");
				} else if (version.getForce() == 1) {
					showDownloadDialog(version);
				} else {
					AlertDialog.Builder builder = CommontUtils.resolveDialogTheme(mContext);
					builder.setTitle("发现新版本");
					builder.setMessage(version.getMsg());
					builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showDownloadDialog(version);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				CommontUtils.showToast("检查更新失败");
			}
		});
	}

	/** Downloads the package at the version's url with a progress dialog, then opens the installer. */
	public void showDownloadDialog(final VersionModel version) {
		final ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setTitle("正在下载");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
		// The name is fixed within the cache directory, so each download overwrites the previous
		// package.
		final File file = new File(StorageUtils.getCacheDirectory(mContext), "yaowoo.apk");
		new Thread() {
			@Override
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(version.getUrl()).openConnection();
					final int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					int count = 0;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						count += n;
						final int current = count;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The product is computed as a long so a large package cannot
								// overflow int: 30,000,000 bytes times 100 is beyond int's range.
								// With total 40,000,000 and current 10,000,000 the bar shows 25;
								// when the server sends no length, total is -1 and the bar stays
								// at 0.
								dialog.setProgress(total > 0 ? (int) (current * 100L / total) : 0);
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					// Set only after the whole body is copied, so any exception leaves success
					// false and shows the failure toast.
					done = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean success = done;
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (!success) {
							CommontUtils.showToast("下载失败");
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						// Needed because mContext need not be an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
