// Stand-in for Umeng analytics' MobclickAgent, written for this project from the app's calls.
package com.umeng.analytics;

import android.content.Context;

/**
 * Counts nothing; keeps the name of the page last resumed (null after its pause) for tests.
 */
public class MobclickAgent {
    public static String resumed;

    public static void onResume(Context context) {
        resumed = context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumed = null;
    }
}
