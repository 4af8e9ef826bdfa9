/*
 * Shows the items of one album, loaded page by page from the server, and lets the user download
 * each item's resource zip or open an item that is already stored. actionStartAlbumListenActivity
 * passes the album id and name. onResume requests a page, and onRequestSuccess merges the result
 * into mResultList, which the adapter, the progress handler and every click handler read by index.
 * An item counts as downloaded when the practice table has a row whose pid equals its Q_ID. It
 * counts as in progress when ListenFileDownloadManager's hashMap holds a DownloadFile for that id
 * with state 2. While the screen is resumed, progress messages reach mHandler, which redraws only
 * the matching row if it is on screen.
 */
package com.telroro.LeListening.activity.lelisten;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.UiUtil;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.activity.login.NetStatesUtil;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.le.common.ResultList;
import com.telroro.LeListening.gson.le.common.SubjectListPack;
import com.telroro.LeListening.net.ConnectionManager;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumListenActivity extends BaseNetCustomActionBarActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "AlbumListenActivity";

    /**
     * Intent extra keys. SUB_DESC is declared here but is not used by this class.
     */
    public static final String SUB_ID = "_ID";
    public static final String SUB_NAME = "_NAME";
    public static final String SUB_DESC = "_DESC";


    private String mSubId;
    private String mSubName;
    /**
     * Page index sent to the server, starting at 1. Pull-to-refresh resets it to 1, and each
     * load-more call adds one before the request is made.
     */
    private int mListPage = 1;
    /**
     * Page size sent with every request. It is also passed to ListDataChecker together with each
     * page's results.
     */
    private final int rows = 200;
    private SubjectListPack mSubjectListPack;

    /**
     * Accumulated items shown by the list. The adapter holds this same instance, and positions in
     * the list (minus the header row) index into it.
     */
    private List<ResultList> mResultList;

    private CustomAdapter mCustomAdapter;

    private ListDataChecker<ResultList> listDataChecker;

    private ImageView mIvNull;
    private TextView mTvAlbumDesc;
    private TextView mTvAlbumDownload;

    /**
     * Starts this screen for one album. The id is used to build the request URL and to count
     * stored files, and the name becomes the action bar title.
     */
    public static void actionStartAlbumListenActivity(Activity mActivity, String subId, String subName) {
        Intent intent = new Intent();
        intent.setClass(mActivity, AlbumListenActivity.class);
        intent.putExtra(SUB_ID, subId);
        intent.putExtra(SUB_NAME, subName);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_subject);
        // The album id may be null if the starter did not set SUB_ID; it is used as given in the
        // URL and the database query.
        mSubId = getIntent().getStringExtra(SUB_ID);

        mSubName = getIntent().getStringExtra(SUB_NAME);
        super.initActionBarMiddleTitle(this, null, mSubName, R.drawable.actionbar_back, -1);

        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A request is sent on every resume, not only the first, using whatever page number and
        // load type are current at that moment.
        doRequest();

        // Routes the download manager's progress messages to this screen while it is visible.
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Swaps in a plain Handler, whose default handleMessage does nothing, so messages sent
        // while paused no longer reach this screen's views.
        ListenFileDownloadManager.getInstance().setmHandler(new Handler());
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        Object object = super.getLastCustomNonConfigurationInstance();
        return object;
    }


    /**
     * Each message carries a DownloadFile in obj. The loop finds the first item whose Q_ID equals
     * its download id and redraws that row; messages for ids not in the list are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            DownloadFile downloadFile = (DownloadFile)msg.obj;

            for (int i = 0; i < mResultList.size(); i++){
                ResultList resultList = mResultList.get(i);
                String downloadId = resultList.getQ_ID();
                if (TextUtils.equals(downloadFile.getDownloadID(), downloadId)){
                    updateView(i, downloadFile);
                    break;
                }
            }
        }
    };



    /**
     * Builds the pull-to-refresh frame, the auto-loading list with a header view, and the shared
     * item list. Its order matters: the adapter needs mResultList, and mTvAlbumDesc must exist
     * before any request succeeds.
     */
    private void initView() {
        mIvNull = (ImageView) findViewById(R.id.iv_null);
        mTvAlbumDownload = (TextView) findViewById(R.id.tv_album_download);
        mTvAlbumDownload.setOnClickListener(this);

        PtrDefaultHandler ptrHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh request is posted one second (1000 ms) after the pull starts, and
                // only then resets the page to 1 and marks the load as a refresh.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        doRequest();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        // Fires when the list reaches its bottom. It marks the load as LoadMore and asks for the
        // next page, so page 1 is followed by page 2 with the same rows size.
        AutoLoadListView.OnLoadNextListener loadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage = mListPage + 1;
                doRequest();
            }
        };
        initUltraRefresh(R.id.top_refrsh, ptrHandler, this);

        // The list must be created before the adapter, because the adapter keeps this reference
        // and later merges into it are reflected in the list.
        mResultList = new ArrayList<>();
        listDataChecker = new ListDataChecker<>();

        mCustomAdapter = new CustomAdapter(this, mResultList);
        View headlistView = LayoutInflater.from(this).inflate(R.layout.activity_album_list_top, null);
        mTvAlbumDesc = (TextView) headlistView.findViewById(R.id.tv_album_desc);


        // The header view takes list position 0, which is why item clicks and row updates shift
        // positions by one.
        initAutoLoad(R.id.bottom_load_more, loadNextListener, mCustomAdapter, headlistView);
        autoLoadListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_album_download:
                // The data-usage dialog appears only when a network is available, the connection
                // is mobile, and the manager's static notip flag is still false. Every other case
                // calls downlaodAll directly.
                if (ConnectionManager.getInstance().isNetWorkAvailable()){
                    if (NetStatesUtil.isMobile(this)){
                        // notip is static on ListenFileDownloadManager, so once the user chooses
                        // to continue it stays true for every screen that checks it.
                        if (!ListenFileDownloadManager.notip){
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("流量提醒");
                            builder.setMessage("正在使用非wifi网络，继续会收取流量费用，是否下载");
                            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    dialog.dismiss();
                                }
                            });
                            builder.setPositiveButton("继续下载",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    dialog.dismiss();
                                    // The flag is set before downloading, so later bulk downloads
                                    // on mobile skip the dialog.
                                    ListenFileDownloadManager.notip = true;
                                    downlaodAll();
                                }
                            });
                            builder.create().show();
                        }else {
                            downlaodAll();
                        }

                    }else {
                        downlaodAll();
                    }
                }else {
                    downlaodAll();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Queues a download for each item that has no practice row and is not already in state 2 in
     * the manager's map. Example: with three items, where one is stored and one is downloading,
     * only the third is queued.
     */
    private void downlaodAll(){
        for (ResultList resultList : mResultList){
            boolean needDownload = true;
            final String downloadId = resultList.getQ_ID();
            String sql = "select * from practice where pid = ?";
            Cursor cursor = null;
            try {
                // A failed query is only printed. needDownload then stays true, so the item is
                // still queued unless the manager check below clears it.
                cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(downloadId)});
                if (cursor != null && cursor.moveToNext()) {
                    needDownload = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null){
                    cursor.close();
                }
            }

            // Items already in state 2 in the manager are skipped so they are not queued twice.
            DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(downloadId);
            if (downloadFile != null && downloadFile.getDownloadState() == 2){
                needDownload = false;
            }
            if (needDownload){
                downloadListenFile(resultList);
            }
        }

        // Rebinds every row, so getView reads the database and the manager's map again and draws
        // waiting or progress states.
        mCustomAdapter.notifyDataSetChanged();
    }


    @Override
    public void doRequest(Object... objs) {
        // The first argument is always "1". The page and row count are sent as decimal strings,
        // for example page 2 with 200 rows.
        String url = LeNetCommon.getSubjectListUrl("1", mSubId, mListPage+"", rows+"");
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++ url = " + url);
        requestPostServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
        // Parses the body into a SubjectListPack. The album description and the new items are both
        // read from its result.
        mSubjectListPack = JsonParser.getEntity(msMessage.getHttpData(), SubjectListPack.class);
        int resultSize = mSubjectListPack.getResult().getResultList().size();
        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData()  size = " + resultSize);
        mTvAlbumDesc.setText(mSubjectListPack.getResult().getAlbumObj().getAlbumDesc());

        // Hands the current list, this page's items, the adapter and the page size to
        // ListDataChecker, which merges the page into mResultList for display.
        listDataChecker.checkDataEnd(mResultList,
                mSubjectListPack.getResult().getResultList(), mCustomAdapter, rows);

        // Shows the empty-state image only when the merged list has no items.
        if (mResultList != null && mResultList.size() >= 1){
            mIvNull.setVisibility(View.GONE);

        }else {
            mIvNull.setVisibility(View.VISIBLE);
        }

        // Uses the size of this page's result list, not the merged list, when checking whether
        // everything is downloaded.
        updateBottomView(resultSize);
    }

    /**
     * Turns the bulk-download button into a disabled, greyed "all downloaded" label when the
     * stored-file count for this album equals resultSize. Example: 12 items returned and 12 stored
     * turns it off; with 11 stored, nothing changes. Nothing here turns the button back on.
     */
    private void updateBottomView(int resultSize){
        long downloadSize = CustomDatabaseManager.getInstance().queryAlbumSourceSize(mSubId);
        L.e(TAG, " ++++++++++++++++++++++++++++  downloadSize = " + downloadSize);
        // The int is widened to long for the comparison, so 12 and 12L are equal.
        if (resultSize == downloadSize){
            mTvAlbumDownload.setClickable(false);
            mTvAlbumDownload.setText("已全部下载");
            mTvAlbumDownload.setTextColor(getResources().getColor(R.color.color_BFC5D4));
            mTvAlbumDownload.setBackground(UiUtil.getCenterShape(this, R.color.color_EAEDF3, R.color.color_EAEDF3, 0, 20));
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++ msMessage.getInfo() = " + msMessage.getInfo());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the header view, which has no item behind it.
        if (i == 0){
            return;
        }

        // Maps the list position to the data index past the header. For example, a click at
        // position 3 reads mResultList.get(2).
        int position = i -1;
        ResultList resultList = mResultList.get(position);
        final String primaryId = resultList.getQ_ID();
        final String titleName = resultList.getQName();
        final String titleType = resultList.getSubtitle();
        final String albumId = resultList.getAlbumId();
        String sql = "select * from practice where pid = ?";
        Cursor cursor = null;
        try {
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(primaryId)});
            // Stored items open the listening screen. Items in state 2 in the manager are ignored.
            // Any other item switches its row to "waiting" at once and is queued for download.
            if (cursor != null && cursor.moveToNext()) {
                //已下载
                openListenDetail(primaryId, titleName, titleType, albumId);
            } else if (ListenFileDownloadManager.getInstance().hashMap.get(primaryId) != null
                    && ListenFileDownloadManager.getInstance().hashMap.get(primaryId).getDownloadState() == 2) {
                //正在下载
                L.e(TAG, " ++++++++++++++++  downloading ----- ");
            } else {
                // The row is changed right away, before any progress message arrives, so the user
                // sees the item waiting instead of a download arrow.
                ImageView imgDownLoad = (ImageView) view.findViewById(R.id.iv_head_download);
                imgDownLoad.setClickable(false);
                imgDownLoad.setSelected(false);
                imgDownLoad.setVisibility(View.GONE);
                TextView progressTest = (TextView) view.findViewById(R.id.tv_head_progress);
                progressTest.setVisibility(View.VISIBLE);
                progressTest.setText("等待");

                downloadListenFile(resultList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }


    /**
     * Queries the practice table again and launches DoListenActivity only if a row for primaryId
     * exists. The return inside the loop means it launches at most once, even if several rows
     * match.
     */
    private void openListenDetail(String primaryId, String titleName, String titleType, String albumId){
        String sql = "select * from practice where pid = ?";
        Cursor cursor = null;
        try {
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(primaryId)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DoListenActivity.actionStartDoListenActivity(this, primaryId+"", albumId, titleName, titleType);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }

    /**
     *
     * 过程：
     * 1、准备下载地址，下载目标
     * 2、封装下载实体
     * 3、通知下载管理
     *
     * @param resultList
     */
    public void downloadListenFile(ResultList resultList){
        final String primaryId = resultList.getQ_ID();
        final String titleName = resultList.getQName();
        final String titleType = resultList.getSubtitle();
        final String imagePath = resultList.getImgPath();
        final String downloadPath = resultList.getResourceZip();
        final String headPath = resultList.getImgPath();


        final String subjectType = resultList.getSubjectType();
        final String subjectName = resultList.getSubtitle();
        final String albumId = resultList.getAlbumId();
        final String albumName = resultList.getAlbumTitle();

        // Takes the file name after the last slash of the resource URL. For example, a URL ending
        // in "/abc.zip" gives "abc.zip".
        String subParh =  downloadPath.substring(downloadPath.lastIndexOf("/")+1, downloadPath.length());

        String target = CacheManager.getInstance().getFileCachePathAddName(subParh);
        String targetDir = CacheManager.getInstance().getFileCachePath();
        // Strips the extension to name the unzip folder, so "abc.zip" gives "abc". The file name
        // must contain a dot, because lastIndexOf returns -1 otherwise and substring throws.
        String zipFileTarget = subParh.substring(0, subParh.lastIndexOf("."));
        String zipFileTargetDir = CacheManager.getInstance().getFileCachePathAddName(zipFileTarget);
        L.e(TAG, " ++++++++++++++  target = " + target);
        L.e(TAG, " ++++++++++++++  zipFileTarget = " + zipFileTargetDir);

        // The DownloadFile packs the identifiers, display text, source URL and local targets that
        // the download manager and the progress rows use. Its download id is the item's Q_ID,
        // which mHandler matches against.
        DownloadFile downloadFile = new DownloadFile();

        downloadFile.setDownloadID(primaryId+"");
        downloadFile.setTitle(titleName);
        downloadFile.setSubTitle(titleType);
        downloadFile.setHeadPath(headPath);
        downloadFile.setDownloadurl(downloadPath);
        downloadFile.setDownloadTarget(target);
        downloadFile.setZipDirTarget(targetDir);
        downloadFile.setZipFileTarget(zipFileTargetDir);
        downloadFile.setImageUrl(imagePath);
        downloadFile.setSubjectId(subjectType);
        downloadFile.setSubjectName(subjectName);
        downloadFile.setAlbumId(albumId);
        downloadFile.setAlbumName(albumName);

        // State 2 is the value that getView, onItemClick and downlaodAll read as "downloading".
        downloadFile.setDownloadState(2);

        // Any earlier file at the same target path is deleted, so the download starts from an
        // empty file.
        File file = new File(target);
        if (file.exists()){
            file.delete();
        }

        // The manager receives the task along with this activity. Progress comes back through
        // whichever Handler was last given to setmHandler.
        ListenFileDownloadManager.getInstance().addDownloadTask(downloadFile, this);
    }

    /**
     * Redraws one row from a DownloadFile's state and sizes, but only when the row is visible.
     * Off-screen rows get their state later from getView.
     */
    private void updateView(int index, DownloadFile downloadFile){
        int firstPosition = autoLoadListView.getFirstVisiblePosition();
        int lastPosition = autoLoadListView.getLastVisiblePosition();
        // the list has a header view, so children are offset by one
        int childIndex = index - firstPosition + 1;
        // A negative child index means the row has scrolled above the first visible view, so there
        // is no child to update.
        if (childIndex < 0){
            return;
        }

        // Visibility is checked with the list position index + 1. For example, index 4 is position
        // 5 and is updated only when first <= 5 <= last.
        if (index + 1 < firstPosition || index + 1 > lastPosition){
            //只有在可视区域内才更新
            return;
        }

        final int downState = downloadFile.getDownloadState();
        final long downloadSize = downloadFile.getDownloadSize();
        final long totalSize = downloadFile.getTotalSize();

        L.e(TAG, " +++ downState = " + downState);
        L.e(TAG, " +++ downSize = " + downloadSize);
        L.e(TAG, " +++ totalSize = " + totalSize);

        // With index 4 and firstPosition 2, childIndex is 3, which is the child showing position
        // 5.
        View view = autoLoadListView.getChildAt(childIndex);
        if (view == null){
            return;
        }

        ImageView ivHeadDownload = (ImageView) view.findViewById(R.id.iv_head_download);
        RoundProgressBar rpHeadProgress = (RoundProgressBar) view.findViewById(R.id.rp_head_progress);
        TextView tvHeadProgress = (TextView) view.findViewById(R.id.tv_head_progress);

        // The row must contain all three progress views; a child without them, such as the header,
        // is left alone.
        if (ivHeadDownload == null || rpHeadProgress == null || tvHeadProgress == null){
            return;
        }



        // State 3 is completion. The bottom button is checked again against the stored count, and
        // the row shows the done icon.
        if (3 == downState){
            //更新底部信息
            updateBottomView(mSubjectListPack.getResult().getResultList().size());

            //下载成功
            ivHeadDownload.setVisibility(View.VISIBLE);
            ivHeadDownload.setImageResource(R.drawable.ic_download_done);

            rpHeadProgress.setVisibility(View.GONE);
            tvHeadProgress.setVisibility(View.GONE);

        }else if(6 == downState){

            // State 6 puts the download arrow back in its selected look, hides the progress views
            // and shows a failure toast.
            ivHeadDownload.setVisibility(View.VISIBLE);
            ivHeadDownload.setSelected(true);

            rpHeadProgress.setVisibility(View.GONE);
            tvHeadProgress.setVisibility(View.GONE);

            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();

        }else if (8 == downState){

            // State 8 restores the row the same way as state 6, but without a toast.
            ivHeadDownload.setVisibility(View.VISIBLE);
            ivHeadDownload.setSelected(true);

            rpHeadProgress.setVisibility(View.GONE);
            tvHeadProgress.setVisibility(View.GONE);


        }else if (2 == downState){
            //正在下载

            ivHeadDownload.setVisibility(View.GONE);
            ivHeadDownload.setSelected(false);

            rpHeadProgress.setVisibility(View.VISIBLE);
            tvHeadProgress.setVisibility(View.VISIBLE);

            // Percentage done, using integer math. For example, 512 of 2048 bytes gives 51200 /
            // 2048 = 25. A total of 0 leaves it at 0, so there is no division by zero.
            int lon = 0;
            if (totalSize != 0){
                lon = (int) (downloadSize * 100/totalSize);
            }
            if (lon >= 0){
                rpHeadProgress.setProgress(lon);
            }

            String notNone = lon+"";
            // Builds "25%" with only the percent sign at half size. The span covers just the one
            // character after the digits.
            SpannableString spanString = new SpannableString(notNone+"%");
            RelativeSizeSpan span = new RelativeSizeSpan(0.5f);
            spanString.setSpan(span, notNone.length(),notNone.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvHeadProgress.setText(spanString);
        }
    }

    /**
     * Binds item rows. Each bind decides the download look from the practice table first, then
     * from the manager's map, and then fills in the image, name and access count.
     */
    class CustomAdapter extends BasicAdapter<ResultList> {

        public CustomAdapter(Context context, List<ResultList> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            ResultList resultList = data.get(position);
            // Rows are recycled through the ViewHolder kept in the view's tag, so every bind must
            // reset the widgets it may have changed before.
            if (convertView == null) {
                view = View.inflate(AlbumListenActivity.this, R.layout.activity_listen_subject_item, null);
                holder = new ViewHolder();
                holder.mIvImage = (ImageView) view.findViewById(R.id.iv_subject_image);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_subject_name);
                holder.mTvTime = (TextView) view.findViewById(R.id.tv_subject_time);
                holder.mIvDownload = (ImageView) view.findViewById(R.id.iv_head_download);
                holder.mRpHeadProgress = (RoundProgressBar) view.findViewById(R.id.rp_head_progress);
                holder.mTvHeadProgress = (TextView) view.findViewById(R.id.tv_head_progress);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Defaults set first so a recycled row never keeps another item's progress or name.
            holder.mIvDownload.setSelected(true);
            holder.mIvDownload.setVisibility(View.VISIBLE);

            holder.mRpHeadProgress.setVisibility(View.GONE);
            holder.mTvHeadProgress.setVisibility(View.GONE);

            holder.mTvName.setText("");

            final String q_id = resultList.getQ_ID();
            String imagePath = resultList.getImgPath();
            String name = resultList.getQName();
            String number = resultList.getAccessTimes();

            String sql = "select * from practice where pid = ?";
            Cursor cursor = null;
            try {
                // A database query runs on every bind. If it fails, the exception is printed and
                // the row keeps the defaults set above.
                cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(q_id)});
                if (cursor != null && cursor.moveToNext()) {
                    //已下载
                    holder.mIvDownload.setVisibility(View.VISIBLE);
                    holder.mRpHeadProgress.setVisibility(View.GONE);
                    holder.mTvHeadProgress.setVisibility(View.GONE);
                    holder.mIvDownload.setImageResource(R.drawable.ic_download_done);
                } else if (ListenFileDownloadManager.getInstance().hashMap.get(q_id) != null && ListenFileDownloadManager.getInstance().hashMap.get(q_id).getDownloadState() == 2) {
                    holder.mIvDownload.setVisibility(View.GONE);
                    holder.mIvDownload.setClickable(false);
                    holder.mIvDownload.setSelected(false);

                    holder.mRpHeadProgress.setVisibility(View.VISIBLE);
                    holder.mTvHeadProgress.setVisibility(View.VISIBLE);

                    holder.mTvHeadProgress.setText("");

                    DownloadFile downloadFile =  ListenFileDownloadManager.getInstance().hashMap.get(q_id);
                    long downloadSize = downloadFile.getDownloadSize();
                    long totalSize = downloadFile.getTotalSize();

                    // The same integer percentage as in updateView. For example, 300 of 1200 bytes
                    // shows 25.
                    int lon = 0;
                    if (totalSize != 0){
                        lon = (int) (downloadSize * 100/totalSize);
                    }

                    holder.mRpHeadProgress.setProgress(lon);

                    String notNone = lon+"";
                    SpannableString spanString = new SpannableString(notNone+"%");
                    RelativeSizeSpan span = new RelativeSizeSpan(0.5f);
                    spanString.setSpan(span, notNone.length(),notNone.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // At 0 percent the label reads "waiting" instead of "0%", which matches what
                    // the click handlers show right after queuing.
                    if (lon <= 0){
                        holder.mTvHeadProgress.setText("等待");
                    }else {
                        holder.mTvHeadProgress.setText(spanString);
                    }
                } else {
                    holder.mIvDownload.setVisibility(View.VISIBLE);
                    holder.mIvDownload.setImageResource(R.drawable.ic_download_arrow);
                    holder.mRpHeadProgress.setVisibility(View.GONE);
                    holder.mTvHeadProgress.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null){
                    cursor.close();
                }
            }

            // An empty image path hides the picture instead of loading a placeholder. Name and
            // count are only set when non-empty, which is why the name was cleared earlier.
            if (!TextUtils.isEmpty(imagePath)) {
                holder.mIvImage.setVisibility(View.VISIBLE);
                GlideManager.loadUrlImageRoundedCorners(AlbumListenActivity.this, imagePath, holder.mIvImage, R.drawable.bg_le_base_color, R.drawable.bg_le_base_color, 30);
            } else {
                holder.mIvImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(name)) {
                holder.mTvName.setText(name);
            }
            if (!TextUtils.isEmpty(number)) {
                holder.mTvTime.setText(number);
            }


            // A new listener is bound on each getView with this position and row view, so it
            // always refers to the item currently shown in that row.
            holder.mIvDownload.setOnClickListener(new OnDownloadClickListener(position, view));

            return view;
        }
    }

    /**
     * Handles a tap on a row's download icon. It does nothing for stored or in-progress items;
     * otherwise it switches the row to "waiting" and queues the item.
     */
    public class OnDownloadClickListener implements View.OnClickListener{
        private int position;
        private View mView;

        public OnDownloadClickListener(int position, View view){
            this.position = position;
            this.mView = view;
        }

        @Override
        public void onClick(View view) {
            L.e(TAG, " ++++++++++++++++++++++++++++++  holder.mIvDownload ------ ");
            // position is a data index from getView, with no header offset, so it reads
            // mResultList directly.
            ResultList resultList = mResultList.get(position);
            String sql = "select * from practice where pid = ?";
            Cursor cursor = null;
            try {
                cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(resultList.getQ_ID())});
                if (cursor != null && cursor.moveToNext()) {
                    //已下载
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null){
                    cursor.close();
                }
            }
            // The in-progress check comes after the database check, matching the order used in
            // onItemClick and getView.
            DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(resultList.getQ_ID());
            if (downloadFile != null && downloadFile.getDownloadState() == 2){
                //正在下载
                return;
            }
            // Changes the captured row view directly, so the waiting label appears before the next
            // rebind or progress message.
            ImageView imgDownLoad = (ImageView) mView.findViewById(R.id.iv_head_download);
            imgDownLoad.setClickable(false);
            imgDownLoad.setSelected(false);
            imgDownLoad.setVisibility(View.GONE);
            TextView progressTest = (TextView) mView.findViewById(R.id.tv_head_progress);
            progressTest.setVisibility(View.VISIBLE);
            progressTest.setText("等待");
            downloadListenFile(resultList);
        }
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView mIvImage;
        TextView mTvName;
        TextView mTvTime;

        ImageView mIvDownload;
        RoundProgressBar mRpHeadProgress;
        TextView mTvHeadProgress;

    }
}
