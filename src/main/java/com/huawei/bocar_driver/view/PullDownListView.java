/*
 * The frame holds only the list and handles the pull gesture itself. onInterceptTouchEvent watches
 * moves and takes over the gesture once the finger travels down past the touch slop while the list
 * is at its top, and onTouchEvent then sets the header bar's height from the finger. mState
 * decides both the header text and whether a release starts a refresh; after each change
 * refrushLanguage redraws the header and footer from mState and mLoadingMore. An observer on the
 * adapter keeps the empty view in the header in step with the item count.
 */
package com.huawei.bocar_driver.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.huawei.bocar_driver.R;

/**
 * 下拉刷新/上拉加载更多列表: wraps mListView, which gets exactly one header row (the pull-to-refresh
 * bar and the optional empty view) and one footer row ("load more"). Pulling the list down from
 * its top past the threshold calls onRefresh; tapping the footer or scrolling to the end while
 * setMore(true) calls onLoadMore. The owner ends them with onRefreshComplete / onLoadMoreComplete.
 */
public class PullDownListView extends FrameLayout implements AbsListView.OnScrollListener {

    /**
     * IDLE at rest, PULL while dragged short of the threshold, RELEASE once dragged past it,
     * REFRESHING from release until onRefreshComplete.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    /** 触发刷新的下拉高度 (dp) */
    private static final int REFRESH_HEIGHT_DP = 60;

    public SwipeListView mListView;

    private OnRefreshListioner mRefreshListioner;
    private View mHeaderBar;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private FrameLayout mEmptyHolder;
    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;

    private boolean mPullable = true;
    /**
     * False at first, so neither a footer tap nor reaching the end loads anything until the owner
     * calls setMore(true).
     */
    private boolean mHasMore = false;
    /**
     * Set by loadMore and cleared only by onLoadMoreComplete; while it is set, further load-more
     * triggers are ignored.
     */
    private boolean mLoadingMore = false;
    private int mState = STATE_IDLE;
    /**
     * True from the move that passes the slop at the list top until up or cancel; while it is true
     * this frame, not the list, receives the events.
     */
    private boolean mBeingPulled;
    /**
     * First the y of the down, then the y where the pull took over, so the header height counts
     * only the distance past that point.
     */
    private float mDownY;
    private final int mTouchSlop;
    /**
     * The threshold in pixels, which is also the header height held during a refresh.
     */
    private final int mRefreshHeight;

