/*
 * Shows a discover screen with a pull-to-refresh, auto-paging list of listening items under a
 * header that holds a title and a horizontal strip of album years. doRequest builds a paged URL
 * from the stored user id and subject code. onRequestSuccess parses the reply into mFindPack,
 * fills the header through setSubjectTopView, passes the news items to checkDataEnd and records
 * the reply's news album in the local database. Tapping a row checks the local practice table: a
 * stored item opens DoListenActivity, and any other item is queued as a DownloadFile task with
 * ListenFileDownloadManager. While the fragment is resumed, that manager is given mHandler, which
 * finds the matching row and redraws its on-screen view through updateView.
 */
package com.telroro.LeListening.activity.lemain;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetFragment;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.le.common.FindPack;
import com.telroro.LeListening.gson.le.common.ResultList;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.CustomToast;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "DiscoverFragment";
    /**
     * Page number sent with each request; it starts at 1, is reset to 1 on every refresh and is
     * raised by one for each load-more.
     */
    private int     mListPage = 1;
    /**
     * Page size, used both in the request URL and by checkDataEnd, so both work with the same
     * count of 20.
     */
    private final int rows     = 20;
    /**
     * Last parsed reply; the header and year-strip clicks read it later, and it stays null until
     * the first successful request.
     */
    private FindPack           mFindPack;
    private CustomMiniProgressDialog mCustomMiniProgressDialog;
    public  TextView          tv_subject_more;
    /**
     * Optional callback run after a pull-to-refresh sends its request; when it is null, nothing
     * else is told.
     */
    public  RefreshInterface  refreshInterface;
    SubjectGridViewAdapter mSubjectGridViewAdapter;
    private View             headerSubject;
    private RecyclerView     mrcSubject;
    private TextView         mTvSubjectTitle;
    private List<ResultList> mNewsArrayList;
    private CustomAdapter    mCustomAdapter;
    private BaseNetFragment.ListDataChecker<ResultList> listDataChecker;
    /**
     * Subject code for which the first data row is drawn as a large card; it is compared with the
     * stored subject code in the adapter, the click handler and updateView.
     */
    public static final String NEWS_SUBJECT_CODE = "1007";

    @Override
    public void initParameter() {

    }

    @Override
    public void initView() {
        inject(R.layout.fragment_discover);
        PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The page is reset first, so the refresh fetches page 1 instead of the page after
                // the last one loaded.
                mListPage = 1;
                // The request runs on the frame's queue 10 ms later, so onRefreshBegin returns
                // before the dialog is shown and the request is sent.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh and load-more differ only in this load type and in the page
                        // number; both are set before doRequest reads them.
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        doRequest();
                        if (refreshInterface != null)
                            refreshInterface.refresh();
                    }
                }, 10);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        // Runs when the list reaches its end: it raises the page and requests it. For example,
        // after pages 1 and 2 the next call asks for page 3.
        AutoLoadListView.OnLoadNextListener onLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };
        initUltraRefresh(R.id.top_refrsh, ptrDefaultHandler, this);
        // The header is inflated without a parent and handed to initAutoLoad below. The code
        // treats it as the list's first row, so every list position is one more than the item's
        // index in mNewsArrayList.
        headerSubject = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover_top, null);
        mrcSubject = headerSubject.findViewById(R.id.gv_subject);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // A horizontal layout makes the year strip a single scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mrcSubject.setLayoutManager(linearLayoutManager);

        mSubjectGridViewAdapter = new SubjectGridViewAdapter();
        mrcSubject.setAdapter(mSubjectGridViewAdapter);

        mTvSubjectTitle = headerSubject.findViewById(R.id.tv_subject_title);
        LinearLayout mLlSubjectTitle = headerSubject.findViewById(R.id.tv_subject_title_ll);
        mLlSubjectTitle.setOnClickListener(this);

        tv_subject_more = headerSubject.findViewById(R.id.tv_subject_more);
        tv_subject_more.setOnClickListener(this);

        // The same list object is given to mCustomAdapter and is read by onItemClick and mHandler,
        // so row indexes in all three refer to the same items.
        mNewsArrayList = new ArrayList<>();
        listDataChecker = new BaseNetFragment.ListDataChecker<>();
        mCustomAdapter = new CustomAdapter(getActivity(), mNewsArrayList);
        initAutoLoad(R.id.bottom_load_more, onLoadNextListener, mCustomAdapter, headerSubject);
        autoLoadListView.setOnItemClickListener(this);
        // The first request, for page 1, is sent as soon as the views exist.
        doRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress messages from the download manager reach this fragment only between onResume
        // and onPause.
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);
        // Rows are redrawn on resume, so downloads that moved or finished while paused show their
        // current state.
        mCustomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fresh Handler replaces mHandler in the manager and pending messages are dropped, so no
        // update touches this list's views while it is paused.
        ListenFileDownloadManager.getInstance().setmHandler(new Handler());
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void doRequest(Object... param) {
        // The dialog cannot be cancelled and stays up until onRequestSuccess or onRequestFail
        // dismisses it.
        showMiniDialog();

        // The URL carries the stored user id and subject code, the current page and the page size.
        String url = LeNetCommon.getFindUrl(IELTSPreferences.getInstance().getmCurrUid(),
                IELTSPreferences.getInstance().getSubjectCode(),
                mListPage,
                rows);
        L.e(TAG, " +++++++++++  url = " + url);
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++onRequestSuccess msMessage.getHttpData() = " + msMessage.getHttpData());
        // The parsed pack replaces the previous one, so the header and strip clicks always act on
        // the latest reply.
        mFindPack = JsonParser.getEntity(msMessage.getHttpData(), FindPack.class);
        L.e(TAG, " +++++++++++++++++++onRequestSuccess albumSize = " + (mFindPack.getResult().getAlbumList() == null ? 0 : mFindPack.getResult().getAlbumList().size()));
        // The header is rebuilt on every reply, load-more pages included.
        setSubjectTopView(mFindPack);
        // News items are copied into a separate list and passed to checkDataEnd together with
        // mNewsArrayList, the adapter and the page size; the copy is cleared afterwards.
        List<ResultList> newsList = new ArrayList<>();
        newsList.addAll(mFindPack.getResult().getNewsList());
        listDataChecker.checkDataEnd(mNewsArrayList, newsList, mCustomAdapter, rows);
        newsList.clear();
        // After the list is updated, the reply's news album is written to the database and its id
        // is stored in preferences.
        saveAlbumInfo();
        dissMiniDialog();
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++onRequestFail msMessage.getInfo() = " + msMessage.getInfo());
        // A failure only closes the dialog. The list, header and page counter keep their state, so
        // after a failed load-more mListPage stays one page ahead of the data shown.
        dissMiniDialog();
    }

    /**
     * Public entry point that reloads page 1 as a refresh without calling refreshInterface.
     */
    public void moveTopDoRequest() {
        mListPage = 1;
        dataLoadType = NetCommon.DataLoadType.Refresh;
        doRequest();
    }

    /**
     * Dismisses the dialog only if it exists and is showing, so it can safely be reached from both
     * the success path and the failure path.
     */
    private void dissMiniDialog() {
        if (mCustomMiniProgressDialog != null && mCustomMiniProgressDialog.isShowing()) {
            mCustomMiniProgressDialog.dismiss();
        }
    }

    /**
     * The dialog is created on first use and reused for every later request.
     */
    private void showMiniDialog() {
        if (mCustomMiniProgressDialog == null) {
            mCustomMiniProgressDialog = new CustomMiniProgressDialog(getActivity());
            mCustomMiniProgressDialog.setCancelable(false);
        }
        mCustomMiniProgressDialog.show();
    }

    private void saveAlbumInfo() {
        if (mFindPack == null && mFindPack.getResult() == null)
            mFindPack.getResult().getAlbumList();

        // Nothing is stored when the reply carries no newsObj.
        if (mFindPack == null || mFindPack.getResult() == null || mFindPack.getResult().getNewsObj() == null)
            return;

        FindPack.Result.NewsObj newsObj = mFindPack.getResult().getNewsObj();
        String albumId = newsObj.getId();
        String albumName = newsObj.getAlbumTitle();
        String albumImagePath = newsObj.getImgPath();
        // The album count is written as "0" here, while downloadListenFile writes an empty string
        // into the same column.
        String albumNum = "0";
        addAlbumInfoToDatabase(albumId, albumName, albumImagePath, albumNum);
        // The id goes into preferences even when the album row already existed.
        IELTSPreferences.getInstance().setNewsAlbumId(albumId);
    }

    /**
     * Inserts one album row unless a row with the same album_id already exists. An existing row is
     * left unchanged, so a newer name or image path is not written over it.
     */
    private void addAlbumInfoToDatabase(String albumId, String albumName, String albumImagePath, String albumNum) {
        String sql = "select * from album where album_id = ?";
        Cursor mCursor = null;
        try {
            mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(albumId)});
            // A matching row means the album is already stored, and nothing is done.
            if (mCursor != null && mCursor.moveToNext()) {

            } else {
                ContentValues mContentValues = new ContentValues();
                mContentValues.put("album_id", albumId);
                mContentValues.put("album_name", albumName);
                mContentValues.put("album_image_path", albumImagePath);
                mContentValues.put("album_num", albumNum);
                // New rows start with use_flag "0".
                mContentValues.put("use_flag", "0");
                long mm = CustomDatabaseManager.getInstance().insert("album", mContentValues);
                L.e(TAG, " +++++++++++++++++++  addAlbumInfoToDatabase  mm = " + mm);
            }
        } catch (Exception e) {
            // Any database error is printed and swallowed, and the caller continues as if the
            // album had been stored.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the title row opens the subject picker dialog, with this fragment passed to it.
        if (v.getId() == R.id.tv_subject_title_ll) {
            new SubjectChangeDialog(getActivity(), this).show();
        } else if (v.getId() == R.id.tv_subject_more) {
            // The more link does nothing until a reply with at least one album year has arrived.
            if (mFindPack == null || mFindPack.getResult() == null || mFindPack.getResult().getAlbumList() == null
                    || mFindPack.getResult().getAlbumList().size() <= 0)
                return;

            // The more link opens the subject list for the first entry of albumList; for example,
            // albumList [A, B] opens A with the reply's subtitle.
            String year = mFindPack.getResult().getAlbumList().get(0);
            Intent intent = new Intent(getActivity(), LeSubjectChoseActivity.class);
            intent.putExtra("year", year);
            intent.putExtra("title", mFindPack.result.subjectSubtitle);
            startActivity(intent);
        }
    }

    private void setSubjectTopView(FindPack findPack) {
        // With no album years, the more link and the strip are hidden and the strip is emptied.
        // The title then shows newsObj's album title if there is one, and the method returns
        // before the subtitle logic.
        if (findPack == null || findPack.getResult() == null || findPack.getResult().getAlbumList() == null || findPack.getResult().getAlbumList().size() <= 0) {
            tv_subject_more.setVisibility(View.GONE);
            mrcSubject.setVisibility(View.GONE);
            mSubjectGridViewAdapter.cleardata();
            if (findPack.result.newsObj != null){
                mTvSubjectTitle.setVisibility(View.VISIBLE);
                mTvSubjectTitle.setText(findPack.result.newsObj.albumTitle);
            }
            return;
        } else {
            tv_subject_more.setVisibility(View.VISIBLE);
            mrcSubject.setVisibility(View.VISIBLE);
            mTvSubjectTitle.setVisibility(View.VISIBLE);
            mSubjectGridViewAdapter.setData(findPack.result.albumList);
        }
        // With album years present, the title is subjectSubtitle, or a fixed fallback text when
        // that is empty.
        if (!TextUtils.isEmpty(findPack.result.subjectSubtitle)) {
            mTvSubjectTitle.setText(findPack.result.subjectSubtitle);
        } else {
            mTvSubjectTitle.setText("听力真题");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is the header, so it is ignored. A tap at list position 3 reads
        // mNewsArrayList index 2.
        if (position <= 0)
            return;
        int currPosition = position - 1;
        L.e(TAG, " +++++++++++++++++++++++++++ position = " + position);
        L.e(TAG, " +++++++++++++++++  onItemClick  mCurrPosition = " + currPosition);
        ResultList resultList = mNewsArrayList.get(currPosition);
        String pid = resultList.getQ_ID();
        String name = resultList.getQName();
        String desc = resultList.getSubtitle();
        String albumId = resultList.getAlbumId();
        // An item already in the practice table is opened; any other item is downloaded.
        if (isDownloadCurrSource(pid)) {
            // Opening is debounced against currTime. With taps at 0, 500 and 1000 ms, the first
            // opens, the second is dropped (500 is not over 800), and the third opens because 1000
            // - 0 > 800. A dropped tap does not move currTime.
            if (currTime == -1) {
                currTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - currTime > 800) {
                    currTime = System.currentTimeMillis();
                } else {
                    return;
                }
            }
            // 是否已存在于练习中，跳转到详情
            openListenDetail(pid, name, desc, albumId);
        } else {
            // A task already in the manager with state 2, the state downloadListenFile sets when
            // queuing, is not queued again.
            if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null &&
                    ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                return;
            }

            // When a task is queued, the tapped row switches at once to the waiting look, before
            // any progress message arrives.
            if (downloadCurrSource(pid, resultList)) {// 下载
                RoundProgressBar rpProgress = (RoundProgressBar) view.findViewById(R.id.rp_practice_progress);
                ImageView ivProgress = (ImageView) view.findViewById(R.id.iv_practice_progress);
                TextView tvProgress = (TextView) view.findViewById(R.id.tv_practice_progress);
                rpProgress.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                ivProgress.setVisibility(View.GONE);
                tvProgress.setText("等待");
                // For the news subject, list position 1 is the large card at data index 0, so its
                // download button is swapped for a progress bar set to 0 and the waiting text.
                if (position == 1 && TextUtils.equals(IELTSPreferences.getInstance().getSubjectCode(), NEWS_SUBJECT_CODE)) {
                    ImageView ivNewsBigDownload = (ImageView) view.findViewById(R.id.iv_news_big_download);
                    ProgressBar pbNewsBigProgress = (ProgressBar) view.findViewById(R.id.pb_news_big_progress);
                    TextView tvNewsBigWait = (TextView) view.findViewById(R.id.tv_news_big_wait);
                    ivNewsBigDownload.setVisibility(View.GONE);
                    pbNewsBigProgress.setVisibility(View.VISIBLE);
                    pbNewsBigProgress.setProgress(0);
                    tvNewsBigWait.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Time of the last tap that opened an item, or -1 before the first.
     */
    long currTime = -1;

    /**
     * Returns true when the practice table holds a row for this pid. A null cursor or any
     * exception counts as not stored; getView calls this for every row it binds.
     */
    private boolean isDownloadCurrSource(String pid) {
        Cursor mCursor = null;
        try {
            String sql = "select * from practice where pid = ?";
            mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(pid)});
            if (mCursor == null)
                return false;
            if (mCursor.moveToNext()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Refuses to queue a second task for an id whose manager entry is in state 2; otherwise
     * returns the result of downloadListenFile.
     */
    private boolean downloadCurrSource(String downloadId, ResultList resultList) {
        if (ListenFileDownloadManager.getInstance().hashMap.get(downloadId) != null && ListenFileDownloadManager.getInstance().hashMap.get(downloadId).getDownloadState() == 2) {
            L.e(TAG, " ++++++++++++++++  downloading ----- ");
            return false;
        }
        return downloadListenFile(resultList);
    }

    /**
     * Builds a DownloadFile from the item, records its album and hands the task to the manager. It
     * returns false only when the item has no resource zip URL, and shows a failure toast in that
     * case.
     */
    public boolean downloadListenFile(ResultList item) {
        String q_ID = item.getQ_ID();
        String qName = item.getQName();
        String subtitle = item.getSubtitle();
        String resourceZip = item.getResourceZip();
        String imgPath = item.getImgPath();
        String type = item.getSubjectType();
        String subjectName = item.getSubtitle();
        String albumId = item.getAlbumId();
        String albumTitle = item.getAlbumTitle();

        if (TextUtils.isEmpty(resourceZip)) {
            CustomToast.showToastFail(getActivity(), "下载失败");
            return false;
        }
        // The file name is the text after the last '/'; for example, a URL ending in /res/pack.zip
        // gives pack.zip. With no '/', lastIndexOf gives -1 and the whole string is used.
        int subSize = resourceZip.lastIndexOf("/");
        String fileName = resourceZip.substring(subSize + 1, resourceZip.length());
        // 下载到cash下
        String target = CacheManager.getInstance().getFileCachePathAddName(fileName);
        String fileDir = CacheManager.getInstance().getFileCachePath();

        // Drops the last extension, so pack.zip gives pack, which is joined to the cache path as
        // the zip file target. The name must contain a '.', otherwise substring throws.
        String zipFileName = fileName.substring(0, fileName.lastIndexOf("."));
        String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(zipFileName);
        L.e(TAG, " ++++++++++++++  target = " + target);
        L.e(TAG, " ++++++++++++++  zipFileTarget = " + zipFileTarget);

        DownloadFile mDownloadFile = new DownloadFile();
        mDownloadFile.setDownloadID(q_ID + "");
        mDownloadFile.setTitle(qName);
        mDownloadFile.setSubTitle(subtitle);
        mDownloadFile.setHeadPath(imgPath);
        mDownloadFile.setDownloadurl(resourceZip);
        mDownloadFile.setDownloadTarget(target);
        mDownloadFile.setZipDirTarget(fileDir);
        mDownloadFile.setZipFileTarget(zipFileTarget);
        mDownloadFile.setImageUrl(imgPath);
        mDownloadFile.setSubjectId(type);
        mDownloadFile.setSubjectName(subjectName);
        mDownloadFile.setAlbumId(albumId);
        mDownloadFile.setAlbumName(albumTitle);
        // The task starts in state 2, the same state the guards above, onItemClick and getView
        // check to treat an item as in progress.
        mDownloadFile.setDownloadState(2);

        // Any file already at the target path is deleted, so none is left there when the task is
        // added.
        File temp = new File(target);
        if (temp.exists()) {
            temp.delete();
        }

        // The album is recorded before queuing, with an empty count; an existing album row is kept
        // as it is.
        addAlbumInfoToDatabase(albumId, albumTitle, item.getAlbumImgPath(), "");
        // The manager receives the task and the activity; from then on progress comes back through
        // the handler set in onResume.
        ListenFileDownloadManager.getInstance().addDownloadTask(mDownloadFile, getActivity());
        return true;
    }

    /**
     * Row adapter over mNewsArrayList. Each bind queries the practice table and the download
     * manager to choose the row's download indicator.
     */
    class CustomAdapter extends BasicAdapter<ResultList> {

        public CustomAdapter(Context context, List<ResultList> dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through the ViewHolder tag, so each branch below has to set every
            // visibility it depends on; a recycled view keeps what the previous item left.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_discover_list_item_new, null);
                viewHolder = new ViewHolder();
                viewHolder.mLLTopSubjectTitle = (LinearLayout) convertView.findViewById(R.id.ll_top_subject_title);
                viewHolder.mTvTopSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_title);
                viewHolder.mLLNewsHolder = (LinearLayout) convertView.findViewById(R.id.ll_news_normal_holder);
                viewHolder.mIvShow = (ImageView) convertView.findViewById(R.id.iv_practice_image);
                viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_practice_name);
                viewHolder.mTvDesc = (TextView) convertView.findViewById(R.id.tv_practice_desc);
                viewHolder.mTvDate = (TextView) convertView.findViewById(R.id.tv_practice_dete);
                viewHolder.mFlProgressHolder = (FrameLayout) convertView.findViewById(R.id.fl_practice_progress_holder);
                viewHolder.mRpProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_practice_progress);
                viewHolder.mIvProgress = (ImageView) convertView.findViewById(R.id.iv_practice_progress);
                viewHolder.mTvProgress = (TextView) convertView.findViewById(R.id.tv_practice_progress);
                viewHolder.mRlNewsBigHolder = (RelativeLayout) convertView.findViewById(R.id.rl_news_big_holder);
                viewHolder.mIvNewsBigPic = (ImageView) convertView.findViewById(R.id.iv_news_big_pic);
                viewHolder.mTvNewsBigTitle = (TextView) convertView.findViewById(R.id.tv_news_big_title);
                viewHolder.mTvNewsBigDesc = (TextView) convertView.findViewById(R.id.tv_news_big_desc);
                viewHolder.mTvNewsBigCount = (TextView) convertView.findViewById(R.id.tv_news_big_count);
                viewHolder.mIvNewsBigDownload = (ImageView) convertView.findViewById(R.id.iv_news_big_download);
                viewHolder.mPbNewsBigProgress = (ProgressBar) convertView.findViewById(R.id.pb_news_big_progress);
                viewHolder.mTvNewsBigWait = (TextView) convertView.findViewById(R.id.tv_news_big_wait);
                viewHolder.mVShadow = convertView.findViewById(R.id.v_news_big_shadow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Here position is the adapter index, one less than the list position because of the
            // header.
            ResultList mResultList = data.get(position);
            String id = mResultList.getQ_ID();
            String title = mResultList.getQName();
            String imagePath = mResultList.getImgPath();
            String description = mResultList.getLabelName();
            String accessTimes = mResultList.getAccessTimes();
            // A stored item shows the done icon; at index 0, the large card's download button, bar
            // and waiting text are hidden.
            if (isDownloadCurrSource(id)) {
                viewHolder.mFlProgressHolder.setVisibility(View.VISIBLE);
                viewHolder.mRpProgress.setVisibility(View.GONE);
                viewHolder.mTvProgress.setVisibility(View.GONE);
                viewHolder.mIvProgress.setVisibility(View.VISIBLE);
                viewHolder.mIvProgress.setImageResource(R.drawable.ic_download_done);
                if (position == 0) {
                    viewHolder.mIvNewsBigDownload.setVisibility(View.GONE);
                    viewHolder.mPbNewsBigProgress.setVisibility(View.GONE);
                    viewHolder.mTvNewsBigWait.setVisibility(View.GONE);
                 }
            } else {
                viewHolder.mFlProgressHolder.setVisibility(View.VISIBLE);
                viewHolder.mIvProgress.setImageResource(R.drawable.ic_download_arrow);
                // An item whose manager entry is in state 2 shows the ring with its percentage;
                // any other item that is not stored shows the download arrow with the ring reset
                // to 0.
                if (ListenFileDownloadManager.getInstance().hashMap.get(id) != null && ListenFileDownloadManager.getInstance().hashMap.get(id).getDownloadState() == 2) {
                    viewHolder.mRpProgress.setVisibility(View.VISIBLE);
                    viewHolder.mTvProgress.setVisibility(View.VISIBLE);
                    viewHolder.mIvProgress.setVisibility(View.GONE);
                    DownloadFile mDownloadFile = ListenFileDownloadManager.getInstance().hashMap.get(id);
                    long downloadSize = mDownloadFile.getDownloadSize();
                    long totalSize = mDownloadFile.getTotalSize();
                    // Percent done by integer division: 512 of 2048 bytes gives 512*100/2048 = 25.
                    // A total of 0 gives 0 instead of dividing by zero.
                    int progress = totalSize == 0 ? 0 : (int) (downloadSize * 100 / totalSize);
                    viewHolder.mRpProgress.setProgress(progress);
                    String digit = progress + "";
                    String percent = progress + "%";
                    SpannableString spannableStringBuilder = new SpannableString(percent);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
                    // Only the '%' sign is shrunk to half size; for "25%", digit has length 2, so
                    // the span covers characters 2 to 3.
                    spannableStringBuilder.setSpan(sizeSpan, digit.length(), digit.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // At 0 percent, the waiting text is shown instead of "0%".
                    if (progress <= 0) {
                        viewHolder.mTvProgress.setText("等待");
                    } else {
                        viewHolder.mTvProgress.setText(spannableStringBuilder);
                    }
                    // Index 0 also drives the large card: the waiting text shows only at 0
                    // percent, and the card's bar takes the same percentage.
                    if (position == 0) {
                        if (progress <= 0) viewHolder.mTvNewsBigWait.setVisibility(View.VISIBLE);
                        else viewHolder.mTvNewsBigWait.setVisibility(View.GONE);
                        viewHolder.mIvNewsBigDownload.setVisibility(View.GONE);
                        viewHolder.mPbNewsBigProgress.setVisibility(View.VISIBLE);
                        viewHolder.mPbNewsBigProgress.setProgress(progress);
                     }
                } else {
                    // The ring is reset to 0 so a recycled view does not keep another item's
                    // progress.
                    viewHolder.mRpProgress.setVisibility(View.GONE);
                    viewHolder.mTvProgress.setVisibility(View.GONE);
                    viewHolder.mIvProgress.setVisibility(View.VISIBLE);
                    viewHolder.mRpProgress.setProgress(0);
                    if (position == 0) {
                         viewHolder.mIvNewsBigDownload.setVisibility(View.VISIBLE);
                        viewHolder.mPbNewsBigProgress.setVisibility(View.GONE);
                        viewHolder.mPbNewsBigProgress.setProgress(0);
                        viewHolder.mTvNewsBigWait.setVisibility(View.GONE);
                    }
                }
            }
            // For the news subject, index 0 is drawn as the large card with the normal row hidden;
            // every other row uses the normal layout.
            if (TextUtils.equals(IELTSPreferences.getInstance().getSubjectCode(), NEWS_SUBJECT_CODE) && position == 0) {
                viewHolder.mRlNewsBigHolder.setVisibility(View.VISIBLE);
                viewHolder.mLLNewsHolder.setVisibility(View.GONE);
                viewHolder.mTvNewsBigTitle.setText(title);
                viewHolder.mTvNewsBigDesc.setText(description);
                viewHolder.mTvNewsBigCount.setText(accessTimes);
                GlideManager.loadUrlImageRoundedCorners(getActivity(), imagePath, viewHolder.mIvNewsBigPic,
                        R.drawable.bg_le_base_color, R.drawable.bg_le_base_color, 5);
                viewHolder.mVShadow.setVisibility(View.VISIBLE);
                viewHolder.mLLTopSubjectTitle.setVisibility(View.GONE);
            } else {
                viewHolder.mRlNewsBigHolder.setVisibility(View.GONE);
                viewHolder.mLLNewsHolder.setVisibility(View.VISIBLE);
                viewHolder.mVShadow.setVisibility(View.GONE);

                // The title row inside an item shows only at index 0 when the subject is not the
                // news one; it is hidden on every other normal row.
                if (TextUtils.equals(IELTSPreferences.getInstance().getSubjectCode(), NEWS_SUBJECT_CODE) && position == 1) {
                    viewHolder.mLLTopSubjectTitle.setVisibility(View.GONE);
                } else if (position == 0) {
                    viewHolder.mLLTopSubjectTitle.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mLLTopSubjectTitle.setVisibility(View.GONE);
                }
            }
            // The normal row's texts and image are set even when the large card hides that row.
            viewHolder.mTvName.setText(title);
            viewHolder.mTvDesc.setText(description);
            viewHolder.mTvDate.setText(accessTimes);
            GlideManager.loadUrlImageRoundedCorners(getActivity(), imagePath, viewHolder.mIvShow, R.drawable.bg_le_base_color, R.drawable.bg_le_base_color, 10);
            return convertView;
        }
    }

    /**
     * Cached child views of one list row, kept as the row's tag.
     */
    private class ViewHolder {
        LinearLayout   mLLTopSubjectTitle;
        TextView       mTvTopSubjectName;
        LinearLayout   mLLNewsHolder;
        ImageView      mIvShow;
        TextView       mTvName;
        TextView       mTvDesc;
        TextView       mTvDate;
        TextView       mTvProgress;
        ImageView      mIvProgress;
        RoundProgressBar mRpProgress;
        FrameLayout    mFlProgressHolder;
        RelativeLayout mRlNewsBigHolder;
        ImageView      mIvNewsBigPic;
        TextView       mTvNewsBigTitle;
        TextView       mTvNewsBigDesc;
        TextView       mTvNewsBigCount;
        ImageView      mIvNewsBigDownload;
        ProgressBar    mPbNewsBigProgress;
        TextView       mTvNewsBigWait;
        View           mVShadow;
    }

    /**
     * Each message carries a DownloadFile in obj. The first row in mNewsArrayList whose Q_ID
     * equals its download id is redrawn, and ids not in the list are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadFile obj = (DownloadFile) msg.obj;
            for (int i = 0; i < mNewsArrayList.size(); i++) {
                if (TextUtils.equals(obj.getDownloadID(), mNewsArrayList.get(i).getQ_ID())) {
                    updateView(i, obj);
                    break;
                }
            }
        }
    };

    /**
     * Redraws one row's download indicator from a progress object, but only when that row's view
     * is on screen; index is the data index.
     */
    private void updateView(int index, DownloadFile object) {
        L.e(TAG, " +++++++++++++++++++++= index = " + index);
        int visiblePos = autoLoadListView.getFirstVisiblePosition();
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();
        L.e(TAG, " +++++++++++++++++++++= visiblePos = " + visiblePos);
        L.e(TAG, " +++++++++++++++++++++= lastVisiblePosition = " + lastVisiblePosition);
        // Child indexes count from the first visible list position, and the header adds one. For
        // data index 5 with first visible position 3, the child is 5 - 3 + 1 = 3.
        int offset = index - visiblePos + 1;
        // A negative offset means the row has scrolled above the screen.
        if (offset < 0) {
            return;
        }
        L.e(TAG, " +++++++++++++++++++++= offset = " + offset);
        // Rows outside the visible range are skipped, except the news card at data index 0, which
        // goes on to the child lookup; a missing child ends the update there.
        if (!((index + 1 >= visiblePos && index + 1 <= lastVisiblePosition) ||
                (index == 0 && TextUtils.equals(IELTSPreferences.getInstance().getSubjectCode(), NEWS_SUBJECT_CODE)))) {
            return;
        }
        int downState = object.getDownloadState();
        long downSize = object.getDownloadSize();
        long totalSize = object.getTotalSize();
        L.e(TAG, " +++ downState = " + downState);
        L.e(TAG, " +++ downSize = " + downSize);
        L.e(TAG, " +++ totalSize = " + totalSize);
        View localView = autoLoadListView.getChildAt(offset);
        if (localView == null)
            return;
        RoundProgressBar rpProgress = (RoundProgressBar) localView.findViewById(R.id.rp_practice_progress);
        ImageView ivProgress = (ImageView) localView.findViewById(R.id.iv_practice_progress);
        TextView tvProgress = (TextView) localView.findViewById(R.id.tv_practice_progress);

        ProgressBar pbNewsBigProgress = (ProgressBar) localView.findViewById(R.id.pb_news_big_progress);
        TextView tvNewsBigWait = (TextView) localView.findViewById(R.id.tv_news_big_wait);
        ImageView ivNewsBigDownload = (ImageView) localView.findViewById(R.id.iv_news_big_download);

        // A child without the ring, icon and text views is left unchanged.
        if (rpProgress == null || ivProgress == null || tvProgress == null)
            return;
        // State 3 shows the done icon and hides the large card's bar. States other than 3, 6, 8
        // and 2 leave the row unchanged.
        if (3 == downState) {
            rpProgress.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            ivProgress.setVisibility(View.VISIBLE);
            ivProgress.setImageResource(R.drawable.ic_download_done);
            if (index == 0 && TextUtils.equals(IELTSPreferences.getInstance().getSubjectCode(), NEWS_SUBJECT_CODE)) {
                pbNewsBigProgress.setVisibility(View.GONE);
             }
        } else if (6 == downState) {
            // State 6 resets the row to the download arrow with the ring at 0, restores the large
            // card's download button and shows a failure toast.
            rpProgress.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            ivProgress.setVisibility(View.VISIBLE);
            ivProgress.setImageResource(R.drawable.ic_download_arrow);
            rpProgress.setProgress(0);
            if (index == 0 && TextUtils.equals(IELTSPreferences.getInstance().getSubjectCode(), NEWS_SUBJECT_CODE)) {
                pbNewsBigProgress.setVisibility(View.GONE);
                tvNewsBigWait.setVisibility(View.GONE);
                ivNewsBigDownload.setVisibility(View.VISIBLE);
            }
            Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
        } else if (8 == downState) {
            // State 8 shows the ring at 0 beside the arrow icon, with no percentage text.
            rpProgress.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.GONE);
            ivProgress.setVisibility(View.VISIBLE);
            ivProgress.setImageResource(R.drawable.ic_download_arrow);
            rpProgress.setProgress(0);
        } else if (2 == downState) {
            // State 2 repeats getView's percentage display, so the row matches what a full rebind
            // would draw.
            rpProgress.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            ivProgress.setVisibility(View.GONE);
            int progress = totalSize == 0 ? 0 : (int) (downSize * 100 / totalSize);
            rpProgress.setProgress(progress);
            String digit = progress + "";
            String percent = progress + "%";
            SpannableString spannableStringBuilder = new SpannableString(percent);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
            spannableStringBuilder.setSpan(sizeSpan, digit.length(), digit.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (progress <= 0) {
                tvProgress.setText("等待");
            } else {
                tvProgress.setText(spannableStringBuilder);
            }
            if (index == 0 && TextUtils.equals(IELTSPreferences.getInstance().getSubjectCode(), NEWS_SUBJECT_CODE)) {
                pbNewsBigProgress.setVisibility(View.VISIBLE);
                pbNewsBigProgress.setProgress(progress);
                tvNewsBigWait.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts DoListenActivity only if the practice table holds the pid; if it does not, or if a
     * database error occurs, nothing happens.
     */
    private void openListenDetail(String pid, String name, String subtitle, String albumId) {
        Cursor mCursor = null;
        try {
            String sql = "select * from practice where pid = ?";
            mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(pid)});
            if (mCursor != null && mCursor.moveToNext()) {
                DoListenActivity.actionStartDoListenActivity(getActivity(), "" + pid, albumId, name, subtitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Horizontal strip of album years from the reply. Each cell opens the subject list for its
     * year, and the cell image depends on the stored subject code.
     */
    class SubjectGridViewAdapter extends RecyclerView.Adapter<SubjectGridViewAdapter.ViewHolder> {
        List<String> albumList = new ArrayList<>();

        public SubjectGridViewAdapter() {
        }

        /**
         * A null list is ignored, so the strip keeps its current years; otherwise the given list
         * object itself is kept.
         */
        public void setData(List<String> albumList) {
            if (null != albumList) {
                this.albumList = albumList;
                notifyDataSetChanged();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_discover_top_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final String year = albumList.get(position);
            holder.year.setText(year + "年");
            // The click reads mFindPack when the cell is tapped. onRequestSuccess assigns
            // mFindPack before it calls setData, so the pack is set by the time any cell exists.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(getActivity(), LeSubjectChoseActivity.class);
                    intent.putExtra("year", year);
                    intent.putExtra("title", mFindPack.result.subjectSubtitle);
                    startActivity(intent);
                }
            });
            // Each known subject code picks its own drawable, and the news code reuses the first
            // one. Any other code leaves the image as the layout or a recycled cell set it.
            String categoryCode = IELTSPreferences.getInstance().getSubjectCode();
            if (categoryCode.equals("1001")) {
                holder.iv_subject_image.setImageResource(R.drawable.si_ji);
            } else if (categoryCode.equals("1002")) {
                holder.iv_subject_image.setImageResource(R.drawable.liu_ji);
            } else if (categoryCode.equals("1005")) {
                holder.iv_subject_image.setImageResource(R.drawable.zhong_kao);
            } else if (categoryCode.equals("1006")) {
                holder.iv_subject_image.setImageResource(R.drawable.gao_kao);
            } else if (categoryCode.equals("1003")) {
                holder.iv_subject_image.setImageResource(R.drawable.zhuan_si);
            } else if (categoryCode.equals("1004")) {
                holder.iv_subject_image.setImageResource(R.drawable.zhuan_ba);
            } else if (categoryCode.equals(NEWS_SUBJECT_CODE)) {
                holder.iv_subject_image.setImageResource(R.drawable.si_ji);
            }
        }

        /**
         * Empties the strip in place; setSubjectTopView calls this when a reply has no album
         * years.
         */
        public void cleardata() {
            if (null != albumList) {
                albumList.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return albumList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the year text and the image of one strip cell.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView year;
            public  ImageView iv_subject_image;
            public  View      itemView;
            public ViewHolder(View itemView) {
                super(itemView);
                iv_subject_image = itemView.findViewById(R.id.iv_subject_image);
                year = itemView.findViewById(R.id.year);
                this.itemView = itemView;
            }
        }
    }
}
