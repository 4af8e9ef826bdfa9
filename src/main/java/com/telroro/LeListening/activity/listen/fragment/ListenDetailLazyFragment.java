/*
 * Shows one page-by-page list of listening items for a given tid and type, and manages downloading
 * each item's audio package. Server pages of 20 rows come in through doRequest and
 * onRequestSuccess into mResultList, which the inner CustomAdapter renders. Each row's download
 * indicator is derived from the local "practice" table, the file on disk, and
 * ListenFileDownloadManager's task map. Row-head clicks queue a download through
 * downloadListenFile, and progress comes back through mHandler to updateView, but only after
 * setHandler has registered that handler with the manager. A list item opens DoListenActivity only
 * when a practice record already exists for its pid.
 */
package com.telroro.LeListening.activity.listen.fragment;

import android.content.Context;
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

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.ViewHolder;
import com.telroro.LeListening.activity.base.BaseNetFragment;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ListenLableDataPack;
import com.telroro.LeListening.gson.common.ListenLableResult;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click listener for the list, so onItemClick handles whole-row taps, while
 * the row-head download area has its own listener set in getView.
 */
public class ListenDetailLazyFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "ListenDetailFragment";
    /**
     * Passed unchanged as the last argument of the list URL, so callers must call setType before
     * the first request.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String mType) {
        type = mType;
    }

    /**
     * One-based page index: refresh resets it to 1 and load-more increments it before requesting.
     */
    private int mListPage = 1;

    /**
     * Page size sent to the server and also given to checkDataEnd, which compares each page's
     * result against it.
     */
    private final int rows = 20;

    /**
     * Sent as the first URL argument, and also stored on each created DownloadFile and passed to
     * DoListenActivity.
     */
    private int tid;

    public int getTid() {
        return tid;
    }

    public void setTid(int mTid) {
        tid = mTid;
    }

    private CustomMiniProgressDialog miniProgressDialog;
    private CustomHttpUtils mCustomHttpUtils;
    private CustomAdapter mCustomAdapter;
    private List<ListenLableResult> mResultList;
    /**
     * Merges each parsed page into mResultList and the adapter inside onRequestSuccess.
     */
    private BaseNetFragment.ListDataChecker<ListenLableResult> listDataChecker;
    /**
     * Made visible whenever the list is empty after a response.
     */
    private ImageView mIvNull;
    private DisplayImageOptions options;
    
    @Override
    public void initView() {
        // The layout must be inflated before any findViewById call on view.
        inject(R.layout.activity_listen_detail_fragment);
        mIvNull = (ImageView) view.findViewById(R.id.iv_null);
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little, true, false);
        // 开始刷新和加载下一页的监听
        PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The refresh request is posted one second (1000 ms) after the pull begins, not
                // sent at once.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 请求下拉刷新数据
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        // Resets the page so a refresh always asks for the first page again;
                        // doRequest also resets it.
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

        // Fires when the list scrolls to its end; it advances the page and requests the next one
        // with LoadMore mode.
        AutoLoadListView.OnLoadNextListener onLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // 请求加载下一页数据
                dataLoadType = NetCommon.DataLoadType.LoadMore;

                mListPage++;
                doRequest();
            }
        };
        // The adapter holds this same list instance, so onRequestSuccess must change this list,
        // not replace it, for the adapter to see new rows.
        mResultList = new ArrayList<>();
        listDataChecker = new BaseNetFragment.ListDataChecker<>();
        mCustomAdapter = new ListenDetailLazyFragment.CustomAdapter(getActivity(), mResultList);

        // Sets up autoLoadListView, which doRequest and updateView use later, so this must run
        // before any request.
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, ptrDefaultHandler, onLoadNextListener, mCustomAdapter, this);
        autoLoadListView.setOnItemClickListener(this);
    }

    @Override
    public void initParameter() {
        // Creates the progress dialog that doRequest shows and the callbacks dismiss, so this must
        // run before the first doRequest.
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());
    }

    @Override
    public void doRequest(Object... args) {
        // Only a refresh scrolls to the top, resets the page and shows the blocking dialog;
        // load-more requests add rows quietly.
        if (dataLoadType == NetCommon.DataLoadType.Refresh) {
            autoLoadListView.setSelection(0);
            mListPage = 1;

            // Showing a dialog on a finishing activity would fail, so the show is skipped then.
            if (!getActivity().isFinishing()) {
                miniProgressDialog.show();
            }
        }

        // Builds the request from tid, the current user id, page, row count and type, all as
        // strings; for example tid 7, page 2 gives "7", uid, "2", "20", type.
        String url = NetCommon.getListentLabelDataUrl(tid+"", IELTSPreferences.getInstance().getmCurrUid(), mListPage + "", rows + "", type);

        L.e(TAG," +++++++++++++++++++++  url =" + url);
        requestServer(url, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests again every time the fragment resumes, using whatever dataLoadType was set
        // last, such as one set through setRefreshMode.
        doRequest();
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG," +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
        // Parses the raw response text into a data pack whose result list checkDataEnd merges.
        ListenLableDataPack dataPack = JsonParser.parseListenLableDataPack(msMessage.getHttpData());
        listDataChecker.checkDataEnd(mResultList, dataPack.getResult(), mCustomAdapter, rows);

        // Runs after the merge, so the empty image reflects the list as it is now, not just this
        // page.
        if (mResultList != null && mResultList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }

        // Dismisses only if the dialog is showing, which is true for refresh requests, and only
        // while the activity is still alive.
        if (miniProgressDialog.isShowing() && !getActivity().isFinishing()) {
            miniProgressDialog.dismiss();
        }
    }

    @Override
    public void onRequestFail(MsMessage message) {
        if (miniProgressDialog.isShowing() && !getActivity().isFinishing()) {
            miniProgressDialog.dismiss();
        }
        // The message's info text is shown as a toast; a null message just closes the dialog.
        if (message != null) {
            Toast.makeText(getActivity(), message.getInfo(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each ListenLableResult to a row showing its understand progress, title, date, play
     * count, head image, and a download indicator whose state is checked again on every bind.
     */
    class CustomAdapter extends BasicAdapter<ListenLableResult> {

        public CustomAdapter(Context context, List<ListenLableResult> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // data is the list the adapter was built with, which is mResultList.
            final ListenLableResult mCurrResult = data.get(position);
            View view = null;

            // Recycled rows keep their earlier visibility and listeners, so every branch below
            // sets the indicator views again.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.activity_listen_detail_fragment_item, null);
            } else {
                view = convertView;
            }

            final RelativeLayout mRLHolder = ViewHolder.get(view, R.id.rl_listen_detail_holder);
            ImageView mIvHead = ViewHolder.get(view, R.id.iv_head);
            ImageView mIvPlay = ViewHolder.get(view, R.id.iv_head_play);
            final RoundProgressBar mRpHeadProgress = ViewHolder.get(view, R.id.rp_head_progress);
            final TextView mTvHeadProgress = ViewHolder.get(view, R.id.tv_head_progress);

            TextView mTvTitle = ViewHolder.get(view,R.id.tv_title);
            TextView mTvDesp = ViewHolder.get(view,R.id.tv_desp);
            TextView mTvCount = ViewHolder.get(view,R.id.tv_count);
            ImageView mIvCrown = ViewHolder.get(view,R.id.iv_crown);

            RoundCornerProgressBar mRcPbProgressUnderstand = ViewHolder.get(view,R.id.pb_progress_understand);
            RoundCornerProgressBar mPbProgressUnderstandBg = ViewHolder.get(view,R.id.pb_progress_understand_bg);
            TextView mTvProgressUnderstand = ViewHolder.get(view,R.id.tv_progress_understand);

            // pid is used as a string for the database lookup, the download-manager key and the
            // delete argument.
            final String pid = mCurrResult.getPid() + "";
            int lrcNum = mCurrResult.getLrcNum();
            int understandNum = mCurrResult.getUnderstand();
            // When understand reaches or passes the lyric count, the crown is selected and the bar
            // is hidden; for example 10 of 10, or 0 of 0, selects the crown.
            if(understandNum >= lrcNum){
                mIvCrown.setSelected(true);
                mRcPbProgressUnderstand.setVisibility(View.INVISIBLE);
                mTvProgressUnderstand.setVisibility(View.INVISIBLE);
                mPbProgressUnderstandBg.setVisibility(View.INVISIBLE);
            }else {
                mIvCrown.setSelected(false);
                mRcPbProgressUnderstand.setVisibility(View.VISIBLE);
                mTvProgressUnderstand.setVisibility(View.VISIBLE);
                mPbProgressUnderstandBg.setVisibility(View.VISIBLE);
                // For example understandNum 7 and lrcNum 10 sets max 10, progress 7, and the text
                // "7/10".
                mRcPbProgressUnderstand.setMax(lrcNum);
                mRcPbProgressUnderstand.setProgress(understandNum);
                mTvProgressUnderstand.setText(understandNum + "/" + lrcNum);
            }

            String name = mCurrResult.getName();
            int playNum = mCurrResult.getPlaytimes();
            String date = mCurrResult.getPUBLIC_DATE();
            String headImgUrl = mCurrResult.getPAPER_PIC_PATH();

//          设置相关信息
            mTvTitle.setText(name);
            mTvDesp.setText(date);
            mTvCount.setText(playNum + "次");


            // Loads the head image as a circle from the item's picture path.
            GlideManager.loadCircleImage(getContext(), headImgUrl, mIvHead);


            // 兼容听力加载已经删除的听力
            Cursor cursor = null;
            // Looks up a local practice record for this pid; its base_path column tells where the
            // downloaded content lives.
            String basePathSql = "select * from practice where pid = \"" + pid + "\"";
            try {
                cursor = CustomDatabaseManager.getInstance().execRawQuery(basePathSql, null);

                // Only the first matching row is read.
                if (cursor != null && cursor.moveToNext()) {
                    String base_path = cursor.getString(cursor.getColumnIndex("base_path"));

                    File checkFile = new File(base_path);
                    // When the record exists but its path is gone from disk, the stale row is
                    // deleted so the item is treated as not downloaded.
                    if (!checkFile.exists()) {
                        CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[] {pid});
                        mIvPlay.setVisibility(View.GONE);


                        //此时点击为当前听力添加下载任务
                        //  先判断任务池里面是否已经有下载任务
                        if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {

                            // A task for this pid in state 2 shows the ring and percentage, and
                            // the head area stops taking clicks so the same item cannot be queued
                            // twice.
                            mRpHeadProgress.setVisibility(View.VISIBLE);
                            mTvHeadProgress.setVisibility(View.VISIBLE);

                            mRLHolder.setClickable(false);

                            DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
                            long downSize = downloadFile.getDownloadSize();
                            long totleSize = downloadFile.getTotalSize();
                            // A total size of 0 leaves progress at 0 to avoid dividing by zero;
                            // for example 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
                            int pro = 0;
                            if (totleSize != 0) {
                                pro = (int) (downSize * 100 / totleSize);
                            }
                            mRpHeadProgress.setProgress(pro);

                            String str = pro + "";
                            SpannableString spannableString = new SpannableString(str + "%");
                            // Shrinks only the trailing "%" to half size; for "25%" the span
                            // covers index 2 to 3.
                            spannableString.setSpan(new RelativeSizeSpan(0.5f), str.length(), str.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvHeadProgress.setText(spannableString);

                        } else {

                            mRpHeadProgress.setVisibility(View.GONE);
                            mTvHeadProgress.setVisibility(View.GONE);


                            // No active task exists, so the head area becomes the download button.
                            mRLHolder.setClickable(true);

                            //加载圈 点击加载听力
                            mRLHolder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    L.e(TAG," +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                    // When isCanDownload() returns true, the tap only shows the
                                    // task-limit toast and queues nothing.
                                    if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                        Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Disables further taps and shows 0% at once, before the first
                                    // progress message arrives.
                                    mRLHolder.setClickable(false);

                                    mRpHeadProgress.setVisibility(View.VISIBLE);
                                    mTvHeadProgress.setVisibility(View.VISIBLE);
                                    mRpHeadProgress.setProgress(0);

                                    String str = 0 + "";
                                    SpannableString spannableString = new SpannableString(str + "%");
                                    spannableString.setSpan(new RelativeSizeSpan(0.5f), str.length(), str.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mTvHeadProgress.setText(spannableString);

                                    // Uses the item captured when this row was bound, not a
                                    // position, so recycling the row later does not change which
                                    // item downloads.
                                    downloadListenFile(mCurrResult);
                                }
                            });
                        }

                    } else {
                        // The practice record and its file both exist, so the play icon is shown
                        // and the download controls are hidden.
                        mIvPlay.setVisibility(View.VISIBLE);

                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);

                        mRLHolder.setClickable(false);
                    }
                } else {
                    // No practice record exists, so this follows the same task check and download
                    // setup as the deleted-file case above.
                    mIvPlay.setVisibility(View.GONE);


                    //此时点击为当前听力添加下载任务
                    //  先判断任务池里面是否已经有下载任务
                    if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {

                        // Same progress display as for a stale record: ring and percentage shown,
                        // clicks off.
                        mRpHeadProgress.setVisibility(View.VISIBLE);
                        mTvHeadProgress.setVisibility(View.VISIBLE);

                        mRLHolder.setClickable(false);

                        DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
                        long downSize = downloadFile.getDownloadSize();
                        long totleSize = downloadFile.getTotalSize();
                        int pro = 0;
                        if (totleSize != 0) {
                            pro = (int) (downSize * 100 / totleSize);
                        }
                        mRpHeadProgress.setProgress(pro);

                        String str = pro + "";
                        SpannableString spannableString = new SpannableString(str + "%");
                        spannableString.setSpan(new RelativeSizeSpan(0.5f), str.length(), str.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvHeadProgress.setText(spannableString);

                    } else {

                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);


                        // The click listener is set again on each bind, so a recycled row always
                        // downloads its current item.
                        mRLHolder.setClickable(true);

                        //加载圈 点击加载听力
                        mRLHolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                L.e(TAG," +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                    Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                mRLHolder.setClickable(false);

                                mRpHeadProgress.setVisibility(View.VISIBLE);
                                mTvHeadProgress.setVisibility(View.VISIBLE);
                                mRpHeadProgress.setProgress(0);

                                String str = 0 + "";
                                SpannableString spannableString = new SpannableString(str + "%");
                                spannableString.setSpan(new RelativeSizeSpan(0.5f), str.length(), str.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTvHeadProgress.setText(spannableString);

                                downloadListenFile(mCurrResult);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure in the lookup or binding is only printed, and the row is still
                // returned with whatever state was set before the error.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return view;
        }

    }

    /**
     * Builds a DownloadFile for one item and hands it to ListenFileDownloadManager; the item's pid
     * string becomes the download ID that mHandler later matches.
     */
    private void downloadListenFile(ListenLableResult listenLableResult) {
        L.e(TAG," +++++++++++++++++++   downloadListenFile   ##### ");
        int pid = listenLableResult.getPid();
        String name = listenLableResult.getName();
        String public_date = listenLableResult.getPUBLIC_DATE();
        String headPath = listenLableResult.getPAPER_PIC_PATH();
        String htmlurl = listenLableResult.getHtmlurl();
        String imageUrl = listenLableResult.getPAPER_PIC_PATH();

        //  创建下载任务
        String sourceUrl = htmlurl;
        //  解析下载保存的路径
        String surcceFileName = sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1, sourceUrl.length());

        // The last path part of htmlurl names the cache file; for example ".../x/lesson.zip" gives
        // "lesson.zip".
        String fileToken = surcceFileName;

        // The archive downloads to the cache directory under that name, and the cache directory
        // itself is the unpack directory.
        String fileZipPath = CacheManager.getInstance().getFileCachePathAddName(fileToken);
        String oggDirPath = CacheManager.getInstance().getFileCachePath();


        // Removing the text from the last dot on gives the save path name, so "lesson.zip" becomes
        // "lesson"; the name must contain a dot, or substring throws.
        String oggFileName = fileToken.substring(0, fileToken.lastIndexOf("."));
        String savePath = CacheManager.getInstance().getFileCachePathAddName(oggFileName);

        // The pid string is the key that getView and mHandler use to find this task.
        String downloadId = pid + "";
        DownloadFile downloadFile = new DownloadFile();
        downloadFile.setDownloadID(downloadId);
        downloadFile.setTitle(name);
        downloadFile.setSubTitle(public_date);
        downloadFile.setHeadPath(headPath);
        downloadFile.setDownloadurl(sourceUrl);
        downloadFile.setDownloadTarget(fileZipPath);
        downloadFile.setZipDirTarget(oggDirPath);
        downloadFile.setZipFileTarget(savePath);
        downloadFile.setImageUrl(imageUrl);
        downloadFile.setTid(tid+"");

        // Marks the task as state 2, the state that getView and updateView show as an active
        // download with progress.
        downloadFile.setDownloadState(2);


        //  判断当前文件是否存在,如果存在,先删掉,再重新下载

        File file = new File(fileZipPath);
        // Any earlier archive at the target path is deleted first so the new download starts from
        // an empty file.
        if (file.exists()) {
            file.delete();
        }


        //  将下载任务加入任务池
        ListenFileDownloadManager.getInstance().addDownloadTask(downloadFile, getActivity());
    }

    /**
     * Receives DownloadFile messages from ListenFileDownloadManager once setHandler has registered
     * it, and sends each one to the row whose pid matches.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a DownloadFile; any other object fails the cast.
            DownloadFile downloadFile = (DownloadFile) msg.obj;

            L.e(TAG," ++++++++++++++++++++++++  downloadFile.getDownloadID() = " + downloadFile.getDownloadID());

            for (int i = 0; i < mResultList.size(); i++) {
                L.w(TAG," ++++++++++++++++++++++++  mResultList.get(i).getPid() = " + mResultList.get(i).getPid());

                // Compares the download ID with the pid as strings and stops at the first match;
                // no match means no update.
                if(TextUtils.equals(downloadFile.getDownloadID(),mResultList.get(i).getPid() + "")){
                    updateView(i,downloadFile);
                    break;
                }
            }
            L.e(TAG," ++++++++++++++++++++++++  downloadFile.getDownloadID() = " + downloadFile.getDownloadID());
        }
    };

    /**
     * Updates only the on-screen row for data position pos; rows off screen are skipped and catch
     * up through getView when they are bound again.
     */
    private void updateView(int pos, DownloadFile downloadFile) {
        // 可见项的第一个项在listview中的位置
        int firstVisiblePosition = autoLoadListView.getFirstVisiblePosition();
        // 可见项的最后一项在listview中的位置
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();

        // pos一定是处于0~mResultList.size() - 1之间

        // 计算此时pos与可见项的第一个项的差值
        int offset = pos - firstVisiblePosition;

        // A position above the first visible row has no child view, so there is nothing to update.
        if (offset < 0) {
            // 当前pos没有在可见项内
            return;
        }

        // Also rules out positions below the last visible row.
        if (pos >= firstVisiblePosition && pos <= lastVisiblePosition) {
            // 下载状态
            int downState = downloadFile.getDownloadState();
            long downSize = downloadFile.getDownloadSize();
            long totleSize = downloadFile.getTotalSize();


            L.e(TAG, " +++ downState = " + downState);
            L.e(TAG, " +++ downSize = " + downSize);
            L.e(TAG, " +++ totalSize = " + totleSize);
            // Child index equals pos minus the first visible position; for example first visible
            // 10 and pos 12 gives child 2.
            View view = autoLoadListView.getChildAt(offset);

            if (view == null) {
                return;
            }


            final RelativeLayout mRLHolder = (RelativeLayout) ViewHolder.get(view, R.id.rl_listen_detail_holder);
            ImageView mIvPlay = (ImageView) ViewHolder.get(view, R.id.iv_head_play);
            final RoundProgressBar mRpHeadProgress = (RoundProgressBar) view.findViewById(R.id.rp_head_progress);
            final TextView mTvHeadProgress = (TextView) view.findViewById(R.id.tv_head_progress);

            // Any missing view means the child does not have the expected row layout, so the
            // update is skipped.
            if (mRLHolder == null || mIvPlay == null || mRpHeadProgress == null || mTvHeadProgress == null) {
                return;
            }


            if (3 == downState) {
                mRLHolder.setClickable(false);
                mIvPlay.setVisibility(View.VISIBLE);
                mRpHeadProgress.setVisibility(View.GONE);
                mTvHeadProgress.setVisibility(View.GONE);

            } else if (6 == downState) {
                // State 6 turns the head back into a clickable download button and shows a failure
                // toast.
                mRLHolder.setClickable(true);
                mIvPlay.setVisibility(View.GONE);
                mRpHeadProgress.setVisibility(View.GONE);
                mTvHeadProgress.setVisibility(View.GONE);

                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();

            } else if (2 == downState) {
                // State 2 shows progress, worked out as in getView; 5 MB of 20 MB shows 25%.
                mIvPlay.setVisibility(View.GONE);
                mRpHeadProgress.setVisibility(View.VISIBLE);
                mTvHeadProgress.setVisibility(View.VISIBLE);

                // 获取已下载部分占全部的百分比
                int pro = 0;
                if (totleSize != 0) {
                    pro = (int) (downSize * 100 / totleSize);
                }

                // A negative percentage, which a negative size could produce, leaves the ring as
                // it was, but the text is still updated.
                if (pro >= 0) {
                    mRpHeadProgress.setProgress(pro);
                }
                String str = pro + "";
                SpannableString spannableString = new SpannableString(str + "%");
                spannableString.setSpan(new RelativeSizeSpan(0.5f), str.length(), str.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvHeadProgress.setText(spannableString);
            }
        }
    }

    /**
     * Opens the player only for items with a local practice record; items without one do nothing
     * here, and the head area handles their download.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mResultList != null && mResultList.size() > 0) {

            // Positions at or beyond the loaded data are ignored.
            if (position >= mResultList.size()) {
                return;
            }

            Cursor cursor = null;
            // Reads the same practice table that getView uses, so the player opens only when a
            // record exists for this pid.
            int pid = mResultList.get(position).getPid();

            // 兼容听力加载已经删除的听力
            String basePathSql = "select * from practice where pid = \"" + pid + "\"";
            try {
                cursor = CustomDatabaseManager.getInstance().execRawQuery(basePathSql, null);

                if (cursor != null && cursor.moveToNext()) {
                    String name = mResultList.get(position).getName();
                    String publicDate = mResultList.get(position).getPUBLIC_DATE();

                    // Passes pid and tid as strings, plus the item's name and date, to start the
                    // listening screen.
                    DoListenActivity.actionStartDoListenActivity(getActivity(), pid + "" , tid + "",name, publicDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // With no loaded items, a tap only asks the user to pull down and refresh.
            Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the mode the next doRequest uses, for example before onResume sends its request.
     */
    public void setRefreshMode(NetCommon.DataLoadType mode) {
        this.dataLoadType = mode;
    }

    /**
     * Exposes the current page so a caller can read the paging state or reset it through
     * setmListPage.
     */
    public int getmListPage() {
        return mListPage;
    }

    public void setmListPage(int mListPage) {
        this.mListPage = mListPage;
    }

    /**
     * Must be called for this fragment to get download progress; it registers mHandler as the
     * manager's single handler.
     */
    public void setHandler(){
        L.e(TAG," ++++++++++++++++++++++  setHandler ---- ");
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);
    }
}
