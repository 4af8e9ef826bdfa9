/*
 * Feeds a RecyclerView with GaBean items, each shown as a circle-cropped image loaded from the
 * item's image URL with its title beneath. Every cell is given the screen width divided by
 * ITEM_WIDTH, so that one static field sets how many cells fit across the screen. A click callback
 * is read when each cell is bound, so a callback set later only reaches cells bound after that; a
 * tap reports the cell's item view and the position it was bound with.
 */
package com.telroro.LeListening.activity.main.fragment.listen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.glide.GlideManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ScreenUtils;

import java.util.List;

@SuppressWarnings("all")
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private List<GaBean> mDatas;
    private LayoutInflater mInflater;

    private Context mContext;

    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Divisor for the cell width: with the default 3.0 and a screen 1080 pixels wide, each cell
     * gets (int) (1080 / 3.0) = 360 pixels. Being public and static, a change affects every
     * GalleryAdapter, but only for cells created afterwards.
     */
    public static double ITEM_WIDTH = 3.0;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTxt;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The caller's list is held by reference; getItemCount and binding read it directly, so edits
     * to that list appear once the caller notifies the adapter.
     */
    public GalleryAdapter(Context context, List<GaBean> datats) {

        try {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fragment_listen_content_lab_item, parent, false);

        // The width depends on the runtime screen width, so it overrides the layout's value here;
        // inflating with the parent but not attaching it is what gives the root the layout params
        // changed below.
        int width = (int) (ScreenUtils.getScreenWidth(mContext) / ITEM_WIDTH);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);

        ViewHolder viewHolder = new ViewHolder(view);
        // Child views are looked up once per holder and cached, so binding does not search the
        // view tree again.
        viewHolder.mImg = (ImageView) view.findViewById(R.id.fragment_listen_content_lab_item_img);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.fragment_listen_content_lab_item_txt);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String url = mDatas.get(position).getImage();
        L.e("ocean", " ++++++++++++++++  url = " + url);
        GlideManager.loadCircleImage(mContext, url, holder.mImg);
        holder.mTxt.setText(mDatas.get(position).getTitle());

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // The position used by the click is the one captured when this holder was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click goes to the GrowingIO agent first, then to the callback.
                    VdsAgent.onClick(this, v);
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });

        }
    }

}
