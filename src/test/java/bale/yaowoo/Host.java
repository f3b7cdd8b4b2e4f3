package bale.yaowoo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;
import bale.yaowoo.activtiy.LoginByPhoneActivtiy;
import bale.yaowoo.activtiy.dynamic.AddDynamicActivity;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for tests and the start: the server replacement in-process, time, screens. */
public final class Host {
	private static boolean started;
	private static final StringBuffer console = new StringBuffer();

	/** Starts the server on the port of Constants.BASEURL, once per JVM, and keeps what it prints. */
	public static synchronized void startServer() throws Exception {
		if (started) return;
		started = true;
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			private final ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public synchronized void write(int b) {
				line.write(b);
				if (b != '\n') return;
				String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
				line.reset();
				out.print(s);
				console.append(s);
			}
		}, true));
		try {
			ApiServer.start(new URI(Constants.BASEURL).getPort());
		} catch (BindException e) {
			// Another Robolectric sandbox of this JVM runs it already; what it prints reaches this console too.
		}
	}

	/** The last SMS code the server sent to this number (its console is the SMS gateway). */
	public static String smsCode(String mobile) {
		Matcher m = Pattern.compile("SMS code for " + mobile + ": (\\d+)").matcher(console);
		String code = null;
		while (m.find()) code = m.group(1);
		return code;
	}

	/** Whether the server has printed this text (each request, SMS codes, reports, feedback). */
	public static boolean printed(String text) {
		return console.indexOf(text) >= 0;
	}

	/** The server's answer to a request sent as another client would send it. */
	public static String api(String query) {
		try (InputStream in = new URL(Constants.APIURL + "?c=api&" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Logs the number in through LoginByPhoneActivtiy (send_sms, the code, login) and answers the stored member, once
	 * the login's broadcast (sent 500 ms after it) has gone, so that it reaches no screen a test opens later.
	 */
	public static UserModel login(final String mobile) {
		final Activity a = Robolectric.buildActivity(LoginByPhoneActivtiy.class).setup().get();
		((TextView) a.findViewById(R.id.login_phone)).setText(mobile);
		a.findViewById(R.id.login_auth).performClick();
		waitFor(() -> !a.findViewById(R.id.login_auth).isEnabled());
		((TextView) a.findViewById(R.id.login_auth_number)).setText(smsCode(mobile));
		a.findViewById(R.id.login_login).performClick();
		waitFor(a::isFinishing);
		pass(600);
		return CommontUtils.getUserInfo();
	}

	/** Lets time pass on the main looper, running what is due, until done or 10 s of waiting. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets ms of time pass on the main looper. */
	public static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * A pull on the list, as the user's gesture ends it (PullToRefresh calls its listener only on a real touch
	 * release): down reloads, up asks for more.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pull(PullToRefreshBase<?> ptr, boolean down) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		if (f.get(ptr) != null) {
			((PullToRefreshBase.OnRefreshListener) f.get(ptr)).onRefresh(ptr);
			return;
		}
		f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(ptr);
		if (down) l.onPullDownToRefresh(ptr);
		else l.onPullUpToRefresh(ptr);
	}

	/** Starts the activity that the given one started last, as the system would. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) throw new AssertionError("no activity started");
		return open(intent);
	}

	/** AddDynamicActivity opened with one picked photo, as the album hands it on. */
	public static Activity post(File photo) {
		PhotoModel p = new PhotoModel();
		p.setThumb("file://" + photo.getPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDynamicActivity.class);
		return open(intent.putExtra(Constants.INTENT_IMAGE, new ArrayList<PhotoModel>(Arrays.asList(p))));
	}

	public static Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			pass(0);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Every shown text under the view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The device's media store (authority "media"): the given files as the images of one folder. */
	public static class Media extends ContentProvider {
		public static List<File> files = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < files.size(); i++) {
				Object[] row = new Object[projection.length];
				for (int k = 0; k < row.length; k++) {
					String col = projection[k];
					row[k] = col.equals(MediaStore.Images.Media.DATA) ? files.get(i).getPath()
							: col.equals(MediaStore.Images.Media.DISPLAY_NAME) ? files.get(i).getName()
							: col.equals(MediaStore.Images.Media._ID) ? Integer.valueOf(i + 1)
							: col.equals(MediaStore.Images.Media.BUCKET_ID) ? "1"
							: col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera" : null;
				}
				c.addRow(row);
			}
			return c;
		}

		/** Scanning a file (the platform does so for a camera's file:// output): it keeps its file Uri. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
