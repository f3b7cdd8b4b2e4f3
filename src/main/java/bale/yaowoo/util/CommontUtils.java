package bale.yaowoo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;
import android.widget.Toast;

import bale.yaowoo.BuildConfig;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.WebActivity;
import bale.yaowoo.activtiy.dynamic.DynamicDetailActivity;
import bale.yaowoo.model.LinkModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.service.GetLocationService;
import bale.yaowoo.widget.view.TextViewFixTouchConsume;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.litesuits.http.request.Request;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide helpers: requests, the stored member, navigation, files and small UI tasks.
 */
public class CommontUtils {

	private static final Pattern MENTION = Pattern.compile("#[^#]+#");

	private static Context app() {
		return YaoWooApplication.getInstance();
	}

	private static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * A GET request to the API address with each map entry as a url param, plus the stored
	 * member's id, the app's version code and, when known, the device location. Callers add
	 * m, c and a.
	 */
	public static Request getRequest(Map<String, String> params) {
		Request request = new Request(Constants.APIURL);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			request.addUrlParam(entry.getKey(), entry.getValue());
		}
		request.addUrlParam("memberid", getUserInfo().getMemberid());
		request.addUrlParam("versioncode", "" + versionCode());
		Location location = GetLocationService.getLocation();
		if (location != null) {
			request.addUrlParam("lat", "" + location.getLatitude());
			request.addUrlParam("lng", "" + location.getLongitude());
		}
		return request;
	}

	/** The installed package's version code. */
	private static int versionCode() {
		try {
			return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return BuildConfig.VERSION_CODE;
		}
	}

	/** The active network's type, or Constants.NET_TYPE_NONE when offline. */
	public static int getNetType() {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return Constants.NET_TYPE_NONE;
		}
		return info.getType();
	}

	public static AlertDialog.Builder resolveDialogTheme(Context context) {
		return new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	}

	/** The stored member; never null, and memberid is "" when no one is logged in. */
	public static UserModel getUserInfo() {
		UserModel model = new Gson().fromJson(prefs("user").getString("info", "{}"), UserModel.class);
		if (model.getMemberid() == null) {
			model.setMemberid("");
		}
		return model;
	}

	/** Stores the logged-in member; an empty UserModel logs out. */
	public static void saveUserInfo(UserModel model) {
		prefs("user").edit().putString("info", new Gson().toJson(model)).commit();
	}

	public static boolean checkLogin() {
		return !TextUtils.isEmpty(getUserInfo().getMemberid());
	}

	/** Shows a short toast; from another thread it is posted to the main thread. */
	public static void showToast(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(app(), text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(text);
				}
			});
		}
	}

	/** A count for display: 12345 becomes "1.2万". */
	public static String formatNumber(int number) {
		if (number < 10000) {
			return "" + number;
		}
		return number / 1000 / 10.0 + "万";
	}

	/**
	 * Opens the target of a server link. Type 1: WebActivity with the address in data. Type 2:
	 * data is a LinkModel; target TALK opens the talk. Other values open nothing.
	 */
	public static void getIntent(Context context, int type, JsonElement data) {
		if (data == null || data.isJsonNull()) {
			return;
		}
		Intent intent = new Intent();
		if (type == 1) {
			intent.setClass(context, WebActivity.class);
			intent.putExtra(Constants.URLSTRING, data.getAsString());
		} else if (type == 2) {
			Gson gson = new Gson();
			// A launch ad keeps its data as a string with the quotes removed, which Gson still
			// reads leniently.
			LinkModel link = data.isJsonPrimitive() ? gson.fromJson(data.getAsString(), LinkModel.class)
					: gson.fromJson(data, LinkModel.class);
			if (link == null || !"TALK".equals(link.getTarget())) {
				return;
			}
			intent.setClass(context, DynamicDetailActivity.class);
			intent.putExtra(Constants.USEID, link.getId());
			intent.putExtra(Constants.USETYPE, link.getType());
		} else {
			return;
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** A new, not yet existing jpg file in the app's cache directory. */
	public static File getPhotoFileName() {
		File dir = StorageUtils.getCacheDirectory(app());
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	public static void saveImage(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** Keeps the raw report_type answer. */
	public static void saveReportInfo(String data) {
		prefs("report").edit().putString("report", data).commit();
	}

	public static String getReport() {
		return prefs("report").getString("report", "");
	}

	/** One push switch in the "alert" preferences (0 = on). */
	public static void saveAlertState(String key, int value) {
		prefs("alert").edit().putInt(key, value).commit();
	}

	public static void copy(String text, Context context) {
		ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setPrimaryClip(ClipData.newPlainText("text", text));
		showToast("已复制");
	}

	/**
	 * Turns each #topic# of the text into a link to TrendsActivity: MENTIONS_SCHEMA with the
	 * topic in PARAM_UID. Taps beside a link still reach the list row.
	 */
	public static void extractMention2Link(TextView view) {
		Linkify.addLinks(view, MENTION, Constants.MENTIONS_SCHEMA, null, new Linkify.TransformFilter() {
			@Override
			public String transformUrl(Matcher match, String url) {
				return "?" + Constants.PARAM_UID + "=" + Uri.encode(url.substring(1, url.length() - 1));
			}
		});
		if (view.getUrls().length > 0) {
			view.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			view.setFocusable(false);
			view.setClickable(false);
			view.setLongClickable(false);
		}
	}

	public static void checkFileDirectory(String path) {
		new File(path).mkdirs();
	}

	/** The file at path, created empty if absent. */
	public static File checkFile(String path) {
		File file = new File(path);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static void fileCopy(String src, String dst) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
