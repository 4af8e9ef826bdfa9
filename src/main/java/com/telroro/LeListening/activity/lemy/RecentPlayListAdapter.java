/*
 * Backs the recently played list: each row shows a ListenCommon's title, album name and cover,
 * plus a download icon or progress ring whose state comes from the local practice table, the file
 * at getBasePath and ListenFileDownloadManager's hashMap. Tapping a row outside manage mode opens
 * DoListenActivity when a practice row exists, and otherwise fetches question info by pid and
 * queues a DownloadFile. In manage mode, taps toggle rows in CheckCommons and keep the activity's
 * select-all flag in step. Progress reaches the list only after setHandler hands mHandler to the
 * download manager; mHandler then finds the row by pid and redraws just that visible view through
 * updateView.
 */
package com.telroro.LeListening.activity.lemy;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.tools.GsonUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the ListView adapter and its item-click listener, so the same listenCommons list
 * indexes rows in getView and in onItemClick.
 */
public class RecentPlayListAdapter extends BaseAdapter implements ListView.OnItemClickListener {

    /**
     * Rows in display order; setDataList replaces the reference outright rather than copying the
     * list.
     */
    private List<ListenCommon> listenCommons = new ArrayList<>();
    /**
     * Checked rows in manage mode; contains and remove go through List equality, and select-all is
     * detected by comparing this list's size to listenCommons' size.
     */
    private List<ListenCommon> CheckCommons = new ArrayList<>();
    /**
     * When true, rows show check boxes, and a row tap toggles selection instead of opening or
     * downloading.
     */
    private boolean isShowDelete;
    private final RecentPlayedActivity playedActivity;
    /**
     * Select-all state; setCheckAll also rebuilds CheckCommons from it.
     */
    public boolean isCheckAll;
    /**
     * Read by updateView to map an adapter position to a visible child view.
     */
    ListView autoLoadListView;

    public boolean isCheckAll() {
        return isCheckAll;
    }

