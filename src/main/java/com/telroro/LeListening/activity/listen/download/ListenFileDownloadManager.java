/*
 * Runs listening-material downloads one at a time on a single-thread executor and reports progress
 * to a UI Handler that callers register with setmHandler. addDownloadTask rewrites the target
 * path, may first ask for confirmation on a mobile connection, then stores the file in hashMap
 * under its download ID and submits a DownloadTask that reads it back from there. Each task starts
 * the HTTP transfer and pushes progress, finish and failure through updateView. On success it
 * unzips on a separate thread, inserts a practice row if none exists, marks the album, fetches a
 * cover image and sends a broadcast. The task keeps its executor thread until the transfer ends or
 * a 15-second poll limit passes, which holds later tasks in the queue.
 */
package com.telroro.LeListening.activity.listen.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.activity.login.NetStatesUtil;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.net.ConnectionManager;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.zip.Zip;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ListenFileDownloadManager {

    private static final String TAG = "ListenFileDownloadManager";
    private static ListenFileDownloadManager mListenFileDownloadManager;

    /**
     * State codes stored on each DownloadFile; this class itself assigns only DOWNLOADING, FINISH,
     * FAIL and CANCLE.
     */
    public static final int DOWNLOAD_STATE_NORMAL = 0;
    public static final int DOWNLOAD_STATE_PAUSE = 1;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 2;
    public static final int DOWNLOAD_STATE_FINISH = 3;
    public static final int DOWNLOAD_STATE_WAITING = 4; // 排队中
    public static final int DOWNLOAD_STATE_WAIT = 5;
    public static final int DOWNLOAD_STATE_FAIL = 6;
    public static final int DOWNLOAD_STATE_RESTART = 7;
    public static final int DOWNLOAD_STATE_CANCLE = 8;

    /**
     * Set when the user accepts the mobile-data dialog; it is static and never reset in this
     * class, so later calls skip the dialog.
     */
    public static boolean notip = false;

    /**
     * File name of the cover image saved inside each unzipped folder.
     */
    public static final String LISTEN_ITEM_PIC = "ListenItemCover.png";

    /**
     * Count of tasks submitted but not yet ended: incremented on each submit and decremented in
     * onSuccess or onFail.
     */
    private int mCurrLoadNum = 0;
    private static int MAX_LOAD_NUM = 100;

    /**
     * Download ID to DownloadFile; a task looks up its file here when it runs, so the entry must
     * be put before the task is submitted.
     */
    public HashMap<String, DownloadFile> hashMap = new HashMap<String, DownloadFile>();

    private Context mContext;

    private Handler mHandler;

    /**
     * A single worker thread, so submitted tasks run strictly one after another.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * Lazily creates one shared instance on the first call and returns the same one afterwards.
     */
    public static ListenFileDownloadManager getInstance() {
        if (mListenFileDownloadManager == null) {
            mListenFileDownloadManager = new ListenFileDownloadManager();
        }
        return mListenFileDownloadManager;
    }

    public void initialize(Context pContext) {
        mContext = pContext;
    }

    public boolean isCanDownload() {
        if (mCurrLoadNum < MAX_LOAD_NUM) {
            return false;
        }
        return true;
    }

    /**
     * Holds only the most recently submitted task; each add replaces it.
     */
    private DownloadTask task;

    public void addDownloadTask(final DownloadFile pFile, final Activity pActivity) {
        // Every '?' in the target path becomes '_', e.g. a/b?c.zip becomes a/b_c.zip.
        pFile.setDownloadTarget(pFile.getDownloadTarget().replace("?", "_"));
        // The dialog appears only when the network is available, the connection is mobile and the
        // user has not accepted before; otherwise the task starts at once.
        if (ConnectionManager.getInstance().isNetWorkAvailable() && NetStatesUtil.isMobile(pActivity) && !notip) {

            AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
            builder.setTitle("流量提醒");
            builder.setMessage("正在使用非wifi网络，继续会收取流量费用，是否下载");
            // Cancel marks the file CANCLE and posts it to the Handler so the UI can reset its
            // row; nothing is put in hashMap or submitted.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                    // 处理取消下载的操作
                    pFile.setDownloadState(DOWNLOAD_STATE_CANCLE);
                    ListenFileDownloadManager.getInstance().updateViewFail(pFile);
                }
            });
            builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // Accepting sets notip before queueing, so later downloads skip the dialog;
                    // the queueing steps that follow match the direct branch.
                    notip = true;
                    L.e(TAG, " +++ addDownloadTask --- mFile.getDownloadID() =" + pFile.getDownloadID());
                    mCurrLoadNum++;

                    pFile.setDownloadState(DOWNLOAD_STATE_DOWNLOADING);
                    // Total size is reset to 0 so updateView cannot take a leftover size as
                    // complete before the first progress report arrives.
                    pFile.setTotalSize(0);
                    // Must precede submit: DownloadTask.run reads the file back from hashMap by
                    // this ID.
                    hashMap.put(pFile.getDownloadID(), pFile);
                    task = null;
                    task = new DownloadTask(pFile.getDownloadID());
                    executorService.submit(task);
                }
            });
            // The dialog is asynchronous; addDownloadTask returns before the user answers.
            builder.create().show();

        } else {
            L.e(TAG, " +++ addDownloadTask --- mFile.getDownloadID() =" + pFile.getDownloadID());
            mCurrLoadNum++;

            pFile.setDownloadState(DOWNLOAD_STATE_DOWNLOADING);
            pFile.setTotalSize(0);
            hashMap.put(pFile.getDownloadID(), pFile);
            task = null;
            task = new DownloadTask(pFile.getDownloadID());
            executorService.submit(task);
        }
    }

    /**
     * Posts the file as msg.obj with the default what of 0 and no state change; does nothing if no
     * Handler is registered.
     */
    public void updateViewFail(DownloadFile sDownloadFile) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = sDownloadFile;
            msg.sendToTarget();
        }
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler pmHandler) {
        this.mHandler = pmHandler;
    }

    /**
     * One download: run keeps its executor thread waiting on isBlock until onEnd or the poll
     * limit, so the next queued task cannot start earlier.
     */
    class DownloadTask implements Runnable {

        private String downloadId;
        private long mLastTime;
        /**
         * Number of 500 ms sleeps taken while waiting for onEnd.
         */
        private int blockCount;

        public DownloadTask(String pDownloadId) {
            downloadId = pDownloadId;
            mLastTime = -1;
            blockCount = 0;
            // isBlock is a task field declared at the end of the class; it starts true so run
            // waits until onEnd or the poll limit clears it.
            isBlock = true;
            L.e(TAG, " +++ DownloadTask  pDownloadId = " + pDownloadId);
        }

        /**
         * Stores the file under its ID again, so the map holds the object passed to updateView.
         */
        public void downLoading(DownloadFile sDownloadFile) {
            hashMap.put(sDownloadFile.getDownloadID(), sDownloadFile);
        }

        /**
         * Sets use_flag to 1 on the album row with this ID, only if such a row exists; errors are
         * printed and the cursor is closed in every case.
         */
        private void updateAlbumState(String pAlbumId) {
            Cursor cursor = null;
            L.e(TAG, " +++++++++++++++++++++++++++++++++++ updateAlbumState albumId = " + pAlbumId);
            try {
                // 操作数据库，更新这个ablum的状态;
                String sql = "select * from album where album_id = ?";
                cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[] {
                        pAlbumId
                });
                // moveToNext on a fresh cursor is true only when at least one row matched.
                if (cursor != null && cursor.moveToNext()) {
                    L.e(TAG, " +++++++++++++++++++++++++++++++++++ updateAlbumState  已经下载 --- ");
                    int currState = 1;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("use_flag", currState + "");

                    String uaString = "album_id = ?";
                    String[] arrays = new String[] {
                            pAlbumId
                    };

                    long uu = CustomDatabaseManager.getInstance().update("album", contentValues, uaString, arrays);
                    L.e(TAG, " +++++++++++++++++++++++++++++++++++ uu = " + uu);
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
         * Marks the file FINISH when downloaded bytes equal the total and are nonzero, e.g. 5000
         * of 5000 but not 0 of 0, then stores it and posts it. Without a Handler nothing happens,
         * not even the map update.
         */
        public void updateView(DownloadFile sDownloadFile) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                if (sDownloadFile.getDownloadSize() == sDownloadFile.getTotalSize()
                        && sDownloadFile.getDownloadSize() != 0) {
                    sDownloadFile.setDownloadState(DOWNLOAD_STATE_FINISH);
                }

                downLoading(sDownloadFile);

                msg.obj = sDownloadFile;
                msg.sendToTarget();
            }
        }

        @Override
        public void run() {
            L.e(TAG, " +++ DownloadTask  run --- ");

            try {
                // The file placed in hashMap by addDownloadTask before submit.
                final DownloadFile downloadFile = hashMap.get(downloadId);
                CustomHttpUtils customHttpUtils = new CustomHttpUtils(true);
                final String downloadUrl = downloadFile.getDownloadurl();
                final String downloadPath = downloadFile.getDownloadTarget();

                L.e(TAG, "1 +++++++++++++++++++++++  downloadUrl = " + downloadUrl);
                L.e(TAG, "2 +++++++++++++++++++++++  downloadPath = " + downloadPath);

                // Callbacks drive all later state: onLoading reports progress, onSuccess or onFail
                // settle the result, and onEnd releases the wait loop below.
                customHttpUtils.download(downloadUrl, downloadPath, new CustomHttpUtils.JsonFileCallBack() {

                    @Override
                    public void onStart() {
                        L.e(TAG, " +++ DownloadTask  onStart --- ");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isSuccess) {
                        L.e(TAG, " +++ DownloadTask  onLoading --- current = " + current + "  downloadId = "
                                + downloadId);
                        // Progress is pushed only when more than 1 ms has passed since the last
                        // push; mLastTime starts at -1, so the first callback always passes.
                        long currTime = System.currentTimeMillis();
                        if ((currTime - mLastTime) > 1) {
                            downloadFile.setTotalSize(total);
                            downloadFile.setDownloadSize(current);
                            downloadFile.setDownloadState(DOWNLOAD_STATE_DOWNLOADING);
                            updateView(downloadFile);

                            mLastTime = currTime;
                        }
                    }

                    @Override
                    public void onSuccess(MsMessage msg) {
                        L.e(TAG, " +++ DownloadTask  onSuccess --- mCurrLoadNum = " + mCurrLoadNum);

                        // Decremented as soon as the transfer succeeds, before unzip and database
                        // work, which run on their own thread.
                        mCurrLoadNum -= 1;
                        L.e(TAG, " +++ DownloadTask  onSuccess --- mCurrLoadNum = " + mCurrLoadNum);
                        downloadFile.setDownloadState(DOWNLOAD_STATE_FINISH);
                        // 需要业务逻辑，解压缩，更新数据库
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Extracts the downloaded archive at the target path into the
                                    // file's zip directory.
                                    Zip.UnZipFolder(downloadFile.getDownloadTarget(), downloadFile.getZipDirTarget());
                                    L.e(TAG, " +++++++++++++++ Zip +++++++++ finish ----");

                                    // 更新数据库,判断数据库此条数据是否已经存在
                                    ContentValues value = new ContentValues();
                                    value.put("pid", downloadFile.getDownloadID());
                                    value.put("title", downloadFile.getTitle());
                                    value.put("sub_title", downloadFile.getSubTitle());
                                    value.put("source", downloadFile.getHeadPath());
                                    value.put("base_path", downloadFile.getZipFileTarget());
                                    value.put("down_url", downloadFile.getDownloadurl());

                                    value.put("subject_id", downloadFile.getSubjectId());
                                    value.put("subject_name", downloadFile.getSubjectName());
                                    value.put("album_id", downloadFile.getAlbumId());
                                    // When the file's album ID equals the stored news album ID, a
                                    // fixed album name is stored instead of the file's own.
                                    if (TextUtils.equals(downloadFile.getAlbumId(), IELTSPreferences.getInstance()
                                            .getNewsAlbumId())) {
                                        value.put("album_name", "新闻听力");
                                    } else {
                                        value.put("album_name", downloadFile.getAlbumName());
                                    }

                                    String queryString = "select * from practice where pid = ?";
                                    Cursor query = CustomDatabaseManager.getInstance().execRawQuery(queryString,
                                            new String[] {
                                                    downloadFile.getDownloadID()
                                            });
                                    // Inserted only when no practice row has this pid, so
                                    // downloading the same item again does not add a second row.
                                    if (query == null || (query != null && !query.moveToNext())) {
                                        L.e(TAG, " ++++++++++++++++++++  file not exist xxx ");
                                        CustomDatabaseManager.getInstance().insert("practice", value);
                                    } else {
                                        L.e(TAG, " ++++++++++++++++++++  file is exist --- ");
                                    }
                                    query.close();

                                    updateAlbumState(downloadFile.getAlbumId());

                                    CustomHttpUtils mCustomHttpUtils = new CustomHttpUtils();
                                    // With an empty play list, the list is reloaded and the
                                    // first-update broadcast is sent when the cover download ends,
                                    // on success or failure; otherwise the cover download starts
                                    // without a callback and the list reload and fresh broadcast
                                    // happen at once.
                                    if (ListenPlayListManager.getInstance().getListenCount() <= 0) {
                                        ListenPlayListManager.getInstance().queryAllListenSource();
                                        mCustomHttpUtils.downloadFile(downloadFile.getImageUrl(),
                                                downloadFile.getZipFileTarget() + "/" + LISTEN_ITEM_PIC,
                                                new CustomHttpUtils.JsonFileCallBack() {

                                                    @Override
                                                    public void onStart() {

                                                    }

                                                    @Override
                                                    public void onSuccess(MsMessage pMsMessage) {
                                                        L.e(TAG,
                                                                " ++++++++++++++++++++++++  download first update  ++++++++++++++++++++++++++++++++++ 1");
                                                        Intent in = new Intent();
                                                        in.setAction("com.ielts.listening.new.first.update");
                                                        IELTSApplication.getInstance().getmContext().sendBroadcast(in);
                                                        L.e(TAG,
                                                                " ++++++++++++++++++++++++  download first update  ++++++++++++++++++++++++++++++++++ 2");
                                                    }

                                                    @Override
                                                    public void onFail(MsMessage pMsMessage) {
                                                        L.e(TAG,
                                                                " ++++++++++++++++++++++++  download first update  ++++++++++++++++++++++++++++++++++ 1");
                                                        Intent in = new Intent();
                                                        in.setAction("com.ielts.listening.new.first.update");
                                                        IELTSApplication.getInstance().getmContext().sendBroadcast(in);
                                                        L.e(TAG,
                                                                " ++++++++++++++++++++++++  download first update  ++++++++++++++++++++++++++++++++++ 2");
                                                    }

                                                    @Override
                                                    public void onLoading(long total, long current, boolean isSuccess) {

                                                    }

                                                    @Override
                                                    public void onEnd() {

                                                    }
                                                });

                                    } else {

                                        mCustomHttpUtils.downloadFile(downloadFile.getImageUrl(),
                                                downloadFile.getZipFileTarget() + "/" + LISTEN_ITEM_PIC, null);
                                        ListenPlayListManager.getInstance().queryAllListenSource();
                                        Intent mIntent = new Intent();
                                        mIntent.setAction("com.ielts.listening.new.download.fresh");
                                        IELTSApplication.getInstance().getmContext().sendBroadcast(mIntent);
                                    }

                                    // Removes the archive after extraction; downloadPath is the
                                    // target captured before the transfer began. Skipped if an
                                    // earlier step threw.
                                    File fFile = new File(downloadPath);
                                    if (fFile.exists()) {
                                        fFile.delete();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                updateView(downloadFile);
                            }

                        }.start();

                    }

                    @Override
                    public void onFail(MsMessage msg) {
                        L.e(TAG, " +++ DownloadTask  onFail --- mCurrLoadNum = " + mCurrLoadNum);
                        // On failure the partial file is deleted, the count decremented and FAIL
                        // posted through updateView.
                        File fFile = new File(downloadPath);
                        if (fFile.exists()) {
                            fFile.delete();
                        }
                        mCurrLoadNum -= 1;
                        L.e(TAG, " +++ DownloadTask  onFail --- mCurrLoadNum = " + mCurrLoadNum);
                        downloadFile.setDownloadState(DOWNLOAD_STATE_FAIL);
                        updateView(downloadFile);
                    }

                    @Override
                    public void onEnd() {
                        L.e(TAG, " +++ DownloadTask  onEnd --- ");
                        // Clearing isBlock ends the wait loop in run, which lets the executor
                        // start the next queued task.
                        isBlock = false;
                        L.e(TAG, " +++ DownloadTask  isBlock = " + isBlock);
                    }
                });

                // Polls every 500 ms. At 30 polls (30 × 500 ms = 15 s) the wait ends and calls
                // still queued on this client are cancelled; a running transfer goes on.
                while (isBlock) {
                    L.e(TAG, "  ++++++++++++++++   pDownloadId = " + downloadId + " is block count = "
                            + blockCount);
                    Thread.sleep(500);
                    blockCount++;

                    if (blockCount == 30) {
                        isBlock = false;
                        customHttpUtils.cancleCurrOkHttpClientCall();
                    }
                }
            } catch (Exception e) {
                // Any exception here, including an interrupted sleep, ends the task with only a
                // printed stack trace; no state is posted to the UI from this path.
                e.printStackTrace();
            }
        }

        /**
         * Written by the onEnd callback and by the poll limit, read by the wait loop in run.
         */
        private boolean isBlock;
    }
}
