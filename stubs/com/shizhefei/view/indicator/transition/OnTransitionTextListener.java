// Stand-in for com.shizhefei.view.indicator.transition.OnTransitionTextListener (shizhefei
// Indicator library), written from the app's callers (ListenDetailNewFragmentActivity); not the
// library's code.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

/**
 * Colours the tab texts of an Indicator: the selected tab in one colour, the others in another.
 */
public class OnTransitionTextListener {

    private int mSelectColor;
    private int mUnSelectColor;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        mSelectColor = selectColor;
        mUnSelectColor = unSelectColor;
        return this;
    }

    /**
     * Called by the indicator for each tab when the selection changes. Tabs that are not a
     * TextView are left as they are.
     */
    public void onTransition(View tabView, boolean selected) {
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(selected ? mSelectColor : mUnSelectColor);
        }
    }
}
