// Stand-in for TuSdk's TuSdkNavigatorBar, written for this project from the app's calls.
package org.lasque.tusdk.core.view.widget;

public class TuSdkNavigatorBar {

    /** A button of an editor's title bar. */
    public interface NavigatorBarButtonInterface {
    }
}
