/*
 * Shows the current user's exam reports in a pull-to-refresh grid that loads more as it scrolls,
 * 20 per page, and lets the user delete one report or all of them. initView builds the list,
 * adapter and both load handlers, then issues the first request. Refresh resets mListPage to 1 and
 * load-more raises it; both go through doRequest, and onRequestSuccess hands each parsed page to
 * listDataChecker to merge into mExamList. Each cell looks up the local practice table to pick its
 * downloaded style. Deletes use the objects initParameter creates and change mExamList only after
 * the server reports success.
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
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.activity.base.BaseNetGridFragment;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ExamReportListPack;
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

public class ReportExamFragment
        extends BaseNetGridFragment
        implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = ReportExamFragment.class.getSimpleName();
    /**
     * One-based page number put into the list URL. For example, after two load-more events the
     * next URL carries page 3 with 20 rows.
     */
    private int mListPage = 1;
    /**
     * Page size, used both in the request URL and as the limit argument to checkDataEnd.
     */
    private final int rows = 20;
    /**
     * Given to the adapter when it is built; the load and delete paths change it and then notify
     * the adapter.
     */
    private List<ExamReportListPack.Result> mExamList;
    private CustomAdapter mCustomAdapter;
    private ListDataChecker<ExamReportListPack.Result> listDataChecker;
    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;
    /**
     * Placeholder image, shown whenever mExamList ends up empty after a load or a delete.
     */
    private ImageView mIvNull;

    @Override
    public void initView() {
        inject(R.layout.fragment_exam_grid);
        mIvNull = (ImageView) view.findViewById(R.id.iv_null);

        PtrDefaultHandler refreshHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh runs 1000 ms after the pull starts. The load type and page are set
                // before doRequest because the URL is built from mListPage at call time.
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
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };


        AutoLoadGridView.OnLoadNextListener loadNextListener = new AutoLoadGridView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Setting the type and raising the page before doRequest makes the next URL ask
                // for the following page.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        // The list and checker must exist before the adapter is built, because the adapter
        // receives mExamList in its constructor.
        mExamList = new ArrayList<ExamReportListPack.Result>();
        listDataChecker = new ListDataChecker<ExamReportListPack.Result>();
        mCustomAdapter = new CustomAdapter(getActivity(), mExamList);
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, refreshHandler,
                loadNextListener, mCustomAdapter, this);
        autoLoadListView.setOnItemClickListener(this);
        autoLoadListView.setOnItemLongClickListener(this);
        // The first load uses the initial page value of 1.
        doRequest();
    }

    private void loadCatch() {
        // Builds the same URL as doRequest and uses it as the key for stored JSON. When an entry
        // exists, it is parsed and merged just like a server page; when none exists, nothing
        // changes.
        String Listurl = NetCommon.getExamReportListUrl(IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage), String.valueOf(rows));

        String CatchJson = IELTSPreferences.getInstance().getmUrlConfig(Listurl);
        if (CatchJson != null) {
            ExamReportListPack msPackCatch = JsonParser.parseExamReportListPack(CatchJson);
            listDataChecker.checkDataEnd(mExamList, msPackCatch.getResult(),
                    mCustomAdapter, rows);
        }
    }

    @Override
    public void initParameter() {
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());
    }

    @Override
    public void doRequest(Object... params) {
        // The current user id, page and page size are all passed as strings.
        String url = NetCommon.getExamReportListUrl(IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage), String.valueOf(rows));
        L.e(TAG, " +++++++++++++++++++ url = " + url);
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData()" + msMessage.getHttpData());
        ExamReportListPack mCurrExamList = JsonParser.parseExamReportListPack(msMessage.getHttpData());

        L.e(TAG, " +++++++++++++++++++ mCurrExamList.getResult().size()" + mCurrExamList.getResult().size());
        // Merging is left to listDataChecker with the page size. The placeholder is decided only
        // afterwards, from the list's new size.
        listDataChecker.checkDataEnd(mExamList, mCurrExamList.getResult(), mCustomAdapter,
                rows);
        if (mExamList != null && mExamList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // On failure only a toast is shown; mExamList and mListPage stay as they were.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds a cell's child views so that findViewById runs only when a cell is first inflated, not
     * on every bind.
     */
    private class ViewHolder{
        ImageView mIvDownload;
        TextView mTvTitle;
        TextView mTvTab;
        LinearLayout mLLExamHolder;
        TextView mTvBrowsersNum;
        TextView mTvDownload;
    }

    class CustomAdapter extends BasicAdapter<ExamReportListPack.Result>{

        public CustomAdapter(Context context, List<ExamReportListPack.Result> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no recycled view; otherwise its holder is
            // read back from the tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_exam_grid_item, null);
                holder = new ViewHolder();
                holder.mLLExamHolder = (LinearLayout) convertView.findViewById(R.id.ll_exam_grid_holder);
                holder.mIvDownload = (ImageView) convertView.findViewById(R.id.iv_exam_download);
                holder.mTvDownload = (TextView) convertView.findViewById(R.id.tv_exam_download);
                holder.mTvTab = (TextView) convertView.findViewById(R.id.tv_tab);
                holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.mTvBrowsersNum = (TextView) convertView.findViewById(R.id.tv_exam_browsers_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell reads as CollectionExamFragment's: "2" is the Cambridge label, and the paper
            // counts as downloaded while its practice row's files are on disk.
            ExamReportListPack.Result report = data.get(position);
            holder.mTvTab.setText(getResources().getText(TextUtils.equals(report.getPuseType(), "2") ? R.string.exam_cambridge : R.string.exam_TOEFL));
            // Runs a database query every time a cell is bound, keyed on the report's paper id.
            Cursor localCursor = CustomDatabaseManager.getInstance().execRawQuery("select * from practice where pid = ?", new String[]{String.valueOf(report.getP_ID())});
            // Short-circuits to false if the cursor is null or has no row. Only the first matching
            // row's base_path is checked on disk.
            boolean downloaded = localCursor != null && localCursor.moveToNext()
                    && new File(localCursor.getString(localCursor.getColumnIndex("base_path"))).exists();
            // The cursor is closed whether or not a row was found.
            if (localCursor != null) localCursor.close();
            // The background, icon state, text colour and text all come from the same flag. This
            // matters because recycled cells must overwrite whatever the previous report set.
            holder.mLLExamHolder.setBackgroundResource(downloaded ? R.drawable.ic_exam_bg_2 : R.drawable.ic_exam_bg_1);
            holder.mIvDownload.setSelected(downloaded);
            holder.mTvDownload.setTextColor(getResources().getColor(downloaded ? R.color.progress_green_normal : R.color.top_nav));
            holder.mTvDownload.setText(downloaded ? "已下载" : "未下载");
            holder.mTvTitle.setText(report.getName());
            holder.mTvBrowsersNum.setText(report.getBrowsesNum());
            return convertView;
        }
    }

    private void showPayDialog(){
        L.e(TAG," +++++++++++++++++++++++++++  showPayDialog ---- ");
        // A one-button alert that only closes itself when its button is pressed.
        final CustomAlertDialog mAlertDialog = new CustomAlertDialog(getActivity());
        mAlertDialog.setMessage(String.format("该文件已失效"));
        mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View view) {
        // Only the view with id custom_iv_right_holder is handled. It asks for confirmation before
        // deleting everything, and the callback ignores its title argument.
        if (view.getId() == R.id.custom_iv_right_holder) {
            CustomConfirmDialog dialog = new CustomConfirmDialog(getActivity());
            dialog.setMessage("您确定要删除全部的报告内容 ? \n是否继续 ?");
            dialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {
                @Override
                public void onTxtCallBack(String title) {
                    deleteAllCollectExam();
                }
            });
            dialog.show();
        }
    }

    protected void deleteAllCollectExam() {
        String deletePracticeReportListUrl = NetCommon.getDeletePracticeReportListUrl(IELTSPreferences.getInstance().getmCurrUid(),
                "2");
        L.e(TAG," ++++++++++++++++++++++++++++++++++  url = " + deletePracticeReportListUrl);
        // The progress dialog is shown before the request. Each result callback dismisses it only
        // if it is still showing.
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(deletePracticeReportListUrl, new CustomHttpUtils.JsonCallBack(){
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG," ++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // After success the local list is cleared without fetching again from the server.
                mExamList.clear();
                mCustomAdapter.notifyDataSetChanged();
                if (mExamList != null && mExamList.size() <= 0) {
                    mIvNull.setVisibility(View.VISIBLE);
                } else {
                    mIvNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Opens a menu built from the server_list_long_click array. Returning true marks the long
        // press as consumed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Only the first menu entry is acted on; any other choice does nothing.
                if (which == 0) {
                    // The position captured at long-press time is read when the menu item is
                    // tapped, so it looks up that row's EX_ID.
                    int ex_id = mExamList.get(position).getEX_ID();
                    deleteExamByExId(ex_id + "");
                }
            }
        });
        builder.create().show();
        return true;
    }

    protected void deleteExamByExId(final String examCode) {
        // The exam code goes into the delete URL together with the current user id.
        String deleteReportUrl = NetCommon.getDeleteReportUrl(IELTSPreferences.getInstance().getmCurrUid(), "" +examCode);
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(deleteReportUrl, new CustomHttpUtils.JsonCallBack(){
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG," +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // Removes the entry with that exam code. The removal happens only after the server
                // confirms, and the empty placeholder is then updated from the new list size.
                for (int i = 0; i < mExamList.size(); i++) {
                    // EX_ID is compared as a string because examCode arrives as a string. For
                    // example, id 57 matches "57".
                    if (String.valueOf(mExamList.get(i).getEX_ID()).equals(examCode)) {
                        mExamList.remove(i);
                        break;
                    }
                }
                mCustomAdapter.notifyDataSetChanged();
                if (mExamList != null && mExamList.size() <= 0) {
                    mIvNull.setVisibility(View.VISIBLE);
                } else {
                    mIvNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                // On failure the list is left untouched and only the server's message is shown.
                Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }
}
