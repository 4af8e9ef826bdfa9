/*
 * Builds the text items a wheel draws. getItem fills a TextView with getItemText for indices 0 to
 * getItemsCount()-1 and returns null for any other index. getEmptyItem gives the same kind of view
 * with no text, for rows outside the list. Both reuse the passed view when it is a TextView and
 * otherwise build a styled one in getTextView. Subclasses supply the texts and the count.
 */
package com.drasato.ielts.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本wheel适配器的基类: each item is a centred one-line TextView showing getItemText(index).
 * Subclasses give the texts and the item count.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * 默认文字颜色
     */
    public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    /**
     * 默认文字大小 (sp)
     */
    public static final int DEFAULT_TEXT_SIZE = 18;
    /**
     * space above and below the text of an item (dp)
     */
    private static final int ITEM_PADDING_DP = 8;

    protected Context context;

    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取指定位置item的文本, or null for nothing
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A null result makes WheelVerticalView skip that row when drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = getTextView(convertView);
        CharSequence text = getItemText(index);
        // A null text becomes empty, so a reused view never keeps the text of the item it showed
        // before.
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        textView.setText("");
        return textView;
    }

    private TextView getTextView(View convertView) {
        // A reused view already carries the styling below; only its text changes in getItem or
        // getEmptyItem.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        // a TextView that was laid out reads its layout params when its text changes
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(DEFAULT_TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Converts dp to pixels: at density 2 this is 16px above and below the text.
        // WheelVerticalView takes the first item's measured height as every row's height, so this
        // padding sets the row spacing.
        int padding = (int) (ITEM_PADDING_DP * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is made on the first register; unregistering before that does nothing.
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }
}
