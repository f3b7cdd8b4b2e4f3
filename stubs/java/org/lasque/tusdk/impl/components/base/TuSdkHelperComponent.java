// Stand-in for TuSdk's TuSdkHelperComponent, written for this project from the app's calls.
package org.lasque.tusdk.impl.components.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.type.TuAnimType;

/**
 * Opens no editor: the picture given to the fragment comes back unchanged, next on the main thread.
 */
public class TuSdkHelperComponent {

    public TuSdkHelperComponent(Activity activity) {
    }

    public void presentModalNavigationActivity(final TuResultFragment fragment, TuAnimType in, TuAnimType out, boolean filp) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TuSdkResult result = new TuSdkResult();
                result.imageSqlInfo = fragment.imageSqlInfo;
                fragment.deliver(result);
            }
        });
    }
}
