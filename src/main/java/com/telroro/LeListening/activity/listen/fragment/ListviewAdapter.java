/*
 * Shows a paper's lyric lines, one LrcCommon per row, and marks the line at mCurrPosition as
 * current with a different colour and a larger text size. The caller moves the mark with
 * setCurrPosition and must then have the list redrawn for the change to appear. Rows are recycled
 * through a holder kept in each row's tag.
 */
package com.telroro.LeListening.activity.listen.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.LrcCommon;

import java.util.List;

/**
 * Lyric list adapter with one line per row (the single-language list of ListViewFragment). The
 * row at mCurrPosition is highlighted the same way ListviewTwoLineAdapter highlights its English
 * line.
 */
public class ListviewAdapter extends BaseAdapter {

    private List<LrcCommon> mList;

    private LayoutInflater mInflater;

    /**
     * Starts at 0, so the first line shows as current until setCurrPosition moves it.
     */
    private int mCurrPosition;
    private Context mContext;

    public ListviewAdapter(Context mContext, List<LrcCommon> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHoler holer;
        // A new row is inflated only when none is recycled; its TextView is looked up once and
        // stored in the holder.
        if (v == null) {
            holer = new ViewHoler();
            v = mInflater.inflate(R.layout.activity_do_listen_list_item, null);
            holer.tvText = (TextView) v.findViewById(R.id.adapter_list_layout_tv);
            v.setTag(holer);
        } else {
            holer = (ViewHoler) v.getTag();
        }

        holer.tvText.setText(mList.get(position).getLrc());

        // 当前行高亮
        if (position == mCurrPosition) {
            holer.tvText.setTextColor(mContext.getResources().getColor(R.color.le_base_color));
            holer.tvText.setTextSize(18);
        } else {
            holer.tvText.setTextColor(mContext.getResources().getColor(R.color.le_title_base_color));
            holer.tvText.setTextSize(15);
        }
        return v;
    }

    /**
     * This only stores the index. Rows are restyled the next time getView runs for them.
     */
    public void setCurrPosition(int mCurrPosition) {
        this.mCurrPosition = mCurrPosition;
    }

    static class ViewHoler {
        TextView tvText;
    }
}
