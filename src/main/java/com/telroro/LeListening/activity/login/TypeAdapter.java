/*
 * Shows a grid of subjects from a list of LeSubjectData, each cell with the subject name and an
 * image loaded by URL through GlideManager. One click listener is shared by every cell, and it
 * finds the tapped subject through the position stored as the view's tag at bind time. Choosing a
 * subject saves its name and code in IELTSPreferences, opens LeMainActivity, closes the hosting
 * LoginTypeActivity and then posts the choice to the server with the current uid.
 */
package com.telroro.LeListening.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ListHolder>{
    List<LeSubjectData> subs;
    private Context mContext;
    /**
     * The list is kept by reference, so getItemCount and clicks see later changes to it. The
     * context must be a LoginTypeActivity, because the click handler casts it in order to finish
     * it.
     */
    public TypeAdapter(Context c, List<LeSubjectData> subs){
        mContext = c;
        this.subs = subs;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.type_grid_item, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return subs.size();
    }

    class ListHolder extends RecyclerView.ViewHolder{
        ImageView type_ic;
        TextView type_name;

        public ListHolder(View itemView) {
            super(itemView);
            // The listener is attached once per holder. Because holders are reused for other
            // positions, it relies on setData refreshing the tag on every bind.
            itemView.setOnClickListener(onClickListener);
            type_ic = itemView.findViewById(R.id.type_ic);
            type_name = itemView.findViewById(R.id.type_name);
        }

        public void setData(int position){
            // Recorded so the shared click listener can map the tapped view back to its index in
            // subs; for example, a cell bound at position 2 carries tag 2 until it is rebound.
            itemView.setTag(position);
            type_name.setText(subs.get(position).getSubjectName());
            GlideManager.loadUrlImage(mContext, subs.get(position).getImgPath(), 0, type_ic);
        }
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tag holds the adapter position from the last bind, so the subject read here
            // matches the cell's current content.
            int pos = (int)v.getTag();
            LeSubjectData data = subs.get(pos);
            // The choice is written to preferences before LeMainActivity is launched, so it is
            // already stored when the next screen starts.
            IELTSPreferences.getInstance().setCurrentTypeNameAndCode(data.getSubjectName(),data.getSubjectCode());
            Intent i = new Intent(mContext, LeMainActivity.class);
            mContext.startActivity(i);
            ((LoginTypeActivity)mContext).finish();
            // finish() only schedules closing, so this call still runs. The request is
            // fire-and-forget: all three callbacks are empty, so a failed save is not reported.
            saveSubuject(data); //存储选择的科目
        }
    };
    private void saveSubuject(LeSubjectData data){
        String url = LeNetCommon.getUpdateSubject();
        RequestParams params = new RequestParams();
        params.addBodyParameter("subjectType",data.getSubjectCode());
        params.addBodyParameter("uid",IELTSPreferences.getInstance().getmCurrUid());
        new CustomHttpUtils().postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
            }
            @Override
            public void onFail(MsMessage msMessage) {
            }
            @Override
            public void onEnd() {
            }
        });
    }
}
