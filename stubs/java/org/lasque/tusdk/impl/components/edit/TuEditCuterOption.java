// Stand-in for TuSdk's TuEditCuterOption, written for this project from the app's calls.
package org.lasque.tusdk.impl.components.edit;

/**
 * Makes a crop editor.
 */
public class TuEditCuterOption {

    public TuEditCuterFragment fragment() {
        return new TuEditCuterFragment();
    }
}
