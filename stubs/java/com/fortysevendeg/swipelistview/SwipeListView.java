// Stand-in for the 47deg SwipeListView library's SwipeListView (not served by any registry): a ListView with
// only the members this app calls. A tap on a row goes to the swipe listener's onClickFrontView (the library
// routes row taps there instead of to the OnItemClickListener) and dismiss(position) reports a row to
// onDismiss. The swipe-to-reveal gesture itself is not reproduced.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {

    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    private BaseSwipeListViewListener swipeListViewListener;
    private int swipeMode = SWIPE_MODE_BOTH;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener swipeListViewListener) {
        this.swipeListViewListener = swipeListViewListener;
    }

    /**
     * SWIPE_MODE_NONE turns dismissing off.
     */
    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (swipeListViewListener == null) {
            return super.performItemClick(view, position, id);
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        swipeListViewListener.onClickFrontView(position);
        return true;
    }

    /**
     * Removes a row through the listener's onDismiss.
     */
    public void dismiss(int position) {
        if (swipeListViewListener != null && swipeMode != SWIPE_MODE_NONE) {
            swipeListViewListener.onDismiss(new int[]{position});
        }
    }
}
