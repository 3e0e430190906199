// Stand-in for the 47deg SwipeListView library's BaseSwipeListViewListener (not served by any registry):
// only the callbacks this app overrides. As in the library, every callback does nothing until overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    /**
     * A row's front view was tapped; position counts the list's header rows.
     */
    public void onClickFrontView(int position) {
    }

    /**
     * Rows were dismissed, positions in descending order.
     */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}
