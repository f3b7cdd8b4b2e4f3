package bale.yaowoo;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.activtiy.WelcomeActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start path: launcher, guide pages or logo, then the tab screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void server() throws Exception {
		Host.startServer();
	}

	@Test
	public void firstRunShowsGuideThenTabsLaterRunMovesOnByItself() {
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.welcome_view_pager);
		assertTrue(guide.isShown());
		assertEquals(4, guide.getAdapter().getCount());
		// The settings are fetched and stored for the next run.
		Host.waitFor(() -> welcome.getSharedPreferences("setting", Context.MODE_PRIVATE).contains("home_title"));

		guide.setCurrentItem(3, false);
		Host.pass(0);
		assertTrue(lastPage(guide).performClick());
		Host.pass(300);
		FragmentTabActivity tabs = (FragmentTabActivity) Host.next(welcome);
		assertEquals(5, tabs.mTabHost.getTabWidget().getTabCount());
		assertTrue(Host.texts(tabs.mTabHost.getTabWidget()).containsAll(Arrays.asList("咬我", "发现", "纸条", "我的")));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.login_phone).getVisibility());

		// A later run shows no guide and opens the tab screen by itself.
		final Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.viewpager_layout).getVisibility());
		Host.pass(6000);
		assertTrue(Host.next(again) instanceof FragmentTabActivity);
	}

	private static View lastPage(ViewPager pager) {
		// Pages are added at index 0, so the one for position 3 is the one with the click listener.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View img = pager.getChildAt(i).findViewById(R.id.trends_ad_layout);
			if (img.hasOnClickListeners()) return img;
		}
		throw new AssertionError("no last guide page");
	}
}
