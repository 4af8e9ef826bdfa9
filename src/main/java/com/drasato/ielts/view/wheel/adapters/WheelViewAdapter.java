package com.drasato.ielts.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheel视图适配器
 * 
 */
public interface WheelViewAdapter {
    /**
     * 为指定的位置，获取一个新的item视图
     * 
     * @param index item的位置
     * @param convertView 回收的视图对象，或者为null
     * @param parent 父视图
     * @return item的View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取空的item视图对象
     * 
     * @param convertView 回收的视图对象，或者为null
     * @param parent 父视图
     * @return item的View
     */

    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 获取总item的个数
     *
     * @return item的总个数
     */
    int getItemsCount();

    /**
     * 注册一个观察者对象
     * 
     * @param observer 观察者对象
     * @see android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver)
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册一个观察者对象
     * 
     * @param observer 观察者对象
     * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
