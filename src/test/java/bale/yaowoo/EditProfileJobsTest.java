package bale.yaowoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.activtiy.WelcomeActivity;
import bale.yaowoo.activtiy.user.AuthActivity;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.dialog.AuthNeedDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile, the head picture and verification, from the 我的 tab and AuthNeedDialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileJobsTest {
	@Before
	public void server() throws Exception {
		Host.startServer();
	}

	@Test
	public void eachProfileRowIsSavedAndShownOnTheProfile() {
		// The choice lists come from the settings the start stores.
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Host.waitFor(() -> welcome.getFileStreamPath(Constants.JOB).exists());
		Host.login("13912000001");
		FragmentTabActivity tabs = myTab();
		Activity editor = Host.next(tabs);
		ListView rows = (ListView) editor.findViewById(R.id.edit_infos);
		final int toasts = ShadowToast.shownToastCount();

		tap(rows, 0);
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.dialog_edit_birthday_input)).setText("小咬");
		nick.findViewById(R.id.dialog_edit_birthday_ok).performClick();
		tap(rows, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_woman).performClick();
		tap(rows, 2);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1990, 4, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tap(rows, 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
		// 体重 is marked not editable: a tap opens nothing.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(rows, 4);
		assertSame(before, ShadowDialog.getLatestDialog());
		tap(rows, 5);
		Dialog bwh = ShadowDialog.getLatestDialog();
		Host.pass(0);
		View first = bwh.findViewById(R.id.dialog_choose_picker_1);
		drag(first, -first.getHeight() / 5f * 25);
		bwh.findViewById(R.id.choose_bwh_cancel).performClick();
		tap(rows, 6);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tap(rows, 7);
		AlertDialog job = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(job).clickOnItem(0);
		shadowOf(job).clickOnItem(3);
		job.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tap(rows, 8);
		Activity intro = Host.next(editor);
		EditText input = (EditText) intro.findViewById(R.id.edit_introduce_input);
		input.setText("  ");
		intro.findViewById(R.id.comment_title_right_text).performClick();
		assertFalse(intro.isFinishing());
		input.setText("爱咬人");
		intro.findViewById(R.id.comment_title_right_text).performClick();
		giveResult(editor, intro);

		List<String> expected = Arrays.asList("小咬", "女", "1990-05-07", "170", "", "85-60-60", "上海", "学生,教师", "爱咬人");
		assertEquals(expected, values(rows, R.id.item_edit_info));
		// Nine answers: the nick is sent twice.
		Host.waitFor(() -> ShadowToast.shownToastCount() >= toasts + 9);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.comment_title_left).performClick();
		giveResult(tabs, editor);
		assertEquals("小咬", ((TextView) tabs.findViewById(R.id.fragment_user_nick)).getText().toString());

		// Reloaded from the server on the profile page.
		tabs.findViewById(R.id.fragment_user_my).performClick();
		final Activity profile = Host.next(tabs);
		Host.waitFor(() -> "小咬".equals(((TextView) profile.findViewById(R.id.fragment_my_name)).getText().toString()));
		profile.findViewById(R.id.fragment_my_info).performClick();
		ListView info = ((PullToRefreshListView) profile.findViewById(R.id.my_refresh_listView)).getRefreshableView();
		assertEquals(expected.subList(2, 9), values(info, R.id.item_user_right).subList(2, 9));

		// Without the stored height list, its editor opens with nothing to choose.
		assertTrue(new File(editor.getFilesDir(), Constants.HEIGHT).delete());
		tabs.findViewById(R.id.fragment_nick_layout).performClick();
		tap((ListView) Host.next(tabs).findViewById(R.id.edit_infos), 3);
		assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	@Test
	public void headFromCameraOrGalleryIsUploadedAndShown() throws Exception {
		Robolectric.setupContentProvider(Host.Media.class, MediaStore.AUTHORITY);
		Host.login("13912000002");
		FragmentTabActivity tabs = myTab();
		Activity editor = Host.next(tabs);
		editor.findViewById(R.id.edit_photo_layout).performClick();
		Activity add = Host.next(editor);
		ImageView preview = (ImageView) add.findViewById(R.id.edit_head);

		// The camera writes its picture to the file the app names.
		add.findViewById(R.id.edit_send).performClick();
		Intent camera = choose(add, R.id.popup_camera);
		image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 40);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		Host.waitFor(() -> width(preview) == 40);
		// The gallery answers the picked picture's Uri.
		preview.performClick();
		Intent gallery = choose(add, R.id.popup_picture);
		File picked = image(new File(add.getCacheDir(), "picked.jpg"), 37);
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Robolectric's MediaStore reads no pixels: it answers a blank 100 x 100 bitmap for any Uri.
		Host.waitFor(() -> width(preview) == 100);

		add.findViewById(R.id.comment_title_right_text).performClick();
		Host.waitFor(add::isFinishing);
		String head = CommontUtils.getUserInfo().getHeadface();
		assertTrue(head, head.startsWith(Constants.BASEURL + "files/"));
		giveResult(editor, add);
		assertShowsHead(editor, R.id.edit_header);
		editor.finish();
		// The 我的 tab shows it once opened again (from 纸条), and so does the profile.
		tabs.mTabHost.setCurrentTab(3);
		Host.pass(0);
		tabs.mTabHost.setCurrentTab(4);
		Host.pass(0);
		assertShowsHead(tabs, R.id.fragment_user_head);
		tabs.findViewById(R.id.fragment_user_my).performClick();
		assertShowsHead(Host.next(tabs), R.id.fragment_my_picture);
	}

	@Test
	public void verificationRefusesEachMissingFieldThenApplies() throws Exception {
		Host.login("13912000003");
		// A talk with a photo from the album.
		final Activity post = Host.post(image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "talk.jpg"), 30));
		((EditText) post.findViewById(R.id.add_dynamic_input)).setText("第一条");
		post.findViewById(R.id.comment_title_right_text).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AuthNeedDialog);
		Dialog need = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(need.getWindow().getDecorView()).contains("发布内容需要先认证身份"));
		need.findViewById(R.id.dialog_comment_go).performClick();
		final Activity auth = Host.next(post);
		SeekBar bar = (SeekBar) auth.findViewById(R.id.auth_progress);

		// Each missing or malformed field is refused before anything is sent (no progress dialog).
		EditText name = (EditText) auth.findViewById(R.id.auth_name), phone = (EditText) auth.findViewById(R.id.auth_phone);
		refused(auth, R.string.auth_name_hint);
		name.setText("张三");
		refused(auth, R.string.phone_null);
		phone.setText("1391200");
		refused(auth, R.string.phone_null);
		phone.setText("13912000003");
		refused(auth, R.string.edit_introduce_hint);
		((EditText) auth.findViewById(R.id.auth_intro)).setText("摄影师");
		refused(auth, R.string.edit_header_hint);
		assertEquals(0, bar.getProgress());

		auth.findViewById(R.id.auth_photo).performClick();
		Intent gallery = choose(auth, R.id.popup_picture);
		File picked = image(new File(auth.getCacheDir(), "id.jpg"), 30);
		shadowOf(auth).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		auth.findViewById(R.id.auth_submit).performClick();
		Host.waitFor(auth::isFinishing);

		// Posting is allowed now: the talk is queued and the screen closes.
		post.findViewById(R.id.comment_title_right_text).performClick();
		Host.waitFor(post::isFinishing);
		// The form shows the application, pending and locked.
		assertLocked(Robolectric.buildActivity(AuthActivity.class).setup().get(), 50, "张三");
		// A verified member sees the full bar.
		Host.login("13800000000");
		assertLocked(Robolectric.buildActivity(AuthActivity.class).setup().get(), 100, null);
	}


	/** Logged in: the tab screen on 我的, with the head row tapped. */
	private static FragmentTabActivity myTab() {
		FragmentTabActivity tabs = Robolectric.buildActivity(FragmentTabActivity.class).setup().get();
		tabs.mTabHost.setCurrentTab(4);
		Host.pass(0);
		tabs.findViewById(R.id.fragment_nick_layout).performClick();
		return tabs;
	}

	private static void tap(ListView list, int row) {
		list.performItemClick(null, row, row);
		Host.pass(0);
	}

	/** The value each row of the list shows (its rows drawn one by one, as scrolling would). */
	private static List<String> values(ListView list, int valueId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView value = (TextView) list.getAdapter().getView(i, null, list).findViewById(valueId);
			if (value != null) out.add(value.getText().toString());
		}
		return out;
	}

	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	/** Taps a source in the chooser popup; answers the request for a picture it started. */
	private static Intent choose(Activity a, int source) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** Writes a JPEG of the given width (and 3/4 of it high), as a camera or gallery would hold it. */
	private static File image(File file, int width) throws Exception {
		Bitmap b = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private static int width(ImageView v) {
		Drawable d = v.getDrawable();
		return d == null ? -1 : d.getIntrinsicWidth();
	}

	/** Hands the finished child's result to the parent, as the system does. */
	private static void giveResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Host.pass(0);
	}

	private static void refused(Activity auth, int message) {
		Dialog before = ShadowDialog.getLatestDialog();
		auth.findViewById(R.id.auth_submit).performClick();
		assertEquals(auth.getString(message), ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	private static void assertShowsHead(Activity a, int id) {
		final ImageView v = (ImageView) a.findViewById(id);
		// The round head replaces the grey placeholder once the picture has loaded.
		Host.waitFor(() -> v.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
	}

	private static void assertLocked(final Activity auth, int progress, String name) {
		final SeekBar bar = (SeekBar) auth.findViewById(R.id.auth_progress);
		Host.waitFor(() -> bar.getProgress() == progress);
		assertEquals(View.GONE, auth.findViewById(R.id.auth_submit).getVisibility());
		assertFalse(auth.findViewById(R.id.auth_name).isEnabled());
		if (name != null) assertEquals(name, ((EditText) auth.findViewById(R.id.auth_name)).getText().toString());
	}
}
