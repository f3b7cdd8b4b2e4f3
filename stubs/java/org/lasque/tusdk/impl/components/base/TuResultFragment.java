// Stand-in for the common part of TuSdk's editor fragments, written for this project from the app's calls.
package org.lasque.tusdk.impl.components.base;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.core.view.widget.TuSdkNavigatorBar;
import org.lasque.tusdk.impl.activity.TuFragment;

/**
 * An editor of one picture. It shows no screen, so dismissing its hub and going back do nothing.
 */
public abstract class TuResultFragment extends TuFragment {
    protected ImageSqlInfo imageSqlInfo;
    public boolean saveToAlbum;

    public void setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
        this.imageSqlInfo = imageSqlInfo;
    }

    public void setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
    }

    public void hubDismissRightNow() {
    }

    public void navigatorBarBackAction(TuSdkNavigatorBar.NavigatorBarButtonInterface button) {
    }

    /** Hands the result to the delegate: the error callback if there is no picture, else the edit callbacks. */
    protected abstract void deliver(TuSdkResult result);
}
