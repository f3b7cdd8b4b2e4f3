/*
 * Robolectric tests cover phone login with an SMS code read from the server's console, the WeChat
 * login request, the 我的 tab and its screens, the settings screen, push alert switches, feedback,
 * logout and the back key on the tab screen. Tests that need a member log in first through
 * Host.login, and tabs() builds the tab screen only once WelcomeActivity has stored the server's
 * settings. What the server prints, read through Host.printed and Host.smsCode, is how the tests
 * check which requests the app sent. The controller returned by tabs() lets tests pause and resume
 * the tab screen around another activity.
 */
package bale.yaowoo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ToggleButton;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.widget.TextView;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.request.Request;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.activtiy.LoginByPhoneActivtiy;
import bale.yaowoo.activtiy.WelcomeActivity;
import bale.yaowoo.activtiy.WebActivity;
import bale.yaowoo.activtiy.setting.AccountActivity;
import bale.yaowoo.activtiy.setting.AlertActivity;
import bale.yaowoo.activtiy.setting.FeedBackActivity;
import bale.yaowoo.activtiy.setting.SettingActivity;
import bale.yaowoo.activtiy.user.EditUserInfoActivity;
import bale.yaowoo.activtiy.user.FollowerActvity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.service.GetLocationService;
import bale.yaowoo.service.UpdateService;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.popup.ExitPopup;
import bale.yaowoo.widget.popup.SharePopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, the 我的 tab, settings, logout and back on the tab screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	@Before
	public void server() throws Exception {
		// Returns at once after the first call in the JVM, so all tests share one server.
		Host.startServer();
	}

	/** The tab screen after the launcher has stored the server's settings. */
	private static ActivityController<FragmentTabActivity> tabs() {
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The stored "mobile" key shows the launcher's settings request has been answered and
		// saved.
		Host.waitFor(() -> welcome.getSharedPreferences("setting", Context.MODE_PRIVATE).contains("mobile"));
		return Robolectric.buildActivity(FragmentTabActivity.class).setup();
	}

	@Test
	public void phoneLoginFromTheOverlayStoresTheMemberAndClosesIt() {
		ActivityController<FragmentTabActivity> c = tabs();
		FragmentTabActivity tabs = c.get();
		// Tab index 4 is 我的; logged out it shows the login overlay.
		tabs.mTabHost.setCurrentTab(4);
		assertEquals(View.VISIBLE, tabs.loginView.getVisibility());
		tabs.findViewById(R.id.login_phone).performClick();
		// The tab screen is paused while the login screen is in front, so the later resume runs as
		// when returning to it.
		c.pause();
		final LoginByPhoneActivtiy login = (LoginByPhoneActivtiy) Host.next(tabs);
		EditText phone = (EditText) login.findViewById(R.id.login_phone), code = (EditText) login.findViewById(R.id.login_auth_number);
		final Button send = (Button) login.findViewById(R.id.login_auth);

		// A ten-digit number sets an error on the field; after 500 ms the server has printed no
		// code for it, so no request was sent.
		phone.setText("1391000001");
		send.performClick();
		assertNotNull(phone.getError());
		Host.pass(500);
		assertNull(Host.smsCode("1391000001"));

		phone.setText("13910000001");
		send.performClick();
		// With eleven digits the code is sent and the button is disabled while it counts down: 59
		// at first, 58 one second later.
		Host.waitFor(() -> !send.isEnabled());
		assertEquals("59", send.getText().toString());
		Host.pass(1000);
		assertEquals("58", send.getText().toString());

		// The sent code with an x in front is wrong, so a toast says so and the screen stays open.
		code.setText("x" + Host.smsCode("13910000001"));
		login.findViewById(R.id.login_login).performClick();
		Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		code.setText(Host.smsCode("13910000001"));
		login.findViewById(R.id.login_login).performClick();
		Host.waitFor(login::isFinishing);
		// The stored member's id must be filled in once the right code finishes the screen.
		String id = CommontUtils.getUserInfo().getMemberid();
		assertFalse(id.isEmpty());
		c.resume();
		assertEquals(View.GONE, tabs.loginView.getVisibility());
		// LOGINACTION makes 我的 load the member's profile.
		Host.waitFor(() -> Host.texts(tabs.findViewById(R.id.fragment_nick_layout)).contains("咬友0001"));
	}

	@Test
	public void wechatButtonSendsTheAuthRequest() {
		FragmentTabActivity tabs = tabs().get();
		// lastReq is cleared so a request left by an earlier test cannot pass the checks below.
		WXAPIFactory.lastReq = null;
		tabs.findViewById(R.id.login_wx).performClick();
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.lastReq;
		// The auth request must ask for the user-info scope and carry "yaowoo" as its state.
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("yaowoo", req.state);
	}

	@Test
	public void myTabShowsTheProfileReloadsOnPullAndOpensItsScreens() throws Exception {
		// Two logins: the first only supplies a member to follow, the second leaves its member
		// stored for the tab screen.
		final String other = Host.login("13910000003").getMemberid();
		Host.login("13910000002");
		final FragmentTabActivity tabs = tabs().get();
		tabs.mTabHost.setCurrentTab(4);
		Host.pass(0);
		assertEquals(View.GONE, tabs.loginView.getVisibility());
		Host.waitFor(() -> Host.texts(tabs.findViewById(R.id.fragment_nick_layout)).contains("咬友0002"));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.fragment_user_vip).getVisibility());
		// Index 2 of getCompoundDrawables is the right-hand drawable beside the nick.
		assertNotNull(((TextView) tabs.findViewById(R.id.fragment_user_nick)).getCompoundDrawables()[2]);
		final TextView follows = (TextView) tabs.findViewById(R.id.fragment_user_number_attention);
		assertEquals("0", follows.getText().toString());

		Map<String, String> map = new HashMap<String, String>();
		map.put("toid", other);
		// A follow request built by the app's own request helper and sent directly, outside any
		// screen; result 1 means the server took it.
		Request follow = CommontUtils.getRequest(map).addUrlParam("m", "member").addUrlParam("c", "api").addUrlParam("a", "follow");
		assertEquals(1, LiteHttpClient.newApacheHttpClient(tabs).execute(follow).getObject(ResultModel.class).getResult());
		// A pull down on the profile reloads it, and the follow count goes from 0 to 1.
		Host.pull((PullToRefreshScrollView) tabs.findViewById(R.id.login_user_refreshView), true);
		Host.waitFor(() -> "1".equals(follows.getText().toString()));

		// Pairs of a view id and the USETYPE that FollowerActvity must get: bite 0, fans 1,
		// attention 2; k steps by two.
		int[] lists = {R.id.fragment_user_number_bite, 0, R.id.fragment_user_fans_s, 1, R.id.fragment_user_number_attention, 2};
		for (int k = 0; k < lists.length; k += 2) {
			tabs.findViewById(lists[k]).performClick();
			Intent i = shadowOf(tabs).getNextStartedActivity();
			assertEquals(FollowerActvity.class.getName(), i.getComponent().getClassName());
			assertEquals(lists[k + 1], i.getIntExtra(Constants.USETYPE, -1));
		}
		follows.performClick();
		// Opening the attention list for real shows the followed member's nick.
		final Activity list = Host.next(tabs);
		Host.waitFor(() -> Host.texts(list.getWindow().getDecorView()).contains("咬友0003"));

		tabs.findViewById(R.id.fragment_user_rz).performClick();
		assertEquals(Constants.VERIFY, shadowOf(tabs).getNextStartedActivity().getStringExtra(Constants.URLSTRING));
		tabs.findViewById(R.id.fragment_user_my).performClick();
		Intent own = shadowOf(tabs).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), own.getComponent().getClassName());
		// No USEID extra on the own profile intent.
		assertNull(own.getStringExtra(Constants.USEID));
		tabs.findViewById(R.id.fragment_nick_layout).performClick();
		assertEquals(EditUserInfoActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		tabs.findViewById(R.id.fragment_user_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		tabs.findViewById(R.id.fragment_user_share).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopup);

		// A member the server no longer has: the profile's answer holds no data, and the stored member stays shown.
		UserModel gone = CommontUtils.getUserInfo();
		gone.setMemberid("99999");
		CommontUtils.saveUserInfo(gone);
		final FragmentTabActivity again = tabs().get();
		again.mTabHost.setCurrentTab(4);
		// The profile request for 99999 has reached the server; waiting 500 ms of wall time, while
		// the main looper keeps running, lets its empty answer be handled before the pull.
		Host.waitFor(() -> Host.printed("objectid=99999"));
		final long end = System.currentTimeMillis() + 500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
		Host.pull((PullToRefreshScrollView) again.findViewById(R.id.login_user_refreshView), true);
		Host.pass(0);
		// After both loads the stored member's nick is still shown.
		assertTrue(Host.texts(again.findViewById(R.id.fragment_nick_layout)).contains("咬友0002"));
	}

	@Test
	public void settingsShowAndClearTheCacheOpenPagesShareAndRate() throws Exception {
		File cache = StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), Constants.CACHETH);
		// A 3000-byte file in the image cache directory gives the settings screen a known size to
		// show.
		FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"));
		out.write(new byte[3000]);
		out.close();
		final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) settings.findViewById(R.id.setting_clean_right);
		assertTrue(folder(cache) >= 3000);
		// The size is compared in the same formatting the screen uses.
		assertEquals(Formatter.formatFileSize(settings, folder(cache)), size.getText().toString());
		assertEquals(View.GONE, settings.findViewById(R.id.setting_exit).getVisibility());
		// Clearing runs until the clean_ok toast, after which the shown size is zero.
		settings.findViewById(R.id.setting_clean).performClick();
		Host.waitFor(() -> settings.getString(R.string.clean_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Formatter.formatFileSize(settings, 0), size.getText().toString());

		// Parallel arrays: each settings row and the page address its WebActivity must get.
		int[] pages = {R.id.setting_about, R.id.setting_service};
		String[] urls = {Constants.ABOUTUS, Constants.SERVICE};
		for (int k = 0; k < 2; k++) {
			settings.findViewById(pages[k]).performClick();
			Intent i = shadowOf(settings).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(urls[k], i.getStringExtra(Constants.URLSTRING));
		}
		settings.findViewById(R.id.setting_alert).performClick();
		assertEquals(AlertActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.setting_reback).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.setting_good).performClick();
		// Rating opens the market page for this package.
		assertEquals("market://details?id=bale.yaowoo", shadowOf(settings).getNextStartedActivity().getDataString());

		final UMSocialService share = UMServiceFactory.getUMSocialService("yaoWoo");
		// The share content is set once the share service is ready; sharing before that would send
		// other text.
		Host.waitFor(() -> "来咬我，说说你的新鲜事".equals(share.shareContent));
		settings.findViewById(R.id.setting_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.share_popup_wechat).performClick();
		Host.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The last entry of the share log must be WeChat.
		assertEquals(SHARE_MEDIA.WEIXIN, share.shared.get(share.shared.size() - 1));
	}

	private static long folder(File dir) {
		long n = 0;
		// Sums file sizes, descending into subdirectories, e.g. a.jpg alone gives 3000.
		for (File f : dir.listFiles()) n += f.isFile() ? f.length() : folder(f);
		return n;
	}

	@Test
	public void checkUpdateSaysLatestOrDownloadsTheNewerVersionWithProgress() throws Exception {
		final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_check).performClick();
		// With the installed version the server has nothing newer, so only a toast appears.
		Host.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// An older installed app: the server's latest (7) is newer.
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 6;
		settings.findViewById(R.id.setting_check).performClick();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本1.1.3", shadowOf(offer).getMessage().toString());
		// Accepting the offer starts the download, shown in a ProgressDialog that closes at 100.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(0);
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Host.waitFor(() -> !progress.isShowing());
		assertEquals(100, progress.getProgress());
		// The finished download is handed to an install intent with the APK MIME type; the file's
		// contents show it is the server's package.
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertEquals("update package yaowoo-1.1.3.apk", new String(apk, "UTF-8"));
	}

	@Test
	public void pushAlertsSwitchAndStaySwitchedOnTheServer() {
		// The member must be logged in for the switches to reach the server.
		final String id = Host.login("13910000004").getMemberid();
		AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
		ToggleButton bite = (ToggleButton) alerts.findViewById(R.id.alert_yao);
		// The bite switch starts on; one click turns it off.
		assertTrue(bite.isChecked());
		bite.performClick();
		assertFalse(bite.isChecked());
		// A fresh install of the same member gets the switches from the server's setting.
		final SharedPreferences stored = alerts.getSharedPreferences("alert", Context.MODE_PRIVATE);
		// The server printed the edit_pushinfo request, so the switch is stored there before the
		// local copy is cleared.
		Host.waitFor(() -> Host.printed("memberid=" + id + "&versioncode=7&m=member&c=api&a=edit_pushinfo"));
		stored.edit().clear().commit();
		// The launcher fetches the settings again and writes the switches back, bite off and fans
		// still on.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Host.waitFor(() -> stored.contains("bite"));
		alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
		assertFalse(((ToggleButton) alerts.findViewById(R.id.alert_yao)).isChecked());
		assertTrue(((ToggleButton) alerts.findViewById(R.id.alert_fens)).isChecked());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsTheRest() {
		String id = Host.login("13910000005").getMemberid();
		final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText input = (EditText) feedback.findViewById(R.id.feed_back_input);
		// Whitespace-only text is refused with the empty_dynamic toast and nothing is sent.
		input.setText("  ");
		feedback.findViewById(R.id.comment_title_right_text).performClick();
		assertEquals(feedback.getString(R.string.empty_dynamic), ShadowToast.getTextOfLatestToast());
		input.setText("很好用");
		// Real text is sent; the screen finishes and the server prints the member's feedback.
		feedback.findViewById(R.id.comment_title_right_text).performClick();
		Host.waitFor(feedback::isFinishing);
		assertTrue(Host.printed("Feedback from " + id + ": 很好用"));
	}

	@Test
	public void logoutClearsTheMemberAndTakesTheTabsBackToTheFirst() {
		String id = Host.login("13910000006").getMemberid();
		ActivityController<FragmentTabActivity> c = tabs();
		FragmentTabActivity tabs = c.get();
		tabs.mTabHost.setCurrentTab(4);
		Host.pass(0);
		tabs.findViewById(R.id.fragment_user_setting).performClick();
		// Paused while settings is in front; the resume after logout lets the tab screen react to
		// it.
		c.pause();
		SettingActivity settings = (SettingActivity) Host.next(tabs);
		settings.findViewById(R.id.setting_exit).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof ExitPopup && popup.isShowing());
		// Confirming in the exit popup finishes settings and clears the stored login.
		popup.getContentView().findViewById(R.id.popup_exit).performClick();
		assertTrue(settings.isFinishing());
		assertFalse(CommontUtils.checkLogin());
		c.resume();
		// The server saw the logout request; pass(300) then gives the tab screen time to switch
		// back to tab 0.
		Host.waitFor(() -> Host.printed("memberid=" + id + "&versioncode=7&m=member&c=api&a=logout"));
		Host.pass(300);
		assertEquals(0, tabs.mTabHost.getCurrentTab());
		tabs.mTabHost.setCurrentTab(4);
		// Back on 我的, the login overlay shows again because no member is stored.
		assertEquals(View.VISIBLE, tabs.loginView.getVisibility());
	}

	@Test
	public void backGoesToTheFirstTabThenAsksWithTheStoredTipsAndExits() {
		// AccountActivity is built first so the test can check that exiting the tab screen
		// finishes it too.
		Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		FragmentTabActivity tabs = tabs().get();
		// The add button, logged out, only raises the login overlay.
		tabs.findViewById(R.id.image_add).performClick();
		assertEquals(View.VISIBLE, tabs.loginView.getVisibility());
		// The first back only closes the overlay; from tab 3 the next goes to tab 0, and the one
		// after that asks before exiting.
		back(tabs);
		assertEquals(View.GONE, tabs.loginView.getVisibility());
		tabs.mTabHost.setCurrentTab(3);
		back(tabs);
		assertEquals(0, tabs.mTabHost.getCurrentTab());
		back(tabs);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("真的要离开咬我吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(0);
		assertTrue(tabs.isFinishing() && account.isFinishing());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Exiting stops UpdateService and then GetLocationService, in that order.
		assertEquals(UpdateService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertEquals(GetLocationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	private static void back(Activity a) {
		// A full key press, down then up, as the hardware back key sends it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