    private ListAdapter mAdapter;
    /**
     * Re-checks the empty view whenever the adapter reports that its data changed or became
     * invalid.
     */
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onInvalidated() {
            updateEmptyView();
        }
    };

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

        // setAdapter is overridden so the observer follows the adapter: it leaves the old adapter,
        // joins the new one, and the empty view is updated at once.
        mListView = new SwipeListView(context, null) {
            @Override
            public void setAdapter(ListAdapter adapter) {
                if (mAdapter != null) {
                    mAdapter.unregisterDataSetObserver(mAdapterObserver);
                }
                super.setAdapter(adapter);
                // The adapter as passed in is stored, not the list's header-and-footer wrapper, so
                // its getCount in updateEmptyView counts only data rows.
                mAdapter = adapter;
                if (mAdapter != null) {
                    mAdapter.registerDataSetObserver(mAdapterObserver);
                }
                updateEmptyView();
            }
        };
        mListView.setOnScrollListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.pull_down_header, mListView, false);
        mHeaderBar = header.findViewById(R.id.pull_header_bar);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.pull_header_progress);
        mHeaderText = (TextView) header.findViewById(R.id.pull_header_text);
        mEmptyHolder = (FrameLayout) header.findViewById(R.id.pull_header_empty);
        // Passing false for isSelectable keeps the header row from being clicked or selected like
        // a data row.
        mListView.addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.pull_down_footer, mListView, false);
        mFooterContent = footer.findViewById(R.id.pull_footer_content);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.pull_footer_progress);
        mFooterText = (TextView) footer.findViewById(R.id.pull_footer_text);
        // The click is set on the footer's content view, whose visibility setMore switches, while
        // the footer row itself stays in the list.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        mListView.addFooterView(footer, null, false);

        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The header bar starts collapsed to zero height.
        setHeaderHeight(0);
        refrushLanguage();
    }

    public void setRefreshListioner(OnRefreshListioner listener) {
        mRefreshListioner = listener;
    }

    /**
     * 数据为空时显示在列表头部的视图
     */
    public void setEmptyHeaderView(LinearLayout emptyView) {
        mEmptyHolder.removeAllViews();
        // A null argument only clears the holder, which updateEmptyView then keeps hidden.
        if (emptyView != null) {
            mEmptyHolder.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        updateEmptyView();
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullable(boolean pullable) {
        mPullable = pullable;
    }

    /**
     * 是否还有下一页: shows or hides the "load more" footer
     */
    public void setMore(boolean more) {
        mHasMore = more;
        mFooterContent.setVisibility(more ? View.VISIBLE : View.GONE);
    }

    /**
     * Also cancels a pull released short of the threshold: the state goes back to IDLE and the bar
     * collapses.
     */
    public void onRefreshComplete() {
        mState = STATE_IDLE;
        setHeaderHeight(0);
        refrushLanguage();
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
        refrushLanguage();
    }

    /**
     * 语言切换后重新读取提示文字
     */
    public void refrushLanguage() {
        switch (mState) {
            case STATE_RELEASE:
                mHeaderText.setText(R.string.widgets_release_to_refresh);
                break;
            case STATE_REFRESHING:
                mHeaderText.setText(R.string.widgets_refreshing);
                break;
            default:
                mHeaderText.setText(R.string.widgets_pull_to_refresh);
                break;
        }
        mHeaderProgress.setVisibility(mState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        mFooterText.setText(mLoadingMore ? R.string.label_loading : R.string.widgets_load_more);
        mFooterProgress.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
    }

    private void updateEmptyView() {
        boolean empty = mAdapter == null || mAdapter.getCount() == 0;
        // Visible only when there are no data rows and an empty view has been supplied.
        mEmptyHolder.setVisibility(empty && mEmptyHolder.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderBar.getLayoutParams();
        lp.height = height;
        // The params are set again so that the new height causes a layout pass.
        mHeaderBar.setLayoutParams(lp);
    }

    private boolean isListAtTop() {
        if (mListView.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = mListView.getChildAt(0);
        // The list counts as at the top when position 0 is first and its top has not scrolled
        // above the padding; having no child at all also counts.
        return first == null || first.getTop() >= mListView.getPaddingTop();
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        setHeaderHeight(mRefreshHeight);
        refrushLanguage();
        if (mRefreshListioner != null) {
            mRefreshListioner.onRefresh();
        }
    }

    private void loadMore() {
        // Ignored while there is no next page, while a load is running or while a refresh is under
        // way.
        if (!mHasMore || mLoadingMore || mState == STATE_REFRESHING) {
            return;
        }
        mLoadingMore = true;
        refrushLanguage();
        if (mRefreshListioner != null) {
            mRefreshListioner.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement counts, and only from IDLE, so a pull cannot start during
                // a refresh or after setPullable(false).
                if (mPullable && mState == STATE_IDLE && ev.getY() - mDownY > mTouchSlop && isListAtTop()) {
                    mBeingPulled = true;
                    // Moving the origin here makes the bar grow from zero instead of jumping by
                    // the slop distance.
                    mDownY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the list, which then receives a
        // cancel.
        return mBeingPulled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingPulled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 阻尼: the bar grows at half the finger's distance
                int height = Math.max(0, (int) ((event.getY() - mDownY) / 2));
                setHeaderHeight(height);
                mState = height >= mRefreshHeight ? STATE_RELEASE : STATE_PULL;
                refrushLanguage();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingPulled = false;
                if (mState == STATE_RELEASE) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getLastVisiblePosition counts the header and footer rows, so this fires when the scroll
        // settles with the footer row in view; mHasMore in loadMore still decides whether anything
        // loads.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            loadMore();
        }
    }

    /**
     * Left empty: only the settled scroll state matters.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface OnRefreshListioner {
        void onRefresh();

        void onLoadMore();
    }
}
