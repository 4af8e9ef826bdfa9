/*
 * Backs the subject picker list with one text row per subject. The row whose name matches the
 * subject name stored in IELTSPreferences is drawn with bg_subject_item and white text, and the
 * rest are white with dark text. setSubs swaps in a new list and redraws.
 */
package com.telroro.LeListening.activity.lemain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.login.LeSubjectData;

import java.util.ArrayList;
import java.util.List;

public class SubjectItemAdapter extends BaseAdapter {
    private Context context;
    private View inflater;
    private List<LeSubjectData> list = new ArrayList<>();

    public SubjectItemAdapter(Context context) {
        this.context = context;
    }

    public void setSubs(List<LeSubjectData> list) {
        // The given list itself is kept rather than copied, and it must not be null, since
        // getCount calls size on it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LeSubjectData getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        LeSubjectData leSubjectData = list.get(i);
        MyViewHolder holder;
        // Rows are inflated once and then reused through the holder kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.subject_item, null);
            holder = new MyViewHolder();
            holder.subject_title = (TextView) view.findViewById(R.id.subject_title);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        holder.subject_title.setText(leSubjectData.getSubjectName());
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // previous highlight.
        if (IELTSPreferences.getInstance().getSubjectName().equals(leSubjectData.getSubjectName())) {
            holder.subject_title.setBackgroundResource(R.drawable.bg_subject_item);
            holder.subject_title.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.subject_title.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.subject_title.setTextColor(context.getResources().getColor(R.color.color_323232));
        }
        return view;
    }

    class MyViewHolder {
        TextView subject_title;
    }

}
