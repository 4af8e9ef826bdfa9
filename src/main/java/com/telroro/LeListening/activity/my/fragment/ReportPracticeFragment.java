/*
 * Shows the current user's practice reports in a pull-to-refresh list that fetches further pages
 * as the user scrolls, and lets the user delete one report by long press or all reports from the
 * header button. Pull-to-refresh and load-more both set dataLoadType and mListPage and then call
 * doRequest, and the parsed page goes to listDataChecker together with the shared mPracticeList.
 * mPracticeList is the one list behind the adapter, and the delete callbacks edit it in place and
 * then refresh the adapter and the empty-state image. The delete calls rely on the HTTP helper and
 * progress dialog created in initParameter.
 */
package com.telroro.LeListening.activity.my.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetFragment;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.PracticeReportListPack;
import com.telroro.LeListening.gson.common.ScreeningItemSubItem;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomAlertDialog;
import com.drasato.ielts.dialog.CustomConfirmDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 报告 的界面
 */
public class ReportPracticeFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private static final String TAG = ReportPracticeFragment.class.getSimpleName();

    /**
     * 分页序号
     */
    private int mListPage = 1;

    /**
     * Number of rows asked for per page; the same value is handed to listDataChecker, so its
     * end-of-data judgement uses the page size that was requested.
     */
    private final int rows = 20;


    /**
     * 网络请求类
     */
    private CustomHttpUtils mCustomHttpUtils;

    /**
     * Adapter built over mPracticeList; the delete callbacks change mPracticeList and then call
     * notifyDataSetChanged on this adapter to redraw the rows.
     */
    private CustomAdapter mCustomAdapter;

    /**
     * 集合
     */
    private List<PracticeReportListPack.Result> mPracticeList;

    /**
     * 没有数据时候的素材
     */
    private ImageView mIvNull;

    //图片的显示配置
    private DisplayImageOptions options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, false);

    /**
     * 专门判断 回来的数据 是不是 已经 没有 了.  如果 没有了,就不在继续 尝试 请求.(除非冲新刷新)
     */
    private ListDataChecker<PracticeReportListPack.Result> listDataChecker;


    /**
     * 加载的对话框
     */
    private CustomMiniProgressDialog miniProgressDialog;


    @Override
    public void initView() {
        // Sets up the layout first, because the lookups below read from view.
        inject(R.layout.fragment_practice_list);
        mIvNull = (ImageView) view.findViewById(R.id.iv_null);

        PtrDefaultHandler handler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload runs one second after the pull starts; resetting mListPage to 1 makes
                // doRequest ask for the first page again, and dataLoadType records that this load
                // is a refresh.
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
                // Lets a pull begin only when the library's default check says the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        AutoLoadListView.OnLoadNextListener nextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                dataLoadType = NetCommon.DataLoadType.LoadMore;

                // The page number is raised before the request, so with mListPage at 1 the next
                // request asks for page 2.
                mListPage++;

                doRequest();
            }
        };

        // The list is created before the checker and the adapter that are given it.
        mPracticeList = new ArrayList<PracticeReportListPack.Result>();

        listDataChecker = new ListDataChecker<PracticeReportListPack.Result>();

        mCustomAdapter = new CustomAdapter(getActivity(), mPracticeList);

        // Hands the refresh handler, the load-next listener, the adapter and this fragment to the
        // base-class helper; the item listeners below are then set on autoLoadListView.
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, handler, nextListener, mCustomAdapter, this);

        autoLoadListView.setOnItemClickListener(this);

        autoLoadListView.setOnItemLongClickListener(this);

        // The first load uses the starting page, 1.
        doRequest();
    }

    @Override
    public void initParameter() {
        mCustomHttpUtils = new CustomHttpUtils();

        miniProgressDialog = new CustomMiniProgressDialog(getActivity());
    }


    @Override
    public void doRequest(Object... param) {
        // The URL carries the current user id, the page number and the page size, all as strings;
        // for example, the third page of 20 rows sends "3" and "20".
        String url = NetCommon.getPracticeReportListUrl(IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage), String.valueOf(rows));
        L.e(TAG, " +++++++++++++++++++++++++++  url = " + url);
        requestServer(url, null);
    }


    //网络请求的情况
    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++   onRequestSuccess msMessage.getHttpData() = " + msMessage.getHttpData());
        // Parses the response body, then hands the new page to the checker with mPracticeList, the
        // adapter and the page size.
        PracticeReportListPack practicePack = JsonParser.parsePracticeReportListPack(msMessage.getHttpData());
        listDataChecker.checkDataEnd(mPracticeList, practicePack.getResult(), mCustomAdapter, rows);
        // The empty image is shown only when the list holds no items after this response, for
        // example when the first page returns zero reports; otherwise it is hidden.
        if (null != mPracticeList && mPracticeList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestFail(MsMessage msMessage) {

        // On failure only the message text is shown as a short toast; the list and the page number
        // are left as they are.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 从缓存中加载列表数据
     */
    private void loadCache() {
        // Builds a URL from a type value of "2", the user id and the current paging values, and
        // uses it as the key to look up a stored response; a null result leaves the list
        // untouched.
        String url = NetCommon.getCollectList("2", IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage), String.valueOf(rows));
        String url_cache = IELTSPreferences.getInstance().getmUrlConfig(url);
        if (null != url_cache) {
            PracticeReportListPack practicePack = JsonParser.parsePracticeReportListPack(url_cache);
            listDataChecker.checkDataEnd(mPracticeList, practicePack.getResult(), mCustomAdapter, rows);
        }
    }

    /**
     * 文件已失效的提示框
     */
    private void showPayDialog() {
        L.e(TAG, " +++++++++++++++++++++++++++  showPayDialog ---- ");
        // Declared final so the button listener can dismiss the dialog it belongs to; the single
        // button does nothing but close it.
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


    class CustomAdapter extends BasicAdapter<PracticeReportListPack.Result> {

        public CustomAdapter(Context context, List<PracticeReportListPack.Result> mPracticeList) {
            super(context, mPracticeList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated once and their text views cached in the tag; recycled rows
            // reuse them, so every field must be set again on each call.
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.activity_pratice_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
                viewHolder.mTvSubName = (TextView) convertView.findViewById(R.id.tv_pra_sub_name);
                viewHolder.mTvReadNum = (TextView) convertView.findViewById(R.id.tv_pra_read_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTvName.setText("");

            PracticeReportListPack.Result mPracticeBeen = data.get(position);

            String name = mPracticeBeen.getName();

            viewHolder.mTvName.setText(name);

            String subtitle = mPracticeBeen.getSubtitle();

            // A null or empty subtitle is cleared and made INVISIBLE rather than GONE, so the row
            // keeps the same space as rows that have a subtitle; the clearing also stops a
            // recycled row from showing an old subtitle.
            if (TextUtils.isEmpty(subtitle)) {
                viewHolder.mTvSubName.setText("");
                viewHolder.mTvSubName.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mTvSubName.setVisibility(View.VISIBLE);
                viewHolder.mTvSubName.setText(subtitle);
            }

            return convertView;
        }

    }

    /**
     * Caches the text views of one list row, stored as the row's tag.
     */
    private class ViewHolder {

        TextView mTvName;
        TextView mTvSubName;
        TextView mTvReadNum;
    }

    /**
     * 点击事件
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 长按  删除
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int curPositon, long id) {
        // The long-press menu takes its entries from a string array resource; returning true
        // consumes the long press, so no normal item click follows it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //监听对话框里面的
        builder.setItems(R.array.server_list_long_click,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Only the first menu entry, index 0, starts a deletion; any other choice
                        // closes the menu.
                        if (which == 0) {
                            // The report id is read from mPracticeList at the time the entry is
                            // chosen, using the position that was long pressed.
                            int ex_ID = mPracticeList.get(curPositon).getEX_ID();
                            deletePracticeByExId(ex_ID);
                        }

                    }
                });

        builder.create().show();
        return true;
    }

    //根据 EX_ID  删除报告.
    private void deletePracticeByExId(final int exId) {
        // The id is turned into a string by concatenation; the progress dialog stays up until one
        // of the callbacks dismisses it.
        String url = NetCommon.getDeleteReportUrl(IELTSPreferences.getInstance().getmCurrUid(), "" + exId);
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                // Dismissal is guarded by isShowing, so a dialog the user has already closed is
                // not dismissed again.
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // Removes only the first entry whose EX_ID matches and then stops; with ids 7, 9,
                // 9, deleting 9 removes index 1 only.
                for (int i = 0; i < mPracticeList.size(); i++) {
                    if (mPracticeList.get(i).getEX_ID() == exId) {
                        mPracticeList.remove(i);
                        break;
                    }
                }
                mCustomAdapter.notifyDataSetChanged();

                // Re-evaluates the empty image, so deleting the last remaining report shows it.
                if (null != mPracticeList && mPracticeList.size() <= 0) {
                    mIvNull.setVisibility(View.VISIBLE);
                } else {
                    mIvNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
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

    /**
     * 右上角的 删除全部按钮.
     */
    @Override
    public void onClick(View v) {
        // Only the header button with id custom_iv_right_holder is handled; clicks from other
        // views fall through.
        if (v.getId() == R.id.custom_iv_right_holder) {
            final CustomConfirmDialog dialog = new CustomConfirmDialog(getActivity());
            dialog.setMessage("您确定要删除全部的报告内容 ? 是否继续 ?");
            // Deletion runs only from the confirm callback; the text it passes is not used.
            dialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {
                @Override
                public void onTxtCallBack(String txt) {
                    //删除全部报告内容.
                    deleteAllCollectPractice();
                }
            });

            dialog.show();
        }
    }

    /**
     * 删除全部报告内容.
     */
    protected void deleteAllCollectPractice() {
        // Sends the current user id and a fixed "1" as the second argument.
        String url = NetCommon.getDeletePracticeReportListUrl(IELTSPreferences.getInstance().getmCurrUid(), "1");
        L.e(TAG, " ++++++++++++++++++++++++++++++++++  url = " + url);
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // On success the local list is emptied directly, with no new request, and the
                // empty image is then shown.
                mPracticeList.clear();
                mCustomAdapter.notifyDataSetChanged();

                if (null != mPracticeList && mPracticeList.size() <= 0) {
                    mIvNull.setVisibility(View.VISIBLE);
                } else {
                    mIvNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                // The progress dialog is closed before the toast shows the server message.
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

    /**
     * Grid adapter over ScreeningItemSubItem entries, where each cell is a button labelled with
     * the entry's title.
     */
    public class ScreenAdapter extends BaseAdapter {

        private List<ScreeningItemSubItem> mList;

        public ScreenAdapter(List<ScreeningItemSubItem> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero items, so an adapter built with null shows no cells.
            return null == mList ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same holder pattern as the list rows: inflate and cache the button once, then reuse
            // it from the tag when a view is recycled.
            GridViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_practice_screen_gridview_item, null);
                viewHolder = new GridViewHolder();
                viewHolder.mButton = (Button) convertView.findViewById(R.id.btn_screen);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }
            viewHolder.mButton.setText(mList.get(position).getTitle());

            return null;
        }
    }

    /**
     * Holds the button of one grid cell, stored as the cell's tag.
     */
    public class GridViewHolder {

        private Button mButton;
    }
}
