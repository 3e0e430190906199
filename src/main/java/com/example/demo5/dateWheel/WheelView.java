/*
 * Draws a vertical list of adapter views around a fixed centre band and turns touch input into
 * pixel scrolling. Drags call doScroll directly. Flings, taps and animated moves run a Scroller,
 * and scrollingRunnable feeds its per-frame deltas into the same doScroll. doScroll turns whole
 * rows crossed into changes of currentItem and keeps the remainder in scrollingOffset. When motion
 * ends, justify animates the leftover offset to the nearest row, and finishScrolling clears it and
 * notifies the scroll listeners.
 */
package com.example.demo5.dateWheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.example.demo5.dateWheel.adapters.WheelViewAdapter;
import com.example.demo5.dateWheel.listener.OnWheelChangedListener;
import com.example.demo5.dateWheel.listener.OnWheelClickedListener;
import com.example.demo5.dateWheel.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: a vertical wheel that shows visibleItems rows of its adapter with the current item in
 * the middle band. Drag and fling scroll it, it always comes to rest on an item, and every change
 * of the current item is reported to the changing listeners.
 */
public class WheelView extends View {
    /** 滚动到指定项的时长 */
    private static final int SCROLL_DURATION = 400;
    /** 默认可见项数 */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** 中间选中带的颜色 */
    private static final int CENTER_BAND_COLOR = 0x14000000;
    /**
     * Colour of the two lines that bound the centre band.
     */
    private static final int CENTER_LINE_COLOR = 0xFFB0B0B0;
    private static final int SEPARATOR_COLOR = 0xFFE0E0E0;
    /** 上下渐隐 */
    private static final int[] SHADOWS_COLORS = new int[]{0xEEFFFFFF, 0xAAFFFFFF, 0x00FFFFFF};

    private WheelViewAdapter viewAdapter;
    /**
     * Adapter index shown in the centre band once scrollingOffset is 0; setCurrentItem and
     * doScroll keep it within 0..count-1.
     */
    private int currentItem = 0;
    /**
     * Also drives the measured height and how many rows onDraw paints.
     */
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    /** 0 第一列, 1 中间列, 2 最后一列 */
    private int wheelType = 0;
    /**
     * 0 means not yet measured; getItemHeight fills it lazily, and adapter changes reset it to 0.
     */
    private int itemHeight = 0;

    /** 内容相对当前项的偏移(像素), positive when the rows are pulled down */
    private int scrollingOffset;
    /**
     * True from the first drag, fling or animated move until finishScrolling; taps are ignored
     * while it is set.
     */
    private boolean isScrollingPerformed;
    /** 当前动画是否为对齐动画(结束即停止) */
    private boolean isJustifying;
    private Scroller scroller;
    /**
     * Scroller Y already applied, so each frame applies only the difference.
     */
    private int lastScrollY;
    /**
     * Finger Y already turned into scrolling.
     */
    private float lastTouchY;
    private boolean isDragging;
    /**
     * Movement below this many pixels does not start a drag, so a tap is not turned into a small
     * scroll.
     */
    private final int touchSlop;
    private GestureDetector gestureDetector;

