package com.telroro.LeListening.activity.listen.window;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The mini-player pager: a ViewPager whose pages go round (after the last page comes the first
 * again, and before the first the last) while loop is enabled, and whose swiping can be switched
 * off while a track change is under way (setScanScroll).
 * <p>
 * Looping works by wrapping the given adapter: its pages are repeated LOOP_TIMES times and the
 * pager starts in the middle. The given adapter and the listener set with
 * setOnPageChangeListener always see the real positions 0..count-1, and setCurrentItem takes a
 * real position and moves to the nearest copy of that page.
 */
public class LoopViewPager extends ViewPager {

    /** 循环时页面重复的次数，起始位置在中间 */
    private static final int LOOP_TIMES = 1000;

    /** Read by setAdapter, so it is set before the adapter. */
    private boolean mLoopEnable;
    /** false: 禁止滑动 */
    private boolean mScanScroll = true;

    private LoopAdapter mLoopAdapter;
    private OnPageChangeListener mOnPageChangeListener;
    /** true while setAdapter moves to the middle copy; that move is not reported as a selection. */
    private boolean mSilent;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener != null && !mSilent) {
                    mOnPageChangeListener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setLoopEnable(boolean loopEnable) {
        mLoopEnable = loopEnable;
    }

    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter, mLoopEnable);
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null && mLoopAdapter.isLoop()) {
            // 从中间开始，两边都能循环滑动
            int realCount = mLoopAdapter.getRealCount();
            int middle = realCount * LOOP_TIMES / 2;
            mSilent = true;
            super.setCurrentItem(middle - middle % realCount, false);
            mSilent = false;
        }
    }

    /**
     * Only the listener set here is told real positions. A single listener, as with the
     * framework's own setOnPageChangeListener.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toInnerPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInnerPosition(item), smoothScroll);
    }

    private int toRealPosition(int position) {
        return mLoopAdapter == null ? position : mLoopAdapter.toRealPosition(position);
    }

    /**
     * The copy of page item nearest to the current one. For example with 5 pages, standing on
     * the page 0 copy and asked for 4, it goes one page left instead of four right.
     */
    private int toInnerPosition(int item) {
        if (mLoopAdapter == null || !mLoopAdapter.isLoop()) {
            return item;
        }
        int realCount = mLoopAdapter.getRealCount();
        int current = super.getCurrentItem();
        int diff = ((item - current) % realCount + realCount) % realCount;
        if (diff > realCount / 2) {
            diff -= realCount;
        }
        return current + diff;
    }

    /**
     * Repeats the pages of the given adapter; every call reaches it with the real position.
     */
    private static class LoopAdapter extends PagerAdapter {

        private final PagerAdapter mAdapter;
        private final boolean mLoop;

        LoopAdapter(PagerAdapter adapter, boolean loop) {
            mAdapter = adapter;
            mLoop = loop;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        boolean isLoop() {
            return mLoop && getRealCount() > 0;
        }

        int toRealPosition(int position) {
            return isLoop() ? position % getRealCount() : position;
        }

        @Override
        public int getCount() {
            return isLoop() ? getRealCount() * LOOP_TIMES : getRealCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAdapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mAdapter.getPageWidth(toRealPosition(position));
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
