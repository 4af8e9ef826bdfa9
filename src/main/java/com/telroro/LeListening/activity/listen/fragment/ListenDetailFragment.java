/*
 * Shows a paged, pull-to-refresh list of listening items for one tag and type, loaded from the
 * server, and lets the user download an item and open it once it is downloaded. doRequest builds
 * the page URL; the reply lands in onRequestSuccess, which merges it into mResultList, the list
 * that CustomAdapter draws. Each row checks the local "practice" table and the download manager's
 * hashMap to choose between play icon, live progress or a tappable download button. While the
 * fragment is resumed, download updates reach mHandler, which finds the row by pid and repaints it
 * through updateView. setType and setTid must be called before the first request, because both go
 * into every URL.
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
import com.drasato.ielts.view.RoundImageView;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 听力详情
 */
public class ListenDetailFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {

    /**
     * Tag used only for log output.
     */
    private static final String TAG = "ListenDetailFragment";

    /**
     * Sent as the type query parameter on every page request.
     */
    private String type;                    //听力类型

    /**
     * Sent with every page request, stored on each DownloadFile and passed on to DoListenActivity,
     * so it must be set before the first doRequest.
     */
    private int tid;                        //标签 ID

    /**
     * One-based page index: a refresh resets it to 1 and each load-more adds 1 before the request
     * goes out.
     */
    private int mListPage = 1;

    /**
     * Page size sent to the server and handed to checkDataEnd along with each page of results.
     */
    private final int rows = 20;            //分页数据个数

    /**
     * Merges each page of results into mResultList and the adapter.
     */
    private ListDataChecker<ListenLableResult> listDataChecker;

    private CustomHttpUtils mCustomHttpUtils;

    private CustomMiniProgressDialog miniProgressDialog;

    /**
     * Placeholder image, shown only when the list is still empty after a successful load.
     */
    private ImageView mIvNull;

    /**
     * Backing list shared by the adapter, onItemClick and the download handler, which all index it
     * by list position.
     */
    private List<ListenLableResult> mResultList;

    private CustomAdapter mCustomAdapter;

    //下载处理
    private Handler mHandler;

    //用于异步加载图片
    private DisplayImageOptions options;

