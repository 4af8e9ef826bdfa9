package com.drasato.ielts.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 分段滑块: a horizontal line with RANGE_COUNT stops spread evenly over the width (stop i is at
 * the centre of the i-th of RANGE_COUNT equal columns, under the labels laid out beneath it) and
 * a round thumb on the current stop. Touching or dragging moves the thumb to the nearest stop;
 * lifting the finger reports that stop to the OnSlideListener, every time, even when it is the
 * same stop as before. setInitialIndex only moves the thumb and reports nothing.
 */
public class RangeSliderView extends View {

    private static final int RANGE_COUNT = 5;
    private static final int LINE_COLOR = 0xFFCCCCCC;
    private static final int THUMB_COLOR = 0xFF2BB673;
    /**
     * sizes in dp
     */
    private static final float LINE_HEIGHT_DP = 2f;
    private static final float SLOT_RADIUS_DP = 4f;
    private static final float THUMB_RADIUS_DP = 10f;

    private Paint mPaint;
    private float mLineHeight;
    private float mSlotRadius;
    private float mThumbRadius;
    private int mCurrentIndex = 0;
    private OnSlideListener mOnSlideListener;

    public RangeSliderView(Context context) {
        this(context, null);
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mLineHeight = LINE_HEIGHT_DP * density;
        mSlotRadius = SLOT_RADIUS_DP * density;
        mThumbRadius = THUMB_RADIUS_DP * density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Puts the thumb on stop index (0 to RANGE_COUNT - 1) without calling the listener.
     */
    public void setInitialIndex(int index) {
        if (index < 0 || index >= RANGE_COUNT) {
            return;
        }
        mCurrentIndex = index;
        invalidate();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.mOnSlideListener = listener;
    }

    private float getSlotX(int index) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + width * (2 * index + 1) / (2f * RANGE_COUNT);
    }

    private int getNearestIndex(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return mCurrentIndex;
        }
        int index = (int) ((x - getPaddingLeft()) / (width / RANGE_COUNT));
        return Math.max(0, Math.min(RANGE_COUNT - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a list or scroll view around must not take the drag away
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                mCurrentIndex = getNearestIndex(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mCurrentIndex = getNearestIndex(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mCurrentIndex = getNearestIndex(event.getX());
                invalidate();
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(mCurrentIndex);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        mPaint.setColor(LINE_COLOR);
        canvas.drawRect(getSlotX(0), cy - mLineHeight / 2, getSlotX(RANGE_COUNT - 1),
                cy + mLineHeight / 2, mPaint);
        for (int i = 0; i < RANGE_COUNT; i++) {
            canvas.drawCircle(getSlotX(i), cy, mSlotRadius, mPaint);
        }

        mPaint.setColor(THUMB_COLOR);
        canvas.drawCircle(getSlotX(mCurrentIndex), cy, mThumbRadius, mPaint);
    }

    /**
     * Called when the finger lifts, with the stop the thumb ended on (0 to RANGE_COUNT - 1).
     */
    public interface OnSlideListener {
        void onSlide(int index);
    }
}
