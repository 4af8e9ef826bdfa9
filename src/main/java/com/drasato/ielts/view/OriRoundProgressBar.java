package com.drasato.ielts.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条 of the download dialog: only the arc of the progress (0 to 100), clockwise from the
 * top; no ring under it. The dialog stacks two of them, one at 100 as the background ring, so
 * each takes its colour from android:color in the layout (green when not given).
 */
public class OriRoundProgressBar extends View {

    private static final int MAX = 100;
    private static final int DEFAULT_COLOR = 0xFF2BB673;
    /**
     * ring width in dp
     */
    private static final float ROUND_WIDTH_DP = 4f;

    private Paint mPaint;
    private RectF mOval = new RectF();
    private float mRoundWidth;
    private int mProgress;

    public OriRoundProgressBar(Context context) {
        this(context, null);
    }

    public OriRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OriRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.color });
        int color = a.getColor(0, DEFAULT_COLOR);
        a.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mRoundWidth = ROUND_WIDTH_DP * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(mRoundWidth);
    }

    /**
     * @param progress per cent; values below 0 or above 100 are drawn as 0 or 100. May be called
     *                 from any thread.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > MAX) {
            progress = MAX;
        }
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - mRoundWidth / 2;
        if (radius <= 0) {
            return;
        }
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
