/*
 * Lists album entries for one year. Each row shows the month, the access count and a "共N篇" source
 * count, and a tap opens AlbumListenActivity with that album's id and title. setData replaces the
 * whole list and redraws it, with no partial updates, so each call must pass the full set for the
 * year.
 */
package com.telroro.LeListening.activity.lemain;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.ViewHolder;
import com.telroro.LeListening.activity.lelisten.AlbumListenActivity;
import com.telroro.LeListening.gson.le.common.FindPack;

import java.util.ArrayList;
import java.util.List;

public class SubjectYearToItemAdapter extends RecyclerView.Adapter<SubjectYearToItemAdapter.YearHolder> {

    private List<FindPack.Result.AlbumList> albumYearList = new ArrayList<>();
    /**
     * Kept as an Activity because the click handler passes it straight to AlbumListenActivity's
     * start method.
     */
    private Activity context;

    public SubjectYearToItemAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public YearHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.year_item_text, null);
        return new YearHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectYearToItemAdapter.YearHolder yearHolder, int i) {
        // Final so the click listener below captures this row's album object instead of looking it
        // up by position later.
        final FindPack.Result.AlbumList ab = albumYearList.get(i);
        yearHolder.sub_mounth.setText(ab.month);
        yearHolder.listening_count.setText(ab.accessNum);
        // The source count is wrapped in text, e.g. a sourceNum of 12 renders as 共12篇.
        yearHolder.sub_title.setText("共" + ab.sourceNum + "篇");
        yearHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String id = ab.getId();
                String albumTitle = ab.getAlbumTitle();
                AlbumListenActivity.actionStartAlbumListenActivity(context, id, albumTitle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumYearList.size();
    }

    public class YearHolder extends ViewHolder {

        View itemView;
        TextView sub_mounth;
        TextView sub_title;
        TextView listening_count;

        public YearHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.sub_mounth = (TextView) itemView.findViewById(R.id.sub_mounth);
            this.sub_title = (TextView) itemView.findViewById(R.id.sub_title);
            this.listening_count = (TextView) itemView.findViewById(R.id.listening_count);
        }
    }

    /**
     * Stores the given list by reference and rebinds every row, so later changes to that list
     * appear on the next redraw.
     */
    public void setData(List<FindPack.Result.AlbumList> albumYearList) {
        this.albumYearList = albumYearList;
        notifyDataSetChanged();
    }
}
