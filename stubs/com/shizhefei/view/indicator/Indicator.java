// Stand-in for com.shizhefei.view.indicator.Indicator (shizhefei Indicator library), written from
// the app's callers (ListenDetailNewFragmentActivity); not the library's code.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * A tab strip. The app sets its text colours and scroll bar; IndicatorViewPager gives it the tabs
 * and keeps its selection in step with a ViewPager.
 */
public interface Indicator {

    void setOnTransitionListener(OnTransitionTextListener listener);

    void setScrollBar(ColorBar scrollBar);

    /**
     * Builds one tab per adapter position.
     */
    void setAdapter(IndicatorAdapter adapter);

    /**
     * Told when the user taps a tab.
     */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    /**
     * Marks the tab as selected and brings it into view.
     */
    void setCurrentItem(int item);

    /**
     * Follows the pager while it is dragged: the bar sits positionOffset of the way from tab
     * position to the next one.
     */
    void onPageScrolled(int position, float positionOffset);

    /**
     * Source of the tab views.
     */
    interface IndicatorAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(int select);
    }
}
