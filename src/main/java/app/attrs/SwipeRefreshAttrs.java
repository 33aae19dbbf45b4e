/*
 * Holds a one-entry attribute array and the index of its only attribute, both assigned in the
 * static initializer.
 */
package app.attrs;

public final class SwipeRefreshAttrs {
    public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor;
    public static final int[] SwipeRefreshLayout;

    static {
        SwipeRefreshLayout = new int[]{2130969913};
        SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0;
    }
}
