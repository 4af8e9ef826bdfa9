/*
 * Shows the downloaded items of one album, read from the local database by the album id passed in
 * the intent, and lets the user open an item, delete one, or delete several. onResume,
 * pull-to-refresh and load-next all go through doRequest, which queries the database synchronously
 * and hands the result to onRequestSuccess. onRequestSuccess updates the empty image, the action
 * bar text, the download-more bar and the adapter. An edit mode, toggled from the action bar,
 * shows checkboxes; the adapter keeps the selection and calls setCheckAll back to sync the
 * select-all box, and the bottom dialog calls deleteAll once the user confirms. After any deletion
 * the play list is re-queried, and if the playing item was removed, playback is reset or moved to
 * the new first item.
 */
package com.telroro.LeListening.activity.lemy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.activity.lelisten.AlbumListenActivity;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.drasato.ielts.dialog.CustomBottomCollectCancleDialog;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DownloadAlbumFileListActivity extends BaseNetCustomActionBarActivity
        implements View.OnClickListener, AdapterView.OnItemLongClickListener, CustomBottomCollectCancleDialog.DeleteAllInterface {
    private static final String TAG = "DownloadAlbumFileActivity";
    /**
     * Toggled by changeDeleteStatus and also read by onRequestSuccess, so a reload while editing
     * keeps the right action text as cancel and the download-more bar hidden.
     */
    private boolean isShowDelete;// 是否显示删除状态
    LinearLayout recent_play_check_all;
    CustomBottomCollectCancleDialog customBottomCollectCancleDialog;
    CheckBox collectall_check;
    DownloadAlbumFileListAdapter recentPlayListAdapter;
    /**
     * Album id from the intent extra "ai"; it keys the database query in doRequest and is compared
     * with the news album id to decide whether the download-more bar appears.
     */
    private String ai;
    private String aiName;
    private String aiNum;
    /**
     * Subject id of the first loaded row, refreshed on each load that returns rows; it keeps its
     * previous value when the list comes back empty.
     */
    private String subjectId;
    private LinearLayout mLLDownloadMore;
    private TextView mTvDownloadMore;

    /**
     * 每页20条数据
     */
    public static final int pageNumber = 20;
    /**
     * list分页加载页码
     */
    private int mListPage = 1;

    ImageView mIvNull;
    /**
     * Rows currently shown; the same list object is handed to the adapter, and the long-press
     * handler indexes it by the row id, which the adapter sets equal to the position.
     */
    List<ListenCommon> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar starts with the edit label before any data is known; onRequestSuccess
        // replaces it once the row count is known.
        super.initActionBarMiddleTitleRightTxt(this, this, "离线下载", R.drawable.le_ic_back, "编辑");
        setContentView(R.layout.activity_collect_file);
        ai = getIntent().getStringExtra("ai");
        aiName = getIntent().getStringExtra("aiName");
        aiNum = getIntent().getStringExtra("aiNum");
        customBottomCollectCancleDialog = new CustomBottomCollectCancleDialog(this);
        // Registering this activity lets the confirm dialog call back into deleteAll.
        customBottomCollectCancleDialog.deleteAllInterface = this;
        AutoLoadListView autoLoadListView = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        autoLoadListView.setOnItemLongClickListener(this);
        recentPlayListAdapter = new DownloadAlbumFileListAdapter(this, autoLoadListView);
        // Item taps go to the adapter because it holds the edit mode and the selection needed to
        // decide between opening a row and toggling it.
        autoLoadListView.setOnItemClickListener(recentPlayListAdapter);

        TextView delete_all = (TextView) findViewById(R.id.delete_all);
        delete_all.setOnClickListener(this);
        recent_play_check_all = (LinearLayout) findViewById(R.id.recent_play_check_all);
        // The select-all row stays hidden until edit mode is entered.
        recent_play_check_all.setVisibility(View.GONE);

        mLLDownloadMore = (LinearLayout) findViewById(R.id.ll_download_more);
        mLLDownloadMore.setVisibility(View.VISIBLE);
        mLLDownloadMore.setOnClickListener(this);
        mLLDownloadMore.setVisibility(View.GONE);

        mTvDownloadMore = (TextView) findViewById(R.id.tv_download_more);
        mIvNull = (ImageView) findViewById(R.id.iv_null);
        collectall_check = (CheckBox) findViewById(R.id.collectall_check);
        collectall_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The box has already toggled itself when the click arrives, so its new state is
                // forwarded to the adapter, which then selects every row or none.
                boolean isCheck = collectall_check.isChecked();
                collectall_check.setChecked(isCheck);
                recentPlayListAdapter.setChecked(isCheck);
            }
        });
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, new PtrDefaultHandler() {
                                     @Override
                                     public void onRefreshBegin(PtrFrameLayout frame) {
                                         // Refresh waits one second before reloading, then marks
                                         // the load as a refresh and resets the page to 1.
                                         frame.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 // 下拉刷新
                                                 dataLoadType = NetCommon.DataLoadType.Refresh;
                                                 /** 加载页码重置 */
                                                 mListPage = 1;
                                                 doRequest();
                                             }
                                         }, 1000);

                                     }

                                     @Override
                                     public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                         return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

                                     }
                                 },
                new AutoLoadListView.OnLoadNextListener() {
                    @Override
                    public void onLoadNext() {
                        // 上拉加载

                        /**加载类型更改 */
                        dataLoadType = NetCommon.DataLoadType.LoadMore;
                        /**加载页数++*/
                        mListPage++;
                        // Load-next marks the load type, bumps the page and reloads;
                        // onRequestSuccess then puts the footer into its end state.
                        doRequest();
                    }
                },
                recentPlayListAdapter, this);
        // The progress dialog is dismissed in onRequestSuccess or onRequestFail.
        showProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so rows downloaded or deleted from other screens show up here.
        doRequest();
    }

    @Override
    public void doRequest(Object... params) {
        // Reads the album's rows in one synchronous call, then reports success and end directly,
        // so the whole list is replaced on each call.
        dataList = CustomDatabaseManager.getInstance().queryAlbumSource(ai);
        onRequestSuccess(null);
        onRequestEnd(null);
    }

    @Override
    public void onRequestSuccess(MsMessage mm) {
        dissmissProgressDialog();
        if (dataList != null && dataList.size() > 0) {
            mIvNull.setVisibility(View.GONE);
            // With rows, the right action text follows the edit mode; with none, it is passed as
            // null.
            super.initActionBarMiddleTitleRightTxt(this, DownloadAlbumFileListActivity.this, "离线下载", R.drawable.le_ic_back, isShowDelete ? "取消" : "编辑");
        } else {
            mIvNull.setVisibility(View.VISIBLE);
            super.initActionBarMiddleTitleRightTxt(this, DownloadAlbumFileListActivity.this, "离线下载", R.drawable.le_ic_back, null);
        }

        if (dataList != null && dataList.size() > 0) {
            subjectId = dataList.get(0).getmSubjectId();
        }
        L.e("ocean", " ++++++++++++++++++ subjectId = " + subjectId);
        // The download-more bar stays hidden while editing, for the news album, and for subject
        // "1007"; in every other case it is shown.
        if (isShowDelete || TextUtils.equals(ai, IELTSPreferences.getInstance().getNewsAlbumId()) || TextUtils.equals(subjectId, "1007")) {
            mLLDownloadMore.setVisibility(View.GONE);
        } else {
            mLLDownloadMore.setVisibility(View.VISIBLE);
        }

        recentPlayListAdapter.setDataList(dataList);
        // The footer is set to its end state after each load.
        autoLoadListView.setState(LoadingFooter.State.TheEnd);
    }

    @Override
    public void onRequestFail(MsMessage mm) {
        dissmissProgressDialog();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_iv_left_holder) {// 返回
            finish();
        } else if (v.getId() == R.id.custom_iv_right_holder) {// 编辑
            // Passing false makes changeDeleteStatus flip the mode, so the same button both enters
            // and leaves edit mode.
            changeDeleteStatus(false);
        } else if (v.getId() == R.id.delete_all) {// 批量删除
            List<ListenCommon> datas = recentPlayListAdapter.getCheckdataList();
            // With nothing selected the tap does nothing; otherwise only the confirm dialog opens,
            // and the rows are removed later in deleteAll.
            if (datas != null && datas.size() > 0) {// 有选中的才批量删除
                customBottomCollectCancleDialog.show();
            }
        } else if (v.getId() == R.id.ll_download_more) {// 点击去下载更多
            // Opens the album screen with the album id and name so more items can be downloaded.
            AlbumListenActivity.actionStartAlbumListenActivity(this, ai, aiName);
        }
    }

    /**
     * With cancle true, edit mode is forced off, as after a batch delete; with false, it is
     * toggled. Either way the adapter learns the new mode, and the selection and select-all box
     * are cleared, so each edit session starts with nothing checked.
     */
    private void changeDeleteStatus(boolean cancle) {
        if (cancle) {
            isShowDelete = false;
        } else {
            isShowDelete = !isShowDelete;
        }


        if (isShowDelete) {// 编辑
            recent_play_check_all.setVisibility(View.VISIBLE);
            mLLDownloadMore.setVisibility(View.GONE);
            super.initActionBarMiddleTitleRightTxt(this, DownloadAlbumFileListActivity.this, "离线下载", R.drawable.le_ic_back, "取消");
        } else {
            recent_play_check_all.setVisibility(View.GONE);
            // Same visibility rule as onRequestSuccess, without the edit check, since edit mode is
            // off in this branch.
            if (TextUtils.equals(ai, IELTSPreferences.getInstance().getNewsAlbumId()) || TextUtils.equals(subjectId, "1007")) {
                mLLDownloadMore.setVisibility(View.GONE);
            } else {
                mLLDownloadMore.setVisibility(View.VISIBLE);
            }
            super.initActionBarMiddleTitleRightTxt(this, DownloadAlbumFileListActivity.this, "离线下载", R.drawable.le_ic_back, "编辑");
        }
        recentPlayListAdapter.setIsShowDelete(isShowDelete);
        recentPlayListAdapter.clearCheckAll(); // 清空已选
        collectall_check.setChecked(false); // 全选没选

    }

    /**
     * 长按
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isShowDelete) {// 编辑状态下，长按不生作用
            return true;
        }
        // The menu items come from a string array: index 0 deletes the row and index 1 just closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 取得string-array的数据给items，并设置点击事件
        builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // 获取长按的条目
                final ListenCommon currListenCommon = dataList.get((int) id);
                if (which == 0) {// 单个删除
                    dialog.cancel();
                    // The row is removed from the database by pid before the play list is
                    // re-queried, so the re-query no longer contains it.
                    CustomDatabaseManager.getInstance().deleteCommonSource(currListenCommon.getmPid());
                    ListenCommon listenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();// 当前正在播放的
                    // Playback only needs changing when the deleted row is the item currently
                    // playing.
                    if (listenCommon != null && TextUtils.equals(currListenCommon.getmPid(), listenCommon.getmPid())) {
                        L.e("DownloadAlbumFileActivity", " ++++++++++++++++++   deleteListenCommon ------ ");
                        // Re-querying makes the count and first entry reflect the deletion.
                        ListenPlayListManager.getInstance().queryAllListenSource();
                        if (ListenPlayListManager.getInstance().getListenCount() <= 0) {
                            // An empty play list clears the current pid and broadcasts the reset
                            // action for the player.
                            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(null);
                            L.e("DownloadAlbumFileActivity", " ++++++++++++++++++   deleteListenCommonMultiSelect 2-1-- ");
                            // 要重置播放器状态
                            Intent intentReset = new Intent("com.ielts.listening.new.reset");
                            sendBroadcast(intentReset);
                        } else {
                            L.e("DownloadAlbumFileActivity", " ++++++++++++++++++   deleteListenCommonMultiSelect 2-2-- ");
                            // 删除了当前正在播放的音频，切换到新列表第一条
                            final ListenCommon listenCommon1 = ListenPlayListManager.getInstance().getmListenList().get(0);
                            // Otherwise the new first item becomes current, and the music service
                            // is started with its mp3 path and both play flags set to false.
                            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(listenCommon1.getmPid());
                            Intent intent = new Intent(DownloadAlbumFileListActivity.this, MusicServiceSpeed.class);
                            intent.putExtra("music", listenCommon1.getmEnMp3Path());
                            intent.putExtra("music_is_play", false);
                            intent.putExtra("music_curr_play", false);
                            DownloadAlbumFileListActivity.this.startService(intent);
                        }

                    } else {
                        // 重新查询播放列表
                        ListenPlayListManager.getInstance().queryAllListenSource();
                    }
                    // Both paths end by reloading the list from the database.
                    doRequest();
                } else if (which == 1) {// 取消
                    dialog.cancel();
                }
            }
        });
        builder.create().show();
        return true;
    }

    @Override
    public void deleteAll() {
        // 获取选中的条目
        List<ListenCommon> deletes = recentPlayListAdapter.getCheckdataList();
        L.e(TAG, " ++++++++++++++++++++++++++ deletes.toString() = " + deletes.toString());
        boolean isChange = false;
        for (int i = 0; i < deletes.size(); i++) {
            final ListenCommon currListenCommon = deletes.get(i);
            CustomDatabaseManager.getInstance().deleteCommonSource(currListenCommon.getmPid());
            ListenCommon listenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();// 当前正在播放的
            // isChange becomes true if any deleted row matches the current item, so the play-list
            // handling below runs once after the loop instead of once per row.
            if (listenCommon != null && TextUtils.equals(currListenCommon.getmPid(), listenCommon.getmPid())) {
                isChange = true;
            }
        }

        // The same steps as the single delete on long press: re-query, then either reset the
        // player or switch to the new first item.
        if (isChange) {
            L.e(TAG, " ++++++++++++++++++   deleteListenCommon ------ ");
            ListenPlayListManager.getInstance().queryAllListenSource();
            if (ListenPlayListManager.getInstance().getListenCount() <= 0) {
                ListenPlayListManager.getInstance().setmCurrPlayMusicPid(null);
                L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 2-1-- ");
                // 要重置播放器状态
                Intent intentReset = new Intent("com.ielts.listening.new.reset");
                sendBroadcast(intentReset);
            } else {
                L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 2-2-- ");
                // 删除了当前正在播放的音频，切换到新列表第一条
                final ListenCommon listenCommon1 = ListenPlayListManager.getInstance().getmListenList().get(0);
                ListenPlayListManager.getInstance().setmCurrPlayMusicPid(listenCommon1.getmPid());
                Intent intent = new Intent(DownloadAlbumFileListActivity.this, MusicServiceSpeed.class);
                intent.putExtra("music", listenCommon1.getmEnMp3Path());
                intent.putExtra("music_is_play", false);
                intent.putExtra("music_curr_play", false);
                DownloadAlbumFileListActivity.this.startService(intent);
            }


        } else {
            // 重新查询播放列表
            ListenPlayListManager.getInstance().queryAllListenSource();
        }
        // The selection is cleared, edit mode is forced off, and the list is reloaded, in that
        // order.
        recentPlayListAdapter.clearCheckAll();
        changeDeleteStatus(true);
        doRequest();
    }

    /**
     * Called by the adapter to sync the select-all box with the selection; setChecked does not
     * fire the box's click listener, so the selection is not rebuilt.
     */
    public void setCheckAll(boolean checked) {
        collectall_check.setChecked(checked);
    }
}
