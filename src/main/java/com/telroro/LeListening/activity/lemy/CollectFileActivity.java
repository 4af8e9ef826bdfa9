/*
 * Shows the current user's collected items as a paged list with pull-to-refresh and load-more.
 * Items can be removed one at a time by long-press, or in bulk through an edit mode. Every page
 * request goes through doRequest, which posts the user id, the 1-based page index and the page
 * size. onRequestSuccess then either replaces or appends to dataList, depending on the inherited
 * dataLoadType, and pushes the list to the adapter. A successful delete leaves edit mode and
 * reloads from page one, so the page counter and dataLoadType must be set before each doRequest
 * call.
 */
package com.telroro.LeListening.activity.lemy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.utils.L;
import com.drasato.ielts.dialog.CustomBottomCollectCancleDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CollectFileActivity extends BaseNetCustomActionBarActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, CustomBottomCollectCancleDialog.DeleteAllInterface {
    /**
     * 收藏文件夹界面
     */

    CollectFileAdapter recentPlayListAdapter;
    /**
     * Rows accumulated across loaded pages; the same list object is handed to the adapter after
     * each successful response and is indexed by the long-press menu.
     */
    List<CollectData> dataList = new ArrayList<>();
    ImageView mIvNull;
    /**
     * 1-based page index sent as pageNo; reset to 1 on refresh, on resume and after a delete, and
     * incremented once per load-more.
     */
    private int mListPage = 1;
    /**
     * Page size sent as pageNumber, and also the end-of-list test: a page with fewer rows than
     * this marks the footer as finished.
     */
    public static final int pageNumber = 20;
    CustomBottomCollectCancleDialog customBottomCollectCancleDialog;
    LinearLayout recent_play_check_all;
    CheckBox collectall_check;
    /**
     * True while the select-all row and item checkboxes are shown; changed only through
     * changeDeleteStatus.
     */
    private boolean isShowDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitleRightTxt(this, this, "收藏夹", R.drawable.le_ic_back, "编辑");
        setContentView(R.layout.activity_collect_file);
        customBottomCollectCancleDialog = new CustomBottomCollectCancleDialog(CollectFileActivity.this);
        // Registers this activity so the dialog's confirmation is delivered to deleteAll.
        customBottomCollectCancleDialog.deleteAllInterface = this;

        AutoLoadListView mListView = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        mListView.setOnItemLongClickListener(this);
        recentPlayListAdapter = new CollectFileAdapter(this, mListView);
        mListView.setOnItemClickListener(recentPlayListAdapter);
        TextView deleteAll = (TextView) findViewById(R.id.delete_all);
        deleteAll.setOnClickListener(this);
        recent_play_check_all = (LinearLayout) findViewById(R.id.recent_play_check_all);
        recent_play_check_all.setVisibility(View.GONE);
        mIvNull = (ImageView) findViewById(R.id.iv_null);
        collectall_check = (CheckBox) findViewById(R.id.collectall_check);
        collectall_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself when this runs, so its new state is read
                // and applied to every row through the adapter.
                boolean bChecked = collectall_check.isChecked();
                collectall_check.setChecked(bChecked);
                recentPlayListAdapter.setChecked(bChecked);
            }
        });
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more,
                new PtrDefaultHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        // Refresh waits 1000 ms before resetting to page one and requesting.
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
                    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                        return PtrDefaultHandler
                                .checkContentCanBePulledDown(frame, content,
                                        header);
                    }
                }, new AutoLoadListView.OnLoadNextListener() {
                    @Override
                    public void onLoadNext() {
                        // Type and page are set before doRequest because onRequestSuccess reads
                        // them to choose between append and replace; after two pages mListPage is
                        // 2, so this call asks for page 3.
                        dataLoadType = NetCommon.DataLoadType.LoadMore;
                        mListPage++;
                        doRequest();
                    }
                }, recentPlayListAdapter, this);


        // Only the dialog is shown here; the first request comes from onResume, which runs after
        // onCreate.
        showProgressDialog();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, from the first page.
        dataLoadType = NetCommon.DataLoadType.Refresh;
        mListPage = 1;
        doRequest();
        // Counterpart of the Handler swap done in onPause.
        recentPlayListAdapter.setHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, the download manager is given a fresh Handler; onResume calls the
        // adapter's setHandler again on return.
        ListenFileDownloadManager.getInstance().setmHandler(new Handler());
    }

    @Override
    public void doRequest(Object... params) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        requestParams.addBodyParameter("pageNo", mListPage + "");
        requestParams.addBodyParameter("pageNumber", pageNumber + "");
        requestPostServer(NetCommon.getCollectData(), requestParams);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        dissmissProgressDialog();
        // A response with any other status only dismisses the dialog and leaves the list and
        // footer untouched.
        if (msMessage.getStatus() == 1) {
            List<CollectData> entitys = (List<CollectData>) JsonParser.getListEntitys((String) msMessage.getResult(), CollectData.class);
            // The edit label depends only on this response's page, so an empty load-more page
            // removes it even when earlier rows are still listed.
            if (entitys != null && entitys.size() > 0) {
                super.initActionBarMiddleTitleRightTxt(this, this, "收藏夹", R.drawable.le_ic_back, "编辑");
            } else {
                super.initActionBarMiddleTitleRightTxt(this, this, "收藏夹", R.drawable.le_ic_back, null);
            }
            // A null parse result skips all list, empty-image and footer updates.
            if (entitys != null) {
                if (dataLoadType == NetCommon.DataLoadType.LoadMore) {
                    dataList.addAll(entitys);
                } else {
                    dataList.clear();
                    dataList.addAll(entitys);
                }
                if (dataList != null && dataList.size() > 0) {
                    mIvNull.setVisibility(View.GONE);
                } else {
                    mIvNull.setVisibility(View.VISIBLE);
                }
                if (dataLoadType == NetCommon.DataLoadType.Refresh) {
                    if (autoLoadListView != null) {
                        //返回列表顶部
                        autoLoadListView.smoothScrollToPosition(0);
                    }
                }
                recentPlayListAdapter.setDataList(dataList);
                if (autoLoadListView != null) {
                    // With pageNumber 20, a page of 20 rows leaves the footer idle for another
                    // load, while a page of 13 sets TheEnd.
                    if (entitys.size() < pageNumber)
                        autoLoadListView.setState(LoadingFooter.State.TheEnd);
                    else
                        autoLoadListView.setState(LoadingFooter.State.Idle);
                }
            }
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        dissmissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_iv_left_holder) {
            finish();
        } else if (v.getId() == R.id.custom_iv_right_holder) {
            // The right action toggles edit mode, switching its label between edit and cancel.
            changeDeleteStatus(false);

        } else if (v.getId() == R.id.delete_all) {

            List<CollectData> deletes = recentPlayListAdapter.getCheckdataList();
            // Nothing is selected, so no confirmation dialog is shown.
            if (deletes.size() <= 0) {
                return;
            }

            // Joins the selected ids with commas, so ids 4, 9 and 12 give "4,9,12"; here the
            // string is only logged, and deleteAll rebuilds it after the dialog confirms.
            String qids = "";
            for (int i = 0; i < deletes.size(); i++) {
                CollectData collect = deletes.get(i);
                if (i == deletes.size() - 1) {
                    qids += collect.getQ_ID();
                } else {
                    qids += collect.getQ_ID() + ",";
                }
            }
            L.i("qid----", qids);
            L.i("deletes.size()----", deletes.size() + "----");
            com.drasato.ielts.tools.L.e("deletes---", recentPlayListAdapter.getCheckdataList().toString());

            customBottomCollectCancleDialog.show();

        }
    }


    /**
     * forceHide true always leaves edit mode and false flips it. Either way the adapter's
     * selection is cleared and select-all is unchecked, so no stale checks survive a mode change.
     */
    private void changeDeleteStatus(boolean forceHide) {
        if (forceHide) {
            isShowDelete = false;
        } else {
            isShowDelete = !isShowDelete;
        }
        if (isShowDelete) {
            recent_play_check_all.setVisibility(View.VISIBLE);
            super.initActionBarMiddleTitleRightTxt(this, this, "收藏夹", R.drawable.le_ic_back, "取消");
        } else {
            recent_play_check_all.setVisibility(View.GONE);
            super.initActionBarMiddleTitleRightTxt(this, this, "收藏夹", R.drawable.le_ic_back, "编辑");
        }
        recentPlayListAdapter.setIsShowDelete(isShowDelete);
        recentPlayListAdapter.clearCheckAll();
        collectall_check.setChecked(false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
        // The menu appears only outside edit mode and for rows with a non-negative id; the row is
        // then fetched from dataList by that id, not by position. Returning true consumes the long
        // press.
        if (!isShowDelete && id >= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CollectData collectData = dataList.get((int) id);
                    // Option 0 deletes the row; option 1 only closes the menu.
                    if (which == 0) {
                        dialog.cancel();

                        delete(collectData.getQ_ID());

                    } else if (which == 1) {
                        dialog.cancel();
                    }
                }
            });
            builder.create().show();
        }
        return true;
    }

    /**
     * collectId may be a single id or a comma-joined list; it goes into the GET URL built by
     * NetCommon.
     */
    private void delete(String collectId) {
        showProgressDialog();

        String deleteurl = NetCommon.getCollectDeleteUrl(IELTSPreferences.getInstance().getmCurrUid(), collectId);
        com.drasato.ielts.tools.L.i("deleteurl--", deleteurl);
        CustomHttpUtils customHttpUtils = new CustomHttpUtils();

        customHttpUtils.getRequest(deleteurl, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                // On success the screen returns to page one, leaves edit mode and reloads; the
                // edit label is then set explicitly after changeDeleteStatus.
                dataLoadType = NetCommon.DataLoadType.Refresh;
                mListPage = 1;
                recentPlayListAdapter.clearCheckAll();
                changeDeleteStatus(true);
                doRequest();
                CollectFileActivity.super.initActionBarMiddleTitleRightTxt(CollectFileActivity.this, CollectFileActivity.this, "收藏夹", R.drawable.le_ic_back, "编辑");
            }

            @Override
            public void onFail(MsMessage msMessage) {
            }

            @Override
            public void onEnd() {
                dissmissProgressDialog();
            }


        });
    }

    @Override
    public void deleteAll() {
        List<CollectData> deletes = recentPlayListAdapter.getCheckdataList();
        com.drasato.ielts.tools.L.e("deletes---", deletes.toString());
        String qids = "";
        for (int i = 0; i < deletes.size(); i++) {
            CollectData collect = deletes.get(i);
            if (i == deletes.size() - 1) {
                qids += collect.getQ_ID();
            } else {
                qids += collect.getQ_ID() + ",";
            }
        }
        delete(qids);
    }

    /**
     * Only sets the select-all checkbox's display; unlike the checkbox's click listener, it does
     * not push the state to the adapter.
     */
    public void setCheckAll(boolean checked) {
        collectall_check.setChecked(checked);
    }
}