    /**
     * Replaces the selection with every row or with none, then redraws so each check box rereads
     * CheckCommons. It does not call back into the activity; the row-tap paths do that.
     */
    public void setCheckAll(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
        if (isCheckAll) {
            CheckCommons.clear();
            CheckCommons.addAll(listenCommons);
        } else {
            CheckCommons.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The activity receives select-all updates and hosts the toasts and detail screen; the
     * ListView must be the one this adapter fills, since updateView reads its visible range and
     * children.
     */
    public RecentPlayListAdapter(RecentPlayedActivity activeActivity, ListView autoLoadListView) {
        this.playedActivity = activeActivity;
        this.autoLoadListView = autoLoadListView;
    }

    @Override
    public int getCount() {

        return listenCommons.size();
    }

    @Override
    public Object getItem(int i) {

        return listenCommons.get(i);
    }

    @Override
    public long getItemId(int i) {

        // The id is the row index, which onItemClick relies on when it looks rows up by id.
        return i;
    }

    /**
     * Caches a row's child views on its tag so recycled rows skip findViewById.
     */
    static
    class ViewHolder {
        TextView recent_play_subtitle;//副标题
        TextView recent_play_name;//标题
        CheckBox recent_play_check; //管理
        RoundImageView recent_play_imag;
        ImageView mIvDownload;
        RoundProgressBar mRpHeadProgress;
        TextView mTvHeadProgress;
    }

    public void clearChechCommns() {
        CheckCommons.clear();
        setCheckAll(false);
    }

    public List<ListenCommon> getCheckCommons() {
        return CheckCommons;
    }

    /**
     * Adopts the caller's list itself, so later toggles change that same list.
     */
    public void setCheckCommons(List<ListenCommon> checkCommons) {
        CheckCommons = checkCommons;
    }

    /**
     * Redraws so every visible row shows or hides its check box.
     */
    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    /**
     * Redraws with the new rows; CheckCommons is left as it is.
     */
    public void setDataList(List<ListenCommon> listenCommons) {
        this.listenCommons = listenCommons;
        notifyDataSetChanged();
    }

    /**
     * updateView is reached only through mHandler, which this hands to the download manager.
     */
    public void setHandler() {
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);
    }

    /**
     * Binds a row in three steps: check box from isShowDelete and CheckCommons, then text and
     * cover, then download widgets. Because views are recycled, every visibility, selection and
     * listener is set on each call rather than only when the row is inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder holder;
        final ListenCommon listenCommon = listenCommons.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(parent.getContext(), R.layout.item_recent_played, null);
            holder.recent_play_subtitle = (TextView) view.findViewById(R.id.recent_play_subtitle);
            holder.recent_play_name = (TextView) view.findViewById(R.id.recent_play_name);
            holder.recent_play_check = (CheckBox) view.findViewById(R.id.recent_play_check);
            holder.recent_play_imag = (RoundImageView) view.findViewById(R.id.recent_play_imag);
            holder.mIvDownload = (ImageView) view.findViewById(R.id.iv_head_download);
            holder.mRpHeadProgress = (RoundProgressBar) view.findViewById(R.id.rp_head_progress);
            holder.mTvHeadProgress = (TextView) view.findViewById(R.id.tv_head_progress);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        if (isShowDelete) {
            holder.recent_play_check.setVisibility(View.VISIBLE);
        } else {
            holder.recent_play_check.setVisibility(View.GONE);
        }
        if (CheckCommons.contains(listenCommon)) {
            holder.recent_play_check.setChecked(true);
        } else {
            holder.recent_play_check.setChecked(false);
        }

        // The box has already toggled itself when onClick runs, so isChecked is the new state.
        // Checking adds the row and sets the activity's select-all only when every row is now
        // chosen, such as 5 of 5; unchecking always clears it. No redraw is needed since the box
        // already shows its state.
        holder.recent_play_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                boolean checked = holder.recent_play_check.isChecked();
                holder.recent_play_check.setChecked(checked);
                if (checked) {
                    L.e("-----check", "----" + position);
                    CheckCommons.add(listenCommon);
                    if (CheckCommons.size() == listenCommons.size()) {
                        playedActivity.setCheckAll(true);
                    } else {
                        playedActivity.setCheckAll(false);
                    }
                } else {
                    L.e("-----uncheck", "----" + position);
                    CheckCommons.remove(listenCommon);
                    playedActivity.setCheckAll(false);
                }
            }
        });

        holder.recent_play_name.setText(listenCommon.getmTitle());
        holder.recent_play_subtitle.setText(listenCommon.getmAlbumName());
        GlideManager.loadUrlImage(view.getContext(), listenCommon.getmImagePath(), R.drawable.collect_holder, holder.recent_play_imag);

        // Resets the download widgets to the idle look first, so a recycled row never keeps
        // another row's progress.
        holder.mIvDownload.setSelected(true);
        holder.mIvDownload.setVisibility(View.VISIBLE);
        holder.mRpHeadProgress.setVisibility(View.GONE);
        holder.mTvHeadProgress.setVisibility(View.GONE);

        //获取下载状态，更新显示状态
        final String dbId = listenCommon.getmPid();


        // A practice row for this pid together with an existing file at getBasePath counts as
        // downloaded and hides every download widget.
        String sql = "select * from practice where pid = ?";

        Cursor rawQuery = null;
        try {
            rawQuery = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{dbId});

            File file = new File(listenCommon.getBasePath());
            if (rawQuery != null && rawQuery.moveToNext() && file.exists()) {
                holder.mIvDownload.setVisibility(View.GONE);
                holder.mRpHeadProgress.setVisibility(View.GONE);
                holder.mTvHeadProgress.setVisibility(View.GONE);
            } else {
                // Otherwise the manager's task for the pid decides: no task, or any state other
                // than 2, shows the plain icon; state 2 shows the ring with a percentage.
                if (ListenFileDownloadManager.getInstance().hashMap.get(dbId) == null || ListenFileDownloadManager.getInstance().hashMap.get(dbId).getDownloadState() != 2) {
                    holder.mIvDownload.setVisibility(View.VISIBLE);
                    holder.mRpHeadProgress.setVisibility(View.GONE);
                    holder.mTvHeadProgress.setVisibility(View.GONE);
                } else {
                    holder.mIvDownload.setVisibility(View.VISIBLE);
                    holder.mIvDownload.setClickable(false);
                    holder.mIvDownload.setSelected(false);
                    holder.mRpHeadProgress.setVisibility(View.VISIBLE);
                    holder.mTvHeadProgress.setVisibility(View.VISIBLE);
                    holder.mTvHeadProgress.setText("");
                    DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(dbId);
                    long size = downloadFile.getDownloadSize();
                    long totalSize = downloadFile.getTotalSize();
                    int down_progress = 0;
                    if (totalSize != 0) {
                        // Multiplying before dividing keeps the whole-percent result exact in long
                        // math: 3,500,000 of 10,000,000 bytes gives 35. A zero total leaves 0.
                        down_progress = (int) (size * 100 / totalSize);
                    }
                    holder.mRpHeadProgress.setProgress(
                            down_progress
                    );
                    String backText = "" + down_progress;
                    SpannableString spannableString = new SpannableString("" + backText + "%");
                    // Shrinks only the percent sign to half size; for "35%" the span covers index
                    // 2 to 3.
                    spannableString.setSpan(new RelativeSizeSpan(0.5f), backText.length(), backText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Zero progress shows the 等待 label instead of "0%".
                    if (down_progress <= 0) {
                        holder.mTvHeadProgress.setText("等待");
                    } else {
                        holder.mTvHeadProgress.setText(spannableString);
                    }
                }
            }
        } catch (Exception e) {
            // A thrown error is logged and the row keeps whatever widget state was set so far;
            // finally still closes the cursor.
            e.printStackTrace();
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }

        // A tap while the pid's task is in state 2 is ignored; otherwise the icon is disabled and
        // the 等待 label shown at once, before the network reply arrives.
        holder.mIvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadFile running = ListenFileDownloadManager.getInstance().hashMap.get(listenCommon.getmPid());
                if (running != null && running.getDownloadState() == 2) {
                    return;
                }
                holder.mIvDownload.setClickable(false);
                holder.mIvDownload.setSelected(false);
                holder.mTvHeadProgress.setVisibility(View.VISIBLE);
                holder.mTvHeadProgress.setText("等待");
                downloadListenFile(listenCommon);
            }
        });
        return view;
    }

    /**
     * Posts the pid as qid to the question-info URL. On success it builds a DownloadFile from the
     * reply's album fields and zip URL plus the row's titles and image, and queues it with the
     * manager. A parse error or a failed request redraws all rows, so the 等待 label the tap set
     * gives way to the row's real state.
     */
    public void downloadListenFile(final ListenCommon mCurrResult) {
        String url = NetCommon.getQuestionInfoUrl();
        RequestParams params = new RequestParams();
        params.addBodyParameter("qid", mCurrResult.getmPid());

        new CustomHttpUtils().postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage message) {
                try {
                    QusetionInfo parse2Bean = GsonUtils.parse2Bean((String) message.getResult(), QusetionInfo.class);
                    String qbId = parse2Bean.getAlbumId();


                    String albumTitle = parse2Bean.getAlbumTitle();
                    String downloadUrl = parse2Bean.getResourceZip();

                    String DbId = mCurrResult.getmPid();
                    String title = mCurrResult.getmTitle();
                    String subTitle = mCurrResult.getmSubTitle();
                    String headPath = mCurrResult.getmImagePath();
                    String recentPlayedId = mCurrResult.getmSubjectId();
                    String subjectName = mCurrResult.getmSubjectName();

                    //下载路径
                    String tagetFileName1 = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());

                    // The zip goes under the cache path; storgePath is the directory it is
                    // unpacked into.
                    String targetFileName = CacheManager.getInstance().getFileCachePathAddName(tagetFileName1);
                    String storgePath = CacheManager.getInstance().getFileCachePath();
                    // Drops the extension to name the unzip target: "b.zip" gives "b". A name
                    // without a dot makes substring throw, and the catch below then queues
                    // nothing and redraws the rows.
                    String targetFileName1 = tagetFileName1.substring(0, tagetFileName1.lastIndexOf("."));

                    // Full cache path for the unpack target, named after the file without its
                    // extension.
                    String targetFileName2 = CacheManager.getInstance().getFileCachePathAddName(targetFileName1);
                    DownloadFile downloadFile = new DownloadFile();
                    downloadFile.setDownloadID("" + DbId);
                    downloadFile.setTitle(title);
                    downloadFile.setSubTitle(subTitle);
                    downloadFile.setHeadPath(headPath);
                    downloadFile.setDownloadurl(downloadUrl);
                    downloadFile.setDownloadTarget(targetFileName);
                    downloadFile.setZipDirTarget(storgePath);
                    downloadFile.setZipFileTarget(targetFileName2);
                    downloadFile.setImageUrl(headPath);
                    downloadFile.setSubjectId(recentPlayedId);
                    downloadFile.setSubjectName(subjectName);
                    downloadFile.setAlbumId(qbId);
                    downloadFile.setAlbumName(albumTitle);
                    // Set to 2 before queueing, the same value that getView and both tap handlers
                    // check.
                    downloadFile.setDownloadState(2);
                    // Removes any leftover file at the zip's target path before the new download
                    // is queued.
                    File file = new File(targetFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    ListenFileDownloadManager.getInstance().addDownloadTask(downloadFile, playedActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(MsMessage message) {
                // Redraws so the row leaves the 等待 label, then shows a toast.
                notifyDataSetChanged();
                Toast.makeText(playedActivity, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Updates one row's widgets in place instead of redrawing the whole list. The adapter position
     * becomes a child index by subtracting the first visible position: with rows 10 to 17 on
     * screen, position 12 is child 2; rows outside that range are skipped.
     */
    private void updateView(int downedPosition, DownloadFile download) {
        int visiblePosition = autoLoadListView.getFirstVisiblePosition();
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();
        int position = downedPosition - visiblePosition;
        if (position < 0) {
            return;
        }

        if (downedPosition >= visiblePosition && downedPosition <= lastVisiblePosition) {
            int downState = download.getDownloadState();
            long downSize = download.getDownloadSize();
            long totalSize = download.getTotalSize();
            L.e("collectFileAdapter", " +++ downState = " + downState);
            L.e("collectFileAdapter", " +++ downSize = " + downSize);
            L.e("collectFileAdapter", " +++ totalSize = " + totalSize);
            // getChildAt only counts attached children, so a null child or a missing widget ends
            // the update quietly.
            View viewItem = autoLoadListView.getChildAt(position);

            if (viewItem == null)
                return;
            ImageView mIvDownload = (ImageView) viewItem.findViewById(R.id.iv_head_download);
            RoundProgressBar mRpHeadProgress = (RoundProgressBar) viewItem.findViewById(R.id.rp_head_progress);
            TextView mTvHeadProgress = (TextView) viewItem.findViewById(R.id.tv_head_progress);

            if (mIvDownload == null || mRpHeadProgress == null || mTvHeadProgress == null) {
                return;
            }

            // Each listed state sets all three widgets: 3 hides them, 6 shows the icon with a
            // toast, 8 shows the selected icon, and 2 shows the ring. Any other state leaves the
            // row untouched.
            if (3 == downState) {
                mIvDownload.setVisibility(View.GONE);
                mRpHeadProgress.setVisibility(View.GONE);
                mTvHeadProgress.setVisibility(View.GONE);

            } else if (6 == downState) {

                mIvDownload.setVisibility(View.VISIBLE);
                mRpHeadProgress.setVisibility(View.GONE);
                mTvHeadProgress.setVisibility(View.GONE);
                Toast.makeText(playedActivity, "下载失败", Toast.LENGTH_SHORT).show();
            } else if (8 == downState) {

                mIvDownload.setVisibility(View.VISIBLE);
                mIvDownload.setSelected(true);
                mRpHeadProgress.setVisibility(View.GONE);
                mTvHeadProgress.setVisibility(View.GONE);

            } else if (2 == downState) {
                mIvDownload.setVisibility(View.VISIBLE);
                mIvDownload.setSelected(false);
                mRpHeadProgress.setVisibility(View.VISIBLE);
                mTvHeadProgress.setVisibility(View.VISIBLE);

                int down_progress = 0;
                if (totalSize != 0) {
                    down_progress = (int) (downSize * 100 / totalSize);
                }
                if (down_progress >= 0) {
                    mRpHeadProgress.setProgress(down_progress);
                }

                // Unlike getView, zero progress here shows "0%" rather than the 等待 label.
                String backText = "" + down_progress;
                SpannableString spannableString = new SpannableString(backText + "%");
                spannableString.setSpan(new RelativeSizeSpan(0.5f), backText.length(), backText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvHeadProgress.setText(spannableString);

            }
        }
    }

    /**
     * Outside manage mode, a pid with a practice row opens the detail screen, a pid whose task is
     * in state 2 is ignored, and anything else starts a download with the row's icon hidden and
     * the 等待 label shown. In manage mode the tap toggles the row, syncs the activity's select-all
     * flag and redraws.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Here id equals position because getItemId returns the index.
        final ListenCommon listenCommon = listenCommons.get((int) id);
        //如果管理状态没有开启
        if (!isShowDelete) {

            //获取任务列表中是否有此数据
            final String dbId = listenCommon.getmPid();
            final String itemTitle = listenCommon.getmTitle();
            final String itemSubTitle = listenCommon.getmSubTitle();

            String sql = "select * from practice where pid = ?";

            Cursor rawQuery = null;
            try {
                rawQuery = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{dbId});

                if (rawQuery != null && rawQuery.moveToNext()) {
                    //如果下载成功则进入详情页，否则就不好用
                    openListenDetail(dbId, itemTitle, itemSubTitle, listenCommon.getmAlbumId());
                } else if (ListenFileDownloadManager.getInstance().hashMap.get(dbId) != null && ListenFileDownloadManager.getInstance().hashMap.get(dbId).getDownloadState() == 2) {
                    L.e("---", " ++++++++++++++++  downloading ----- ");
                } else {
                    // Edits the tapped row's views directly; a later getView or updateView pass
                    // overrides them.
                    ImageView mIvDownload = (ImageView) view.findViewById(R.id.iv_head_download);
                    mIvDownload.setClickable(false);
                    mIvDownload.setSelected(false);
                    mIvDownload.setVisibility(View.GONE);
                    TextView mTvHeadProgress = (TextView) view.findViewById(R.id.tv_head_progress);
                    mTvHeadProgress.setVisibility(View.VISIBLE);
                    mTvHeadProgress.setText("等待");
                    downloadListenFile(listenCommon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        } else {
            // Testing contains before adding means a tap toggles one entry; for 4 rows, selecting
            // the fourth sets select-all true below.
            if (CheckCommons.contains(listenCommon)) {
                CheckCommons.remove(listenCommon);
            } else {
                CheckCommons.add(listenCommon);
            }

            if (CheckCommons.size() == listenCommons.size()) {
                playedActivity.setCheckAll(true);
            } else {
                playedActivity.setCheckAll(false);
            }
            notifyDataSetChanged();

        }

    }

    /**
     * Runs the practice query again and starts DoListenActivity only when a row exists, passing
     * the pid as a string along with the album id and titles.
     */
    private void openListenDetail(String dbId, String itemTitle, String subTitle, String qbId) {
        String sql = "select * from practice where pid = ?";

        Cursor rawQuery = null;
        try {
            rawQuery = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{dbId});

            if (rawQuery != null && rawQuery.moveToNext()) {

                DoListenActivity.actionStartDoListenActivityByWindow(playedActivity, "" + dbId, qbId, itemTitle, subTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
    }

    //收到下载进度消息后刷新对应的条目
    private Handler mHandler = new Handler() {
        // Expects msg.obj to be a DownloadFile; scans listenCommons for the first row whose pid
        // matches its download ID and redraws only that row. TextUtils.equals also matches two
        // null values. The no-argument Handler runs on the looper of the thread that built the
        // adapter.
        @Override
        public void handleMessage(Message msg) {
            DownloadFile downloadFile = (DownloadFile) msg.obj;
            for (int i = 0; i < listenCommons.size(); i++) {
                ListenCommon common = listenCommons.get(i);
                if (TextUtils.equals(downloadFile.getDownloadID(), common.getmPid())) {
                    updateView(i, downloadFile);
                    break;
                }
            }
        }
    };
}
