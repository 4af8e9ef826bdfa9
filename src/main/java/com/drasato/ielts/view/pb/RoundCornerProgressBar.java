/*
 * Draws a pill-shaped progress bar inside the padding: first a grey rounded track over the whole
 * padded area, then a green rounded bar from the left edge whose width is progress/max of the
 * track. setMax and setProgress only store the value and post a redraw, so onDraw always reads the
 * latest pair.
 */
package com.drasato.ielts.view.pb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条: a horizontal grey track with fully rounded ends and a green bar over it from the
 * left, progress of max long (e.g. 7 of 20 understood sentences fills 35%).
 */
public class RoundCornerProgressBar extends View {

    private static final int TRACK_COLOR = 0xFFE9EDF3;
    private static final int PROGRESS_COLOR = 0xFF2BB673;

    private Paint mPaint;
    private RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the padded height makes both ends semicircles; a 12px-high bar gets radius 6.
        float radius = (bottom - top) / 2;

        mPaint.setColor(TRACK_COLOR);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // With zero or negative max or progress only the track is drawn, which also keeps the
        // ratio below from dividing by zero.
        if (mMax <= 0 || mProgress <= 0) {
            return;
        }
        // Progress above max is capped at a full track. For example, 7 of 20 gives 0.35, and a
        // 200px track then fills to left + 70.
        float ratio = Math.min(1f, (float) mProgress / mMax);
        mPaint.setColor(PROGRESS_COLOR);
        mRect.set(left, top, left + (right - left) * ratio, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
