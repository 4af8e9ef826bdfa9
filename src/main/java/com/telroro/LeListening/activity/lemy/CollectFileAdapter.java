/*
 * Shows the user's collected listening items as list rows, each with a title, subtitle, image,
 * selection checkbox and download indicator, and handles taps on them. A row counts as downloaded
 * when the local "practice" table has a row whose pid equals its q_id, and as downloading when
 * ListenFileDownloadManager's hashMap holds an entry for it in state 2. downloadListenFile asks
 * the server for the item's resource zip, records the album locally and queues the download with
 * the manager. Progress comes back through mHandler once setHandler has registered it, and
 * updateView then patches the visible row without a full rebind. In delete mode, taps and
 * checkboxes edit CheckdataList and report select-all status to the activity through setCheckAll.
 */
package com.telroro.LeListening.activity.lemy;

import android.content.ContentValues;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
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
 * Serves both as the list's data source and as its item click listener, so onItemClick reads the
 * same dataList that getView renders.
 */
public class CollectFileAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Used for toasts, for setCheckAll callbacks, as the Context given to the download manager and
     * to start the listening screen.
     */
    private CollectFileActivity context;
    /**
     * Needed by updateView to turn an adapter position into the on-screen child view that shows
     * it.
     */
    private AutoLoadListView autoLoadListView;
    private boolean isChecked;




    public boolean isChecked() {
        return isChecked;
    }

    /**
     * True copies every current row into the selection and false empties it; the refresh makes the
     * checkboxes match either way.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (isChecked) {
            CheckdataList.clear();
            CheckdataList.addAll(dataList);
        } else {
            CheckdataList.clear();
        }
        notifyDataSetChanged();
    }


    public CollectFileAdapter(CollectFileActivity context, AutoLoadListView autoLoadListView) {
        this.context = context;
        this.autoLoadListView = autoLoadListView;
    }


    public List<CollectData> getCheckdataList() {
        return CheckdataList;
    }

    /**
     * Replaces the list object itself, so later getView calls and clicks read and edit the list
     * passed in.
     */
    public void setCheckdataList(List<CollectData> checkdataList) {
        CheckdataList = checkdataList;
    }

    private List<CollectData> dataList = new ArrayList<CollectData>();
    private List<CollectData> CheckdataList = new ArrayList<CollectData>();

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Unlike setShowDelete below, this also refreshes the list so checkboxes appear or disappear
     * at once.
     */
    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isShowDelete;

    public boolean isShowDelete() {
        return isShowDelete;
    }

    /**
     * Does not refresh; the caller must call notifyDataSetChanged for the rows to change.
     */
    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and leaves the current selection
     * as it is.
     */
    public void setDataList(List<CollectData> data) {
        dataList = data;
        notifyDataSetChanged();

    }
    public List<CollectData> getDataList() {
        return dataList;
    }
    /**
     * setChecked(false) clears the selection again and then refreshes the rows.
     */
    public void clearCheckAll(){
        getCheckdataList().clear();
        setChecked(false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final CollectData collectData = dataList.get(position);
        // Row views are recycled: a new view is inflated and its children cached in a ViewHolder
        // only when none is passed in.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_collect_file, null);
            holder.collect_sub = (TextView) convertView.findViewById(R.id.collect_sub);
            holder.collect_name = (TextView) convertView.findViewById(R.id.collect_name);
            holder.collect_check = (CheckBox) convertView.findViewById(R.id.collect_check);
            holder.collect_img = (RoundImageView) convertView.findViewById(R.id.collect_img);

            holder.mIvDownload = (ImageView) convertView.findViewById(R.id.iv_head_download);
            holder.mRpHeadProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);
            holder.mTvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Checkboxes are shown only in delete mode.
        if (isShowDelete) {

            holder.collect_check.setVisibility(View.VISIBLE);

        } else {
            holder.collect_check.setVisibility(View.GONE);

        }

        // A recycled view keeps the checked state of the row it showed before, so the state is set
        // again from CheckdataList on every bind; contains relies on CollectData.equals.
        if (CheckdataList.contains(collectData)) {
            holder.collect_check.setChecked(true);
        } else {
            holder.collect_check.setChecked(false);
        }
        // Effectively-final copy so the anonymous listeners below can use the holder.
        ViewHolder finalHolder = holder;
        // By the time onClick runs the CheckBox has already toggled itself, so isChecked gives the
        // new state. Example: with 5 rows and 4 selected, ticking the fifth makes both sizes 5 and
        // reports select-all as true.
        holder.collect_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                boolean isChecked = finalHolder.collect_check.isChecked();
                finalHolder.collect_check.setChecked(isChecked);
                if (isChecked) {

                    CheckdataList.add(collectData);

                    if (CheckdataList.size() == dataList.size()) {
                        context.setCheckAll(true);
                    } else {
                        context.setCheckAll(false);
                    }
                } else {

                    CheckdataList.remove(collectData);

                    context.setCheckAll(false);
                }
                L.e("deletes---",CheckdataList.toString());

            }
        });

        holder.collect_sub.setText(collectData.getSubtitle());
        holder.collect_name.setText(collectData.getQName());
        GlideManager.loadUrlImage(parent.getContext(), collectData.getImgPath(), R.drawable.collect_holder, holder.collect_img);


        // Resets the download widgets before deciding the state, because a recycled view may still
        // show another row's progress.
        holder.mIvDownload.setSelected(true);
        holder.mIvDownload.setVisibility(View.VISIBLE);
        holder.mRpHeadProgress.setVisibility(View.GONE);
        holder.mTvHeadProgress.setVisibility(View.GONE);

        String q_id = collectData.getQ_ID();
        String sql = "select * from practice where pid = ?";
        Cursor cursor = null;
        try {
            // A matching practice row means the item is already on the device, so every download
            // widget is hidden.
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{q_id});
            if (cursor != null && cursor.moveToNext()) {
                holder.mIvDownload.setVisibility(View.GONE);
                holder.mRpHeadProgress.setVisibility(View.GONE);
                holder.mTvHeadProgress.setVisibility(View.GONE);
            } else {
                // A task in state 2 shows the progress ring and makes the icon unclickable, so it
                // cannot be queued twice from this row.
                if (ListenFileDownloadManager.getInstance().hashMap.get(q_id) != null &&
                        ListenFileDownloadManager.getInstance().hashMap.get(q_id).getDownloadState() == 2) {
                    holder.mIvDownload.setVisibility(View.VISIBLE);
                    holder.mIvDownload.setClickable(false);
                    holder.mIvDownload.setSelected(false);
                    holder.mRpHeadProgress.setVisibility(View.VISIBLE);
                    holder.mTvHeadProgress.setVisibility(View.VISIBLE);
                    holder.mTvHeadProgress.setText("");
                    DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(q_id);
                    long downSize = downloadFile.getDownloadSize();
                    long totalSize = downloadFile.getTotalSize();
                    // Percent in long arithmetic: 300 of 1200 bytes gives 300*100/1200 = 25. A
                    // totalSize of 0 leaves it at 0 to avoid dividing by zero.
                    int progress = 0;
                    if (totalSize != 0) {
                        progress = (int) (downSize * 100 / totalSize);
                    }
                    holder.mRpHeadProgress.setProgress(progress);
                    String value = "" + progress;
                    SpannableString spaString = new SpannableString(value + "%");
                    // The span covers only the "%" character, at index value.length(); for "25%"
                    // that is 2 to 3, so the sign is drawn at half size.
                    spaString.setSpan(new RelativeSizeSpan(0.5f), value.length(), value.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // At 0 percent, before any bytes have arrived, the waiting text replaces the
                    // percentage.
                    if (progress <= 0) {
                        holder.mTvHeadProgress.setText("等待");
                    } else {
                        holder.mTvHeadProgress.setText(spaString);
                    }
                } else {
                    holder.mIvDownload.setVisibility(View.VISIBLE);
                    holder.mRpHeadProgress.setVisibility(View.GONE);
                    holder.mTvHeadProgress.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Ignores taps while the task is in state 2; otherwise it disables the icon and shows the
        // waiting text right away, before the server replies.
        finalHolder.mIvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadFile running = ListenFileDownloadManager.getInstance().hashMap.get(collectData.getQ_ID());
                if (running != null && running.getDownloadState() == 2) {
                    return;
                }
                finalHolder.mIvDownload.setClickable(false);
                finalHolder.mIvDownload.setSelected(false);
                finalHolder.mTvHeadProgress.setVisibility(View.VISIBLE);
                finalHolder.mTvHeadProgress.setText("等待");
                downloadListenFile(collectData);
            }
        });

        return convertView;
    }

    /**
     * Posts the item's qid to the question info URL; only on a successful, parsable reply is a
     * download task built and queued.
     */
    public void downloadListenFile(final CollectData mCurrResult) {
        String url = NetCommon.getQuestionInfoUrl();
        RequestParams params = new RequestParams();

        params.addBodyParameter("qid", mCurrResult.getQ_ID());

        CustomHttpUtils customHttpUtils = new CustomHttpUtils();
        customHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onFail(MsMessage message) {
                // The rebind undoes the waiting label set on click, because no state-2 task exists
                // for this row yet.
                notifyDataSetChanged();
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MsMessage message) {
                try {
                    // The file name is the URL text after the last "/". For ".../x/part1.zip" the
                    // download goes to the cache path plus "part1.zip", the zip target is the
                    // cache path plus "part1", and the unzip directory is the cache path itself.
                    String result = (String) message.getResult();
                    QusetionInfo qusetionInfo = GsonUtils.parse2Bean(result, QusetionInfo.class);
                    String filePath = qusetionInfo.getResourceZip();
                    String q_id = mCurrResult.getQ_ID();
                    String title = mCurrResult.getQName();
                    String subTitle = mCurrResult.getSubtitle();
                    String headPath = mCurrResult.getImgPath();

                    String albumSubject = mCurrResult.getSubjectType();
                    String albumNumes = mCurrResult.getSubtitle();
                    String albumId = mCurrResult.getAlbumId();
                    String albumName = mCurrResult.getAlbumTitle();

                    int index = filePath.lastIndexOf("/");
                    String fileName = filePath.substring(index + 1, filePath.length());

                    String downTarget = CacheManager.getInstance().getFileCachePathAddName(fileName);

                    String target = CacheManager.getInstance().getFileCachePath();

                    // A file name with no "." makes lastIndexOf return -1, and the substring call
                    // then throws; the catch below reports that as a failed download.
                    String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(fileName.substring(0, fileName.lastIndexOf(".")));

                    DownloadFile mDownloadFile = new DownloadFile();
                    mDownloadFile.setDownloadID("" + q_id);

                    mDownloadFile.setTitle(title);
                    mDownloadFile.setSubTitle(subTitle);
                    mDownloadFile.setHeadPath(headPath);
                    mDownloadFile.setDownloadurl(filePath);
                    mDownloadFile.setDownloadTarget(downTarget);
                    mDownloadFile.setZipDirTarget(target);
                    mDownloadFile.setZipFileTarget(zipFileTarget);

                    mDownloadFile.setImageUrl(headPath);
                    mDownloadFile.setSubjectId(albumSubject);
                    mDownloadFile.setSubjectName(albumNumes);
                    mDownloadFile.setAlbumId(albumId);
                    mDownloadFile.setAlbumName(albumName);

                    // Marked state 2 before it is queued, so getView, the icon listener and
                    // onItemClick treat the item as running from this point on.
                    mDownloadFile.setDownloadState(2);

                    // Deletes any old file at the download target before the new task starts.
                    File file = new File(downTarget);
                    if (file.exists()) {
                        file.delete();
                    }
                    // The album is recorded before the task is queued; album_num is stored as an
                    // empty string.
                    addAlbumInfoToDatabase(albumId, albumName, mCurrResult.getAlbumImgPath(), "");
                    ListenFileDownloadManager.getInstance().addDownloadTask(mDownloadFile, context);

                } catch (Exception e) {
                    e.printStackTrace();
                    notifyDataSetChanged();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Inserts an album row only when no row with that album_id exists, so repeated downloads from
     * one album do not add duplicates; use_flag starts at "0".
     */
    private void addAlbumInfoToDatabase(String album_id, String album_name, String album_image_path, String album_num) {
        String sql = "select * from album where album_id = ?";
        Cursor cursor = null;
        try {
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{album_id});
            if (cursor == null || !cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                cv.put("album_id", album_id);
                cv.put("album_name", album_name);
                cv.put("album_image_path", album_image_path);
                cv.put("album_num", album_num);
                cv.put("use_flag", "0");
                long mm = CustomDatabaseManager.getInstance().insert("album", cv);
                L.e("ocean", " +++++++++++++++++++  addAlbumInfoToDatabase  mm = " + mm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * adapter. msg.obj must be a DownloadFile, and only the first row whose q_id equals its
     * download ID is updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadFile mDownloadFile = (DownloadFile) msg.obj;
            for (int i = 0; i < dataList.size(); i++) {
                String id = mDownloadFile.getDownloadID();
                String q_id = dataList.get(i).getQ_ID();
                if (TextUtils.equals(id, q_id)) {
                    updateView(i, mDownloadFile);
                    break;
                }
            }
        }
    };

    /**
     * Must be called for download progress from the manager to reach this list.
     */
    public void setHandler() {
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);
    }

    /**
     * Maps the position to a child index by subtracting the first visible position: if position 10
     * is first visible, position 13 is child 3. Rows off screen are skipped and get their state at
     * their next getView.
     */
    private void updateView(int position, DownloadFile mDownloadFile) {
        int firstPosition = autoLoadListView.getFirstVisiblePosition();
        int lastPosition = autoLoadListView.getLastVisiblePosition();
        int visiblePosition = position - firstPosition;
        if (visiblePosition < 0) {
            return;
        }
        if (position < firstPosition || position > lastPosition) {
            return;
        } else {
            int downState = mDownloadFile.getDownloadState();
            long downSize = mDownloadFile.getDownloadSize();
            long totalSize = mDownloadFile.getTotalSize();
            L.e("collectFileAdapter", " +++ downState = " + downState);
            L.e("collectFileAdapter", " +++ downSize = " + downSize);
            L.e("collectFileAdapter", " +++ totalSize = " + totalSize);
            View convertView = autoLoadListView.getChildAt(visiblePosition);
            if (convertView == null) {
                return;
            }
            ImageView ivDownload = (ImageView) convertView.findViewById(R.id.iv_head_download);
            RoundProgressBar rpHeadProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);
            TextView tvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);
            if (ivDownload == null || rpHeadProgress == null || tvHeadProgress == null) {
                return;
            }
            // Only states 3, 6, 8 and 2 change the row; any other state leaves it as it is.
            if (3 == downState) {
                //成功
                ivDownload.setVisibility(View.GONE);
                rpHeadProgress.setVisibility(View.GONE);
                tvHeadProgress.setVisibility(View.GONE);
            } else if (6 == downState) {
                //失败
                ivDownload.setVisibility(View.VISIBLE);
                rpHeadProgress.setVisibility(View.GONE);
                tvHeadProgress.setVisibility(View.GONE);
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            } else if (8 == downState) {
                ivDownload.setVisibility(View.VISIBLE);
                ivDownload.setSelected(true);
                rpHeadProgress.setVisibility(View.GONE);
                tvHeadProgress.setVisibility(View.GONE);
            } else if (2 == downState) {
                //下载中
                ivDownload.setVisibility(View.VISIBLE);
                ivDownload.setSelected(false);
                rpHeadProgress.setVisibility(View.VISIBLE);
                tvHeadProgress.setVisibility(View.VISIBLE);
                int progress = 0;
                if (totalSize != 0) {
                    progress = (int) (downSize * 100 / totalSize);
                }
                // Uses the same percent rule as getView, so a totalSize of 0 shows 0%.
                if (progress >= 0) {
                    rpHeadProgress.setProgress(progress);
                }
                String value = "" + progress;
                SpannableString spaString = new SpannableString(value + "%");
                spaString.setSpan(new RelativeSizeSpan(0.5f), value.length(), value.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvHeadProgress.setText(spaString);
            }
        }
    }

    /**
     * In normal mode a tap opens a downloaded item, does nothing but log while one is downloading,
     * and otherwise starts a download. In delete mode it toggles the row's selection and updates
     * the select-all flag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Indexes dataList by the row id, which getItemId sets equal to the adapter position.
        CollectData collectData = dataList.get((int) id);
        if(!isShowDelete) {
            String q_id = collectData.getQ_ID();
            String questionsType = collectData.getQName();
            String sub = collectData.getSubtitle();
            String sql = "select * from practice where pid = ?";
            Cursor cursor = null;
            try {
                cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{q_id});
                if (cursor != null && cursor.moveToNext()) {
                    openListenDetail(q_id, questionsType, sub, collectData.getAlbumId());
                } else {
                    if (ListenFileDownloadManager.getInstance().hashMap.get(q_id) != null &&
                            ListenFileDownloadManager.getInstance().hashMap.get(q_id).getDownloadState() == 2) {
                        L.e("---", " ++++++++++++++++  downloading ----- ");
                    } else {
                        // Unlike the icon listener, this hides the download icon while showing the
                        // waiting text.
                        ImageView ivDownload = (ImageView) view.findViewById(R.id.iv_head_download);
                        ivDownload.setClickable(false);
                        ivDownload.setSelected(false);
                        ivDownload.setVisibility(View.GONE);
                        TextView tv = (TextView) view.findViewById(R.id.tv_head_progress);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("等待");
                        downloadListenFile(collectData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }else {
            // Toggles membership, then reports select-all only when every row is selected; the
            // refresh redraws the checkboxes.
            if (CheckdataList.contains(collectData)) {
                CheckdataList.remove(collectData);
            } else {
                CheckdataList.add(collectData);
            }
            if (CheckdataList.size() == dataList.size()) {
                context.setCheckAll(true);

            } else {
                context.setCheckAll(false);
            }
            notifyDataSetChanged();

        }
    }

    /**
     * Checks the practice table again before launching, so the listening screen starts only if the
     * item is still stored locally.
     */
    private void openListenDetail(String q_id, String questionsType, String sub, String albumid){
        String sql = "select * from practice where pid = ?";
        Cursor cursor = null;
        try {
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{q_id});
            if (cursor != null && cursor.moveToNext()) {
                DoListenActivity.actionStartDoListenActivity(context, "" + q_id, albumid, questionsType, sub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Holds the child views of one row so that a recycled view does not need findViewById again.
     */
    static class ViewHolder {
        CheckBox collect_check;

        public TextView collect_sub;
        TextView collect_name;
        RoundImageView collect_img;

        ImageView mIvDownload;
        RoundProgressBar mRpHeadProgress;
        TextView mTvHeadProgress;

    }
}
