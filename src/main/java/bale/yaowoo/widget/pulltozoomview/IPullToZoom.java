/*
 * Contract for a pull-to-zoom view: it exposes its header, zoom and root views, reads styled
 * attributes, and reports state flags.
 */
package bale.yaowoo.widget.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Pull-To-Zoom View Interface
 */
public interface IPullToZoom<T extends View> {

    View getHeaderView();

    T getPullRootView();

    View getZoomView();

    void handleStyledAttributes(TypedArray typedArray);

    boolean isHideHeader();

    boolean isParallax();

    boolean isPullToZoomEnabled();

    boolean isZooming();
}
