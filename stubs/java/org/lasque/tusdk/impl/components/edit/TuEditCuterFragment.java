// Stand-in for TuSdk's TuEditCuterFragment, written for this project from the app's calls.
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.base.TuResultFragment;

public class TuEditCuterFragment extends TuResultFragment {
    private TuEditCuterFragmentDelegate delegate;

    public void setDelegate(TuEditCuterFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void deliver(TuSdkResult result) {
        if (delegate == null) {
            return;
        }
        if (result.imageSqlInfo == null) {
            delegate.onComponentError(this, result, new Error("no picture"));
        } else if (!delegate.onTuEditCuterFragmentEditedAsync(this, result)) {
            delegate.onTuEditCuterFragmentEdited(this, result);
        }
    }

    /** Told the outcome; all on the main thread, the async one first (true = handled there). */
    public interface TuEditCuterFragmentDelegate {
        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);

        void onTuEditCuterFragmentEdited(TuEditCuterFragment fragment, TuSdkResult result);

        boolean onTuEditCuterFragmentEditedAsync(TuEditCuterFragment fragment, TuSdkResult result);
    }
}
