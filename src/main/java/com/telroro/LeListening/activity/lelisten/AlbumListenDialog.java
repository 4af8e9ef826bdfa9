/*
 * Bottom-sheet dialog that lists the tracks of the shared play list and starts playback of the one
 * the user taps. show() copies the list held by the ListenPlayListManager singleton into a local
 * snapshot, builds a fresh adapter and registers this dialog as the item-click listener, so
 * setAlbumName should be called before show() for the title to appear. A tap sends the track's mp3
 * path to MusicServiceSpeed as a service intent, stores the track's pid in the manager and redraws
 * the rows. The adapter highlights the row whose pid matches the manager's current track, and
 * refresh() lets callers redraw after playback state changes elsewhere.
 */
package com.telroro.LeListening.activity.lelisten;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.drasato.ielts.tools.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumListenDialog extends Dialog implements AdapterView.OnItemClickListener{

    private static final String TAG = "AlbumListenDialog";

    /**
     * Kept as an Activity because initView reads the display height from its WindowManager and
     * onItemClick starts the service from it.
     */
    private Activity context;

    private TextView mTvTitle;

    private String albumName;

    private String albumId;

    private TextView mTvState;

    private ListView mLvAlbumList;

    private ListViewAdapter mListViewAdapter;

    /**
     * Snapshot taken in show(); it is null before the first show(), which getCount reports as zero
     * rows.
     */
    private List<ListenCommon> mListenList;

    private TextView mTvDissmiss;

    public Context getActivityContext() {
        return context;
    }

    public AlbumListenDialog(Activity activity) {
        super(activity, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(R.layout.dialog_album_list);
        this.context = activity;
        initView();
    }

    /**
     * Same setup as the one-argument constructor but with a caller-chosen layout, which must still
     * contain the view ids that initView looks up, tv_dissmiss above all, since its listener is
     * set at once.
     */
    public AlbumListenDialog(Activity activity, int layoutResId) {
        super(activity, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(layoutResId);
        this.context = activity;
        initView();
    }

    private void initView() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_up_down_style);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.x = 0;
        // Setting y to the full display height pushes the window to the bottom edge. The height is
        // four fifths of the display, with integer division done first, so 1920 px gives 1920/5*4
        // = 1536 and 1923 px also gives 1536.
        layoutParams.y = context.getWindowManager().getDefaultDisplay().getHeight();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = context.getWindowManager().getDefaultDisplay().getHeight() / 5 * 4;
        // Pushes the edited attributes to the window so the position, size and animation take
        // effect.
        this.onWindowAttributesChanged(layoutParams);
        this.setCanceledOnTouchOutside(true);

        mTvTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
        mTvState = (TextView) this.findViewById(R.id.tv_dialog_play_state);
        mLvAlbumList = (ListView) this.findViewById(R.id.lv_dialog_album_list);
        mTvDissmiss = (TextView) this.findViewById(R.id.tv_dissmiss);
        mTvDissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * Time in ms of the last accepted click; -1 means no click has been accepted yet.
     */
    long currTime = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignore clicks that follow the previous one within 800 ms
        if (currTime == -1){
            currTime = System.currentTimeMillis();
        }else{
            long temCurrTime = System.currentTimeMillis();
            // Example: a click accepted at t=1000 and a second at 1700 is dropped (700 <= 800)
            // without moving currTime, so a third at 1850 is accepted (850 > 800).
            if (temCurrTime - currTime <= 800){
                return;
            }else{
                currTime = System.currentTimeMillis();
            }
        }
        String musicPath = mListenList.get(position).getmEnMp3Path();
        String pid = mListenList.get(position).getmPid();
        Intent intent = new Intent(context, MusicServiceSpeed.class);
        intent.putExtra("music", musicPath);
        intent.putExtra("music_is_play", true);
        context.startService(intent);
        // Stores the pid before redrawing so that getView compares every row against the manager's
        // current track again.
        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(pid);
        mListViewAdapter.notifyDataSetChanged();
    }

    public void refresh(){
        mListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        L.e(TAG, " +++++++++++++++++++  this.albumName = " + this.albumName);
        mTvTitle.setText(albumName);
        // A new list on each show() picks up changes the manager made since the last showing;
        // refresh() only redraws this snapshot and does not re-copy it.
        mListenList = new ArrayList<>();
        List<ListenCommon> temList = ListenPlayListManager.getInstance().getmListenList();
        mListenList.addAll(temList);
        mListViewAdapter = new ListViewAdapter();
        mLvAlbumList.setAdapter(mListViewAdapter);
        mLvAlbumList.setOnItemClickListener(this);
        super.show();
    }

    class ListViewAdapter extends BaseAdapter {

        public ListViewAdapter() {
        }

        @Override
        public int getCount() {
            return null == mListenList ? 0 : mListenList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return null and 0; onItemClick and getView index mListenList
            // by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in the view's tag instead of repeating the
            // findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.dialog_album_list_item, null);
                holder = new ViewHolder();
                holder.mIvShow = (ImageView) convertView.findViewById(R.id.iv_practice_image);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_practice_name);
                holder.mTvDesc = (TextView) convertView.findViewById(R.id.tv_practice_desc);
                holder.mIvWave = (ImageView) convertView.findViewById(R.id.iv_wave);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ListenCommon data = mListenList.get(position);
            String mPid = data.getmPid();
            String name = data.getmTitle();
            String desc = data.getmSubTitle();
            String imagePath = data.getmImagePath();
            L.e(TAG, " +++++++++++++++++++ name = " + name);
            L.e(TAG, " +++++++++++++++++++ desc = " + desc);
            L.e(TAG, " +++++++++++++++++++ imagePath = " + imagePath);
            // Drops the first seven characters to get a file path for the existence check, while
            // Glide still gets the full imagePath. For example, "abcdefg/x.jpg" becomes "/x.jpg";
            // a null path or one shorter than seven characters becomes "", which never exists, so
            // the image is hidden.
            String imageTPath = imagePath != null && imagePath.length() >= 7
                    ? imagePath.substring(7, imagePath.length()) : "";
            L.e(TAG, " +++++++++++++++++++  imageTPath = " + imageTPath);
            boolean isExit = new File(imageTPath).exists();
            Log.e("exs---", isExit + "----" + imageTPath);
            if (TextUtils.isEmpty(imagePath) || !isExit) {
                holder.mIvShow.setVisibility(View.GONE);
            } else {
                holder.mIvShow.setVisibility(View.VISIBLE);
                GlideManager.loadUrlImageRoundedCorners(context, imagePath, holder.mIvShow,
                        R.drawable.ic_circle_logo,
                        R.drawable.ic_circle_logo, 0);
            }
            holder.mTvName.setText(name);
            // TextUtils.equals also matches when both pids are null.
            if (TextUtils.equals(ListenPlayListManager.getInstance().getCurrListenCommon().getmPid(), mPid)) {
                holder.mTvName.setTextColor(context.getResources().getColor(R.color.le_base_color));
                holder.mIvWave.setVisibility(View.VISIBLE);
                // The wave drawable is cast to AnimationDrawable, and the isRunning checks make
                // repeated redraws start or stop it only when its state differs from
                // MusicServiceSpeed.isMusicSpeekPlay.
                if (MusicServiceSpeed.isMusicSpeekPlay) {
                    if (!((AnimationDrawable) holder.mIvWave.getDrawable()).isRunning()){
                        ((AnimationDrawable) holder.mIvWave.getDrawable()).start();
                    }
                } else {
                    if (((AnimationDrawable) holder.mIvWave.getDrawable()).isRunning()){
                        ((AnimationDrawable) holder.mIvWave.getDrawable()).stop();
                    }
                }
            } else {
                // A recycled view may come from the highlighted row, so non-current rows must
                // reset the text colour and hide the wave.
                holder.mTvName.setTextColor(context.getResources().getColor(R.color.le_title_base_color));
                holder.mIvWave.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView mIvShow;
            TextView mTvName;
            TextView mTvDesc;
            ImageView mIvWave;
        }

    }
}
