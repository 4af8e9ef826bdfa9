/*
 * Maps wheel indices to consecutive integers starting at minValue. With min 2000 and max 2030
 * there are 31 items, and index 5 shows "2005".
 */
package com.drasato.ielts.view.wheel.adapters;

import android.content.Context;

/**
 * 数字wheel适配器: the whole numbers minValue..maxValue, both included; item 0 is minValue.
 * new NumericWheelAdapter(context, 1, 12) shows "1" to "12".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Adds one because both ends are included.
        return maxValue - minValue + 1;
    }
}
