/*
 * Renders one row per album in the "more albums" list: the title, a "共N篇" count from getSourceNum,
 * the access count from getAccessNum and a rounded cover image. Row views are reused through a
 * ViewHolder kept in the view tag. The subject header strip that the row layout carries is hidden
 * on every bind.
 */
package com.telroro.LeListening.activity.lemain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telroro.LeListening.R;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.le.common.FindPack;
import com.telroro.LeListening.volly.BasicAdapter;

/**
 * 更多的专辑
 */
public class MoreAlbumAdapter extends BasicAdapter<FindPack.Result.AlbumList> {

    public MoreAlbumAdapter(Context context) {
        // Starts with no list; MoreAlbumListActivity supplies the rows through updateAll.
        super(context, null);
    }


    class ViewHolder {
        public TextView tv_subject_more;
        TextView mTvName;
        ImageView mIvShow;
        TextView mTvDesc;
        TextView mTvTopSubjectName;
        TextView mTvDate;
        LinearLayout mLLTopSubjectTitle;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated, and recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_learn_list_item_new, null);
            holder = new ViewHolder();
            holder.mLLTopSubjectTitle = convertView.findViewById(R.id.ll_top_subject_title);
            holder.mTvTopSubjectName = convertView.findViewById(R.id.tv_subject_title);
            holder.mIvShow = convertView.findViewById(R.id.iv_practice_image);
            holder.mTvName = convertView.findViewById(R.id.tv_practice_name);
            holder.mTvDesc = convertView.findViewById(R.id.tv_practice_desc);
            holder.mTvDate = convertView.findViewById(R.id.tv_practice_dete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FindPack.Result.AlbumList data = this.data.get(position);
        // 获取数据
        String imgPath = data.getImgPath();
        String title = data.getAlbumTitle();
        String num = data.getAccessNum();
        String desc = data.getSourceNum();
        holder.mTvName.setText(title);
        holder.mTvDesc.setText("共" + desc + "篇");
        holder.mTvDate.setText(num);
        // Hidden on every bind so a recycled row never shows the header.
        holder.mLLTopSubjectTitle.setVisibility(View.GONE);
        // The placeholder and the error image are both bg_le_base_color, and 30 is the corner
        // radius passed to GlideManager.
        GlideManager.loadUrlImageRoundedCorners(context, imgPath
                , holder.mIvShow
                , R.drawable.bg_le_base_color
                , R.drawable.bg_le_base_color, 30);
        return convertView;
    }
}