    /**
     * One reusable view per drawn row slot, indexed by the row's offset from the centre plus half.
     */
    private final List<View> itemViews = new ArrayList<View>();
    private final Paint linePaint = new Paint();
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    /**
     * Any adapter data change drops the cached item height, so the new content is measured again.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable scrollingRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the scroller to the current time; the change since the
            // last frame is applied like a drag.
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Runs again on the next animation frame until the scroller ends.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (isJustifying || scrollingOffset == 0) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling((int) velocityY);
                return true;
            }
        });
        // Long press is off, so a finger held still and then lifted still ends in onSingleTapUp.
        gestureDetector.setIsLongpressEnabled(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Lines are 1 dp wide; dip2px rounds, so at density 1.5 this is 2 px.
        linePaint.setStrokeWidth(DisplayUtils.dip2px(context, 1));
    }

    /**
     * 设置列的位置(0 第一列, 1 中间列, 2 最后一列); only the separator to the next column depends on it
     */
    public void setWheelType(int wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            // Detaches the observer from the old adapter, so that adapter's changes no longer
            // reset this wheel.
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // The cached row views came from the old adapter and are not handed to the new one.
        itemViews.clear();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 设置当前项. An animated move scrolls through the rows in between (each one is reported as a
     * change); before the wheel is laid out the move is made at once.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        // With no adapter or no items the call is ignored.
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are dropped on a plain wheel and wrapped on a cyclic one: -1 with
        // 12 items becomes 11.
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = wrap(index, count);
        }
        // Already centred and at rest; with a non-zero offset the call goes on, so a partly
        // scrolled wheel is realigned.
        if (index == currentItem && scrollingOffset == 0) {
            return;
        }
        // Animation needs a laid-out height and a row height to turn rows into pixels.
        if (animated && getHeight() > 0 && getItemHeight() > 0) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // 循环时走近的方向
                int other = itemsToScroll > 0 ? itemsToScroll - count : itemsToScroll + count;
                // From item 1 to item 11 of 12, the direct way is 10 rows and the other way is -2
                // rows, so the wheel moves 2 rows.
                if (Math.abs(other) < Math.abs(itemsToScroll)) {
                    itemsToScroll = other;
                }
            }
            // A negative distance moves rows up, toward higher indexes. From item 2 to item 5 with
            // 40 px rows and no offset, the scroll is -120 px. Subtracting scrollingOffset also
            // cancels any partial row.
            startScroll(-itemsToScroll * getItemHeight() - scrollingOffset, SCROLL_DURATION);
        } else {
            // Cancels any running scroll so it cannot move the wheel away from the index set here.
            stopScrolling();
            scrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    /**
     * Listeners hear only real changes, with the old and new index. The list is copied first, so a
     * listener may add listeners during the callback.
     */
    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Java's % keeps the sign of the dividend, so the added count brings negatives into
     * 0..count-1: wrap(-13, 12) is (-1 + 12) % 12 = 11.
     */
    private static int wrap(int index, int count) {
        return ((index % count) + count) % count;
    }

    /**
     * 单项高度, measured from the adapter's current item view
     */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getItemsCount() > 0) {
            // The current item's view is measured without constraints; the index is clamped in
            // case currentItem lies past a shrunk adapter.
            View view = viewAdapter.getItem(Math.min(currentItem, getItemsCount() - 1), null, null);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        // Fallback when no item view has a height: the view height is split evenly, so 250 px over
        // 5 rows gives 50.
        if (itemHeight <= 0 && getHeight() > 0 && visibleItems > 0) {
            itemHeight = getHeight() / visibleItems;
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width, the widest item decides, so every item text fits.
            int maxWidth = 0;
            int count = getItemsCount();
            for (int i = 0; i < count; i++) {
                View view = viewAdapter.getItem(i, null, null);
                if (view != null) {
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
                }
            }
            width = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Room for visibleItems rows: 5 rows of 48 px give 240 px plus padding.
            height = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                    getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int h = getItemHeight();
        int width = getWidth();
        int height = getHeight();
        // Top of the centre band; every row is positioned relative to it.
        int centerTop = (height - h) / 2;

        // 中间选中带
        linePaint.setColor(CENTER_BAND_COLOR);
        linePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, centerTop, width, centerTop + h, linePaint);

        if (count > 0 && h > 0) {
            // One extra row beyond each visible edge, so rows sliding in with scrollingOffset are
            // already painted; 5 visible items draw offsets -3 to 3.
            int half = visibleItems / 2 + 1;
            int contentWidth = width - getPaddingLeft() - getPaddingRight();
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                // Beyond the ends, a plain wheel leaves the slot blank and a cyclic one shows the
                // wrapped item.
                if (index < 0 || index >= count) {
                    if (!isCyclic) {
                        continue;
                    }
                    index = wrap(index, count);
                }
                int slot = i + half;
                // Grows the slot list on demand; new slots start empty and the adapter creates
                // their views.
                while (itemViews.size() <= slot) {
                    itemViews.add(null);
                }
                // The slot's previous view is offered for reuse, and whatever comes back is kept
                // for the next frame.
                View view = viewAdapter.getItem(index, itemViews.get(slot), null);
                itemViews.set(slot, view);
                if (view == null) {
                    continue;
                }
                // Each row is measured and laid out to exactly one row at content width, so the
                // adapter view fills it.
                view.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                view.layout(0, 0, contentWidth, h);
                canvas.save();
                // Row i sits i rows from the band, shifted by the scroll offset.
                canvas.translate(getPaddingLeft(), centerTop + i * h + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }

        // 上下渐隐
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        }
        // The fades cover everything above and below the band; the clamp covers a view shorter
        // than one row.
        int shadowHeight = Math.max(centerTop, 0);
        topShadow.setBounds(0, 0, width, shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, height - shadowHeight, width, height);
        bottomShadow.draw(canvas);

        // 选中带上下两条线
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(CENTER_LINE_COLOR);
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);

        // 与右侧列的分隔线 (not after the last column)
        if (wheelType != 2) {
            linePaint.setColor(SEPARATOR_COLOR);
            canvas.drawLine(width - 1, 0, width - 1, height, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel leaves the touch to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching a moving wheel stops it where it is.
                stopScrolling();
                lastTouchY = event.getY();
                isDragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getY() - lastTouchY;
                // A drag starts only past the touch slop, and lastTouchY restarts from there so
                // the slop distance is not applied as a jump.
                if (!isDragging && Math.abs(delta) > touchSlop) {
                    isDragging = true;
                    startScrolling();
                    lastTouchY = event.getY();
                } else if (isDragging && (int) delta != 0) {
                    // Advances by the whole pixels applied, so the fraction carries into the next
                    // move.
                    lastTouchY += (int) delta;
                    doScroll((int) delta);
                }
                break;
            default:
                break;
        }
        // 快速滑动(fling)与点击由手势识别处理
        gestureDetector.onTouchEvent(event);
        // A release that started no fling leaves the scroller finished, so the offset is aligned
        // here; a fling aligns itself when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * 点击某一行: the click listeners hear about it and the wheel moves to that row
     */
    private void onTap(float y) {
        int h = getItemHeight();
        // Taps during a scroll are ignored. ACTION_DOWN stops a moving wheel without clearing
        // isScrollingPerformed, so a tap that stops the wheel does not select a row.
        if (h <= 0 || isScrollingPerformed) {
            return;
        }
        float distance = y - getHeight() / 2f;
        // Rows from the centre, rounded: with 40 px rows in a 200 px view, a tap at y 150 is 50 px
        // below the centre, or 1.25 rows, so it picks the next item.
        int items = Math.round(distance / h);
        int index = currentItem + items;
        int count = getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = wrap(index, count);
        }
        // Click listeners hear every tap on a valid row, including the centre row, which does not
        // move the wheel.
        for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
            listener.onItemClicked(this, index);
        }
        if (items != 0) {
            setCurrentItem(index, true);
        }
    }

    /**
     * 按像素滚动; whole rows passed move the current item
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = getItemsCount();
        if (h <= 0 || count == 0) {
            return;
        }
        // Whole rows in the offset become item changes: with 40 px rows, item 5 and a 90 px pull
        // down, steps is 2, the item becomes 3 and 10 px remain.
        scrollingOffset += delta;
        // Integer division truncates toward zero, so an offset between -h and h leaves the item
        // unchanged; justify later aligns that remainder.
        int steps = scrollingOffset / h;
        int pos = currentItem - steps;
        if (isCyclic) {
            pos = wrap(pos, count);
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - steps * h;
        changeCurrentItem(pos);
        scrollingOffset = offset;
        if (!isCyclic) {
            // 两端最多拉出半行
            if (currentItem == 0 && scrollingOffset > h / 2) {
                // Pulls past either end are limited to half a row.
                scrollingOffset = h / 2;
            } else if (currentItem == count - 1 && scrollingOffset < -h / 2) {
                scrollingOffset = -h / 2;
            }
        }
        invalidate();
    }

    private void startFling(int velocityY) {
        int h = getItemHeight();
        if (h <= 0) {
            return;
        }
        startScrolling();
        isJustifying = false;
        // The scroller starts from 0, so resetting lastScrollY makes the first frame's Y the first
        // delta.
        lastScrollY = 0;
        // Cyclic wheels get limits that are in effect unbounded.
        int minY = -Integer.MAX_VALUE / 2;
        int maxY = Integer.MAX_VALUE / 2;
        if (!isCyclic) {
            // 不循环时不越过两端
            maxY = currentItem * h + h / 2 - scrollingOffset;
            minY = -(getItemsCount() - 1 - currentItem) * h - h / 2 - scrollingOffset;
        }
        scroller.forceFinished(true);
        scroller.fling(0, 0, 0, velocityY, 0, 0, minY, maxY);
        removeCallbacks(scrollingRunnable);
        postOnAnimation(scrollingRunnable);
    }

    private void startScroll(int distance, int duration) {
        startScrolling();
        // Marks this as an alignment, so when it ends scrollingRunnable finishes instead of
        // aligning again.
        isJustifying = true;
        lastScrollY = 0;
        scroller.forceFinished(true);
        scroller.startScroll(0, 0, 0, distance, duration);
        removeCallbacks(scrollingRunnable);
        postOnAnimation(scrollingRunnable);
    }

    /**
     * 对齐到最近的一项
     */
    private void justify() {
        int h = getItemHeight();
        if (scrollingOffset == 0 || h <= 0) {
            finishScrolling();
            return;
        }
        int count = getItemsCount();
        // By default the wheel slides back to the current row.
        int distance = -scrollingOffset;
        boolean canGoUp = isCyclic || currentItem > 0;
        boolean canGoDown = isCyclic || currentItem < count - 1;
        // Past half a row, the wheel goes on to the neighbouring row if the end allows it: with 40
        // px rows and an offset of 25, it scrolls 15 more, and doScroll moves up one item and
        // leaves 0.
        if (scrollingOffset > h / 2 && canGoUp) {
            distance = h - scrollingOffset;
        } else if (scrollingOffset < -h / 2 && canGoDown) {
            distance = -h - scrollingOffset;
        }
        // Alignment runs in half the time of a move to an item.
        startScroll(distance, SCROLL_DURATION / 2);
    }

    private void stopScrolling() {
        // Stops the animation without clearing the offset or notifying the scroll listeners.
        scroller.forceFinished(true);
        removeCallbacks(scrollingRunnable);
    }

    private void startScrolling() {
        // Started is reported once per scroll session, however many drags, flings or alignments it
        // includes.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Drops any remaining partial row, so the current item sits exactly in the band.
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
