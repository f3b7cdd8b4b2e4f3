package bale.yaowoo.util;

import android.app.Activity;

import bale.yaowoo.activtiy.FragmentTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens, kept by BaseActivity.
 */
public class ActivityManager {

	private static ActivityManager instance;

	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every screen in the stack. */
	public void finishAllActivity() {
		// A copy, since finishing a screen removes it from the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/** True when the tab screen is open. */
	public boolean checkHasMain() {
		for (Activity activity : activities) {
			if (activity instanceof FragmentTabActivity) {
				return true;
			}
		}
		return false;
	}
}
