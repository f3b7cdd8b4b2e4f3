/*
 * Drives the app under Robolectric through posting talks and working on them, and checks each
 * outcome both on screen and through direct calls to the server. A posted talk first lands in the
 * local queue kept by the DataBaseHelper singleton, and UpdateService later uploads it and takes
 * it off the queue. A failed talk stays in the queue with STATEFAIL until it is resent or deleted
 * from its detail screen. The tests share the static Host.Media.files list behind the media
 * provider and the one queue that setup empties. Helpers hand finished activities' results back by
 * hand, tap popup items, and send API requests as the stored member.
 */
package bale.yaowoo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.activtiy.PhotoEditActivity;
import bale.yaowoo.activtiy.WelcomeActivity;
import bale.yaowoo.activtiy.dynamic.AddDynamicActivity;
import bale.yaowoo.activtiy.dynamic.AddFlagActivity;
import bale.yaowoo.activtiy.dynamic.DynamicDetailActivity;
import bale.yaowoo.activtiy.dynamic.TrendsActivity;
import bale.yaowoo.activtiy.user.PhotoActivity;
import bale.yaowoo.activtiy.user.PhotoAlbumActivity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.database.DataBaseHelper;
import bale.yaowoo.model.CommentModel;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.TalkModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.service.UpdateService;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.dialog.AuthNeedDialog;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.request.Request;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a talk through the queue, resend and delete of a failed one, the detail, topics. */
@RunWith(RobolectricTestRunner.class)
public class TalkJobsTest {
	@Before
	public void server() throws Exception {
		Host.startServer();
		// The database helper is one per JVM: each test starts with an empty queue.
		for (TalkModel t : DataBaseHelper.getBaseHelper().getLocalTalks()) DataBaseHelper.getBaseHelper().delComment(Integer.parseInt(t.getTid()));
	}

	/**
	 * Covers the whole post path in order: the two empty-input toasts, picking two album photos,
	 * filtering the first one, adding a topic, the verification prompt, the queued send and the
	 * upload by the service.
	 */
	@Test
	public void postWithAlbumPhotosEditAndTopicIsQueuedThenSentByTheService() throws Exception {
		String mobile = "13913000001";
		Host.login(mobile);
		// The files must be set before the provider is registered, because the album lists
		// whatever Host.Media.files holds at that moment.
		Host.Media.files = Arrays.asList(photo("a.jpg"), photo("b.jpg"));
		Robolectric.setupContentProvider(Host.Media.class, "media");
		// The tab screen as the launcher opens it, with the server's settings stored.
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Host.waitFor(() -> welcome.getSharedPreferences("setting", Context.MODE_PRIVATE).contains("home_title"));
		final FragmentTabActivity tabs = Robolectric.buildActivity(FragmentTabActivity.class).setup().get();
		tabs.findViewById(R.id.image_add).performClick();
		// image_add opens a popup window rather than an activity, so its add-talk item is taken
		// from the application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.home_add_dynamic).performClick();
		final AddDynamicActivity add = (AddDynamicActivity) Host.next(tabs);
		EditText input = (EditText) add.findViewById(R.id.add_dynamic_input);
		View send = add.findViewById(R.id.comment_title_right_text);

		send.performClick();
		assertEquals(add.getString(R.string.empty_dynamic), ShadowToast.getTextOfLatestToast());
		input.setText("第一条说说");
		// Text alone still fails the check, so the next toast asks for a picture.
		send.performClick();
		// The add-picture tile is no photo.
		assertEquals(add.getString(R.string.empty_dynamic_image), ShadowToast.getTextOfLatestToast());

		// Two photos from the album, the first edited, a hot topic.
		AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.add_dynamic_gridView);
		// With no photos picked, position 0 is the add-picture tile, which opens the album.
		grid.performItemClick(null, 0, 0);
		PhotoAlbumActivity album = (PhotoAlbumActivity) Host.next(add);
		AdapterView<?> photos = (AdapterView<?>) album.findViewById(R.id.album_gridview);
		// Album position 0 is the camera tile (see the second test), so positions 1 and 2 are the
		// two media files.
		photos.performItemClick(null, 1, 1);
		photos.performItemClick(null, 2, 2);
		// The title shows what is left over the limit: 9 allowed minus 2 picked gives "7/9".
		assertEquals("7/9", ((TextView) album.findViewById(R.id.comment_title_right_text)).getText().toString());
		album.findViewById(R.id.photo_album_next).performClick();
		// Robolectric does not deliver the finished album's result to AddDynamicActivity by
		// itself, so result passes it on.
		result(add, album);
		// Two photos plus the add-picture tile give 3.
		assertEquals(3, grid.getAdapter().getCount());
		// Now that photos are in, position 0 is the first photo, and a tap opens the editor
		// instead of the album.
		grid.performItemClick(null, 0, 0);
		PhotoEditActivity edit = (PhotoEditActivity) Host.next(add);
		edit.findViewById(R.id.edit_photo_filter_button).performClick();
		// Lets the filter's posted work run before the editor's save is tapped.
		Host.pass(0);
		edit.findViewById(R.id.comment_title_right).performClick();
		result(add, edit);
		add.findViewById(R.id.add_dynamic_flag).performClick();
		AddFlagActivity flag = (AddFlagActivity) Host.next(add);
		final AdapterView<?> flags = (AdapterView<?>) flag.findViewById(R.id.flag_gridView);
		// The topics arrive from the server after the screen opens, so the click waits until all 4
		// are listed.
		Host.waitFor(() -> flags.getAdapter().getCount() == 4);
		flags.performItemClick(null, 1, 1);
		result(add, flag);
		assertEquals("第一条说说#晒晒我的猫#", input.getText().toString());

