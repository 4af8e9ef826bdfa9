package com.telroro.LeListening.activity.my.bar;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.LinkedList;

/**
 * 横向列表 (the bar chart of the home pages): an AdapterView that lays its adapter's rows out
 * side by side, left to right, and scrolls them sideways by drag and fling. Only the rows in view
 * are attached; rows that leave the view are kept and handed back to the adapter as convertView.
 * A tap on a row reaches the OnItemClickListener; every move of the rows by the user is reported
 * to the OnScrolListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /** Told each time the user's drag or fling moves the rows. */
    public interface OnScrolListener {
        void onScroll();
    }

    private ListAdapter mAdapter;
    private OnScrolListener mOnScrolListener;

    /** Adapter position of the leftmost attached row. */
    private int mFirstPosition = 0;
    /** Set when the rows have to be fetched from the adapter again at the next layout. */
    private boolean mDataChanged = false;

    private final LinkedList<View> mRecycledViews = new LinkedList<View>();
    private final Rect mTouchRect = new Rect();

    private GestureDetector mGestureDetector;
    private OverScroller mScroller;
    private int mLastFlingX;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mFirstPosition = 0;
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                trackScroll((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastFlingX = 0;
                mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mTouchRect);
                    if (mTouchRect.contains((int) e.getX(), (int) e.getY())) {
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnScrolListener(OnScrolListener onScrolListener) {
        mOnScrolListener = onScrolListener;
    }

    /** Adapter position of the leftmost row in view (0 before the first layout). */
    public int getLeftIndex() {
        return mFirstPosition;
    }

    /** Adapter position of the rightmost row in view. */
    public int getRightIndex() {
        return mFirstPosition + getChildCount() - 1;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        mRecycledViews.clear();
        mFirstPosition = 0;
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // 没有选中项
        return null;
    }

    /** Scrolls so that the row at position is the leftmost one. */
    @Override
    public void setSelection(int position) {
        recycleAllChildren();
        mFirstPosition = position;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // wrap_content: as high as the first row
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View child = mAdapter.getView(0, mRecycledViews.poll(), this);
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            mRecycledViews.add(child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        if (mDataChanged) {
            // 数据变了: 从同一位置重新取出每一行
            mDataChanged = false;
            int firstLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
            recycleAllChildren();
            if (mFirstPosition >= count) {
                mFirstPosition = Math.max(0, count - 1);
                firstLeft = getPaddingLeft();
            }
            if (count == 0) {
                return;
            }
            addRow(mFirstPosition, true, firstLeft);
        } else {
            // Same rows: measure them again and put them back side by side from the same left.
            int childLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                measureRow(child);
                child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
                childLeft += child.getMeasuredWidth();
            }
        }
        fillAndClamp();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int dx = x - mLastFlingX;
            mLastFlingX = x;
            if (dx == 0 || trackScroll(dx)) {
                postInvalidateOnAnimation();
            } else {
                // 到头了
                mScroller.forceFinished(true);
            }
        }
    }

    /**
     * Moves the rows dx pixels to the left (right when negative), no further than the first row
     * at the left edge and the last row at the right edge. Returns whether anything moved.
     */
    private boolean trackScroll(int dx) {
        if (mAdapter == null || getChildCount() == 0 || dx == 0) {
            return false;
        }
        int oldFirstPosition = mFirstPosition;
        int oldFirstLeft = getChildAt(0).getLeft();

        offsetRows(-dx);
        fillAndClamp();

        boolean moved = mFirstPosition != oldFirstPosition || getChildAt(0).getLeft() != oldFirstLeft;
        if (moved) {
            invalidate();
            if (mOnScrolListener != null) {
                mOnScrolListener.onScroll();
            }
        }
        return moved;
    }

    /**
     * Adds rows where the view shows a gap, pulls the rows back when the first one has left the
     * left edge open or the last one the right edge, and drops rows that are out of view.
     */
    private void fillAndClamp() {
        if (getChildCount() == 0) {
            return;
        }
        int leftEdge = getPaddingLeft();
        int rightEdge = getWidth() - getPaddingRight();
        int count = mAdapter.getCount();

        fillLeft(leftEdge);
        fillRight(rightEdge, count);

        View last = getChildAt(getChildCount() - 1);
        if (mFirstPosition + getChildCount() == count && last.getRight() < rightEdge) {
            offsetRows(rightEdge - last.getRight());
            fillLeft(leftEdge);
        }
        View first = getChildAt(0);
        if (mFirstPosition == 0 && first.getLeft() > leftEdge) {
            offsetRows(leftEdge - first.getLeft());
            fillRight(rightEdge, count);
        }

        // 移除看不见的
        while (getChildCount() > 1 && getChildAt(0).getRight() <= leftEdge) {
            recycleChild(0);
            mFirstPosition++;
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= rightEdge) {
            recycleChild(getChildCount() - 1);
        }
    }

    private void fillLeft(int leftEdge) {
        while (mFirstPosition > 0 && getChildAt(0).getLeft() > leftEdge) {
            int right = getChildAt(0).getLeft();
            mFirstPosition--;
            addRow(mFirstPosition, false, right);
        }
    }

    private void fillRight(int rightEdge, int count) {
        while (mFirstPosition + getChildCount() < count
                && getChildAt(getChildCount() - 1).getRight() < rightEdge) {
            addRow(mFirstPosition + getChildCount(), true, getChildAt(getChildCount() - 1).getRight());
        }
    }

    /**
     * Gets the row at position from the adapter and attaches it: at the end with its left edge
     * at x, or at the start with its right edge at x.
     */
    private void addRow(int position, boolean atEnd, int x) {
        View child = mAdapter.getView(position, mRecycledViews.poll(), this);
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, atEnd ? -1 : 0, lp, true);
        measureRow(child);
        int childLeft = atEnd ? x : x - child.getMeasuredWidth();
        child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                getPaddingTop() + child.getMeasuredHeight());
    }

    private void measureRow(View child) {
        LayoutParams lp = child.getLayoutParams();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int heightSpec;
        if (lp.height == LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (lp.height == LayoutParams.WRAP_CONTENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        int widthSpec = lp.width >= 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    private void offsetRows(int delta) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(delta);
        }
    }

    private void recycleChild(int index) {
        View child = getChildAt(index);
        removeViewInLayout(child);
        mRecycledViews.add(child);
    }

    private void recycleAllChildren() {
        while (getChildCount() > 0) {
            recycleChild(getChildCount() - 1);
        }
    }
}
