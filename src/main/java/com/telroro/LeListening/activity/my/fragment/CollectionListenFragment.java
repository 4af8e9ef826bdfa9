/*
 * Shows the signed-in user's saved listening papers as a paged list with pull-to-refresh and
 * load-more, lets the user download each paper's file, and deletes saved items on the server one
 * at a time or all at once. Pages are fetched by doRequest and handed with mResultList to
 * listDataChecker, and every change to that list is followed by notifyDataSetChanged. A row's
 * download state comes from two places: the local practice table, where a record whose file exists
 * means downloaded, and the download manager's hashMap, where state 2 means in progress. While the
 * fragment is resumed, the manager posts DownloadFile messages to mHandler, which redraws only the
 * visible row whose pid matches.
 */
package com.telroro.LeListening.activity.my.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.ViewHolder;
import com.telroro.LeListening.activity.base.BaseNetFragment;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ListenLableDataPack;
import com.telroro.LeListening.gson.common.ListenLableResult;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomConfirmDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 听力文件下载列表
 */
public class CollectionListenFragment extends BaseNetFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, View.OnClickListener {
    private static final String TAG = "ListenDetailFragment";

    /**
     * Pages enter mResultList only through this checker; onRequestSuccess passes it the current
     * list, the new page's results, the adapter and the page size.
     */
    private ListDataChecker<ListenLableResult> listDataChecker;
    /**
     * Page number sent to the server, starting at 1; a refresh puts it back to 1 and each
     * load-more adds one, so two load-mores after a refresh request page 3.
     */
    private int mListPage = 1;
    /**
     * Page size sent with every request and also passed to listDataChecker.
     */
    private final int rows = 20;
    private CustomAdapter mCustomAdapter;
    /**
     * List passed to CustomAdapter; loads and deletes edit it and then call notifyDataSetChanged,
     * and row positions from the list view index straight into it.
     */
    private List<ListenLableResult> mResultList;

    /**
     * Placeholder image, made visible whenever mResultList is empty after a load or a delete.
     */
    private ImageView mIvNull;
    private CustomHttpUtils mCustomHttpUtils;

    /**
     * Progress dialog shown during single and bulk deletes and dismissed in both the success and
     * the failure callbacks.
     */
    private CustomMiniProgressDialog miniProgressDialog;

    private int mDownloadNum;  //当前下载任务数量

    private List<HttpHandler<File>> mCurrHandlerList;       //当前handler列表

    @Override
    public void initView() {
        // Runs first so the view lookups and the refresh setup below have a layout to search.
        inject(R.layout.activity_listen_detail_fragment);

        PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The refresh work is posted with a 1000 ms delay; when it runs it marks the
                // request as a refresh, returns to page 1 and zeroes the task count before
                // fetching.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;

                        mListPage = 1;
                        mDownloadNum = 0;
                        doRequest();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the list content can be pulled down, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        AutoLoadListView.OnLoadNextListener onLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Marks the request as LoadMore and advances the page before fetching the next
                // rows.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        mIvNull = (ImageView) view.findViewById(R.id.iv_null);

        mResultList = new ArrayList<>();

        listDataChecker = new ListDataChecker<>();

        mCustomAdapter = new CustomAdapter(getActivity(), mResultList);
        // Binds the refresh frame and auto-loading list found by these ids to the two listeners
        // and the adapter, and passes this fragment as a View.OnClickListener, whose onClick
        // reacts only to custom_iv_right_holder.
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, ptrDefaultHandler,
                onLoadNextListener, mCustomAdapter,this);

        autoLoadListView.setOnItemClickListener(this);
        autoLoadListView.setOnItemLongClickListener(this);

