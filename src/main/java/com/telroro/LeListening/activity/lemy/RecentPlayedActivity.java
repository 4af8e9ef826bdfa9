/*
 * Shows the recently played list from CustomDatabaseManager and lets the user delete entries, one
 * at a time by long-press or several at once in an edit mode. The list is queried again on every
 * resume and after every deletion. Each time, the empty-state image and the action bar's
 * right-hand text are updated to match. The right-hand button toggles isShowDelete, which shows
 * the select-all row and the adapter's checkboxes. The delete_all button opens the bottom dialog,
 * and its deleteAll callback removes the checked entries and leaves edit mode.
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
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.drasato.ielts.dialog.CustomBottomCollectCancleDialog;
import com.drasato.ielts.tools.L;

import java.util.List;

public class RecentPlayedActivity extends BaseCustomActionBarActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, CustomBottomCollectCancleDialog.DeleteAllInterface {
    private static final String TAG = "RecentPlayedActivity";
    /**
     * Last result of queryRecentplaySource and may be null; the long-press dialog indexes into it,
     * so it must match the order of the list the adapter shows.
     */
    List<ListenCommon> listenCommons;
    RecentPlayListAdapter recentPlayListAdapter;

    CustomBottomCollectCancleDialog customBottomCollectCancleDialog;
    CheckBox recent_play_check;
    /**
     * True while edit mode is on; it also blocks the single-item long-press dialog.
     */
    private boolean isShowDelete;
    LinearLayout recent_play_check_all;

    ImageView mIvNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand text is the edit toggle; onResume sets it again and passes null when
        // there is nothing to edit.
        super.initActionBarMiddleTitleRightTxt(this, this, "最近播放", R.drawable.le_ic_back, "编辑");
        setContentView(R.layout.activity_recent_played);
        customBottomCollectCancleDialog = new CustomBottomCollectCancleDialog(this);
        // Registers this activity as the dialog's DeleteAllInterface; deleteAll then reads the
        // checked items from the adapter.
        customBottomCollectCancleDialog.deleteAllInterface = this;
        ListView recent_play_list = (ListView) findViewById(R.id.recent_play_list);
        recent_play_list.setOnItemLongClickListener(this);
        recentPlayListAdapter = new RecentPlayListAdapter(RecentPlayedActivity.this, recent_play_list);
        recent_play_list.setAdapter(recentPlayListAdapter);
        // The adapter handles plain item clicks itself; this activity only takes long clicks.
        recent_play_list.setOnItemClickListener(recentPlayListAdapter);
        findViewById(R.id.delete_all).setOnClickListener(this);

        recent_play_check_all = (LinearLayout) findViewById(R.id.recent_play_check_all);
        recent_play_check_all.setVisibility(View.GONE);
        recent_play_check = (CheckBox) findViewById(R.id.recent_play_check);
        mIvNull = (ImageView) findViewById(R.id.iv_null);
        recent_play_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // state, which the adapter applies through setCheckAll.
                boolean ischeck = recent_play_check.isChecked();
                recent_play_check.setChecked(ischeck);
                recentPlayListAdapter.setCheckAll(ischeck);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is queried on every resume so entries played elsewhere appear. A null or empty
        // result shows mIvNull and removes the right-hand text, so edit mode cannot be entered.
        listenCommons = CustomDatabaseManager.getInstance().queryRecentplaySource();
        if (listenCommons != null && listenCommons.size() > 0) {
            mIvNull.setVisibility(View.GONE);
            super.initActionBarMiddleTitleRightTxt(this, this, "最近播放", R.drawable.le_ic_back, "编辑");
        } else {
            mIvNull.setVisibility(View.VISIBLE);
            super.initActionBarMiddleTitleRightTxt(this, this, "最近播放", R.drawable.le_ic_back, null);
        }
        if (listenCommons != null) {
            recentPlayListAdapter.setDataList(listenCommons);
            L.e(TAG, " ++++++++++++++ info = " + listenCommons.toString());
        }
        recentPlayListAdapter.setHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, the download manager holds a new empty Handler; onResume calls the
        // adapter's setHandler again.
        ListenFileDownloadManager.getInstance().setmHandler(new Handler());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
        // In edit mode a long-press is consumed and does nothing; returning true stops it from
        // also counting as a click.
        if (isShowDelete) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // The row id is used as the index, so the position in listenCommons must line up
                // with the adapter's rows.
                ListenCommon listenCommon = listenCommons.get((int) id);
                // The items come from server_list_long_click: choice 0 deletes the entry and
                // choice 1 only closes the dialog.
                switch (which) {
                    case 0:
                        dialog.cancel();
                        delete(listenCommon.getmPid());
                        break;
                    case 1:
                        dialog.cancel();
                        break;
                }
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        return true;
    }

    /**
     * Deletes one entry by pid, then does the same refresh as onResume. It also always resets edit
     * mode, the select-all row and its checkbox.
     */
    private void delete(String mPid) {
        CustomDatabaseManager.getInstance().deleteRecentplay(mPid);
        listenCommons = CustomDatabaseManager.getInstance().queryRecentplaySource();
        if (listenCommons != null && listenCommons.size() > 0) {
            mIvNull.setVisibility(View.GONE);
            super.initActionBarMiddleTitleRightTxt(this, this, "最近播放", R.drawable.le_ic_back, "编辑");
        } else {
            mIvNull.setVisibility(View.VISIBLE);
            super.initActionBarMiddleTitleRightTxt(this, this, "最近播放", R.drawable.le_ic_back, null);
        }
        if (listenCommons != null) {
            recentPlayListAdapter.setDataList(listenCommons);
            L.i("---listenCommons--", listenCommons.toString());
        }
        isShowDelete = false;
        recent_play_check_all.setVisibility(View.GONE);
        recentPlayListAdapter.setIsShowDelete(false);
        recent_play_check.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_iv_left_holder) {
            finish();
        } else if (v.getId() == R.id.custom_iv_right_holder) {
            // Checks are cleared in both directions, so each edit session starts with nothing
            // selected and the select-all box off.
            isShowDelete = !isShowDelete;
            if (isShowDelete) {
                recent_play_check_all.setVisibility(View.VISIBLE);
                super.initActionBarMiddleTitleRightTxt(this, this, "最近播放", R.drawable.le_ic_back, "取消");
            } else {
                recent_play_check_all.setVisibility(View.GONE);
                super.initActionBarMiddleTitleRightTxt(this, this, "最近播放", R.drawable.le_ic_back, "编辑");
            }
            recentPlayListAdapter.setIsShowDelete(isShowDelete);
            recent_play_check.setChecked(false);
            recentPlayListAdapter.clearChechCommns();
        } else if (v.getId() == R.id.delete_all) {
            List<ListenCommon> listCheckComm = recentPlayListAdapter.getCheckCommons();
            // With nothing checked, the confirmation dialog is not shown.
            if (listCheckComm.size() > 0) {
                customBottomCollectCancleDialog.show();
            }
        }
    }


    @Override
    public void deleteAll() {
        List<ListenCommon> listCheckComm = recentPlayListAdapter.getCheckCommons();
        for (ListenCommon c : listCheckComm) {
            CustomDatabaseManager.getInstance().deleteRecentplay(c.getmPid());
        }
        listenCommons = CustomDatabaseManager.getInstance().queryRecentplaySource();
        if (listenCommons != null && listenCommons.size() > 0) {
            mIvNull.setVisibility(View.GONE);
            super.initActionBarMiddleTitleRightTxt(this, this, "最近播放", R.drawable.le_ic_back, "编辑");
        } else {
            mIvNull.setVisibility(View.VISIBLE);
            super.initActionBarMiddleTitleRightTxt(this, this, "最近播放", R.drawable.le_ic_back, null);
        }
        if (listenCommons != null) {
            recentPlayListAdapter.setDataList(listenCommons);
            L.i("---listenCommons--", listenCommons.toString());
        }
        isShowDelete = false;
        recent_play_check_all.setVisibility(View.GONE);
        recentPlayListAdapter.setIsShowDelete(false);
        recent_play_check.setChecked(false);
        // A second query here updates only the empty-state image, not the action bar text.
        listenCommons = CustomDatabaseManager.getInstance().queryRecentplaySource();
        if (listenCommons != null && listenCommons.size() > 0) {
            mIvNull.setVisibility(View.GONE);
        } else {
            mIvNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setChecked does not fire the box's OnClickListener, so this changes only the box and not the
     * adapter's checks.
     */
    public void setCheckAll(boolean isShow) {
        recent_play_check.setChecked(isShow);
    }
}
