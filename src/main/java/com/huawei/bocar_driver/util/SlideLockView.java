/*
 * The view draws everything itself in onDraw from mThumbLeft, its one piece of position state,
 * while onTouchEvent changes that state and asks for redraws. The thumb is a square as wide as the
 * view is tall, so the sliding range is the width minus the height. A drag starts only on a touch
 * inside the thumb and follows the finger, clamped to the track. On up or cancel the thumb always
 * jumps back to the start, and the listener is called only for an up within a quarter thumb width
 * of the far end.
 */
package com.huawei.bocar_driver.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动解锁条: a track with a label (android:text in the layout, or setImg) and a thumb at its left
 * end. Dragging the thumb to the right end calls onOpenLockSuccess and puts the thumb back, so the
 * bar can be used again; letting go earlier only puts the thumb back.
 */
public class SlideLockView extends View {
	private static final int TRACK_COLOR = 0xFFE3ECF7;
	private static final int PASSED_COLOR = 0xFF9CC3F0;
	private static final int THUMB_COLOR = 0xFF2A7DE1;
	private static final int THUMB_PRESSED_COLOR = 0xFF1A5BA8;
	private static final int LABEL_COLOR = 0xFF333333;
	private static final int ARROW_COLOR = 0xFFFFFFFF;
	/** 默认高度 (dp) */
	private static final int DEFAULT_HEIGHT_DP = 48;

	private OnLockListener mLockListener;
	private CharSequence mLabel;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	/**
	 * Pixels per dp, read once; used for the default height and the arrow's stroke width.
	 */
	private final float mDensity;
	/** 滑块左边的位置 */
	private float mThumbLeft;
	/**
	 * mDownX and mDownThumbLeft record the finger's x and the thumb's position at the down; moves
	 * are applied as an offset from them, so the thumb keeps its grip point instead of jumping
	 * under the finger.
	 */
	private float mDownX;
	private float mDownThumbLeft;
	/**
	 * True from a down on the thumb until the next up or cancel; it selects the pressed thumb
	 * color and gates ACTION_MOVE handling.
	 */
	private boolean mDragging;

	public SlideLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		// Reads android:text from the layout attributes; when it is absent the label stays null
		// and nothing is drawn for it.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
		mLabel = a.getText(0);
		a.recycle();
		setClickable(true);
	}

	public void setmLockListener(OnLockListener lockListener) {
		mLockListener = lockListener;
	}

	/**
	 * 设置条上的提示文字
	 */
	public void setImg(Context context, String label) {
		mLabel = label;
		// The label also becomes the view's accessibility description.
		setContentDescription(label);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The default is 48 dp rounded to whole pixels, e.g. 48 × 2.75 = 132 px; an EXACTLY spec
		// replaces it and an AT_MOST spec can only shrink it.
		int height = (int) (DEFAULT_HEIGHT_DP * mDensity + 0.5f);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	private float getThumbWidth() {
		// The thumb is square: its width equals the view's height.
		return getHeight();
	}

	private float getMaxThumbLeft() {
		// Clamped at 0 so a view narrower than it is tall gives no negative range.
		return Math.max(0, getWidth() - getThumbWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2;
		float thumbWidth = getThumbWidth();

		// 轨道
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(TRACK_COLOR);
		mRect.set(0, 0, width, height);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// 已滑过的部分
		if (mThumbLeft > 0) {
			mPaint.setColor(PASSED_COLOR);
			// The passed strip runs to the thumb's right edge, so its rounded end lies under the
			// thumb.
			mRect.set(0, 0, mThumbLeft + thumbWidth, height);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
		}

		// 提示文字
		if (mLabel != null) {
			mPaint.setColor(LABEL_COLOR);
			mPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// Adds half of -(descent + ascent) to the middle (ascent is negative), so the text's
			// vertical centre lands on the view's centre.
			float textY = height / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			// Centred in the part of the track right of the thumb's rest position, e.g. width 600
			// and thumb 120 give x = 360.
			canvas.drawText(mLabel.toString(), (width + thumbWidth) / 2, textY, mPaint);
		}

		// 滑块与箭头
		mPaint.setColor(mDragging ? THUMB_PRESSED_COLOR : THUMB_COLOR);
		mRect.set(mThumbLeft, 0, mThumbLeft + thumbWidth, height);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(ARROW_COLOR);
		// The paint is left in STROKE style here and switched back to FILL at the start of the
		// next onDraw.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * mDensity);
		float cx = mThumbLeft + thumbWidth / 2;
		float cy = height / 2;
		float arm = height / 8;
		// Four lines make two chevrons, one with its tip at cx and one with its tip at cx + arm.
		canvas.drawLine(cx - arm, cy - arm, cx, cy, mPaint);
		canvas.drawLine(cx - arm, cy + arm, cx, cy, mPaint);
		canvas.drawLine(cx, cy - arm, cx + arm, cy, mPaint);
		canvas.drawLine(cx, cy + arm, cx + arm, cy, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 只能拖动滑块
				if (event.getX() < mThumbLeft || event.getX() > mThumbLeft + getThumbWidth()) {
					// Returning false for a down outside the thumb means this view receives none
					// of the rest of that gesture.
					return false;
				}
				mDragging = true;
				mDownX = event.getX();
				mDownThumbLeft = mThumbLeft;
				if (getParent() != null) {
					// Keeps a scrolling parent from intercepting the horizontal drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mDragging) {
					// The new position is the start position plus the finger's travel, clamped to
					// [0, max], e.g. start 0 and 250 px of travel with max 480 give 250.
					mThumbLeft = Math.min(getMaxThumbLeft(), Math.max(0, mDownThumbLeft + event.getX() - mDownX));
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Success needs a real up, not a cancel, within a quarter thumb of the end, e.g.
				// width 600 and height 120 give max 480 and a threshold of 450.
				boolean unlocked = mDragging && event.getActionMasked() == MotionEvent.ACTION_UP
						&& mThumbLeft >= getMaxThumbLeft() - getThumbWidth() / 4;
				mDragging = false;
				// The thumb is reset before the listener runs, so the listener sees the bar
				// already back at its start.
				mThumbLeft = 0;
				invalidate();
				if (unlocked && mLockListener != null) {
					mLockListener.onOpenLockSuccess();
				}
				return true;
			default:
				return true;
		}
	}

	/**
	 * 滑到底的回调
	 */
	public interface OnLockListener {
		void onOpenLockSuccess();
	}
}
