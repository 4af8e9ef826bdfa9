package com.drasato.ielts.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import com.drasato.ielts.view.wheel.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * wheel控件的基类: a list of items from a WheelViewAdapter with one current item in the middle.
 * Dragging moves the items with the finger, a fling keeps them going and slows down, and at the
 * end the nearest item snaps into the middle. Each time another item reaches the middle it
 * becomes the current item and the OnWheelChangedListeners hear of it; OnWheelScrollListeners
 * hear when a drag starts and when the wheel has come to rest. A cyclic wheel wraps from the last
 * item to the first; otherwise it stops at the ends.
 * <p>
 * The position along the axis is kept here as mScrollingOffset, the distance in pixels the items
 * are drawn away from their rest place (positive: towards the start, showing earlier items).
 * Subclasses give the axis: the size of one item, the finger position and the fling speed, and
 * they measure and draw the items.
 */
public abstract class AbstractWheel extends View {

    /**
     * 默认可见item数
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * time of the snap into place (ms)
     */
    private static final int JUSTIFY_DURATION = 300;
    /**
     * delay between two animation steps (ms)
     */
    private static final int FRAME_DELAY = 16;

    protected WheelViewAdapter mViewAdapter;
    protected int mCurrentItem = 0;
    protected int mVisibleItems = DEF_VISIBLE_ITEMS;
    protected boolean mIsCyclic = false;
    protected int mScrollingOffset = 0;

    private boolean mIsScrollingPerformed;
    private boolean mIsJustifying;
    private float mLastTouchPos;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    private int mLastScrollerPos;
    private int mMinFlingVelocity;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onItemsChanged();
        }

        @Override
        public void onInvalidated() {
            onItemsChanged();
        }
    };

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            doScrollStep();
        }
    };

    public AbstractWheel(Context context) {
        super(context);
        init(context);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * @return the size of one item along the axis in pixels, 0 while unknown
     */
    protected abstract int getItemDimension();

    /**
     * @return the finger position along the axis
     */
    protected abstract float getMotionEventPosition(MotionEvent event);

    /**
     * @return the speed along the axis, after computeCurrentVelocity(1000)
     */
    protected abstract float getMotionEventVelocity(VelocityTracker tracker);

    // --------------------------------------------------------------- 属性

    /**
     * 设置适配器. The current item stays, moved back to the last item when the new adapter has
     * fewer items.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        onItemsChanged();
    }

    private void onItemsChanged() {
        int count = getItemsCount();
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    protected int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 设置当前item at once, without scrolling. A cyclic wheel wraps an index out of range; a
     * wheel that is not cyclic ignores it. The changing listeners hear of a new item.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mIsCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        stopScrolling();
        mScrollingOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            notifyChangingListeners(old, mCurrentItem);
        }
        invalidate();
    }

    /**
     * 设置是否循环
     */
    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidate();
    }

    /**
     * 设置可见item数; the middle one is the current item.
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    // --------------------------------------------------------------- 监听器

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    // --------------------------------------------------------------- 滚动

    /**
     * Moves the items by delta pixels along the axis (positive: towards the end, bringing earlier
     * items to the middle) and makes the item nearest the middle the current one. A wheel that is
     * not cyclic cannot move past its first or last item.
     *
     * @return false when the move was cut short at an end
     */
    protected boolean scrollBy(int delta) {
        int itemDim = getItemDimension();
        int count = getItemsCount();
        if (itemDim <= 0 || count == 0) {
            return false;
        }
        boolean whole = true;
        // position of the middle along the list, in pixels from the start of item 0
        int pos = mCurrentItem * itemDim - mScrollingOffset - delta;
        if (!mIsCyclic) {
            int maxPos = (count - 1) * itemDim;
            if (pos < 0) {
                pos = 0;
                whole = false;
            } else if (pos > maxPos) {
                pos = maxPos;
                whole = false;
            }
        }
        int item = Math.round((float) pos / itemDim);
        mScrollingOffset = item * itemDim - pos;
        if (mIsCyclic) {
            item = ((item % count) + count) % count;
        }
        if (item != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = item;
            notifyChangingListeners(old, mCurrentItem);
        }
        invalidate();
        return whole;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                mLastTouchPos = getMotionEventPosition(event);
                // a touch stops a running fling or snap where it is
                mScroller.forceFinished(true);
                removeCallbacks(mScrollStep);
                mIsJustifying = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int delta = (int) (getMotionEventPosition(event) - mLastTouchPos);
                if (delta != 0) {
                    startScrolling();
                    scrollBy(delta);
                    mLastTouchPos += delta;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = getMotionEventVelocity(mVelocityTracker);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    startScrolling();
                    mLastScrollerPos = 0;
                    mScroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE / 2,
                            Integer.MAX_VALUE / 2);
                    post(mScrollStep);
                } else if (mIsScrollingPerformed) {
                    justify();
                }
                break;
        }
        return true;
    }

    /**
     * One animation step of a fling or a snap. It runs until the scroller is done, then snaps,
     * then tells the scrolling listeners that the wheel stopped.
     */
    private void doScrollStep() {
        boolean more = mScroller.computeScrollOffset();
        int pos = mScroller.getCurrY();
        int delta = pos - mLastScrollerPos;
        mLastScrollerPos = pos;
        if (delta != 0 && !scrollBy(delta)) {
            // a fling ran into an end of the wheel
            mScroller.forceFinished(true);
            more = false;
        }
        if (more) {
            postDelayed(mScrollStep, FRAME_DELAY);
        } else if (!mIsJustifying && mScrollingOffset != 0) {
            justify();
        } else {
            finishScrolling();
        }
    }

    /**
     * Snaps the item nearest the middle into place.
     */
    private void justify() {
        if (mScrollingOffset == 0) {
            finishScrolling();
            return;
        }
        mIsJustifying = true;
        mLastScrollerPos = 0;
        mScroller.startScroll(0, 0, 0, -mScrollingOffset, JUSTIFY_DURATION);
        post(mScrollStep);
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    private void finishScrolling() {
        mIsJustifying = false;
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            notifyScrollingListenersAboutEnd();
        }
        invalidate();
    }

    /**
     * Ends a running fling or snap where it is; the scrolling listeners hear that it finished.
     */
    private void stopScrolling() {
        mScroller.forceFinished(true);
        removeCallbacks(mScrollStep);
        finishScrolling();
    }
}
