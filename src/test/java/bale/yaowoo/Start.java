package bale.yaowoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the app from its launcher under Robolectric, as a phone would run it, against the server
 * replacement. For each screen it reaches it prints the texts shown and saves a PNG in target/start/.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	private int shot;

	@Test
	public void start() throws Exception {
		Host.startServer();
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		System.out.println("== first run");
		final Activity welcome = Host.open(launcher);
		Host.waitFor(() -> welcome.getSharedPreferences("setting", Context.MODE_PRIVATE).contains("home_title"));
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.welcome_view_pager);
		for (int i = 0; i < guide.getAdapter().getCount(); i++) {
			guide.setCurrentItem(i, false);
			Host.pass(100);
			show(welcome, "guide page " + (i + 1));
		}
		tapLastGuidePage(guide);
		Host.pass(300);
		show(Host.next(welcome), "tab screen");

		System.out.println("== later run");
		Activity again = Host.open(launcher);
		Host.pass(500);
		show(again, "welcome");
		Host.pass(6000);
		show(Host.next(again), "tab screen");
	}

	private static void tapLastGuidePage(ViewPager guide) {
		for (int i = 0; i < guide.getChildCount(); i++) {
			View img = guide.getChildAt(i).findViewById(R.id.trends_ad_layout);
			if (img.hasOnClickListeners()) img.performClick();
		}
	}

	/** Lets the screen load, prints its texts and saves it as a PNG. */
	private void show(Activity activity, String name) throws Exception {
		Host.pass(2000);
		View root = activity.getWindow().getDecorView();
		System.out.println("-- " + activity.getClass().getSimpleName() + " (" + name + "): " + Host.texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   saved " + file);
	}
}
