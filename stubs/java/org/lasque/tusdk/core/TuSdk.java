// Stand-in for TuSdk's TuSdk, written for this project from the app's calls.
package org.lasque.tusdk.core;

import android.content.Context;

/**
 * Needs no setup; keeps the app key given, for tests.
 */
public class TuSdk {
    public static String appKey;

    public static void init(Context context, String appKey) {
        TuSdk.appKey = appKey;
    }
}