        // Fetches the first page as soon as the view is built.
        doRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The download manager posts progress messages to mHandler. This keeps rows in step with
        // tasks that keep running while the list is rebuilt; the rebind shows what changed while
        // paused.
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);
        mCustomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Swaps in a bare Handler while paused, so progress messages posted in the meantime are
        // dropped instead of reaching updateView; onResume reconnects mHandler and rebinds the
        // rows.
        ListenFileDownloadManager.getInstance().setmHandler(new Handler());
    }

    @Override
    public void initParameter() {
        // Creates the helpers used later: the HTTP helper and dialog serve the delete calls, and
        // mCurrHandlerList must exist before onRequestSuccess iterates it.
        mCustomHttpUtils = new CustomHttpUtils();

        miniProgressDialog = new CustomMiniProgressDialog(getActivity());

        mDownloadNum = 0;
        mCurrHandlerList = new ArrayList<>();
    }

    @Override
    public void doRequest(Object... params) {
         // The URL carries a fixed first argument "1", the current user id, the page and the page
         // size, all as strings; the same "1" is sent by deleteAllCollectListen.
         String url = NetCommon.getCollectList("1",
                IELTSPreferences.getInstance().getmCurrUid(),
                String.valueOf(mListPage),String.valueOf(rows));

        L.e(TAG, " +++++++++++++++++++++  url =" + url);

        requestServer(url, null);

    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        // A refresh zeroes the download count again once its response arrives.
        if (dataLoadType == NetCommon.DataLoadType.Refresh){
            mDownloadNum = 0;
        }

        // On every successful load, refresh or load-more alike, each handler held in the list is
        // cancelled and the list is emptied.
        if (mCurrHandlerList.size() > 0){
            for (HttpHandler<File> fileHttpHandler : mCurrHandlerList) {
                fileHttpHandler.cancel();
            }
        }
        mCurrHandlerList.clear();


        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());


        ListenLableDataPack listenLableDataPack = JsonParser.parseListenLableDataPack(msMessage.getHttpData());

        // The new page and the page size go to the checker, which merges them into mResultList and
        // updates the adapter.
        listDataChecker.checkDataEnd(mResultList,listenLableDataPack.getResult(),mCustomAdapter,rows);


        // Shows the placeholder only when the merged list holds nothing, for example when page 1
        // comes back with no items.
        if (mResultList != null && mResultList.size() <= 0){
            mIvNull.setVisibility(View.VISIBLE);
        }else {
            mIvNull.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // Only the server's message is shown; the list is left as it was and mListPage keeps the
        // value the refresh or load-more gave it.
        Toast.makeText(getActivity(),msMessage.getInfo(),Toast.LENGTH_SHORT).show();
    }

    /**
     *   下载听力文件
     */
    private void downloadListenFile(ListenLableResult mCurrResult) {
        L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");

        String pId = mCurrResult.getP_ID();
        String hTitle = mCurrResult.getName();

        String hSubTitle = mCurrResult.getPUBLIC_DATE();
        String hHeadPath = mCurrResult.getPAPER_PIC_PATH();
        String hDownloadUrl = mCurrResult.getHtmlurl();
        String hImageUrl = mCurrResult.getPAPER_PIC_PATH();

        // The file name is the part of the URL after the last slash, so a URL ending in
        // "/paper/test01.zip" gives "test01.zip", saved at the cache path plus that name.
        String targetFileName = hDownloadUrl.substring(hDownloadUrl.lastIndexOf("/") +1,hDownloadUrl.length());
        String downloadTarget = CacheManager.getInstance().getFileCachePathAddName(targetFileName);

        String zipUrl = CacheManager.getInstance().getFileCachePath();

        // Drops the extension for the unzip target, turning "test01.zip" into "test01" under the
        // cache path; the name must contain a dot, or substring(0, -1) throws.
        String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(targetFileName.substring(0,targetFileName.lastIndexOf(".")));

        DownloadFile downloadEntity = new DownloadFile();
        // The ID is built as "" + pid, the same form getView and mHandler use, so hashMap lookups
        // and progress messages match the row.
        downloadEntity.setDownloadID(""+pId);
        downloadEntity.setTitle(hTitle);
        downloadEntity.setSubTitle(hSubTitle);
        downloadEntity.setHeadPath(hHeadPath);
        downloadEntity.setDownloadurl(hDownloadUrl);
        downloadEntity.setDownloadTarget(downloadTarget);

        downloadEntity.setZipDirTarget(zipUrl);
        downloadEntity.setZipFileTarget(zipFileTarget);

        downloadEntity.setImageUrl(hImageUrl);
        downloadEntity.setTid("0");

        // 2 : 下载中
        downloadEntity.setDownloadState(2);

        File file = new File(downloadTarget);

        // Any file already at the target path is deleted first, so the new task writes to a fresh
        // file.
        if (file.exists()){
            file.delete();
        }

        // Queues the task with the host activity as context; progress comes back through the
        // handler registered in onResume.
        ListenFileDownloadManager.getInstance().addDownloadTask(downloadEntity,getActivity());
    }


    /**
     * Binds each saved paper's title, date, play count, cover image, understanding bar and
     * download state; every getView call runs a database query for the row's pid.
     */
    class CustomAdapter extends BasicAdapter<ListenLableResult> {

        public CustomAdapter(Context context, List<ListenLableResult> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View mAdapterView;
            ListenLableResult mCurrResult = data.get(position);

            // A recycled row is reused as is, so every widget below is set on each call to clear
            // state left by an earlier item.
            if (convertView == null) {
                mAdapterView = View.inflate(getActivity(), R.layout.activity_listen_detail_fragment_item, null);
            } else {
                mAdapterView = convertView;
            }

            RelativeLayout mRLHolder = ViewHolder.get(mAdapterView, R.id.rl_listen_detail_holder);

            RoundImageView mIvHead = ViewHolder.get(mAdapterView, R.id.iv_head);
            ImageView mIvHeadPlay = ViewHolder.get(mAdapterView, R.id.iv_head_play);

            RoundProgressBar mRpHeadProgress = ViewHolder.get(mAdapterView, R.id.rp_head_progress);
            TextView mTvHeadProgress = ViewHolder.get(mAdapterView, R.id.tv_head_progress);


            TextView mTvTitle = ViewHolder.get(mAdapterView, R.id.tv_title);
            TextView mTvDesp = ViewHolder.get(mAdapterView, R.id.tv_desp);
            TextView mTvCount = ViewHolder.get(mAdapterView, R.id.tv_count);

            ImageView mIvCround = ViewHolder.get(mAdapterView,R.id.iv_crown);

            RoundCornerProgressBar mPbProgressUnderstand = ViewHolder.get(mAdapterView,R.id.pb_progress_understand);
            TextView mTvProgressUnderstand = ViewHolder.get(mAdapterView,R.id.tv_progress_understand);

            // The pid string keys both the practice query and the download manager's hashMap.
            final String mPid = "" + mCurrResult.getP_ID();
            final int mCurrCount = mCurrResult.getLrcNum();
            final int mCurrUnderstand = mCurrResult.getUnderstand();

            // The crown is selected and the bar hidden once the understood count reaches the line
            // count: 12 of 12 or 0 of 0 shows the crown, while 7 of 12 fills the bar to 7 and
            // writes "7/12".
            if (mCurrUnderstand >= mCurrCount){
                mIvCround.setSelected(true);

                mPbProgressUnderstand.setVisibility(View.INVISIBLE);
                mTvProgressUnderstand.setVisibility(View.INVISIBLE);
            }else {
                mIvCround.setSelected(false);
                mPbProgressUnderstand.setVisibility(View.VISIBLE);
                mTvProgressUnderstand.setVisibility(View.VISIBLE);

                mPbProgressUnderstand.setMax(mCurrCount);
                mPbProgressUnderstand.setProgress(mCurrUnderstand);
                mTvProgressUnderstand.setText(mCurrUnderstand + "/" + mCurrCount);
            }

            String mTitle = mCurrResult.getName();
            int mCount = mCurrResult.getPlaytimes();
            String mDesp = mCurrResult.getCreateDate();

            String mHeadUrl = mCurrResult.getPAPER_PIC_PATH();

            mTvTitle.setText(mTitle);
            mTvDesp.setText(mDesp);
            mTvCount.setText(mCount + "次");

            mIvHead.setTag(mHeadUrl);

            // The tag was just set, so this check passes whenever the URL is non-null; a null URL
            // skips loading.
            if (mIvHead.getTag() != null && mIvHead.getTag().equals(mHeadUrl)) {
                UilCacheManager.getInstance().getUilImageLoader().displayImage(mHeadUrl, mIvHead, options);
            }

            // A practice record for the pid marks the paper as downloaded, with base_path naming
            // its file; only the first matching record is read.
            String sql = "select * from practice where pid = ?";

            Cursor cursor = null;
            try {
                cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{mPid});
                if (cursor != null && cursor.moveToNext()) {
                    String pBasePath = cursor.getString(cursor.getColumnIndex("base_path"));
                    File file = new File(pBasePath);
                    // Downloaded: the play icon shows and the holder is not clickable, so a tap
                    // falls through to onItemClick, which opens the player.
                    if (file.exists()) {       // 已下载
                        mRLHolder.setClickable(false);
                        mIvHeadPlay.setVisibility(View.VISIBLE);

                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                    } else { // 文件不存在
                        // A record whose file is gone is deleted, and the row then follows the
                        // same in-progress or idle choice as a paper with no record.
                        CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[]{mPid});
                        mIvHeadPlay.setVisibility(View.GONE);

                        // A manager entry in state 2 means a task is running, so its stored
                        // progress is drawn and the holder is disabled to stop a second task
                        // starting from this row.
                        if (ListenFileDownloadManager.getInstance().hashMap.get(mPid) != null &&
                                ListenFileDownloadManager.getInstance().hashMap.get(mPid).getDownloadState() == 2) {
                            mRpHeadProgress.setVisibility(View.VISIBLE);
                            mTvHeadProgress.setVisibility(View.VISIBLE);
                            mRLHolder.setClickable(false);

                            DownloadFile mCurrFile = ListenFileDownloadManager.getInstance().hashMap.get(mPid);
                            long mTotalCount = mCurrFile.getTotalSize();
                            long mDownloadSize = mCurrFile.getDownloadSize();

                            // Percent in long arithmetic: 3,000,000 of 12,000,000 bytes gives
                            // 300,000,000 / 12,000,000 = 25, and a total of 0 shows 0 instead of
                            // dividing by zero.
                            int progressBar = mTotalCount > 0 ? (int) (mDownloadSize * 100L / mTotalCount) : 0;

                            mRpHeadProgress.setProgress(progressBar);
                            String progress = progressBar + "";

                            SpannableString spannableString = new SpannableString(progress + "%");
                            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
                            // The span runs from the digits' length to one past it, which covers
                            // only the percent sign; for "25%" that is index 2 to 3, drawn at half
                            // size.
                            spannableString.setSpan(relativeSizeSpan, progress.length(), (progress + "1").length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            mTvHeadProgress.setText(spannableString);
                        } else {
                            mRpHeadProgress.setVisibility(View.GONE);
                            mTvHeadProgress.setVisibility(View.GONE);
                            // No file and no running task: the holder becomes clickable with its
                            // own listener, which takes the tap before the list's item click.
                            mRLHolder.setClickable(true);

                            mRLHolder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                    // When isCanDownload() returns true, the five-task toast is
                                    // shown and nothing starts; otherwise the row shows 0% at
                                    // once, disables itself and queues the download.
                                    if (ListenFileDownloadManager.getInstance().isCanDownload()){
                                        Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                    }else {
                                        mRLHolder.setClickable(false);
                                        mRpHeadProgress.setVisibility(View.VISIBLE);
                                        mTvHeadProgress.setVisibility(View.VISIBLE);
                                        mRpHeadProgress.setProgress(0);

                                        String progress = 0 + "";
                                        SpannableString spannableString = new SpannableString(progress + "%");

                                        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
                                        spannableString.setSpan(relativeSizeSpan, progress.length(), (progress + "1").length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                        mTvHeadProgress.setText(spannableString);

                                        downloadListenFile(mCurrResult);
                                    }
                                }
                            });
                        }
                    }
                } else {       // 未下载
                    // No record at all: the same choice between showing a running task's progress
                    // and offering a tap to download.
                    mIvHeadPlay.setVisibility(View.GONE);

                    if (ListenFileDownloadManager.getInstance().hashMap.get(mPid) != null &&
                            ListenFileDownloadManager.getInstance().hashMap.get(mPid).getDownloadState() == 2) {
                        mRpHeadProgress.setVisibility(View.VISIBLE);
                        mTvHeadProgress.setVisibility(View.VISIBLE);
                        mRLHolder.setClickable(false);

                        DownloadFile mCurrFile = ListenFileDownloadManager.getInstance().hashMap.get(mPid);
                        long mTotalCount = mCurrFile.getTotalSize();
                        long mDownloadSize = mCurrFile.getDownloadSize();

                        int progressBar = mTotalCount > 0 ? (int) (mDownloadSize * 100L / mTotalCount) : 0;

                        mRpHeadProgress.setProgress(progressBar);
                        String progress = progressBar + "";

                        SpannableString spannableString = new SpannableString(progress + "%");

                        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
                        spannableString.setSpan(relativeSizeSpan, progress.length(), (progress + "1").length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mTvHeadProgress.setText(spannableString);

                    } else {
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                        mRLHolder.setClickable(true);

                        mRLHolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                // Same limit check and start sequence as the listener above.
                                if (ListenFileDownloadManager.getInstance().isCanDownload()){
                                    Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                }else {
                                    mRLHolder.setClickable(false);
                                    mRpHeadProgress.setVisibility(View.VISIBLE);
                                    mTvHeadProgress.setVisibility(View.VISIBLE);
                                    mRpHeadProgress.setProgress(0);

                                    String progress = 0 + "";
                                    SpannableString spannableString = new SpannableString(progress + "%");
                                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
                                    spannableString.setSpan(relativeSizeSpan, progress.length(), (progress + "1").length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    mTvHeadProgress.setText(spannableString);
                                    downloadListenFile(mCurrResult);

                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Exceptions are only printed, so the row is still returned with whatever was
                // bound before the failure.
                e.printStackTrace();
            } finally {
                // Closes the cursor on every path, including when the query or binding throws.
                if (cursor != null) cursor.close();
            }
            return mAdapterView;
        }
    }

    /**
     * Display options for cover images, built when the fragment is constructed, with
     * ic_smile_little as the image resource.
     */
    private DisplayImageOptions options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little,true,false);

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each message carries a DownloadFile; the scan finds the first row whose pid string
            // equals its download ID, and messages for papers not in the list are ignored.
            DownloadFile currDownloadFile = (DownloadFile) msg.obj;

            for (int i = 0; i < mResultList.size(); i++) {
                ListenLableResult mCurrResult = mResultList.get(i);
                String currPid = ""+mCurrResult.getP_ID();
                String downLoadID = currDownloadFile.getDownloadID();

                if (TextUtils.equals(downLoadID,currPid)){

                    updateView(i,currDownloadFile);
                    break;
                }
            }
        }
    };

    /**
     * Draws one download's state onto an existing row view without rebinding the whole list.
     */
    private void updateView(int position,DownloadFile currDownloadFile) {
        int firstVisiblePosition = autoLoadListView.getFirstVisiblePosition();
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();

        // Turns the adapter position into a child index of the visible rows; with the first
        // visible row at 10, position 13 is child 3.
        int inItPosition = position - firstVisiblePosition;

        // Rows above or below the visible range are left alone; getView draws their state when
        // they scroll into view.
        if (inItPosition < 0) return;

        if (position >= firstVisiblePosition && position <= lastVisiblePosition){

            int downState = currDownloadFile.getDownloadState();
            long downSize = currDownloadFile.getDownloadSize();
            long totalSize = currDownloadFile.getTotalSize();

            L.e(TAG," +++ downState = " + downState);
            L.e(TAG," +++ downSize = " + downSize);
            L.e(TAG," +++ totalSize = " + totalSize);

            View initView = autoLoadListView.getChildAt(inItPosition);

            ImageView mIvHeadPlay = ViewHolder.get(initView, R.id.iv_head_play);

            RoundProgressBar mRpHeadProgress = (RoundProgressBar) initView.findViewById(R.id.rp_head_progress);
            TextView mTvHeadProgress = (TextView) initView.findViewById(R.id.tv_head_progress);

            // 下载状态 : 3 完成, 6 失败, 2 下载中
            if (3 == downState){

                mIvHeadPlay.setVisibility(View.VISIBLE);

                mRpHeadProgress.setVisibility(View.GONE);
                mTvHeadProgress.setVisibility(View.GONE);
            }else if (6 == downState){
                mIvHeadPlay.setVisibility(View.GONE);

                mRpHeadProgress.setVisibility(View.GONE);
                mTvHeadProgress.setVisibility(View.GONE);

                // A failed task hides both the play icon and the progress, and the toast is the
                // only other signal.
                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();

            }else if (2 == downState){

                mIvHeadPlay.setVisibility(View.GONE);

                mRpHeadProgress.setVisibility(View.VISIBLE);
                mTvHeadProgress.setVisibility(View.VISIBLE);

                // Same percent and half-size percent sign as in getView.
                int progressBar = (int) (downSize * 100L / totalSize);
                mRpHeadProgress.setProgress(progressBar);

                String progress = progressBar + "";
                SpannableString spannableString = new SpannableString(progress + "%");

                RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
                spannableString.setSpan(relativeSizeSpan, progress.length(), (progress +"1").length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvHeadProgress.setText(spannableString);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // With nothing loaded, the tap only asks the user to pull down to refresh.
        if (mResultList == null || mResultList.size() <= 0){
            Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
            return;
        }

        String pid  = mResultList.get(position).getP_ID();

        String sql = "select * from practice where pid = ?";

        Cursor cursor = null;
        try {
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{"" + pid});
            // The player opens only when a practice record exists for the pid; the file itself is
            // not checked here, and the second argument is passed as an empty string.
            if (cursor != null && cursor.moveToNext()) {
                String hTitle = mResultList.get(position).getName();
                String hSubTitle = mResultList.get(position).getPUBLIC_DATE();

                DoListenActivity.actionStartDoListenActivity(getActivity(), pid + "", "", hTitle, hSubTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int curPositon, long id) {
        // Long-press offers the choices in server_list_long_click; only the first one acts,
        // deleting this row's saved item on the server.
        AlertDialog.Builder dlgChoose = new AlertDialog.Builder(getActivity());

        dlgChoose.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (which == 0){
                    String pid = mResultList.get(curPositon).getP_ID();
                    deleteListenByPid(pid);
                }

            }
        });

        dlgChoose.create().show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * Deletes one saved paper on the server, holding the progress dialog open until the reply.
     */
    protected void deleteListenByPid(final String pid){
        L.e(TAG," ++++++++++++++++++++++++++++++++++  pid = " + pid);

        // The delete URL takes the current user id and the pid.
        String url = NetCommon.getDeleteCollectUrl(IELTSPreferences.getInstance().getmCurrUid(),pid+"");

        L.e(TAG," ++++++++++++++++++++++++++++++++++  url = " + url);
        miniProgressDialog.show();


        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG," +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                // The item is matched by its pid and removed locally only after the server
                // confirms the delete.
                for (int i = 0; i < mResultList.size(); i++) {
                    if (TextUtils.equals(mResultList.get(i).getP_ID(), pid)) {
                        mResultList.remove(i);
                        break;
                    }
                }
                // Runs even when no entry matched, so the list redraws either way.
                mCustomAdapter.notifyDataSetChanged();

                // Shows the placeholder once the last item has been removed.
                if (mResultList != null && mResultList.size() <= 0){
                    mIvNull.setVisibility(View.VISIBLE);
                }else {
                    mIvNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                // On failure the list is left untouched and the server's message is shown.
                Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the custom_iv_right_holder button acts; it asks for confirmation first, and the
        // text the callback receives is ignored.
        if (v.getId() == R.id.custom_iv_right_holder){
            CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());

            mCustomConfirmDialog.setMessage("您确定要删除全部的精听收藏内容? 是否继续 ?");
            mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {
                @Override
                public void onTxtCallBack(String tips) {
                     deleteAllCollectListen();
                }
            });

            mCustomConfirmDialog.show();
        }

    }

    /**
     * Deletes all of the user's saved papers with one request, sending the user id and the same
     * fixed "1" used by doRequest.
     */
    protected void deleteAllCollectListen(){

        String url = NetCommon.getDeleteCollectListUrl(IELTSPreferences.getInstance().getmCurrUid(),"1");

        L.e(TAG," ++++++++++++++++++++++++++++++++++  url = " + url);
        miniProgressDialog.show();


        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG," ++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                // On success the local list is cleared in full rather than fetched again.
                mResultList.clear();
                mCustomAdapter.notifyDataSetChanged();

                if (mResultList != null && mResultList.size() <= 0){
                    mIvNull.setVisibility(View.VISIBLE);
                }else {
                    mIvNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onEnd() {

            }
        });
    }



    public int getmListPage() {
        return mListPage;
    }

    /**
     * Setting page 1 also marks the next request as a refresh and empties mResultList at once
     * without notifying the adapter; any other value only changes the page.
     */
    public void setmListPage(int mListPage) {
        this.mListPage = mListPage;
        if (mListPage == 1){
            dataLoadType = NetCommon.DataLoadType.Refresh;
            mResultList.clear();
        }
    }
}
