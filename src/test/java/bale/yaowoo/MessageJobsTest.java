/*
 * Drives the message tab of FragmentTabActivity under Robolectric against the server that Host
 * starts before each test. The tests check which of the tab's three entries ask for login, what
 * the visitor and activity screens list, and how a push either marks the tab dot or reopens the
 * tab. Several tests log in as one number, act on another member's profile through viewProfile,
 * and then log back in as the first member. In that way the server's record of visits, bites and
 * follows is what the later lists must show.
 */
package bale.yaowoo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.activtiy.message.DynamicActivity;
import bale.yaowoo.activtiy.message.NewVisitorActivity;
import bale.yaowoo.activtiy.message.SystemMsgActivity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.Constants;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 纸条 tab, its three screens, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
	/**
	 * Runs before every test, so each test reaches a started server before it builds any activity.
	 */
	@Before
	public void server() throws Exception {
		Host.startServer();
	}

	@Test
	public void visitorsAndDynamicsAskForLoginSystemMessagesOpenForAnyone() {
		FragmentTabActivity tabs = messageTab();
		// No login happens in this test, so a tap on either entry must reveal the login view and
		// start no activity.
		for (int id : new int[] {R.id.message_new_fan, R.id.message_new_dong}) {
			// Hiding the view before each click means the visibility check proves that this
			// particular click showed it.
			tabs.loginView.setVisibility(View.GONE);
			tabs.findViewById(id).performClick();
			assertEquals(View.VISIBLE, tabs.loginView.getVisibility());
			assertNull(shadowOf(tabs).getNextStartedActivity());
		}
		tabs.findViewById(R.id.message_new_system).performClick();
		// The system-message entry needs no login and opens SystemMsgActivity directly.
		final Activity system = Host.next(tabs);
		assertTrue(system instanceof SystemMsgActivity);
		// The message arrives after a load, so the test waits for its first text before checking
		// the body and time together.
		Host.waitFor(() -> Host.texts(system.getWindow().getDecorView()).contains("欢迎来到咬我"));
		assertTrue(Host.texts(system.getWindow().getDecorView()).containsAll(Arrays.asList("在这里说说你的新鲜事，认识有趣的人。", "12-01 10:00")));
	}

	@Test
	public void visitorsShowWhoViewedMeNewestFirstAndOpenTheirProfile() {
		// Two other members view me's profile in turn: first plain, then the number that
		// ProfileJobsTest also shows with the verified mark.
		String me = Host.login("13914000001").getMemberid();
		UserModel plain = Host.login("13914000002");
		viewProfile(me);
		UserModel verified = Host.login("13800000000");
		viewProfile(me);
		// Logging back in as me makes the visitor list the one belonging to me.
		Host.login("13914000001");

		FragmentTabActivity tabs = messageTab();
		tabs.findViewById(R.id.message_new_fan).performClick();
		final Activity visitors = Host.next(tabs);
		assertTrue(visitors instanceof NewVisitorActivity);
		final ListView list = list(visitors);
		// More children than headers plus one means at least two data rows are laid out before row
		// 0 and row 1 are read.
		Host.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 1);
		View first = row(list, 0), second = row(list, 1);
		// The verified member viewed last, so newest-first order puts it in row 0; both visits
		// just happened, so both rows show the same time text.
		assertEquals(Arrays.asList(verified.getNick(), "刚刚"), Host.texts(first));
		assertEquals(Arrays.asList(plain.getNick(), "刚刚"), Host.texts(second));
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_visitor_vip).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.item_visitor_vip).getVisibility());
		// Index 2 of getCompoundDrawables is the right-hand drawable, which must be set on the
		// plain member's name.
		assertTrue(((TextView) second.findViewById(R.id.item_visitor_name)).getCompoundDrawables()[2] != null);

		// A click on the second row must open UserInfoActivity with that visitor's member id under
		// Constants.USEID.
		list.performItemClick(second, list.getPositionForView(second), 0);
		Intent profile = shadowOf(visitors).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(plain.getMemberid(), profile.getStringExtra(Constants.USEID));
	}

	@Test
	public void dynamicsShowWhatOthersDidToMeOrTheEmptyText() {
		String me = Host.login("13914000011").getMemberid();
		FragmentTabActivity tabs = messageTab();
		tabs.findViewById(R.id.message_new_dong).performClick();
		final Activity empty = Host.next(tabs);
		assertTrue(empty instanceof DynamicActivity);
		// A new member sees the empty text, because nobody has acted on them yet.
		Host.waitFor(() -> Host.texts(empty.getWindow().getDecorView()).contains("暂无动态"));

		// The other member bites me and then follows me from my profile; each waitFor holds until
		// the screen shows that the action took effect.
		UserModel other = Host.login("13914000012");
		final Activity profile = viewProfile(me);
		profile.findViewById(R.id.fragment_my_yao).performClick();
		Host.waitFor(() -> profile.findViewById(R.id.fragment_detail_yao).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.fragment_my_attention_layout).performClick();
		Host.waitFor(() -> "已关注".contentEquals(((TextView) profile.findViewById(R.id.fragment_my_attention)).getText()));

		Host.login("13914000011");
		tabs = messageTab();
		tabs.findViewById(R.id.message_new_dong).performClick();
		final ListView list = list(Host.next(tabs));
		Host.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 1);
		// The follow came after the bite, so newest-first order puts the follow in row 0 and the
		// bite in row 1.
		assertEquals(Arrays.asList(other.getNick(), "刚刚", "关注了你"), Host.texts(row(list, 0)));
		assertEquals(Arrays.asList(other.getNick(), "刚刚", "咬了你一口"), Host.texts(row(list, 1)));
	}

	@Test
	public void pushShowsTheDotOnTheTabScreenOrOpensItOnMessages() {
		Context app = RuntimeEnvironment.getApplication();
		// setup() brings the activity to resumed, the state in which a push only marks the dot.
		ActivityController<FragmentTabActivity> c = Robolectric.buildActivity(FragmentTabActivity.class).setup();
		FragmentTabActivity tabs = c.get();
		// Tab index 3 is the message tab, the same one messageTab selects.
		View dot = tabs.mTabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.tab_dot);
		assertEquals(View.GONE, dot.getVisibility());
		JPushInterface.sendMessage(app, "新消息", "{}");
		Host.pass(0);
		assertEquals(View.VISIBLE, dot.getVisibility());
		// Selecting the message tab clears the dot.
		tabs.mTabHost.setCurrentTab(3);
		assertEquals(View.GONE, dot.getVisibility());

		// Once the activity is paused and stopped, the same push instead starts an activity from
		// the application context, which must open on tab 3 with the dot shown.
		c.pause().stop();
		JPushInterface.sendMessage(app, "新消息", "{}");
		Host.pass(0);
		FragmentTabActivity opened = (FragmentTabActivity) Host.open(shadowOf((Application) app).getNextStartedActivity());
		assertEquals(3, opened.mTabHost.getCurrentTab());
		assertEquals(View.VISIBLE, opened.mTabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.tab_dot).getVisibility());
	}

	/** The logged-in member opens another's profile, as a row or a head would. */
	private static Activity viewProfile(String memberid) {
		Host.pass(500); // the login broadcast, sent 500 ms after login, would turn the profile to the member's own
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra(Constants.USEID, memberid);
		final Activity profile = Host.open(intent);
		final TextView name = (TextView) profile.findViewById(R.id.fragment_my_name);
		// The name is filled only after the profile loads, so non-empty text means the screen has
		// its member before the caller acts on it.
		Host.waitFor(() -> name.getText().length() > 0);
		return profile;
	}

	private static ListView list(Activity a) {
		// The pull-to-refresh widget wraps the ListView; rows and headers live in the inner view
		// returned by getRefreshableView.
		return ((PullToRefreshListView) a.findViewById(R.id.fragment_square_list)).getRefreshableView();
	}

	/** The shown view of row k, after the pull list's header. */
	private static View row(ListView list, int k) {
		// getChildAt counts only laid-out children, so the first visible position is subtracted;
		// for example, one header, k = 1 and first visible 0 give child 2.
		return list.getChildAt(list.getHeaderViewsCount() + k - list.getFirstVisiblePosition());
	}

	private static FragmentTabActivity messageTab() {
		// Each call builds a new activity, so after a fresh login the screen is loaded for the
		// current member.
		FragmentTabActivity tabs = Robolectric.buildActivity(FragmentTabActivity.class).setup().get();
		tabs.mTabHost.setCurrentTab(3);
		// pass(0) lets work posted by the tab switch run before the caller clicks.
		Host.pass(0);
		return tabs;
	}
}
