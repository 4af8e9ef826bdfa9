/*
 * Shows the current user's collected exams of type "3" in a paged grid with pull-to-refresh and
 * load-more, and lets the user delete one collection or all of them. initView builds the list,
 * adapter and handlers and then sends the first request. Every list request builds its URL from
 * the shared mListPage and the fixed page size of 20. Each response is merged into mExamList
 * through listDataChecker, and the adapter draws from that same list. Deletes go through
 * mCustomHttpUtils and the progress dialog that initParameter creates, and they change mExamList
 * in place instead of fetching it again.
 */
package com.telroro.LeListening.activity.my.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadGridView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetGridFragment;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.Exam;
import com.telroro.LeListening.gson.common.ExamList;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.drasato.ielts.dialog.CustomAlertDialog;
import com.drasato.ielts.dialog.CustomConfirmDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for three events: a tap on a grid item, a long press that offers
 * deletion, and a click on the view with id custom_iv_right_holder that starts delete-all.
 */
public class CollectionExamFragment extends BaseNetGridFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = CollectionExamFragment.class.getSimpleName();
    /**
     * Merges each fetched page into mExamList; checkDataEnd receives the target list, the new
     * page, the adapter and the page size.
     */
    private BaseNetGridFragment.ListDataChecker<Exam> listDataChecker;
    /**
     * The adapter is built on this exact list instance, so it is only ever changed in place
     * (clear, remove, merge) and never reassigned, which keeps the grid and the data in step.
     */
    private List<Exam> mExamList;
    private CustomHttpUtils mCustomHttpUtils;
    private CustomAdapter mCustomAdapter;
    private ImageView mIvNull;
    /**
     * One-based page index used in every list URL; a refresh resets it to 1 and each load-more
     * adds one, so after two load-mores the next request asks for page 3.
     */
    private int mListPage = 1;
    /**
     * Page size sent with every list request and passed to checkDataEnd alongside each page.
     */
    private final int rows = 20;
    /**
     * Shown only while a delete request runs; both callbacks dismiss it after checking isShowing.
     */
    private CustomMiniProgressDialog miniProgressDialog;

    @Override
    public void initView() {
        inject(R.layout.fragment_exam_grid);
        this.mIvNull = (ImageView) this.view.findViewById(R.id.iv_null);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload starts one second after the pull begins, and the runnable sets
                // Refresh mode and page 1 before requesting, so the URL always asks for the first
                // page.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CollectionExamFragment.this.dataLoadType = NetCommon.DataLoadType.Refresh;
                        CollectionExamFragment.this.mListPage = 1;
                        CollectionExamFragment.this.doRequest(new Object[0]);
                    }
                }, 1000L);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Delegates to the library's default test of whether the content view can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        AutoLoadGridView.OnLoadNextListener onLoadNextListener = new AutoLoadGridView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Mode and page are updated before doRequest because doRequest reads mListPage
                // when it builds the URL.
                CollectionExamFragment.this.dataLoadType = NetCommon.DataLoadType.LoadMore;
                CollectionExamFragment.this.mListPage++;
                CollectionExamFragment.this.doRequest(new Object[0]);
            }
        };
        // Created before the adapter, which receives this same list.
        this.mExamList = new ArrayList<>();
        this.listDataChecker = new BaseNetGridFragment.ListDataChecker<>();
        this.mCustomAdapter = new CustomAdapter(getActivity(), this.mExamList);
        // Passes the header and footer ids, the refresh handler, the load-more listener and the
        // adapter to the base class's setup; this fragment is the last argument.
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, onLoadNextListener, this.mCustomAdapter, this);
        this.autoLoadListView.setOnItemClickListener(this);
        this.autoLoadListView.setOnItemLongClickListener(this);
        // The first load asks for page 1, the initial value of mListPage, and leaves dataLoadType
        // as it already is.
        doRequest(new Object[0]);
    }

    // Fills the list from the cached response for the current page, if any.
    private void loadCatch() {
        // Built with the same arguments as doRequest, so the cache lookup uses the exact URL of a
        // live request for this page.
        String mCollectListUrl = NetCommon.getCollectList("3", IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(this.mListPage), String.valueOf(rows));
        String jsonResult = IELTSPreferences.getInstance().getmUrlConfig(mCollectListUrl);
        // A null result means nothing is cached for this URL, and the list is left unchanged.
        if (jsonResult != null) {
            ExamList mCurrExamList = JsonParser.parseExamList(jsonResult);
            this.listDataChecker.checkDataEnd(this.mExamList, mCurrExamList.getResult(), this.mCustomAdapter, rows);
        }
    }

    @Override
    public void initParameter() {
        this.mCustomHttpUtils = new CustomHttpUtils();
        this.miniProgressDialog = new CustomMiniProgressDialog(getActivity());
    }

    @Override
    public void doRequest(Object... objects) {
        // The type "3" here must match the type passed to getDeleteCollectListUrl, or delete-all
        // would target other collections.
        String mCollectListUrl = NetCommon.getCollectList("3", IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(this.mListPage), String.valueOf(rows));
        L.e(TAG, " +++++++++++++++++++ url = " + mCollectListUrl);
        // No extra parameters are sent; the outcome arrives through onRequestSuccess or
        // onRequestFail.
        requestServer(mCollectListUrl, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData()＝" + msMessage.getHttpData());
        ExamList mCurrExamList = JsonParser.parseExamList(msMessage.getHttpData());
        L.e(TAG, " +++++++++++++++++++ mCurrExamList.getResult().size()" + mCurrExamList.getResult().size());
        // The merge must happen before the emptiness check below, which reads the merged list and
        // not the new page.
        this.listDataChecker.checkDataEnd(this.mExamList, mCurrExamList.getResult(), this.mCustomAdapter, rows);
        // The placeholder image shows only when the merged list is empty.
        if (this.mExamList != null && this.mExamList.size() <= 0) {
            this.mIvNull.setVisibility(View.VISIBLE);
        } else {
            this.mIvNull.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // Shows the server's info text; the list and the page index are not changed here.
        Toast toast = Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // With no data loaded there is nothing to open, so the user gets a toast asking them to
        // pull down to refresh.
        if (this.mExamList != null && this.mExamList.size() > 0) {
            Exam exam = this.mExamList.get(position);
            // TextUtils.equals is null-safe: only an isPublic of exactly "1" ends the click here,
            // and any other value, including null, opens the alert dialog.
            if (TextUtils.equals(exam.getIsPublic(), "1")) {
                exam.getPuseType();
                return;
            }
            showPayDialog();
            return;
        }
        Toast toast = Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Shows a one-button alert whose button only dismisses it; it starts no payment and no
     * request.
     */
    private void showPayDialog() {
        L.e(TAG, " +++++++++++++++++++++++++++  showPayDialog ---- ");
        final CustomAlertDialog mAlertDialog = new CustomAlertDialog(getActivity());
        mAlertDialog.setMessage(String.format("该文件已失效"));
        mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
        VdsAgent.showDialog(mAlertDialog);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the delete-all button is handled; clicks on any other view are ignored.
        if (v.getId() == R.id.custom_iv_right_holder) {
            CustomConfirmDialog confirmDialog = new CustomConfirmDialog(getActivity());
            confirmDialog.setMessage("您确定要删除全部的模考收藏内容? 是否继续 ?");
            // Delete-all runs only from the confirm callback; the content string it receives is
            // not used.
            confirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {
                @Override
                public void onTxtCallBack(String content) {
                    CollectionExamFragment.this.deleteAllCollectExam();
                }
            });
            confirmDialog.show();
            VdsAgent.showDialog(confirmDialog);
        }
    }

    protected void deleteAllCollectExam() {
        // Uses collection type "3", the same type doRequest lists, so only this fragment's
        // collections are targeted.
        String mUrl = NetCommon.getDeleteCollectListUrl(IELTSPreferences.getInstance().getmCurrUid(), "3");
        L.e(TAG, " ++++++++++++++++++++++++++++++++++  url = " + mUrl);
        // Shown before the request starts; onSuccess and onFail both dismiss it, and onEnd does
        // nothing.
        this.miniProgressDialog.show();
        VdsAgent.showDialog(this.miniProgressDialog);
        this.mCustomHttpUtils.getRequest(mUrl, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(CollectionExamFragment.TAG, " ++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (CollectionExamFragment.this.miniProgressDialog.isShowing()) {
                    CollectionExamFragment.this.miniProgressDialog.dismiss();
                }
                Toast toast = Toast.makeText(CollectionExamFragment.this.getActivity(), "删除成功", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // On success the local list is emptied instead of reloaded, and the adapter is
                // then notified so the grid redraws empty.
                CollectionExamFragment.this.mExamList.clear();
                CollectionExamFragment.this.mCustomAdapter.notifyDataSetChanged();
                // Right after clear() the list is empty, so this branch always shows the
                // placeholder image.
                if (CollectionExamFragment.this.mExamList != null && CollectionExamFragment.this.mExamList.size() <= 0) {
                    CollectionExamFragment.this.mIvNull.setVisibility(View.VISIBLE);
                } else {
                    CollectionExamFragment.this.mIvNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (CollectionExamFragment.this.miniProgressDialog.isShowing()) {
                    CollectionExamFragment.this.miniProgressDialog.dismiss();
                }
                Toast toast = Toast.makeText(CollectionExamFragment.this.getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int curPositon, long id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Items come from the server_list_long_click array; only index 0 acts (delete), and any
        // other choice just closes the dialog.
        alertDialog.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                switch (which) {
                    case 0:
                        // curPositon is captured at the long press, but the exam is read from
                        // mExamList only when the option is chosen.
                        String Pid = CollectionExamFragment.this.mExamList.get(curPositon).getP_ID();
                        CollectionExamFragment.this.deleteExamByPid(Pid);
                        return;
                    default:
                        return;
                }
            }
        });
        AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.show();
        VdsAgent.showDialog(mAlertDialog);
        return true;
    }

    /**
     * Deletes one collection by its pid. On success the exam with that pid is removed locally.
     */
    protected void deleteExamByPid(final String pid) {
        // The single-delete URL takes the user id and pid only, with no collection type.
        String mUrl = NetCommon.getDeleteCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), pid);
        this.miniProgressDialog.show();
        VdsAgent.showDialog(this.miniProgressDialog);
        this.mCustomHttpUtils.getRequest(mUrl, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(CollectionExamFragment.TAG, " +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (CollectionExamFragment.this.miniProgressDialog.isShowing()) {
                    CollectionExamFragment.this.miniProgressDialog.dismiss();
                }
                Toast toast = Toast.makeText(CollectionExamFragment.this.getActivity(), "删除成功", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // Removes only the first exam whose pid matches and stops there; TextUtils.equals
                // also matches two null pids.
                for (int i = 0; i < CollectionExamFragment.this.mExamList.size(); i++) {
                    if (TextUtils.equals(CollectionExamFragment.this.mExamList.get(i).getP_ID(), pid)) {
                        CollectionExamFragment.this.mExamList.remove(i);
                        break;
                    }
                }
                // Runs even when no pid matched, and the placeholder check below then reflects the
                // current size.
                CollectionExamFragment.this.mCustomAdapter.notifyDataSetChanged();
                if (CollectionExamFragment.this.mExamList != null && CollectionExamFragment.this.mExamList.size() <= 0) {
                    CollectionExamFragment.this.mIvNull.setVisibility(View.VISIBLE);
                } else {
                    CollectionExamFragment.this.mIvNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast toast = Toast.makeText(CollectionExamFragment.this.getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                if (CollectionExamFragment.this.miniProgressDialog.isShowing()) {
                    CollectionExamFragment.this.miniProgressDialog.dismiss();
                }
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Renders mExamList, which reaches BasicAdapter as data, and marks each exam as downloaded or
     * not from the local practice table.
     */
    class CustomAdapter extends BasicAdapter<Exam> {
        public CustomAdapter(Context context, List<Exam> data) {
            super(context, data);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new cell is inflated only when no recycled view is given; its child views are
            // stored in a ViewHolder on the tag so recycled cells skip the lookups.
            if (view == null) {
                view = View.inflate(CollectionExamFragment.this.getActivity(), R.layout.fragment_exam_grid_item, null);
                holder = new ViewHolder();
                holder.mLLExamHolder = (LinearLayout) view.findViewById(R.id.ll_exam_grid_holder);
                holder.mIvDownload = (ImageView) view.findViewById(R.id.iv_exam_download);
                holder.mTvDownload = (TextView) view.findViewById(R.id.tv_exam_download);
                holder.mTvTab = (TextView) view.findViewById(R.id.tv_tab);
                holder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
                holder.mTvBrowsersNum = (TextView) view.findViewById(R.id.tv_exam_browsers_num);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Exam exam = this.data.get(i);
            String title = exam.getName();
            String browseNum = exam.getBrowsesNum();
            String puseType = exam.getPuseType();
            // Only puseType "2" gets the exam_cambridge label; null, empty or any other value gets
            // exam_TOEFL.
            if (!TextUtils.isEmpty(puseType) && TextUtils.equals(puseType, "2")) {
                holder.mTvTab.setText(CollectionExamFragment.this.getResources().getText(R.string.exam_cambridge));
            } else {
                holder.mTvTab.setText(CollectionExamFragment.this.getResources().getText(R.string.exam_TOEFL));
            }
            // The downloaded exam, if any, is recorded in the local practice table.
            String sql = "select * from practice where pid = ?";
            // This query runs on every getView call for the row's pid.
            Cursor localCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(exam.getP_ID())});
            // Only the first matching row is read, and the exam counts as downloaded only if the
            // file at its base_path still exists; a stale row falls to the not-downloaded style.
            if (localCursor != null && localCursor.moveToNext()) {
                String mBasePath = localCursor.getString(localCursor.getColumnIndex("base_path"));
                File mFile = new File(mBasePath);
                if (mFile.exists()) {
                    holder.mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_2);
                    holder.mIvDownload.setSelected(true);
                    holder.mIvDownload.setVisibility(View.VISIBLE);
                    holder.mTvDownload.setTextColor(CollectionExamFragment.this.getResources().getColor(R.color.progress_green_normal));
                    holder.mTvDownload.setText("已下载");
                } else {
                    holder.mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_1);
                    holder.mIvDownload.setSelected(false);
                    holder.mIvDownload.setVisibility(View.VISIBLE);
                    holder.mTvDownload.setTextColor(CollectionExamFragment.this.getResources().getColor(R.color.top_nav));
                    holder.mTvDownload.setText("未下载");
                }
            } else {
                // No matching row: same not-downloaded look as when the file is missing, so
                // recycled cells never keep an old downloaded style.
                holder.mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_1);
                holder.mIvDownload.setSelected(false);
                holder.mIvDownload.setVisibility(View.VISIBLE);
                holder.mTvDownload.setTextColor(CollectionExamFragment.this.getResources().getColor(R.color.top_nav));
                holder.mTvDownload.setText("未下载");
            }
            // Closed after both branches so each getView releases its cursor.
            if (localCursor != null) {
                localCursor.close();
            }
            holder.mTvTitle.setText(title);
            holder.mTvBrowsersNum.setText(browseNum);
            return view;
        }
    }

    /**
     * Holds one cell's child views, stored in the view tag by getView.
     */
    private class ViewHolder {
        ImageView mIvDownload;
        LinearLayout mLLExamHolder;
        TextView mTvBrowsersNum;
        TextView mTvDownload;
        TextView mTvTab;
        TextView mTvTitle;

        private ViewHolder() {
        }
    }

    public int getmListPage() {
        return this.mListPage;
    }

    /**
     * Setting page 1 also switches to Refresh mode and empties mExamList at once; any other value
     * only changes the page for the next doRequest.
     */
    public void setmListPage(int currListPage) {
        this.mListPage = currListPage;
        if (currListPage == 1) {
            this.dataLoadType = NetCommon.DataLoadType.Refresh;
            this.mExamList.clear();
        }
    }
}
