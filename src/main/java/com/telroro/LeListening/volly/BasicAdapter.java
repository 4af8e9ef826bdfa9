package com.telroro.LeListening.volly;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: holds the row list and the context for the list screens' adapters, which only
 * write getView. The list is kept by reference (updateAll swaps it in), so a screen that passes its
 * own list and later changes it sees the change after notifyDataSetChanged. A null list counts as
 * empty.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

    protected List<T> data;

    protected Context context;

    public BasicAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 替换全部数据并刷新
     */
    public void updateAll(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 追加一条数据并刷新
     */
    public void appendData(T t) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(t);
        notifyDataSetChanged();
    }
}
