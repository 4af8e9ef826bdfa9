package com.drasato.ielts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a grey ring with a green arc over it that runs clockwise from the top for the
 * progress, 0 to 100 (per cent). Used for download progress, play position and the splash
 * countdown.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;
    private static final int ROUND_COLOR = 0xFFE5E5E5;
    private static final int PROGRESS_COLOR = 0xFF2BB673;
    /**
     * ring width in dp
     */
    private static final float ROUND_WIDTH_DP = 2.5f;

    private Paint mPaint;
    private RectF mOval = new RectF();
    private float mRoundWidth;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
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
        mPaint.setColor(ROUND_COLOR);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(PROGRESS_COLOR);
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
