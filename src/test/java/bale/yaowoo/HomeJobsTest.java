/*
 * Robolectric tests drive the home tab with its LIST and TALK sub-tabs, the discover tab and
 * search, all against the in-process server that Host starts. Most tests first call settings(),
 * which runs WelcomeActivity until the server's settings and report reasons are stored, and then
 * build the tab screen with tabs(). The helpers find a sub-tab's pull list by the type of the
 * adapter under its header wrapper, read TalkModel items straight from that adapter, and tap a
 * shown text by walking up to its nearest clickable ancestor. Members and talks are made over the
 * API with Host.api, as another phone would, so the screens only see them by loading from the
 * server.
 */
package bale.yaowoo;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.activtiy.SearchActivity;
import bale.yaowoo.activtiy.WebActivity;
import bale.yaowoo.activtiy.WelcomeActivity;
import bale.yaowoo.activtiy.dynamic.DynamicDetailActivity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.adapter.user.TalkAdapter;
import bale.yaowoo.model.SliderModel;
import bale.yaowoo.model.TalkModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.view.SquareListViewHeader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 咬我 tab (its LIST and TALK sub-tabs), the 发现 tab and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Host.startServer returns at once after its first call in the JVM, so running it before every
	 * test leaves one server for all of them.
	 */
	@Before
	public void server() throws Exception {
		Host.startServer();
	}

	@Test
	public void homeSubTabsComeFromSettingsLogoScrollsUpSearchIconOpensSearch() {
		// The "homepage" value is written after settings() has stored the server's values and
		// before the tab screen is built, so it is the one the screen reads and the pager opens on
		// index 1, 说说.
		settings().edit().putString("homepage", "TALK").commit();
		FragmentTabActivity tabs = tabs().get();
		// The home fragment is looked up by its tab tag, and the indicator's shown texts give the
		// sub-tab titles in order.
		View main = tabs.getSupportFragmentManager().findFragmentByTag("咬我").getView();
		assertEquals(Arrays.asList("精选", "说说"), Host.texts(main.findViewById(R.id.indicator)));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());

		// Back on the LIST page; the wait for more than 7 rows makes position 6 a real row to
		// scroll to, and pass(100) lets the list lay out before its first visible position is
		// read.
		pager.setCurrentItem(0);
		final ListView list = list(tabs, false).getRefreshableView();
		Host.waitFor(() -> list.getCount() > 7);
		list.setSelection(6);
		Host.pass(100);
		assertTrue(list.getFirstVisiblePosition() > 0);
		// After the logo tap the first visible position falls below the header count, so a header
		// row is on top again.
		main.findViewById(R.id.main_logo).performClick();
		Host.pass(100);
		assertTrue(list.getFirstVisiblePosition() < list.getHeaderViewsCount());

		// Host.next builds the activity from the intent the tab screen started, so the test gets
		// the live SearchActivity.
		main.findViewById(R.id.comment_title_right).performClick();
		assertTrue(Host.next(tabs) instanceof SearchActivity);
	}

	@Test
	public void listTabShowsSliderRecommendAndPagedGridTapNeedsLoginFailedLoadShowsCache() throws Exception {
		// Called only for its side effect: the server's settings are stored before the tab screen
		// reads them.
		settings();
		ActivityController<FragmentTabActivity> c = tabs();
		final FragmentTabActivity tabs = c.get();
		final PullToRefreshListView ptr = list(tabs, false);
		final Adapter grid = wrapped(ptr.getRefreshableView());
		// listShown needs the two slider dots and three recommend cells; 7 grid items are the
		// first page, and the pull up (down == false) asks for more, taking the grid to 10.
		Host.waitFor(() -> listShown(ptr) && grid.getCount() == 7);
		Host.pull(ptr, false);
		Host.waitFor(() -> grid.getCount() == 10);

		// Scrolling the first grid row to the top lets find(), which only matches shown views, see
		// "精选1".
		ptr.getRefreshableView().setSelection(ptr.getRefreshableView().getHeaderViewsCount());
		Host.pass(100);
		// Logged out, tapping a grid item only raises the login overlay.
		tap(ptr, "精选1");
		assertEquals(View.VISIBLE, tabs.loginView.getVisibility());
		// Host.login logs in on a separate LoginByPhoneActivtiy; pausing and resuming the tab
		// screen runs its lifecycle again before the recommend grid is tapped.
		Host.login("13990000001");
		c.pause().resume();
		GridView recommend = (GridView) ptr.findViewById(R.id.square_viewpager_gridView);
		recommend.performItemClick(recommend.getChildAt(1), 1, 1);
		Intent web = shadowOf(tabs).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Constants.BASEURL + "page/event.html", web.getStringExtra(Constants.URLSTRING));

		// A failed load shows the answers cached by the last good one.
		final AtomicInteger hits = new AtomicInteger();
		// Port 0 takes any free port; every request is counted and answered with 503 and no body
		// (length -1), so each load through it fails.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", x -> {
			hits.incrementAndGet();
			x.sendResponseHeaders(503, -1);
			x.close();
		});
		down.start();
		final InetSocketAddress proxy = down.getAddress();
		// The JVM's default selector is kept and replaced by one that sends every URI through the
		// failing server as an HTTP proxy.
		ProxySelector normal = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			// A fresh tab screen built while every request fails; hits of at least 3 confirm its
			// loads went to the failing proxy and not to the live server.
			final PullToRefreshListView offline = list(tabs().get(), false);
			Host.waitFor(() -> listShown(offline) && wrapped(offline.getRefreshableView()).getCount() == 7);
			assertTrue(hits.get() >= 3);
		} finally {
			// Restored in finally so a timeout still puts back the normal selector and stops the
			// server; otherwise later tests would route through a stopped proxy.
			ProxySelector.setDefault(normal);
			down.stop(0);
		}
	}

	@Test
	public void talkTabPagesReloadsBitesSharesReportsAndOpensDetail() throws Exception {
		// poster() gives a member allowed to post; 22 talks are posted newest last, so 九号说说22
		// leads the list and 九号说说1 is left for a later page.
		String poster = poster("13990000002");
		for (int k = 1; k <= 22; k++) post(poster, "九号说说" + k);
		settings();
		FragmentTabActivity tabs = tabs().get();
		((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
		// list(tabs, true) picks the page whose adapter is a TalkAdapter, whatever its index.
		final PullToRefreshListView ptr = list(tabs, true);
		final ListView list = ptr.getRefreshableView();
		Host.waitFor(() -> talks(list).size() >= 20);
		assertEquals("九号说说22", talks(list).get(0).getText());
		assertFalse(texts(list).contains("九号说说1"));
		// A pull up appends the next page, which holds 九号说说1.
		Host.pull(ptr, false);
		Host.waitFor(() -> texts(list).contains("九号说说1"));
		// After a new post, a pull down reloads from the first page: the new tid leads and at most
		// 20 items remain, so the reload replaced the appended pages instead of adding to them.
		final String tid = post(poster, "九号说说23");
		Host.pull(ptr, true);
		Host.waitFor(() -> !talks(list).isEmpty() && talks(list).get(0).getTid().equals(tid));
		assertTrue(talks(list).size() <= 20);

		Host.pass(100);
		// The row showing adapter item 0 is the child at header count minus first visible
		// position; with one header and the list at its top that is child 1.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// Logged out, biting raises the login overlay; after Host.login the same tap bites.
		row.findViewById(R.id.item_talk_bite_icon).performClick();
		assertEquals(View.VISIBLE, tabs.loginView.getVisibility());
		String me = Host.login("13990000003").getMemberid();
		row.findViewById(R.id.item_talk_bite_icon).performClick();
		Host.waitFor(() -> talks(list).get(0).getIsbite() == 1);
		assertEquals(1, talks(list).get(0).getBitenum());
		// The row is read again after pass(100) because the list may rebind its child views when
		// the adapter changes.
		Host.pass(100);
		row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertEquals("1", ((TextView) row.findViewById(R.id.item_talk_bite)).getText().toString());
		// The server's detail for this member confirms the bite was stored, not only shown.
		JsonObject detail = api("m=talk&a=detail&memberid=" + me + "&tid=" + tid).getAsJsonObject("data");
		assertEquals(1, detail.get("bitenum").getAsInt());
		assertEquals(1, detail.get("isbite").getAsInt());

		Application app = RuntimeEnvironment.getApplication();
		// Each share tap opens a new popup; shareRow reads the latest and asserts it is showing.
		row.findViewById(R.id.item_talk_share_icon).performClick();
		shareRow(R.id.share_popup_link).performClick();
		Host.pass(0);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The link row copies the talk's web address, BASEURL plus ?tid=, to the clipboard.
		assertEquals(Constants.BASEURL + "?tid=" + tid, clip.getPrimaryClip().getItemAt(0).getText().toString());
		row.findViewById(R.id.item_talk_share_icon).performClick();
		shareRow(R.id.share_popup_wechat).performClick();
		// Sharing to WeChat raises the talk's sharenum on the server from 0 to 1.
		Host.waitFor(() -> api("m=talk&a=detail&tid=" + tid).getAsJsonObject("data").get("sharenum").getAsInt() == 1);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.item_talk_share_icon).performClick();
		shareRow(R.id.share_popup_report_layout).performClick();
		ListView reasons = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.report_list);
		Host.pass(100);
		// Report reason 1 is sent; the server prints the member, the tid and the reason text.
		reasons.performItemClick(reasons.getChildAt(1), 1, 1);
		Host.waitFor(() -> Host.printed("Report from " + me + " on 1/" + tid + ": 广告骚扰"));
		assertEquals("谢谢您的支持！", ShadowToast.getTextOfLatestToast());

		// An item click stores the talk on the application singleton and starts
		// DynamicDetailActivity, which then shows the talk's text.
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertEquals(tid, YaoWooApplication.getInstance().getTalkModel().getTid());
		final Activity shown = Host.next(tabs);
		assertTrue(shown instanceof DynamicDetailActivity);
		Host.waitFor(() -> Host.texts(shown.getWindow().getDecorView()).contains("九号说说23"));
	}

	@Test
	@Config(qualifiers = "w320dp-h1400dp")
	public void discoverShowsSliderAndGroupsInTheirStylesReloadsAndOpens() throws Exception {
		FragmentTabActivity tabs = discover();
		final PullToRefreshExpandableListView ptr = (PullToRefreshExpandableListView) tabs.findViewById(R.id.fragment_event_list);
		final List<String> shown = Arrays.asList("热门活动", "夏日活动", "秋日活动", "推荐话题", "全部", "旅行", "美食", "小编精选", "A", "B", "C",
				"D", "达人故事", "摄影师小林", "厨师阿强");
		// Waits for every group title and item text and for the slider's two dots.
		Host.waitFor(() -> Host.texts(ptr).containsAll(shown) && ((ViewGroup) ptr.findViewById(R.id.square_point_layout)).getChildCount() == 2);
		// The slider opens on the first slide (page 1; page 0 is a copy of the last).
		ViewPager slider = (ViewPager) ptr.findViewById(R.id.square_viewpager);
		assertEquals(1, slider.getCurrentItem());
		// Shown on the second slide, the slider takes a list of one: its one dot is the shown one. An empty list changes nothing.
		slider.setCurrentItem(2);
		SquareListViewHeader header = (SquareListViewHeader) ptr.findViewById(R.id.header_viewpager);
		header.setValue(Collections.singletonList(new SliderModel()));
		header.setValue(new ArrayList<SliderModel>());
		ViewGroup dots = (ViewGroup) ptr.findViewById(R.id.square_point_layout);
		assertEquals(1, dots.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());

		// tap() walks up from the text to the view with the click listener; each item opens
		// WebActivity with its page address.
		tap(ptr, "摄影师小林");
		assertEquals(Constants.BASEURL + "page/about.html", shadowOf(tabs).getNextStartedActivity().getStringExtra(Constants.URLSTRING));
		tap(ptr, "旅行");
		assertEquals(Constants.BASEURL + "page/event.html", shadowOf(tabs).getNextStartedActivity().getStringExtra(Constants.URLSTRING));

		final ExpandableListAdapter groups = ptr.getRefreshableView().getExpandableListAdapter();
		// The reload is detected by identity: a new first group object means the adapter took
		// fresh data, and the same texts come back.
		final Object first = groups.getGroup(0);
		Host.pull(ptr, true);
		Host.waitFor(() -> groups.getGroup(0) != first);
		assertTrue(Host.texts(ptr).containsAll(shown));

		// The discover screen's own search button opens SearchActivity too.
		ptr.findViewById(R.id.fragment_event_search).performClick();
		assertTrue(Host.next(tabs) instanceof SearchActivity);
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void discoverRowsKeepTheirStyleWhenScrolledOnASmallScreen() throws Exception {
		final ExpandableListView list = ((PullToRefreshExpandableListView) discover().findViewById(R.id.fragment_event_list)).getRefreshableView();
		Host.waitFor(() -> list.getCount() > 8);
		// Scrolled row by row, the two-cell row (旅行, 美食) keeps two half-height cells, whichever row's view it gets.
		for (int pos = 0; pos < list.getCount(); pos++) {
			// Each position is selected in turn, and pass(0) lets the list lay out before its
			// children are checked.
			list.setSelection(pos);
			Host.pass(0);
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i), cell = row.findViewById(R.id.item_event_2_1_image);
				if (Host.texts(row).contains("旅行")) {
					assertEquals(View.GONE, row.findViewById(R.id.item_event_2_3_image).getVisibility());
					// Half of the width by integer division, e.g. a 300px-wide cell must be 150px
					// high.
					assertEquals(cell.getWidth() / 2, cell.getHeight());
				}
			}
		}
	}

	@Test
	public void searchShowsMembersAndTalksOpensThemNoMatchShowsNone() throws Exception {
		// poster() leaves the app logged out, so search runs as a visitor.
		String member = poster("13990007301");
		final String tid = post(member, "咬友7301 在海边");
		final SearchActivity search = (SearchActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		final TextView input = (TextView) search.findViewById(R.id.search_input);
		final View list = search.findViewById(R.id.search_list);

		// Whitespace-only text is not handled by the enter key, so no search starts.
		input.setText("  ");
		assertFalse(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		// A text with no match is handled: a toast says nothing was found and the result list
		// stays hidden.
		input.setText("没有这个九号");
		assertTrue(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		Host.waitFor(() -> "没有找到相关内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, list.getVisibility());

		// A match shows a 用户 section with the member and a 说说 section with the talk, and the
		// default view is hidden.
		input.setText("咬友7301");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Host.waitFor(() -> Host.texts(list).containsAll(Arrays.asList("用户", "咬友7301", "说说", "咬友7301 在海边")));
		assertEquals(View.GONE, search.findViewById(R.id.search_def).getVisibility());
		tap(list, "咬友7301");
		Intent profile = shadowOf(search).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		// The member's id reaches UserInfoActivity in the USEID extra.
		assertEquals(member, profile.getStringExtra(Constants.USEID));
		tap(list, "咬友7301 在海边");
		final Activity detail = Host.next(search);
		assertTrue(detail instanceof DynamicDetailActivity);
		// The talk detail also gets its id through USEID, here the tid.
		assertEquals(tid, detail.getIntent().getStringExtra(Constants.USEID));
		Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains("咬友7301 在海边"));
	}

	private static android.content.SharedPreferences settings() {
		// What every start does first: WelcomeActivity fetches and stores the settings and report reasons.
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Both are needed: the stored home_title shows settings were saved, and the report reasons
		// fill the report popup used later.
		Host.waitFor(() -> welcome.getSharedPreferences("setting", Context.MODE_PRIVATE).contains("home_title")
				&& !CommontUtils.getReport().isEmpty());
		return welcome.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	private static ActivityController<FragmentTabActivity> tabs() {
		// setup() runs create, start, resume and visible; pass(0) then runs what the fragments
		// posted to the main looper.
		ActivityController<FragmentTabActivity> c = Robolectric.buildActivity(FragmentTabActivity.class).setup();
		Host.pass(0);
		return c;
	}

	/** The tab screen on 发现, with the server's settings stored. */
	private static FragmentTabActivity discover() {
		settings();
		FragmentTabActivity tabs = tabs().get();
		// Tab index 1 of the tab host is 发现.
		tabs.mTabHost.setCurrentTab(1);
		Host.pass(0);
		return tabs;
	}

	/** The LIST or TALK sub-tab's pull list. */
	private static PullToRefreshListView list(FragmentTabActivity tabs, boolean talk) {
		// Each pager child is a sub-tab page holding a fragment_square_list; the TALK page is the
		// one backed by a TalkAdapter. An AssertionError is thrown if no page matches.
		ViewGroup pager = (ViewGroup) tabs.findViewById(R.id.pager);
		for (int k = 0; k < pager.getChildCount(); k++) {
			PullToRefreshListView ptr = (PullToRefreshListView) pager.getChildAt(k).findViewById(R.id.fragment_square_list);
			if (wrapped(ptr.getRefreshableView()) instanceof TalkAdapter == talk) return ptr;
		}
		throw new AssertionError("no sub-tab");
	}

	private static Adapter wrapped(ListView list) {
		// A ListView with header views wraps its adapter in a HeaderViewListAdapter; this unwraps
		// it to reach the sub-tab's own adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static boolean listShown(PullToRefreshListView ptr) {
		// The dots view is null until the slider header is inflated, so it is checked before its
		// children are counted.
		View dots = ptr.findViewById(R.id.square_point_layout);
		GridView recommend = (GridView) ptr.findViewById(R.id.square_viewpager_gridView);
		return dots != null && ((ViewGroup) dots).getChildCount() == 2 && recommend.getCount() == 3;
	}

	private static List<TalkModel> talks(ListView list) {
		List<TalkModel> l = new ArrayList<TalkModel>();
		Adapter a = wrapped(list);
		// Every adapter item is cast to TalkModel, so this only works on the TALK list.
		for (int k = 0; k < a.getCount(); k++) l.add((TalkModel) a.getItem(k));
		return l;
	}

	private static List<String> texts(ListView list) {
		List<String> l = new ArrayList<String>();
		for (TalkModel t : talks(list)) l.add(t.getText());
		return l;
	}

	/** Taps the shown text's nearest view that takes taps. */
	private static void tap(View root, String text) {
		View v = find(root, text);
		while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
		if (v == null) throw new AssertionError("nothing to tap at " + text);
		v.performClick();
	}

	private static View find(View v, String text) {
		// Depth-first, parent before children; the first shown TextView whose whole text equals
		// the given one wins.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View f = find(((ViewGroup) v).getChildAt(k), text);
				if (f != null) return f;
			}
		return null;
	}

	private static View shareRow(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	/** The server's answer to a request sent as another client would. */
	private static JsonObject api(String query) {
		return JsonParser.parseString(Host.api(query)).getAsJsonObject();
	}

	/** A member who has applied for verification, as posting needs; logged in here, then out. */
	private static String poster(String mobile) {
		// The add_verify request applies for verification; an empty UserModel then replaces the
		// stored member, so the next screen starts logged out while the returned id still works in
		// API calls.
		String id = Host.login(mobile).getMemberid();
		api("m=member&a=add_verify&memberid=" + id + "&headface=h&truename=t&mobile=" + mobile + "&introduce=i");
		CommontUtils.saveUserInfo(new UserModel());
		return id;
	}

	/** A talk posted by the member over the API, as another member's phone would; answers its id. */
	private static String post(String memberid, String text) throws Exception {
		// The text is URL-encoded as UTF-8 so Chinese text survives the query string; the talk's
		// id comes back as the answer's data field.
		return api("m=talk&a=add&memberid=" + memberid + "&info=" + URLEncoder.encode(text, "UTF-8")).get("data").getAsString();
	}
}
