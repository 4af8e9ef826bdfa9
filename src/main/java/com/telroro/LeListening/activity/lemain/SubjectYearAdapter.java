/*
 * Shows a list of year strings as rows. The row whose value equals the selected year gets a
 * visible tip, a white background and dark text, and every other row is drawn in muted colors.
 * setData swaps the list and the selection together and redraws everything. Each row's click
 * passes its year string to the public clickInterface if one is set. The adapter never changes the
 * selection itself, so the caller must call setData again for the highlight to move.
 */
package com.telroro.LeListening.activity.lemain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SubjectYearAdapter extends RecyclerView.Adapter<SubjectYearAdapter.YearHolder> {

    private List<String> yearList = new ArrayList<>();
    /**
     * Starts empty, so no row matches until setData supplies a year; null would make equals return
     * false for every row.
     */
    private String year = "";
    private Context context;

    public SubjectYearAdapter(Context context) {
        this.context = context;
    }

    @Override
    public YearHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = View.inflate(context, R.layout.year_item, null);
        return new YearHolder(inflate);
    }

    @Override
    public void onBindViewHolder(YearHolder holder, final int position) {
        // The label is the raw year with 年 appended, so "2019" shows as 2019年.
        holder.year_sub.setText(yearList.get(position) + "年");
        // The match is exact string equality, so a year of "2019 " with a trailing space would
        // highlight nothing.
        if (yearList.get(position).equals(year)) {
            holder.year_left_tip.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.year_sub.setTextColor(context.getResources().getColor(R.color.color_323232));
        } else {
            // INVISIBLE rather than GONE keeps the tip's space, so the text stays aligned between
            // selected and unselected rows.
            holder.year_left_tip.setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_F6F8FC));
            holder.year_sub.setTextColor(context.getResources().getColor(R.color.color_9EAABF));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The adapter works without a listener; clicks then do nothing beyond the VdsAgent
                // call.
                if (clickInterface != null) {
                    clickInterface.click(yearList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return yearList.size();
    }

    public ClickInterface clickInterface;

    public class YearHolder extends ViewHolder {
        public TextView year_sub;
        public View itemView;
        public ImageView year_left_tip;

        public YearHolder(View itemView) {
            super(itemView);
            this.year_sub = (TextView) itemView.findViewById(R.id.year_sub);
            this.itemView = itemView;
            this.year_left_tip = (ImageView) itemView.findViewById(R.id.year_left_tip);
        }
    }

    /**
     * Keeps the caller's list by reference and rebinds every row, since the selection can move
     * between any two rows.
     */
    public void setData(List<String> yearList, String year) {
        this.yearList = yearList;
        this.year = year;
        notifyDataSetChanged();
    }

    public interface ClickInterface {
        void click(String year);
    }
}
