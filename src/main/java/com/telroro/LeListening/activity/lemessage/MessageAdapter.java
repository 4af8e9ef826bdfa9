/*
 * Lists MessageActivity's system notices, one row per Messageata. setDataList swaps in the list
 * and tells the list view to redraw. getView then fills each row from that notice's title,
 * creation date and content, reusing recycled rows through a holder kept in the row's tag.
 */
package com.telroro.LeListening.activity.lemessage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telroro.LeListening.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知列表: one row per notice of MessageActivity, showing its title, time and content.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so the list shows no rows until setDataList is first called.
     */
    private List<Messageata> dataList = new ArrayList<>();

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The list is kept by reference; MessageActivity passes its own dataList each time it
     * changes it.
     */
    public void setDataList(List<Messageata> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView message_title;//标题
        TextView message_time;//时间
        TextView message_content;//内容
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its three TextViews are found
        // once and kept in the holder set as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(parent.getContext(), R.layout.activity_message_item, null);
            holder.message_title = (TextView) view.findViewById(R.id.message_title);
            holder.message_time = (TextView) view.findViewById(R.id.message_time);
            holder.message_content = (TextView) view.findViewById(R.id.message_content);
            view.setTag(holder);
        } else {
            // A recycled row already carries its holder, so only the three texts below are set
            // again.
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        Messageata messageata = dataList.get(position);
        holder.message_title.setText(messageata.getTitle());
        holder.message_time.setText(messageata.getCreateDate());
        holder.message_content.setText(messageata.getContent());
        return view;
    }
}
