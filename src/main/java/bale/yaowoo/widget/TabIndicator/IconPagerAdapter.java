package bale.yaowoo.widget.TabIndicator;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages; valid indexes for getIconResId run from 0 to getCount() - 1.
     */
    int getCount();
}
