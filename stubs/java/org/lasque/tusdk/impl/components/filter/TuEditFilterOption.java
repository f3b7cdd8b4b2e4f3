// Stand-in for TuSdk's TuEditFilterOption, written for this project from the app's calls.
package org.lasque.tusdk.impl.components.filter;

import java.util.List;

/**
 * Makes a filter editor; keeps the filter names offered, for tests.
 */
public class TuEditFilterOption {
    public List<String> filterGroup;

    public void setFilterGroup(List<String> filterGroup) {
        this.filterGroup = filterGroup;
    }

    public TuEditFilterFragment fragment() {
        return new TuEditFilterFragment();
    }
}
