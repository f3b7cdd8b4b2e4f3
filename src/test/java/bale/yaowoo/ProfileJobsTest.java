/*
 * Exercises UserInfoActivity and the screens it opens (the album, the photo viewer, follows, bites
 * and the follower list) under Robolectric against the server that Host starts before each test.
 * Other members are created by member(), which logs a number in through server requests alone, and
 * api() sends requests as a given member. That lets the tests set up or check data without
 * touching the app's own login. profile() opens a profile and waits for its name, while list() and
 * cell() reach its list and album tiles. profileOf() and photos() read the server's copy of a
 * member to confirm what the screens did.
 */
package bale.yaowoo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import bale.yaowoo.activtiy.user.AuthActivity;
import bale.yaowoo.activtiy.user.FollowerActvity;
import bale.yaowoo.activtiy.user.PhotoActivity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.database.DataBaseHelper;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.dialog.AuthNeedDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, the album and its photos, the photo viewer, follows, bites and the member lists. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * Runs before every test, so each test reaches a started server.
	 */
	@Before
	public void server() throws Exception {
		Host.startServer();
	}

	@Test
	public void ownAndOtherProfileShowHeadCountsTabsAndRecordTheVisit() throws Exception {
		// B gets a verification and a talk through the API before A logs in inside the app, so A's
		// screens see both on their first load.
		String b = member("13911000002");
		api(b, "m=member&a=add_verify&headface=h&truename=t&mobile=13911000002&introduce=i");
		api(b, "m=talk&a=add&info=" + URLEncoder.encode("B的说说", "UTF-8"));
		String a = Host.login("13911000001").getMemberid();
		// An unsent talk of A's own, still in the local queue.
		DataBaseHelper.getBaseHelper().saveComment("A的草稿", Constants.STATEFAIL);

		// A null id opens the logged-in member's own profile, which hides the bottom bar and the
		// follow button.
		Activity own = profile(null);
		assertEquals(View.GONE, own.findViewById(R.id.fragment_my_bottom).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.fragment_my_attention_layout).getVisibility());
		// Cell 0 is the add tile; with no photos yet, cell 1 is not shown.
		assertTrue(cell(own, 0).isShown());
		assertFalse(cell(own, 1).isShown());
		// The info tab lists fields including the member id itself; pass(100) gives the tab switch
		// time to redraw.
		own.findViewById(R.id.fragment_my_info).performClick();
		Host.pass(100);
		assertTrue(Host.texts(list(own)).containsAll(Arrays.asList("咬友0001", "Yid", a, "认证", "未认证", "生日")));
		own.findViewById(R.id.fragment_my_talk).performClick();
		// The talk tab of one's own profile shows the unsent local draft.
		Host.waitFor(() -> Host.texts(list(own)).contains("A的草稿"));

		Activity other = profile(b);
		assertEquals(View.VISIBLE, other.findViewById(R.id.fragment_my_bottom).getVisibility());
		assertTrue(Host.texts(list(other)).containsAll(Arrays.asList("咬友0002", "关注")));
		assertEquals(View.GONE, other.findViewById(R.id.fragment_my_is_vip).getVisibility());
		other.findViewById(R.id.fragment_my_talk).performClick();
		Host.waitFor(() -> Host.texts(list(other)).contains("B的说说"));
		// The header row is no talk: a tap on it opens nothing.
		list(other).performItemClick(null, list(other).getHeaderViewsCount() - 1, 0);
		assertNull(shadowOf(other).getNextStartedActivity());
		// The draft belongs to A's local queue and must not appear among B's talks.
		assertFalse(Host.texts(list(other)).contains("A的草稿"));
		// Opening B's profile records A as B's guest on the server, found as the quoted memberid
		// in B's guest list.
		assertTrue(api(b, "m=member&a=guest_list").contains("\"memberid\":\"" + a + "\""));
		// A count tapped before the profile has loaded opens its list under the plain title.
		Activity early = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra(Constants.USEID, b)).create().start().get();
		// The activity is only created and started, with none of the waiting that profile() does,
		// before the count is tapped.
		early.findViewById(R.id.fragment_user_number_bite).performClick();
		assertEquals(FollowerActvity.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());
		// A verified member's profile shows the mark.
		assertEquals(View.VISIBLE, profile(member("13800000000")).findViewById(R.id.fragment_my_is_vip).getVisibility());
	}

	@Test
	public void addPhotoAsksForVerificationThenTakesItFromGalleryOrCameraAndLongPressEditsIt() throws Exception {
		// A new member without verification taps the add tile; the AuthNeedDialog must appear, and
		// its go button starts AuthActivity from the application context.
		String a = Host.login("13911000011").getMemberid();
		Activity own = profile(null);
		cell(own, 0).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AuthNeedDialog && ShadowDialog.getLatestDialog().isShowing());
		AuthNeedDialog need = (AuthNeedDialog) ShadowDialog.getLatestDialog();
		assertEquals("发布内容需要先认证身份", ((TextView) need.findViewById(R.id.dialog_comment_title)).getText().toString());
		need.findViewById(R.id.dialog_comment_go).performClick();
		assertEquals(AuthActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Verifying through the API lets the following taps reach the picture chooser.
		api(a, "m=member&a=add_verify&headface=h&truename=t&mobile=13911000011&introduce=i");
		// From the gallery: the picked image comes back as a media content address.
		File picked = image(new File(own.getCacheDir(), "picked.png"));
		// Host.Media is given the files to serve, and registering it under the authority media
		// lets the content address below resolve.
		Host.Media.files = Arrays.asList(picked);
		Robolectric.setupContentProvider(Host.Media.class, "media");
		ShadowActivity.IntentForResult pick = choose(own, R.id.popup_picture);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(own).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// photos counts bigpic keys in the server profile, so 1 means the upload reached the
		// server, and a shown tile 1 means the album redrew.
		Host.waitFor(() -> photos(a) == 1 && cell(own, 1).isShown());
		// From the camera: it writes the image where the app asked.
		ShadowActivity.IntentForResult shot = choose(own, R.id.popup_camera);
		// The camera request carries its output Uri in EXTRA_OUTPUT; the test writes an image
		// there and returns RESULT_OK with no data.
		image(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(own).receiveResult(shot.intent, Activity.RESULT_OK, null);
		Host.waitFor(() -> photos(a) == 2 && cell(own, 2).isShown());
		// The server lists photos newest first, so the first thumb in the profile JSON is the
		// camera shot.
		String newest = profileOf(a).split("\"thumb\":\"")[1].split("\"")[0];
		// Till the app's own reload lands, its album holds the shot last; the server lists the newest first.
		Host.waitFor(() -> newest.equals(((PhotoModel) ((List<?>) ((HeaderViewListAdapter) list(own).getAdapter()).getWrappedAdapter().getItem(0)).get(1)).getThumb()));

		// A long press on tile 1 opens the edit dialog; setting it as the head must make the
		// server's headface equal that thumb.
		cell(own, 1).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_set_head).performClick();
		Host.waitFor(() -> profileOf(a).contains("\"headface\":\"" + newest + "\""));
		cell(own, 1).performLongClick();
		// Deleting it must leave one photo on the server, remove its bigpic from the profile and
		// hide tile 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_set_del).performClick();
		Host.waitFor(() -> photos(a) == 1);
		assertFalse(profileOf(a).contains("\"bigpic\":\"" + newest));
		assertFalse(cell(own, 2).isShown());
	}

	@Test
	public void photoViewerCountsPagesSavesTheShownImageAndClosesOnATap() throws Exception {
		String b = member("13911000022");
		// Two photos are added for B through the API, as image URLs on the server with a size
		// query.
		for (String p : new String[] { "p1", "p2" })
			api(b, "m=member&a=edit_photos&method=0&url=" + URLEncoder.encode(Constants.BASEURL + "img/" + p + ".png?w=40&h=30", "UTF-8"));
		Host.login("13911000021");
		// A phone with a mounted card, and the storage permission the app was installed with.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity other = profile(b);
		cell(other, 1).performClick();
		final PhotoActivity viewer = (PhotoActivity) Host.next(other);
		TextView number = (TextView) viewer.findViewById(R.id.photos_number);
		// The counter reads the page position plus one over the count, so moving the pager to item
		// 0 must turn 2 / 2 into 1 / 2.
		assertEquals("2 / 2", number.getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_viewPager);
		pager.setCurrentItem(0, false);
		assertEquals("1 / 2", number.getText().toString());

		final String shown = Constants.BASEURL + "img/p2.png?w=40&h=30";
		// The save tap waits until the image loader's disk cache holds an existing file for the
		// shown URL.
		Host.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(shown) != null && ImageLoader.getInstance().getDiskCache().get(shown).exists());
		viewer.findViewById(R.id.photos_down).performClick();
		// The toast text, without its prefix, is the saved path; it must lie under
		// Constants.PHOTOPATH and hold bytes.
		String saved = ShadowToast.getTextOfLatestToast().toString().replace("保存在", "");
		assertTrue(saved.contains(Constants.PHOTOPATH));
		assertTrue(new File(saved).length() > 0);

		ImageView page = (ImageView) pager.getChildAt(0).findViewById(R.id.photo_view);
		Host.waitFor(() -> page.getDrawable() != null);
		// A down and an up 50 ms apart at one point make a tap; pass(500) lets delayed tap
		// handling run before the finishing check.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Host.pass(500);
		assertTrue(viewer.isFinishing());
		// The head opens alone, and shows again when the system recreates the screen (the phone turned).
		other.findViewById(R.id.fragment_my_picture).performClick();
		// The viewer is built from the intent that the head tap started, so it gets the same
		// extras; recreate() then checks that the one-page counter is restored.
		ActivityController<PhotoActivity> head = Robolectric.buildActivity(PhotoActivity.class, shadowOf(other).getNextStartedActivity()).setup();
		assertEquals("1 / 1", ((TextView) head.get().findViewById(R.id.photos_number)).getText().toString());
		head.recreate();
		Host.pass(0);
		assertEquals("1 / 1", ((TextView) head.get().findViewById(R.id.photos_number)).getText().toString());
	}

	@Test
	public void followUnfollowAndBiteAnotherMember() throws Exception {
		String b = member("13911000032");
		String a = Host.login("13911000031").getMemberid();
		Activity other = profile(b);
		TextView follow = (TextView) other.findViewById(R.id.fragment_my_attention);
		assertEquals("关注", follow.getText().toString());
		other.findViewById(R.id.fragment_my_attention_layout).performClick();
		// The first follow must read as followed; a bite then shows its detail and raises B's bite
		// count to 1, and a second bite is refused with a toast.
		Host.waitFor(() -> "已关注".equals(follow.getText().toString()));
		other.findViewById(R.id.fragment_my_yao).performClick();
		Host.waitFor(() -> other.findViewById(R.id.fragment_detail_yao).getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) other.findViewById(R.id.fragment_user_number_bite)).getText().toString());
		other.findViewById(R.id.fragment_my_yao).performClick();
		Host.waitFor(() -> "你已经咬过TA了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// B follows A back, which reads as mutual, and a second tap unfollows; B's own bite count
		// is still 1 afterwards.
		Host.login("13911000032");
		Activity back = profile(a);
		TextView follow2 = (TextView) back.findViewById(R.id.fragment_my_attention);
		back.findViewById(R.id.fragment_my_attention_layout).performClick();
		Host.waitFor(() -> "互相关注".equals(follow2.getText().toString()));
		back.findViewById(R.id.fragment_my_attention_layout).performClick();
		Host.waitFor(() -> "关注".equals(follow2.getText().toString()));
		assertEquals("1", ((TextView) profile(b).findViewById(R.id.fragment_user_number_bite)).getText().toString());
	}

	@Test
	public void listsPageByPullUpToggleFollowsAndOpenProfiles() throws Exception {
		String a = Host.login("13911000041").getMemberid();
		// 21 members, 13911000500 to 13911000520, follow A, one more than the first page of 20;
		// for example, k = 5 gives "139110005" + "0" + 5 = 13911000505.
		for (int k = 0; k < 21; k++)
			api(member("139110005" + (k < 10 ? "0" : "") + k), "m=member&a=follow&toid=" + a);
		Activity own = profile(null);
		own.findViewById(R.id.fragment_user_fans_s).performClick();
		final FollowerActvity fans = (FollowerActvity) Host.next(own);
		assertEquals("咬友0041的粉丝", ((TextView) fans.findViewById(R.id.comment_title_text)).getText().toString());
		final PullToRefreshListView refresh = (PullToRefreshListView) fans.findViewById(R.id.fragment_square_list);
		// The adapter counts two entries beyond the member rows, so 22 means the first page of 20
		// has loaded.
		Host.waitFor(() -> refresh.getRefreshableView().getAdapter().getCount() == 20 + 2);
		// A pull from the end asks for the next page, which brings the 21st follower; the wait
		// also requires that refreshing has ended.
		Host.pull(refresh, false);
		Host.waitFor(() -> refresh.getRefreshableView().getAdapter().getCount() == 21 + 2 && !refresh.isRefreshing());

		ListView rows = refresh.getRefreshableView();
		View first = rows.getChildAt(rows.getHeaderViewsCount());
		// The first row is the last member to follow, 0520.
		assertEquals("咬友0520", ((TextView) first.findViewById(R.id.item_follow_name)).getText().toString());
		// The row's button follows that member back, so A's follow list on the server must then
		// name it.
		first.findViewById(R.id.item_follow_next).performClick();
		Host.waitFor(() -> api(a, "m=member&a=follow_list&objectid=" + a).contains("咬友0520"));
		rows.performItemClick(first, rows.getHeaderViewsCount(), 0);
		Intent open = shadowOf(fans).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
	}

	/** Another phone's login of the number, by the server alone; answers the member id. */
	private static String member(String mobile) {
		api("", "m=member&a=send_sms&mobile=" + mobile);
		// The member id is cut out of the JSON login answer, between the quoted memberid key and
		// the next quote.
		return api("", "m=member&a=login&mobile=" + mobile + "&code=" + Host.smsCode(mobile)).split("\"memberid\":\"")[1].split("\"")[0];
	}

	private static Activity profile(String memberId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		// Without an id, the profile opened is the logged-in member's own.
		if (memberId != null) intent.putExtra(Constants.USEID, memberId);
		final Activity a = Host.open(intent);
		Host.waitFor(() -> ((TextView) a.findViewById(R.id.fragment_my_name)).length() > 0);
		Host.pass(100);
		return a;
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.my_refresh_listView)).getRefreshableView();
	}

	/** The album's cell for photo index i (3 to a row), as laid out. */
	private static View cell(Activity a, int i) {
		// pass(50) lets pending layout run so that the album rows are in place.
		Host.pass(50);
		ListView l = list(a);
		// Photo i sits in row i / 3 after the headers, in column i % 3; for example, i = 4 is row
		// 1, centre tile.
		View row = l.getChildAt(l.getHeaderViewsCount() + i / 3 - l.getFirstVisiblePosition());
		int[] ids = { R.id.item_user_photo_left, R.id.item_user_photo_center, R.id.item_user_photo_right };
		return row.findViewById(ids[i % 3]);
	}

	/** Taps the add tile and then a choice of the chooser; answers the request it started. */
	private static ShadowActivity.IntentForResult choose(Activity own, int choice) {
		cell(own, 0).performClick();
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Host.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		PopupWindow popup = app.getLatestPopupWindow();
		popup.getContentView().findViewById(choice).performClick();
		// The choice starts an activity for result, and its request is returned so that the test
		// can answer it with receiveResult.
		return shadowOf(own).getNextStartedActivityForResult();
	}

	private static File image(File f) throws Exception {
		f.getParentFile().mkdirs();
		// The file's bytes come from the server's image address named after the file, at 30 by 20.
		try (InputStream in = new URL(Constants.BASEURL + "img/" + f.getName() + "?w=30&h=20").openStream()) {
			Files.write(f.toPath(), in.readAllBytes());
		}
		return f;
	}

	private static String profileOf(String id) {
		return api(id, "m=member&a=profile&objectid=" + id);
	}

	private static int photos(String id) {
		// Splitting on the quoted bigpic key gives one more piece than it has occurrences; for
		// example, two photos give three pieces, so 2.
		return profileOf(id).split("\"bigpic\"").length - 1;
	}

	/** One request to the server replacement as the given member, for what others do meanwhile. */
	private static String api(String memberId, String query) {
		// The member id leads every query and is empty for requests made before any login, as
		// member() sends them.
		return Host.api("memberid=" + memberId + "&" + query);
	}
}
