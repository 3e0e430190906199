/*
 * Draws a two-state slide switch from three bitmaps, one background for each state plus a thumb,
 * all scaled to the measured view size. Touches update the finger position and the on/off flag
 * nowChoose, and each handled event ends in invalidate, so onDraw repaints the thumb. While
 * sliding the thumb follows the finger; otherwise it sits at the side for the current state. Sizes
 * come from onMeasure, and onDraw falls back to the background bitmap size while they are still
 * zero. Bitmaps are recycled on detach and decoded again from their stored resource IDs on attach.
 */
package com.huawei.bocar_driver.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.R;

/**
 * Callers read the state with getCheckState and change it without notification through on, off or
 * setCheckState. Touch-driven changes are reported through OnChangedListener.
 */
public class SlidButton extends View implements View.OnTouchListener,
        View.OnClickListener {

    public static final boolean OFF = false;
    public static final boolean ON = true;

    public SlidButton(Context context) {
        super(context);
        // 初始化
        init(null);
    }

    public SlidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化
        init(attrs);
    }

    // 用于记录开关的状态
    private boolean nowChoose = false;
    /**
     * True between a press inside the control and its release; while it is set, onDraw centres the
     * thumb on nowX instead of parking it.
     */
    private boolean onSlip = false; // 是否正在滑动
    /**
     * Both are in view-local pixels; downX is kept so ACTION_UP can tell a tap from a drag.
     */
    private float downX, nowX; // 按下时的x，当前的x
    /**
     * Only the left edges are used as parked thumb positions: btn_on.left is 0 and is used when
     * off, and btn_off.left is at the right end and is used when on.
     */
    private Rect btn_on, btn_off;
    /**
     * Set once a listener is registered; the change callbacks fire only when this is true and the
     * state actually flipped.
     */
    private boolean isChgLsnOn = false;
    private SlidButton.OnChangedListener changedLis;
    private Bitmap bg_on, bg_off, slip_btn;// 开关控件的背景图片
    /**
     * Resource IDs are kept so onAttachedToWindow can decode a bitmap again after it has been
     * recycled; the defaults cover the constructor without attributes.
     */
    private int bgOnId = R.drawable.rail, bgOffId = R.drawable.rail, slipBtnId = R.drawable.bbutton;

    private GestureDetector mGestureDetector;

    private void init(AttributeSet attrs) {
        // Attributes are read without a namespace and default to 0 when missing; each ID is stored
        // in its field as it is read.
        if (attrs != null) {
            bg_on = BitmapFactory.decodeResource(getResources(),
                    bgOnId = attrs.getAttributeResourceValue(null, "bg_on", 0));
            bg_off = BitmapFactory.decodeResource(getResources(),
                    bgOffId = attrs.getAttributeResourceValue(null, "bg_off", 0));
            slip_btn = BitmapFactory.decodeResource(getResources(),
                    slipBtnId = attrs.getAttributeResourceValue(null, "slip_btn", 0));
        } else {
            bg_on = BitmapFactory.decodeResource(getResources(),
                    R.drawable.rail);
            bg_off = BitmapFactory.decodeResource(getResources(),
                    R.drawable.rail);
            slip_btn = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bbutton);
        }
        // left为滑块所要去的位置
        btn_on = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
        // left 为背景图片宽-滑块宽
        btn_off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
                bg_off.getWidth(), slip_btn.getHeight());

        // The view is its own touch and click listener, so onTouch sees every event first.
        setOnTouchListener(this);
        setOnClickListener(this);
        // 允许长按
        setLongClickable(true);
        // 使用自定义的手势监听
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
    }

    /**
     * Thumb size scaled to the view height; set in onMeasure and used by onDraw for clamping and
     * for the destination rectangle.
     */
    private float slipBtnWidth;
    private float slipBtnHeight;
    private int btnWidth = 0;
    private int btnHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MyLog.i("", "onMeasure called");
        btnWidth = getMeasuredWidth();
        btnHeight = getMeasuredHeight();
        slipBtnHeight = btnHeight - 2;
        // Keeps the thumb bitmap's aspect ratio. Example: a measured height of 42 gives
        // slipBtnHeight 40, and a 50x50 thumb bitmap then gives slipBtnWidth 40.
        slipBtnWidth = (slipBtnHeight / slip_btn.getHeight()) * slip_btn.getWidth();
        btn_on.set(0, 0,btnWidth, btnHeight);
        // The parked "on" position: with a width of 120 and a thumb width of 40, btn_off.left is
        // 80.
        btn_off.set((int) (btnWidth - slipBtnWidth), 0, btnWidth, btnHeight);
      
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each background is stretched from its full bitmap bounds to the whole view. The first
        // pair picks an image by finger position, and the second picks by nowChoose and paints
        // over the same rectangle, so the committed state's image is what remains.
        Paint paint = new Paint();
        // 从图中取出两个小矩形　依次放入背景图中对应的大矩形中
        if (nowX < (btnWidth / 2)) {
            Rect src = new Rect();
            Rect dst = new Rect();
            src.left = 0;
            src.right = bg_off.getWidth();
            src.top = 0;
            src.bottom = bg_off.getHeight();
            dst.left = 0;
            dst.right = btnWidth;
            dst.top = 0;
            dst.bottom = btnHeight;
            canvas.drawBitmap(bg_off, src, dst, paint);
        } else {
            Rect src = new Rect();
            Rect dst = new Rect();
            src.left = 0;
            src.right = bg_on.getWidth();
            src.top = 0;
            src.bottom = bg_on.getHeight();
            dst.left = 0;
            dst.right = btnWidth;
            dst.top = 0;
            dst.bottom = btnHeight;
            canvas.drawBitmap(bg_on, src, dst, paint);
        }
        // dst: target rectangle, src: original rectangle
        if (nowChoose) {
            Rect src = new Rect();
            Rect dst = new Rect();
            src.left = 0;
            src.right = bg_on.getWidth();
            src.top = 0;
            src.bottom = bg_on.getHeight();
            // draw the rectangle dst position!
            dst.left = 0;
            dst.right = btnWidth;
            dst.top = 0;
            dst.bottom = btnHeight;
            canvas.drawBitmap(bg_on, src, dst, paint);
        } else {
            Rect src = new Rect();
            Rect dst = new Rect();
            src.left = 0;
            src.right = bg_off.getWidth();
            src.top = 0;
            src.bottom = bg_off.getHeight();
            // draw the rectangle dst position!
            dst.left = 0;
            dst.right = btnWidth;
            dst.top = 0;
            dst.bottom = btnHeight;
            canvas.drawBitmap(bg_off, src, dst, paint);
        }

        // 尺寸尚未测量时使用背景图片的尺寸
        if (btnWidth <= 0) {
            btnWidth = bg_on.getWidth();
        }
        if (btnHeight <= 0) {
            btnHeight = bg_on.getHeight();
        }
        float newLeft;
        // Example while sliding with btnWidth 120 and thumb width 40: nowX 60 gives newLeft 40;
        // nowX 130 gives 100, which the clamp below cuts to 80.
        if (onSlip) {
            // 是否在滑动状态,
            if (nowX >= btnWidth)
                // 判断滑动的位置是否超过背景图片，并作处理
                newLeft = btnWidth - slipBtnWidth / 2;// 如果超过，则把滑块停在最后的位置
            else
                newLeft = nowX - slipBtnWidth / 2;// 随着滑动变化而变化，因为摁压点为滑块的中心，因此要减去滑块一半的宽度
        } else {
            // 根据当前的开关状态设置滑块的位置
            if (nowChoose) {
                // When on, the thumb parks at the right edge; when off, at the left.
                newLeft = btn_off.left;
            } else {
                newLeft = btn_on.left;
            }
        }
        // 对滑块滑动进行范围限制
        if (newLeft < 0)
            newLeft = 0;
        else if (newLeft > (btnWidth - slipBtnWidth))
            newLeft = (btnWidth - slipBtnWidth);
        // 滑块(src为原始矩形，dst为目标矩形)
        Rect src = new Rect();
        Rect dst = new Rect();
        src.left = 0;
        src.right = slip_btn.getWidth();
        src.top = 0;
        src.bottom = slip_btn.getHeight();
        // 确定目标矩形的位置
        dst.left = (int) (newLeft + 1);
        // A one-pixel inset; if that would spill past the right edge, the rectangle shifts two
        // pixels left instead. Example: newLeft 80 and width 40 give 81 to 121, which exceeds 120,
        // so 79 to 119 is used.
        dst.right = (int) (newLeft + slipBtnWidth + 1);
        if ((newLeft + slipBtnWidth + 1) > btnWidth) {
            dst.left = (int) (newLeft - 1);
            dst.right = (int) (newLeft + slipBtnWidth - 1);
        }
        // 确定滑块上边的位置
        dst.top = 1;
        // 滑块下边的位置
        dst.bottom = (int) (slipBtnHeight + 1);
        // 绘制出中心滑块
        canvas.drawBitmap(slip_btn, src, dst, paint);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A non-clickable switch still consumes the event but neither moves nor changes state.
        if (!isClickable())
            // 如果控件置为不可点击，则不作处理
            return true;
        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                nowX = event.getX();
                break;
            // Presses beyond the measured size return false and start no slide; the check covers
            // only the right and bottom edges.
            case MotionEvent.ACTION_DOWN:
                // 如果点击的位置在背景的外边，则不存在滑动状态
                if (event.getX() > btnWidth || event.getY() > btnHeight) {
                    // 如果点击的位置在控件之外则不返回数据
                    return false;
                }
                onSlip = true;
                downX = event.getX();
                nowX = downX;
                break;
            // Less than one pixel of travel counts as a tap and flips the state. Otherwise the
            // release point decides, and btnWidth / 2 uses integer division, so for a width of 121
            // the threshold is 60.
            case MotionEvent.ACTION_UP:
                onSlip = false;
                boolean lastChoose = nowChoose;
                // 当当前摁压点和按下点的距离小于1，那么认为没有移动，响应点击事件
                if (Math.abs(event.getX() - downX) < 1) {
                    nowChoose = !nowChoose;

                } else {// 当滑块超过半边时，修改当前false,为true
                    if (event.getX() >= (btnWidth / 2)) {
                        nowChoose = true;
                    } else {
                        nowChoose = false;
                    }
                }
                // The listener hears only real changes; on, off and setCheckState never notify it.
                if (isChgLsnOn && (lastChoose != nowChoose))
                    changedLis.OnChanged(nowChoose);
                break;
            default:
                break;
        }
        // Every handled action, including each move, triggers a repaint.
        invalidate();// 重绘
        return true;
    }

    /**
     * 强制收成“开”
     */
    public void on() {
        nowChoose = true;
        invalidate();
    }

    /**
     * 强制收成“关”
     */
    public void off() {
        nowChoose = false;
        invalidate();
    }

    /**
     * 强制设置状态
     */
    public void setCheckState(boolean checked) {
        nowChoose = checked;
        invalidate();
    }

    public boolean getCheckState() {
        return nowChoose;
    }

    /**
     * 设置监听接口
     */
    public void SetOnChangedListener(SlidButton.OnChangedListener l) {
        isChgLsnOn = true;
        changedLis = l;
    }

    /**
     * 点击控件时切换状态
     */
    @Override
    public void onClick(View v) {
        // Toggles without notifying the change listener, since setCheckState does not call it.
        setCheckState(!getCheckState());
    }

    /**
     * 滑动改变接口
     */
    public interface OnChangedListener {
        public void OnChanged(boolean checked);
    }

    /**
     * Mirrors the touch logic as gesture callbacks: onDown starts a slide, onScroll records a
     * position, and onFling settles the state.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Takes x from e1, the initial down event, not from the current event in e2.
            nowX = e1.getX();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // 如果点击的位置在背景的外边，则不存在滑动状态
            if (e.getX() > btnWidth || e.getY() > btnHeight) {
                // 如果点击的位置在控件之外则不返回数据
                return false;
            }
            onSlip = true;
            downX = e.getX();
            nowX = downX;
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            onSlip = false;
            boolean lastChoose = nowChoose;
            // 当滑块超过半边时，修改当前false,为true
            if (e1.getX() >= (btnWidth / 2)) {
                nowChoose = true;
            } else {
                nowChoose = false;
            }
            if (isChgLsnOn && (lastChoose != nowChoose))
                changedLis.OnChanged(nowChoose);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    /**
     * Restores any bitmap recycled by an earlier detach before the next draw.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bg_on = reloadBitmap(bg_on, bgOnId);
        bg_off = reloadBitmap(bg_off, bgOffId);
        slip_btn = reloadBitmap(slip_btn, slipBtnId);
    }

    private Bitmap reloadBitmap(Bitmap bitmap, int resId) {
        // Returns the same bitmap when it is null or still usable; only a recycled one is decoded
        // again from its resource ID.
        if (bitmap == null || !bitmap.isRecycled()) {
            return bitmap;
        }
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // All three bitmaps are decoded in init. After detaching they are recycled, and
        // onAttachedToWindow decodes them again.
        recycleBitmap(bg_on);
        recycleBitmap(bg_off);
        recycleBitmap(slip_btn);
    }

    void recycleBitmap(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so calling this twice on the same bitmap does
        // nothing the second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
