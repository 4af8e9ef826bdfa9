// Stand-in for com.shizhefei.view.indicator.slidebar.ColorBar (shizhefei Indicator library),
// written from the app's callers (ListenDetailNewFragmentActivity); not the library's code.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The scroll bar of a ScrollIndicatorView: a bar of one colour, height pixels high, along the
 * bottom of the selected tab.
 */
public class ColorBar {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public ColorBar(Context context, int color, int height) {
        mPaint.setColor(color);
        mHeight = height;
    }

    /**
     * Draws the bar from left to right with its lower edge at bottom.
     */
    public void draw(Canvas canvas, float left, float right, int bottom) {
        canvas.drawRect(left, bottom - mHeight, right, bottom, mPaint);
    }
}