		// The member is not yet verified, so the send is held back and an AuthNeedDialog appears
		// instead.
		send.performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AuthNeedDialog);
		Dialog auth = ShadowDialog.getLatestDialog();
		assertEquals("发布内容需要先认证身份", ((TextView) auth.findViewById(R.id.dialog_comment_title)).getText().toString());
		auth.dismiss();
		// Verification is applied for directly on the server, and then the same send goes through.
		verify(mobile);
		send.performClick();
		Host.waitFor(add::isFinishing);
		List<TalkModel> local = DataBaseHelper.getBaseHelper().getLocalTalks();
		assertEquals(1, local.size());
		// The edited photo replaces the first one rather than adding to it, so the queued talk
		// still has 2 images.
		assertEquals(2, local.get(0).getImagenum());
		// The tab screen's feed shows the queued talk before any upload.
		Host.waitFor(() -> Host.texts(tabs.getWindow().getDecorView()).contains("第一条说说#晒晒我的猫#"));

		// The system runs the service that the tab screen started.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, shadowOf(tabs).getNextStartedService()).create();
		// The service is destroyed even when the wait fails, so it does not keep running into the
		// next test.
		try {
			Host.waitFor(() -> DataBaseHelper.getBaseHelper().getLocalTalks().isEmpty());
		} finally {
			service.destroy();
		}
		// The first entry of the member's list on the server is expected to be the talk just
		// uploaded.
		JsonObject talk = api("talk", "lists", "objectid", CommontUtils.getUserInfo().getMemberid()).getData().getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("第一条说说#晒晒我的猫#", talk.get("text").getAsString());
		assertEquals(2, talk.getAsJsonArray("files").size());
		// After the upload the feed must still show the talk.
		Host.pass(500);
		Host.waitFor(() -> Host.texts(tabs.getWindow().getDecorView()).contains("第一条说说#晒晒我的猫#"));
	}

	/**
	 * POSITION 1 with USETYPE true limits the album to a single photo, which is then confirmed
	 * from the preview; after that, the camera tile's shot is sent to the editor.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void albumKeepsToItsLimitPreviewsAndHandsACameraShotToTheEditor() throws Exception {
		Host.Media.files = Arrays.asList(photo("e.jpg"), photo("f.jpg"));
		Robolectric.setupContentProvider(Host.Media.class, "media");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class);
		intent.putExtra(Constants.POSITION, 1);
		intent.putExtra(Constants.USETYPE, true);
		Activity album = Host.open(intent);
		AdapterView<?> photos = (AdapterView<?>) album.findViewById(R.id.album_gridview);
		photos.performItemClick(null, 1, 1);
		photos.performItemClick(null, 2, 2);
		// The second tap is refused at the limit: 1 allowed minus 1 picked gives "0/1".
		assertEquals("0/1", ((TextView) album.findViewById(R.id.comment_title_right_text)).getText().toString());
		album.findViewById(R.id.photo_album_yu).performClick();
		Activity preview = Host.next(album);
		assertTrue(preview instanceof PhotoActivity);
		// Confirming in the preview finishes it, and once its result is passed back the album
		// finishes too, returning its pick.
		preview.findViewById(R.id.comment_title_right_text).performClick();
		result(album, preview);
		assertTrue(album.isFinishing());
		List<PhotoModel> picked = (List<PhotoModel>) shadowOf(album).getResultIntent().getSerializableExtra(Constants.INTENT_IMAGE);
		assertEquals(1, picked.size());
		assertEquals("file://" + Host.Media.files.get(0).getPath(), picked.get(0).getThumb());

		// The camera tile: the shot goes to the editor.
		album = Host.open(intent);
		((AdapterView<?>) album.findViewById(R.id.album_gridview)).performItemClick(null, 0, 0);
		// The camera tile starts an image-capture activity for a result rather than opening
		// anything inside the app.
		Intent camera = shadowOf(album).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An OK result with an empty Intent is enough for the album to open the editor with a
		// single .jpg shot.
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Activity edit = Host.next(album);
		assertTrue(edit instanceof PhotoEditActivity);
		List<PhotoModel> shot = (List<PhotoModel>) edit.getIntent().getSerializableExtra(Constants.INTENT_IMAGE);
		assertEquals(1, shot.size());
		assertTrue(shot.get(0).getThumb().endsWith(".jpg"));
	}

	@Test
	public void failedTalkIsResentFromItsDetailAndAnotherDeletedThere() throws Exception {
		String mobile = "13913000002";
		Host.login(mobile);
		verify(mobile);
		// Both talks are queued while their photos still exist, and the files are deleted before
		// the service runs.
		File lost = photo("c.jpg"), gone = photo("d.jpg");
		queue("会重发的说说", lost);
		queue("会删掉的说说", gone);
		// The photos are gone when the service uploads: both talks fail.
		assertTrue(lost.delete() && gone.delete());
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)).create();
		try {
			// Both uploads fail because the photos are missing; states() lists newest first.
			Host.waitFor(() -> states().equals(Arrays.asList(Constants.STATEFAIL, Constants.STATEFAIL)));
			// Writes c.jpg again, so that the resend of the first talk can find its photo.
			photo("c.jpg");
			final List<TalkModel> local = DataBaseHelper.getBaseHelper().getLocalTalks();
			// The list is newest first, so index 1 is the talk queued first; the title check
			// confirms it.
			DynamicDetailActivity d = localDetail(local.get(1));
			assertEquals("会重发的说说", ((TextView) d.findViewById(R.id.item_talk_title)).getText().toString());
			// The placeholder row of the empty comment list is no comment: tap and long-press do nothing.
			ListView list = comments(d);
			Dialog shown = ShadowDialog.getLatestDialog();
			// The first row after the headers is the placeholder of the empty comment list.
			int placeholder = list.getHeaderViewsCount();
			list.performItemClick(null, placeholder, 0);
			list.getOnItemLongClickListener().onItemLongClick(list, null, placeholder, 0);
			// The latest dialog is unchanged, so neither the tap nor the long press opened one.
			assertSame(shown, ShadowDialog.getLatestDialog());
			d.findViewById(R.id.item_talk_icon).performClick();
			assertEquals(PhotoActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
			// After the resend, only the other talk is left in the queue, still failed.
			popup(d, R.id.item_talk_share_image, R.id.share_popup_resend_layout);
			Host.waitFor(() -> states().equals(Arrays.asList(Constants.STATEFAIL)));
			assertEquals("会重发的说说", api("talk", "lists", "objectid", CommontUtils.getUserInfo().getMemberid()).getData()
					.getAsJsonArray().get(0).getAsJsonObject().get("text").getAsString());

			// local.get(0) is the talk queued second, whose photo was never written again.
			final DynamicDetailActivity other = localDetail(local.get(0));
			popup(other, R.id.item_talk_share_image, R.id.share_popup_del_layout);
			assertTrue(other.isFinishing());
			// The queue is checked straight after the tap with no wait, so the delete must already
			// be done once the tap has run.
			assertTrue(states().isEmpty());
		} finally {
			service.destroy();
		}
	}

	@Test
	public void detailCommentsRepliesBitesSharesAndTheOwnerDeletesTheTalk() {
		String author = "13913000003";
		final UserModel a = Host.login(author);
		verify(author);
		// For talk/add, the server returns the new talk's id as the data string.
		final String tid = api("talk", "add", "info", "楼主的说说").getData().getAsString();
		api("comment", "postcomment", "content", "沙发", "objectid", tid, "moduleid", "1");
		// From here on the app acts as a different member from the author.
		Host.login("13913000004");
		final DynamicDetailActivity d = detail(tid);
		final ListView list = comments(d);
		Host.waitFor(() -> Host.texts(list).contains("沙发"));
		assertTrue(Host.texts(list).contains("楼主的说说"));

		// A reply to the author's comment, then the own reply deleted.
		list.performItemClick(null, row(list, 0), 0);
		((EditText) d.findViewById(R.id.input_view_input)).setText("谢谢楼主");
		d.findViewById(R.id.input_view_send_button).performClick();
		// The wait ends once a second comment row exists, which means the reply has been listed.
		Host.waitFor(() -> row(list, 1) > 0);
		// The server's second comment is the reply, and its to_uid is the author's member id.
		JsonObject reply = api("comment", "lists", "objectid", tid, "moduleid", "1").getData().getAsJsonArray().get(1).getAsJsonObject();
		assertEquals(a.getMemberid(), reply.get("to_uid").getAsString());
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, 1), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reply_del).performClick();
		// Deleting through the long-press dialog removes the own reply, so the second comment row
		// goes away.
		Host.waitFor(() -> row(list, 1) < 0);
		assertEquals(1, api("comment", "lists", "objectid", tid, "moduleid", "1").getData().getAsJsonArray().size());
		// A comment sent after that is no reply.
		((EditText) d.findViewById(R.id.input_view_input)).setText("再来一条");
		d.findViewById(R.id.input_view_send_button).performClick();
		Host.waitFor(() -> row(list, 1) > 0);
		// A to_uid of "0" shows that the reply target was cleared, so this comment goes to the
		// talk itself.
		assertEquals("0", ((CommentModel) list.getAdapter().getItem(row(list, 1))).getTo_uid());
		// A long press on the author's comment offers copy alone, and the finger's lift starts no reply.
		longPress(list, row(list, 0));
		// The comment belongs to someone else, so the delete item is hidden.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reply_del).getVisibility());
		// The hint is still the plain review text, so lifting the finger did not start a reply to
		// that comment.
		assertEquals(d.getString(R.string.add_review), ((EditText) d.findViewById(R.id.input_view_input)).getHint().toString());

		d.findViewById(R.id.item_talk_bite_layout).performClick();
		Host.waitFor(() -> "1".equals(((TextView) d.findViewById(R.id.item_talk_bite)).getText().toString()));
		// The bite also adds the biter's avatar to the head row, making 1 child.
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.item_talk_head_layout)).getChildCount());
		popup(d, R.id.item_talk_share_layout, R.id.share_popup_wechat);
		// Sharing to WeChat raises sharenum on the server, and the screen shows 1 once the server
		// agrees.
		Host.waitFor(() -> api("talk", "detail", "tid", tid).getData().getAsJsonObject().get("sharenum").getAsInt() == 1);
		assertEquals("1", ((TextView) d.findViewById(R.id.item_talk_share)).getText().toString());
		d.findViewById(R.id.item_talk_head).performClick();
		Intent profile = shadowOf(d).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(a.getMemberid(), profile.getStringExtra(Constants.USEID));

		// Logging in as the author again makes the delete item visible in the share popup.
		Host.login(author);
		DynamicDetailActivity own = detail(tid);
		popup(own, R.id.item_talk_share_image, R.id.share_popup_del_layout);
		Host.waitFor(own::isFinishing);
		// For a deleted talk, talk/detail gives result 0.
		assertEquals(0, api("talk", "detail", "tid", tid).getResult());
	}

	@Test
	public void topicLinkOpensItsFeedAndTakingPartPostsWithTheTopic() throws Exception {
		String mobile = "13913000005";
		Host.login(mobile);
		verify(mobile);
		// The talk's text holds a topic between # signs, which the detail turns into a link.
		final String tid = api("talk", "add", "info", "海边 #我的夏天#").getData().getAsString();
		final TextView text = (TextView) detail(tid).findViewById(R.id.item_talk_title);
		// Waits until the title carries exactly one URL span, the one for the topic.
		Host.waitFor(() -> text.getUrls().length == 1);
		text.getUrls()[0].onClick(text);
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The link's intent is matched to an activity through the package manager and pinned to
		// it, so Host.open can start it.
		link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
		final TrendsActivity trends = (TrendsActivity) Host.open(link);
		assertEquals("#我的夏天#", ((TextView) trends.findViewById(R.id.comment_title_text)).getText().toString());
		final ListView list = ((PullToRefreshListView) trends.findViewById(R.id.fragment_square_list)).getRefreshableView();
		Host.waitFor(() -> Host.texts(list).contains("海边 #我的夏天#"));
		assertNotNull(list.findViewById(R.id.trends_ad_layout));
		// The ad header row is no talk: a tap on it opens nothing.
		list.performItemClick(null, list.getHeaderViewsCount() - 1, 0);
		// A null next activity means the tap on the ad header started nothing.
		assertNull(shadowOf(trends).getNextStartedActivity());
		// The first row after the headers is the talk, and its id is sent under USEID.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(tid, shadowOf(trends).getNextStartedActivity().getStringExtra(Constants.USEID));

		// 参与: back with text asks before discarding; a post closes the topic too.
		View takePart = trends.findViewById(R.id.comment_title_right_text);
		takePart.performClick();
		AddDynamicActivity add = (AddDynamicActivity) Host.next(trends);
		// A back key with text present asks before discarding, so the activity stays open until
		// the alert's positive button is pressed.
		add.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(add.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(0);
		assertTrue(add.isFinishing());
		takePart.performClick();
		final AddDynamicActivity post = (AddDynamicActivity) Host.next(trends);
		EditText input = (EditText) post.findViewById(R.id.add_dynamic_input);
		// The topic is filled in ahead of time, and later text is appended after it.
		assertEquals("#我的夏天#", input.getText().toString());
		input.append("我也去了");
		// New files are registered, so the album for this post lists g.jpg and h.jpg.
		Host.Media.files = Arrays.asList(photo("g.jpg"), photo("h.jpg"));
		Robolectric.setupContentProvider(Host.Media.class, "media");
		((AdapterView<?>) post.findViewById(R.id.add_dynamic_gridView)).performItemClick(null, 0, 0);
		Activity album = Host.next(post);
		((AdapterView<?>) album.findViewById(R.id.album_gridview)).performItemClick(null, 1, 1);
		((AdapterView<?>) album.findViewById(R.id.album_gridview)).performItemClick(null, 2, 2);
		album.findViewById(R.id.photo_album_next).performClick();
		result(post, album);
		post.findViewById(R.id.comment_title_right_text).performClick();
		Host.waitFor(post::isFinishing);
		// Handing the post's result to the topic feed makes the feed finish as well.
		result(trends, post);
		assertTrue(trends.isFinishing());
		// The queue is newest first, so entry 0 is this post.
		assertEquals("#我的夏天#我也去了", DataBaseHelper.getBaseHelper().getLocalTalks().get(0).getText());
	}


	private static File photo(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Writes a 40 by 30 all-black JPEG into the cache directory, replacing any file of the
		// same name, so calling photo again after a delete restores the file.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Queues a talk with one photo as AddDynamicActivity does when opened with picked photos. */
	private static void queue(String text, File photo) {
		final Activity add = Host.post(photo);
		((EditText) add.findViewById(R.id.add_dynamic_input)).setText(text);
		add.findViewById(R.id.comment_title_right_text).performClick();
		// The activity finishes only once the talk is queued.
		Host.waitFor(add::isFinishing);
	}

	/** The states of the local talks, newest first. */
	private static List<Integer> states() {
		List<Integer> l = new ArrayList<Integer>();
		// The order is the queue's own order, which the asserts above treat as newest first.
		for (TalkModel t : DataBaseHelper.getBaseHelper().getLocalTalks()) l.add(t.getState());
		return l;
	}

	/** The detail of a local talk, opened as a feed row opens it. */
	private static DynamicDetailActivity localDetail(TalkModel talk) {
		// The talk is placed on the application before CommontUtils.getIntent runs, and the
		// activity that call starts is then opened.
		YaoWooApplication.getInstance().setTalkModel(talk);
		CommontUtils.getIntent(RuntimeEnvironment.getApplication(), talk.getType(), talk.getData());
		return (DynamicDetailActivity) Host.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The detail of a server talk, loaded. */
	private static DynamicDetailActivity detail(String tid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class);
		intent.putExtra(Constants.USEID, tid);
		final DynamicDetailActivity d = (DynamicDetailActivity) Host.open(intent);
		// The input bar turning visible marks the detail as loaded.
		Host.waitFor(() -> d.findViewById(R.id.fragment_square_input).getVisibility() == View.VISIBLE);
		return d;
	}

	private static ListView comments(Activity d) {
		return ((PullToRefreshListView) d.findViewById(R.id.fragment_square_list)).getRefreshableView();
	}

	/** The list position of the n-th comment row, or -1. */
	private static int row(ListView list, int n) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof CommentModel && n-- == 0) return i;
		return -1;
	}

	/** A finger held on the list's row past the long-press time, then lifted. */
	private static void longPress(ListView list, int position) {
		// Scrolls the row into the list and lets layout run, so that getChildAt can find it
		// relative to the first visible position.
		list.setSelection(position);
		Host.pass(0);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, so the lift ends the same gesture; the 1000 ms hold
		// in between is meant to last past the long-press time.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Host.pass(1000);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Host.pass(0);
	}

	/** Taps the view that opens the share popup, then the popup's item. */
	private static void popup(Activity a, int opener, int item) {
		a.findViewById(opener).performClick();
		View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
		// Checks that the item is shown before tapping it, since performClick would also fire on a
		// hidden view.
		assertEquals(View.VISIBLE, v.getVisibility());
		v.performClick();
		Host.pass(0);
	}

	/** Hands the finished activity's result to the one that started it. */
	private static void result(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		// The request intent passed along is the finished activity's own intent, together with the
		// code and data it set.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		Host.pass(0);
	}

	/** A request as the app sends it, as the stored member. */
	private static ResultModel api(String m, String a, String... kv) {
		Map<String, String> map = new HashMap<String, String>();
		// kv must hold key, value pairs; with an odd count the last value is read past the array
		// end and throws.
		for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
		Request r = CommontUtils.getRequest(map);
		r.addUrlParam("m", m);
		r.addUrlParam("c", "api");
		r.addUrlParam("a", a);
		// Runs at once on this thread and parses the reply as a ResultModel.
		return LiteHttpClient.newApacheHttpClient(RuntimeEnvironment.getApplication()).execute(r).getObject(ResultModel.class);
	}

	/** The stored member applies for verification, as AuthActivity does. */
	private static void verify(String mobile) {
		// Result 1 means the server accepted the application.
		assertEquals(1, api("member", "add_verify", "headface", Constants.BASEURL + "img/head.png", "truename", "测试", "mobile", mobile,
				"introduce", "你好").getResult());
	}
}
