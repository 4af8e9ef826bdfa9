package com.drasato.ielts.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 竖直wheel: the wheel the picker layouts declare. Items are stacked top to bottom, the current
 * one in the middle between two thin lines, mVisibleItems of them in view. All items are as tall
 * as the first item of the adapter.
 */
public class WheelVerticalView extends AbstractWheel {

    private static final int LINE_COLOR = 0xFFDDDDDD;

    /**
     * parent handed to the adapter; the item views are drawn, never added to it
     */
    private LinearLayout mItemsParent;
    /**
     * item views reused from one draw to the next, one per row in view
     */
    private View[] mItemViews = new View[0];
    private int mItemHeight;
    private Paint mLinePaint;

    public WheelVerticalView(Context context) {
        super(context);
        init(context);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
        mLinePaint = new Paint();
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected int getItemDimension() {
        if (mItemHeight == 0 && getWidth() > 0) {
            mItemHeight = measureItemHeight(getWidth() - getPaddingLeft() - getPaddingRight());
        }
        return mItemHeight;
    }

    @Override
    protected float getMotionEventPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected float getMotionEventVelocity(VelocityTracker tracker) {
        return tracker.getYVelocity();
    }

    /**
     * Height of the first item of the adapter (or of an empty item) at the given width.
     */
    private int measureItemHeight(int width) {
        View view = measureFirstItem(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY));
        return view == null ? 0 : view.getMeasuredHeight();
    }

    /**
     * The first item of the adapter (or an empty item) measured with the given width spec and an
     * open height; null without an adapter.
     */
    private View measureFirstItem(int widthSpec) {
        if (mViewAdapter == null) {
            return null;
        }
        View view = null;
        if (mViewAdapter.getItemsCount() > 0) {
            view = mViewAdapter.getItem(0, null, mItemsParent);
        }
        if (view == null) {
            view = mViewAdapter.getEmptyItem(null, mItemsParent);
        }
        if (view != null) {
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return view;
    }

    /**
     * An exact width is taken as it is; otherwise the wheel is as wide as its first item. The
     * height is mVisibleItems items unless the layout fixes it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hPadding = getPaddingLeft() + getPaddingRight();
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            View view = measureFirstItem(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int wanted = (view == null ? 0 : view.getMeasuredWidth()) + hPadding;
            width = resolveSize(Math.max(wanted, getSuggestedMinimumWidth()), widthMeasureSpec);
        }
        mItemHeight = measureItemHeight(width - hPadding);
        int wantedHeight = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemHeight = measureItemHeight(w - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemDimension();
        int count = getItemsCount();
        if (itemHeight <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        if (count > 0) {
            // one row more on each side, for the rows sliding in while scrolling
            int half = getHeight() / itemHeight / 2 + 1;
            if (mItemViews.length != 2 * half + 1) {
                mItemViews = new View[2 * half + 1];
            }
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            for (int k = -half; k <= half; k++) {
                int index = mCurrentItem + k;
                View convertView = mItemViews[k + half];
                View view;
                if (mIsCyclic) {
                    index = ((index % count) + count) % count;
                    view = mViewAdapter.getItem(index, convertView, mItemsParent);
                } else if (index >= 0 && index < count) {
                    view = mViewAdapter.getItem(index, convertView, mItemsParent);
                } else {
                    view = mViewAdapter.getEmptyItem(convertView, mItemsParent);
                }
                mItemViews[k + half] = view;
                if (view == null) {
                    continue;
                }
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, itemHeight);
                float top = centerY - itemHeight / 2f + k * itemHeight + mScrollingOffset;
                canvas.save();
                canvas.translate(getPaddingLeft(), top);
                view.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }

        // lines above and below the current item
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, mLinePaint);
        canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, mLinePaint);
    }
}
