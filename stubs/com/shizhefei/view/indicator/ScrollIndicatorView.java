// Stand-in for com.shizhefei.view.indicator.ScrollIndicatorView (shizhefei Indicator library),
// written from the app's callers (ListenDetailNewFragmentActivity, its layout); not the library's
// code.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Horizontally scrolling row of tabs. A tap on a tab selects it; the selected tab gets the
 * selected text colour and the scroll bar under it, and is scrolled into the middle.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout mTabLayout;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnTransitionTextListener mOnTransitionListener;
    private ColorBar mScrollBar;
    private int mCurrentItem;
    private int mScrollPosition;
    private float mScrollOffset;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mOnTransitionListener = listener;
        updateTabs();
    }

    @Override
    public void setScrollBar(ColorBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        mTabLayout.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = adapter.getView(i, null, mTabLayout);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(position);
                    }
                }
            });
            mTabLayout.addView(tab);
        }
        mCurrentItem = 0;
        mScrollPosition = 0;
        mScrollOffset = 0;
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        mCurrentItem = item;
        mScrollPosition = item;
        mScrollOffset = 0;
        updateTabs();
        final View tab = mTabLayout.getChildAt(item);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        invalidate();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i == mCurrentItem);
            if (mOnTransitionListener != null) {
                mOnTransitionListener.onTransition(tab, i == mCurrentItem);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabLayout.getChildAt(mScrollPosition);
        if (mScrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabLayout.getChildAt(mScrollPosition + 1);
        if (next != null && mScrollOffset > 0) {
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        canvas.save();
        canvas.translate(mTabLayout.getLeft(), 0);
        mScrollBar.draw(canvas, left, right, getHeight());
        canvas.restore();
    }
}