    public ListenDetailFragment() {
        // A no-argument Handler binds to the Looper of the thread that builds the fragment, so
        // updateView runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be a DownloadFile; only the first row whose pid matches is
                // repainted.
                DownloadFile ret = (DownloadFile) msg.obj;
                for (int i = 0; i < mResultList.size(); i++) {
                    // Download IDs are the pid as a string (set in downloadListenFile), so pid 42
                    // matches the ID "42".
                    if (TextUtils.equals(ret.getDownloadID(), "" + mResultList.get(i).getPid())) {
                        updateView(i, ret);
                        break;
                    }
                }
            }
        };
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    @Override
    public void initView() {

        inject(R.layout.activity_listen_detail_fragment);

        mIvNull = (ImageView) view.findViewById(R.id.iv_null);

        // Display options reused by CustomAdapter for every cover image it loads.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little, true, false);

        PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh request is posted 1000 ms later; mode and page are set inside the
                // runnable so that doRequest sees Refresh and page 1.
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

        AutoLoadListView.OnLoadNextListener onLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The page is advanced before the request, and onRequestFail does not change it,
                // so after a failed load-more mListPage stays at the advanced value.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage = mListPage + 1;
                doRequest();
            }
        };

        // The list must exist before the adapter, because the adapter keeps this same list and
        // checkDataEnd adds to it.
        mResultList = new ArrayList<>();

        listDataChecker = new ListDataChecker<>();

        mCustomAdapter = new CustomAdapter(getActivity(), mResultList);

        // Passes the refresh handler, the load-next listener, the adapter and this fragment to the
        // shared refresh and auto-load setup.
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, ptrDefaultHandler, onLoadNextListener, mCustomAdapter, this);

        // Row taps go to onItemClick, which opens only items that already have a practice record.
        autoLoadListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this handler with the shared download manager so that progress and state
        // changes for downloads reach this list while it is in front.
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A plain Handler ignores every message, so updates that arrive while paused are dropped
        // and hidden rows are not repainted; the row state is rebuilt from the manager's hashMap
        // when getView runs again.
        ListenFileDownloadManager.getInstance().setmHandler(new Handler());
    }

    @Override
    public void initParameter() {
        // The dialog is created here and must exist before doRequest runs in Refresh mode, because
        // doRequest shows it.
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());
    }

    @Override
    public void doRequest(Object... object) {

        // A refresh always scrolls to the top, shows the progress dialog and forces page 1,
        // whichever caller set the mode. The dialog is dismissed when the request succeeds or fails.
        if (dataLoadType == NetCommon.DataLoadType.Refresh) {
            autoLoadListView.setSelection(0);
            miniProgressDialog.show();
            mListPage = 1;
        }

        // All arguments are sent as strings; for example, page 2 of a tag sends "2" as the page
        // and "20" as the row count.
        String url = NetCommon.getListentLabelDataUrl(tid + "", IELTSPreferences.getInstance().getmCurrUid(), mListPage + "", rows + "", type);

        L.e(TAG, " +++++++++++++++++++++  url =" + url);

        // The reply comes back through onRequestSuccess or onRequestFail.
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {

        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());

        //数据处理
        ListenLableDataPack listenLableDataPack = JsonParser.parseListenLableDataPack(msMessage.getHttpData());

        //数据加载
        listDataChecker.checkDataEnd(mResultList, listenLableDataPack.getResult(), mCustomAdapter, rows);

        // mResultList is checked after the merge, so the placeholder reflects the combined list
        // and not just this page.
        if (mResultList != null && mResultList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }

        // The dialog is shown only for refreshes, so a load-more reply finds it already hidden.
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        // The server's info text is shown only when a message object is present; the page state is
        // left as it is.
        if (msMessage != null) {
            Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始下载听力文件
     */
    private void downloadListenFile(ListenLableResult result) {

        L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");

        // The pid becomes the download ID, which later links manager updates and hashMap entries
        // back to this row.
        int pid = result.getPid();

        String title = result.getName();

        String descp = result.getPUBLIC_DATE();

        // headPath and the image URL both come from the paper picture path.
        String headPath = result.getPAPER_PIC_PATH();

        String downloadUrl = result.getHtmlurl();

        String iamgeUrl = result.getPAPER_PIC_PATH();

        // Keeps the text after the last slash: a URL ending in "/a/test1.zip" gives "test1.zip".
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());

        String filePath = CacheManager.getInstance().getFileCachePathAddName(fileName);

        String unzipPath = CacheManager.getInstance().getFileCachePath();

        // Drops the last extension ("test1.zip" becomes "test1"); the name must contain a dot,
        // otherwise substring(0, -1) throws.
        String unzipFileName = fileName.substring(0, fileName.lastIndexOf("."));

        // The unzipped content is expected at the cache directory plus the bare name, while
        // unzipPath is the cache directory itself.
        String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(unzipFileName);

        DownloadFile downloadFile = new DownloadFile();

        downloadFile.setDownloadID(pid + "");

        downloadFile.setTitle(title);

        downloadFile.setSubTitle(descp);

        downloadFile.setHeadPath(headPath);

        downloadFile.setDownloadurl(downloadUrl);

        downloadFile.setDownloadTarget(filePath);

        downloadFile.setZipDirTarget(unzipPath);

        downloadFile.setZipFileTarget(zipFileTarget);

        downloadFile.setImageUrl(iamgeUrl);

        downloadFile.setTid(tid + "");

        //下载中
        downloadFile.setDownloadState(2);

        // Any file left at the target path is deleted first, so every download starts from an
        // empty file.
        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }

        // The manager owns the task from here and reports progress through the handler registered
        // in onResume.
        ListenFileDownloadManager.getInstance().addDownloadTask(downloadFile, getActivity());
    }

    /**
     * 刷新View
     */
    private void updateView(int position, DownloadFile downloadFile) {
        // Turns an adapter position into an index among the visible child views: if rows 10 to 15
        // are visible, position 12 maps to child 2.
        int firstPos = autoLoadListView.getFirstVisiblePosition();
        int lastPos = autoLoadListView.getLastVisiblePosition();
        int childIndex = position - firstPos;
        //超出可见范围
        if (childIndex < 0) {
            return;
        }
        //判断是否在可见范围内
        if (position >= firstPos && position <= lastPos) {
            // Only states 3, 6 and 2 change the row; any other state leaves it as it is.
            int downState = downloadFile.getDownloadState();
            long downSize = downloadFile.getDownloadSize();
            long totalSize = downloadFile.getTotalSize();

            L.e(TAG, " +++ downState = " + downState);
            L.e(TAG, " +++ downSize = " + downSize);
            L.e(TAG, " +++ totalSize = " + totalSize);

            View convertView = autoLoadListView.getChildAt(childIndex);

            RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);

            ImageView mIvHeadPlay = ViewHolder.get(convertView, R.id.iv_head_play);

            RoundProgressBar mRpHeadProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);

            TextView mTvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);

            if (3 == downState) {
                //下载完成
                mRLHolder.setClickable(false);

                mIvHeadPlay.setVisibility(View.VISIBLE);

                mRpHeadProgress.setVisibility(View.GONE);

                mTvHeadProgress.setVisibility(View.GONE);
            } else if (6 == downState) {
                //下载失败
                mRLHolder.setClickable(true);

                mIvHeadPlay.setVisibility(View.GONE);

                mRpHeadProgress.setVisibility(View.GONE);

                mTvHeadProgress.setVisibility(View.GONE);

                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();

            } else if (2 == downState) {
                //下载中

                mIvHeadPlay.setVisibility(View.GONE);

                mRpHeadProgress.setVisibility(View.VISIBLE);

                mTvHeadProgress.setVisibility(View.VISIBLE);

                // The percentage is computed in long to avoid int overflow: 3,500,000 of
                // 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35, and a total of 0 shows 0.
                long show = 100l;

                long buff = show * downSize;

                int progress = totalSize != 0 ? (int) (buff / totalSize) : 0;

                mRpHeadProgress.setProgress(progress);

                String progressDesps = progress + "";

                SpannableString spannableString = new SpannableString(progressDesps + "%");

                // Shrinks only the "%" sign to half size: for "35%" the span covers characters 2
                // to 3.
                spannableString.setSpan(new RelativeSizeSpan(0.5f), progressDesps.length(), progressDesps.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvHeadProgress.setText(spannableString);
            }
        }
    }

    /**
     * Lets a caller choose the mode before calling doRequest; only Refresh makes doRequest reset
     * the page and show the dialog.
     */
    public void setRefreshMode(NetCommon.DataLoadType dataLoadType) {
        this.dataLoadType = dataLoadType;
    }

    public int getmListPage() {
        return mListPage;
    }

    /**
     * Any page set here is overwritten to 1 if the next doRequest runs in Refresh mode.
     */
    public void setmListPage(int mListPage) {
        this.mListPage = mListPage;
    }

    /**
     * Binds each ListenLableResult to a row: cover, title, date, play count, mastery progress and
     * download state.
     */
    class CustomAdapter extends BasicAdapter<ListenLableResult> {

        public CustomAdapter(Context context, List<ListenLableResult> data) {
            super(context, data);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            final ListenLableResult result = data.get(i);

            // Reuses recycled rows, so every visibility, clickable flag and listener is set again
            // on each call instead of relying on defaults.
            convertView = convertView == null ? View.inflate(getActivity(), R.layout.activity_listen_detail_fragment_item, null) : convertView;

            final RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);

            final RoundImageView mIvHead = ViewHolder.get(convertView, R.id.iv_head);

            final ImageView mIvHeadPlay = ViewHolder.get(convertView, R.id.iv_head_play);

            final RoundProgressBar mRpHeadProgress = ViewHolder.get(convertView, R.id.rp_head_progress);

            final TextView mTvHeadProgress = ViewHolder.get(convertView, R.id.tv_head_progress);

            TextView mTvTitle = ViewHolder.get(convertView, R.id.tv_title);

            TextView mTvDesc = ViewHolder.get(convertView, R.id.tv_desp);

            TextView mTvCount = ViewHolder.get(convertView, R.id.tv_count);

            ImageView mIvCrown = ViewHolder.get(convertView, R.id.iv_crown);

            RoundCornerProgressBar mPbProgressUnderstand = ViewHolder.get(convertView, R.id.pb_progress_understand);

            TextView mTvProgressUnderstand = ViewHolder.get(convertView, R.id.tv_progress_understand);

            final String pid = result.getPid() + "";

            int LrcNum = result.getLrcNum();

            int understand = result.getUnderstand();

            // An item counts as mastered when understand reaches LrcNum: 12 of 12 selects the
            // crown and hides the bar, while 5 of 12 shows the bar at 5 and the text "5/12".
            if (understand >= LrcNum) {               //已掌握
                mIvCrown.setSelected(true);
                mPbProgressUnderstand.setVisibility(View.INVISIBLE);
                mTvProgressUnderstand.setVisibility(View.INVISIBLE);
            } else {    //未掌握
                mIvCrown.setSelected(false);
                mPbProgressUnderstand.setVisibility(View.VISIBLE);
                mTvProgressUnderstand.setVisibility(View.VISIBLE);
                mPbProgressUnderstand.setMax(LrcNum);
                mPbProgressUnderstand.setProgress(understand);
                mTvProgressUnderstand.setText(understand + "/" + LrcNum);
            }

            String title = result.getName();

            int count = result.getPlaytimes();

            String desc = result.getPUBLIC_DATE();

            String url = result.getPAPER_PIC_PATH();

            mTvTitle.setText(title);
            mTvDesc.setText(desc);
            mTvCount.setText(count + "次");

            mIvHead.setTag(url);
            if (mIvHead.getTag() != null && mIvHead.getTag().equals(url)) {
                // Loads the cover asynchronously through the shared image loader, using the
                // options built in initView.
                UilCacheManager.getInstance().getUilImageLoader().displayImage(url, mIvHead, options);
            }

            // A matching row in the practice table marks the item as downloaded.
            String sql = "select * from practice where pid = \"" + pid + "\"";

            Cursor cursor = null;
            try {
                cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                //判断是否已下载
                if (cursor != null && cursor.moveToNext()) {
                    String base_path = cursor.getString(cursor.getColumnIndex("base_path"));
                    // The record counts only if base_path still exists on disk; otherwise the
                    // record is deleted and the row is shown as not downloaded.
                    File basePath = new File(base_path);
                    //文件已存在
                    if (basePath.exists()) {
                        mRLHolder.setClickable(false);
                        mIvHeadPlay.setVisibility(View.VISIBLE);
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                    } else {
                        //删除记录
                        String where = "pid = ?";
                        String[] args = {pid};

                        CustomDatabaseManager.getInstance().delete("practice", where, args);

                        mIvHeadPlay.setVisibility(View.GONE);

                        // A manager entry for this pid in state 2 means a download is running, so
                        // a rebound row shows its current progress instead of the button.
                        if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                            mRpHeadProgress.setVisibility(View.VISIBLE);
                            mTvHeadProgress.setVisibility(View.VISIBLE);

                            mRLHolder.setClickable(false);

                            DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);

                            long downSize = downloadFile.getDownloadSize();
                            long totalSize = downloadFile.getTotalSize();

                            int progress = 0;

                            // Same percent rule as updateView; a total of 0, before the size is
                            // known, shows 0%.
                            if (totalSize != 0) {
                                long show2 = 100l;
                                long buff2 = show2 * downSize;
                                progress = (int) (buff2 / totalSize);
                            } else {
                                progress = 0;
                            }

                            mRpHeadProgress.setProgress(progress);

                            String progressDesps = progress + "";

                            SpannableString spannableString = new SpannableString(progressDesps + "%");

                            spannableString.setSpan(new RelativeSizeSpan(0.5f), progressDesps.length(), progressDesps.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                            mTvHeadProgress.setText(spannableString);

                        } else {
                            mRpHeadProgress.setVisibility(View.GONE);
                            mTvHeadProgress.setVisibility(View.GONE);

                            mRLHolder.setClickable(true);
                            // The tap handler refers to this row's result, so a recycled row
                            // downloads the item it was last bound to.
                            mRLHolder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                    // When the manager reports true, only the limit toast is shown
                                    // and no task is added.
                                    if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                        Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                    } else {
                                        //更改按钮按钮状态
                                        mRLHolder.setClickable(false);
                                        mRpHeadProgress.setVisibility(View.VISIBLE);
                                        mTvHeadProgress.setVisibility(View.VISIBLE);
                                        mRpHeadProgress.setProgress(0);
                                        String progressDesps = 0 + "";
                                        SpannableString spannableString = new SpannableString(progressDesps + "%");
                                        spannableString.setSpan(new RelativeSizeSpan(0.5f), progressDesps.length(), progressDesps.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        mTvHeadProgress.setText(spannableString);
                                        downloadListenFile(result);
                                    }
                                }
                            });
                        }

                    }
                } else {
                    // No practice record: the same check against running downloads as the
                    // missing-file case, minus the record delete.
                    mIvHeadPlay.setVisibility(View.GONE);

                    if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                        mRpHeadProgress.setVisibility(View.VISIBLE);
                        mTvHeadProgress.setVisibility(View.VISIBLE);

                        mRLHolder.setClickable(false);

                        DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);

                        long downSize = downloadFile.getDownloadSize();
                        long totalSize = downloadFile.getTotalSize();

                        int progress = 0;

                        if (totalSize != 0) {
                            long show2 = 100l;
                            long buff2 = show2 * downSize;
                            progress = (int) (buff2 / totalSize);
                        } else {
                            progress = 0;
                        }

                        mRpHeadProgress.setProgress(progress);

                        String progressDesps = progress + "";
                        SpannableString spannableString = new SpannableString(progressDesps + "%");
                        spannableString.setSpan(new RelativeSizeSpan(0.5f), progressDesps.length(), progressDesps.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mTvHeadProgress.setText(spannableString);

                    } else {

                        mRpHeadProgress.setVisibility(View.GONE);

                        mTvHeadProgress.setVisibility(View.GONE);

                        mRLHolder.setClickable(true);
                        mRLHolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                    Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                } else {
                                    //更改按钮按钮状态
                                    mRLHolder.setClickable(false);
                                    mRpHeadProgress.setVisibility(View.VISIBLE);
                                    mTvHeadProgress.setVisibility(View.VISIBLE);
                                    mRpHeadProgress.setProgress(0);
                                    String progressDesps = 0 + "";
                                    SpannableString spannableString = new SpannableString(progressDesps + "%");
                                    spannableString.setSpan(new RelativeSizeSpan(0.5f), progressDesps.length(), progressDesps.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mTvHeadProgress.setText(spannableString);
                                    downloadListenFile(result);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure while querying or binding is only logged; the row is returned with
                // whatever state had been set, and the cursor is still closed.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // An empty list shows a prompt to pull down and refresh instead of opening anything.
        if (mResultList == null || mResultList.size() <= 0) {
            Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // Positions at or past the end of the data are ignored.
        if (position >= mResultList.size()) {
            return;
        }

        final int pid = mResultList.get(position).getPid();

        String sql = "select * from practice where pid = \"" + pid + "\"";

        Cursor cursor = null;
        try {
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);

            //判断是否已下载
            if (cursor != null && cursor.moveToNext()) {
                String name = mResultList.get(position).getName();
                String date = mResultList.get(position).getPUBLIC_DATE();
                DoListenActivity.actionStartDoListenActivity(getActivity(), pid + "", tid + "", name, date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
