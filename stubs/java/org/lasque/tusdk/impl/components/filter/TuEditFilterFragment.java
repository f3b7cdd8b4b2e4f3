// Stand-in for TuSdk's TuEditFilterFragment, written for this project from the app's calls.
package org.lasque.tusdk.impl.components.filter;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.base.TuResultFragment;

public class TuEditFilterFragment extends TuResultFragment {
    private TuEditFilterFragmentDelegate delegate;

    public void setDelegate(TuEditFilterFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void deliver(TuSdkResult result) {
        if (delegate == null) {
            return;
        }
        if (result.imageSqlInfo == null) {
            delegate.onComponentError(this, result, new Error("no picture"));
        } else if (!delegate.onTuEditFilterFragmentEditedAsync(this, result)) {
            delegate.onTuEditFilterFragmentEdited(this, result);
        }
    }

    /** Told the outcome; all on the main thread, the async one first (true = handled there). */
    public interface TuEditFilterFragmentDelegate {
        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);

        void onTuEditFilterFragmentEdited(TuEditFilterFragment fragment, TuSdkResult result);

        boolean onTuEditFilterFragmentEditedAsync(TuEditFilterFragment fragment, TuSdkResult result);
    }
}
