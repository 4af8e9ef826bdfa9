/*
 * Shows the locally saved listening items as a paged list and lets the user open one, delete one
 * or delete them all. Every load path sets dataLoadType and mListPage, then calls doRequest.
 * doRequest reads one page of twenty rows into mTempResultList and hands off to onRequestSuccess.
 * There that page, mResultList, the adapter and the page size go to ListDataChecker.checkDataEnd,
 * and the staging list is emptied. Item clicks index straight into mResultList, so that list must
 * stay in step with the rows the adapter shows.
 */
package com.telroro.LeListening.activity.my.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetFragment;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.gson.common.ListenLableResultWithView;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomConfirmDialog;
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
 * Lists the rows of the local "practice" table. Pull-to-refresh, load-more, deletes and the
 * initial load all read the table one page at a time through doRequest, and none of them use the network.
 */
public class DownloadListenFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private static final String TAG = "ListenDetailFragment";

    /**
     * Rows currently shown; the adapter is built on this same list instance, and the click
     * handlers read positions from it.
     */
    private List<ListenLableResultWithView> mResultList;
    /**
     * Staging list for the page just read; doRequest appends to it and onRequestSuccess empties it
     * after handing it to the data checker.
     */
    private List<ListenLableResultWithView> mTempResultList;

    //添加分页
    private int mListPage = 1;
    /**
     * Page size, used both as the SQL limit and in the offset, and passed to the data checker.
     */
    private final int rows = 20;
    private int mDownloadNum;
    private List<HttpHandler<File>> mCurrHandlerList;

    private CustomHttpUtils mCustomHttpUtils;

    private CustomAdapter mCustomAdapter;
    private ImageView mIvNull;
    private CustomMiniProgressDialog miniProgressDialog;

    private ListDataChecker<ListenLableResultWithView> listDataChecker;

    /**
     * Image options for row thumbnails, with ic_smile_little as the drawable handed to the cache
     * manager.
     */
    private DisplayImageOptions options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little, true, false);

    @Override
    public void initView() {
        inject(R.layout.activity_listen_detail_fragment);
        mIvNull = (ImageView) view.findViewById(R.id.iv_null);

        PtrDefaultHandler ptrHandler = new PtrDefaultHandler() {
            //下拉刷新，重新读取第一页
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload is posted one second later on the frame, so the refresh header stays
                // visible briefly before page 1 is read.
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
                // Pulling may start only when the library's default check allows it for the
                // current content position.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        AutoLoadListView.OnLoadNextListener loadNextListener = new AutoLoadListView.OnLoadNextListener() {

            //加载更多
            @Override
            public void onLoadNext() {
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                // doRequest reads the page given by mListPage, and the LoadMore mode appends it to
                // the rows already shown.
                mListPage++;
                doRequest();
            }
        };


        mIvNull = (ImageView) view.findViewById(R.id.iv_null);
        mResultList = new ArrayList<ListenLableResultWithView>();
        mTempResultList = new ArrayList<ListenLableResultWithView>();

        listDataChecker = new ListDataChecker<ListenLableResultWithView>();
        // The adapter is created around mResultList itself, so whatever the data checker leaves in
        // that list is what the rows display.
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, ptrHandler, loadNextListener, mCustomAdapter = new CustomAdapter(getActivity(), mResultList), this);

        autoLoadListView.setOnItemClickListener(this);
        autoLoadListView.setOnItemLongClickListener(this);

        // Initial read of page 1 as soon as the views are set up.
        doRequest();
    }

    @Override
    public void initParameter() {
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());
        mDownloadNum = 0;
        mCurrHandlerList = new ArrayList<HttpHandler<File>>();
    }


    /**
     * Reads the rows of page mListPage into mTempResultList. If any step throws, reading stops there, the rows
     * already read are kept, and the cursor is still closed. onRequestSuccess runs either way, so
     * the empty view always reflects the current list.
     */
    @Override
    public void doRequest(Object... object) {
        Cursor cursor = null;
        try {
            String sql = "select * from practice limit ? offset ?"; //查询所有的本地下载Listen

            // Offset is (page - 1) × rows: page 1 reads rows 0 to 19, while page 3 skips 40 rows
            // and reads the next 20. A page past the end yields no rows.
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(rows), String.valueOf((mListPage - 1) * rows)});
            while (cursor.moveToNext()) {
                // Column "source" becomes the image path and "sub_title" the description line; pid
                // must parse as an integer.
                String pid = cursor.getString(cursor.getColumnIndex("pid"));
                String name = cursor.getString(cursor.getColumnIndex("title"));
                String public_Date = cursor.getString(cursor.getColumnIndex("sub_title"));
                String paper_Pic_Path = cursor.getString(cursor.getColumnIndex("source"));
                ListenLableResultWithView listenLableResultV3 = new ListenLableResultWithView(
                        Integer.parseInt(pid), name, paper_Pic_Path, public_Date);
                mTempResultList.add(listenLableResultV3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        onRequestSuccess(null); //手动调用onRequestSuccess

    }

    @Override
    public void onRequestSuccess(MsMessage msgMessage) {
        // Ends the base request state before the page is handed on.
        super.onRequestEnd(msgMessage);
        listDataChecker.checkDataEnd(mResultList, mTempResultList, mCustomAdapter, rows);
        // doRequest only appends, so without this clear the next page read would still carry this
        // page's rows.
        mTempResultList.clear();

        //如果本地下载列表为空，则显示空页面
        if (mResultList != null && mResultList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestFail(MsMessage msgMessage) {
        // doRequest never calls this, since it always ends in onRequestSuccess; the message text
        // is shown as a short toast.
        Toast.makeText(getActivity(), msgMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        L.e(TAG, " ++++++++++++++++++++++++++++++  position = " + position);
        // position is used directly as an index into mResultList; with an empty list the user is
        // asked to pull to refresh instead.
        if (mResultList != null && mResultList.size() > 0) {
            int pid = mResultList.get(position).getPid();
            String titile = mResultList.get(position).getName();
            String paperDate = mResultList.get(position).getPUBLIC_DATE();
            // The pid is passed as text, along with the title and sub-title; "0" is passed
            // unchanged.
            DoListenActivity.actionStartDoListenActivity(getActivity(), pid + "", "0", titile, paperDate);

        } else {
            Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int curPositon, long id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Only the first entry of server_list_long_click acts, deleting the row at the
                // long-pressed position; other choices do nothing here.
                if (which == 0) {
                    int pid = mResultList.get(curPositon).getPid();
                    deleteListenByPid(pid + "", curPositon);//删除本地详情Listen
                }
            }
        });
        builder.create().show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }


    /**
     * 删除本地Listen详情
     *
     * @param pidText
     * @param position
     */
    protected void deleteListenByPid(String pidText, int position) {

        L.e(TAG, " ------------------------exam  delete ------------------------ ");
        // Deletes every practice row whose pid matches; the outcome is only logged, and the list
        // is reloaded either way.
        boolean deleteBoolean = CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[]{pidText}) > 0;
        L.e(TAG, "++++++++++++++++++++++++++++" + " deleteBoolean = " + deleteBoolean);
        // Reload from page 1 in Refresh mode so the shown list is rebuilt and positions match the
        // table again.
        dataLoadType = NetCommon.DataLoadType.Refresh;
        mListPage = 1;
        doRequest();

    }

    @Override
    public void onClick(View v) {
        //删除全部的Listen下载数据
        if (v.getId() == R.id.custom_iv_right_holder) {
            CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(getActivity());
            customConfirmDialog.setMessage("您确定要删除全部的精听下载内容?" + " 是否继续 ?");
            // The callback's text argument is ignored; confirming runs the full delete.
            customConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {
                @Override
                public void onTxtCallBack(String name) {
                    deleteAllDownloadListen();
                }
            });
            customConfirmDialog.show();
        }

    }

    protected void deleteAllDownloadListen() {
        // No where clause is given, so the whole practice table is targeted; the refresh that
        // follows then finds no rows and shows the empty image.
        CustomDatabaseManager.getInstance().delete("practice", null, null);
        dataLoadType = NetCommon.DataLoadType.Refresh;
        mListPage = 1;
        doRequest();
    }


    public int getmListPage() {
        return mListPage;
    }

    /**
     * Setting page 1 also switches to Refresh mode and empties the shown rows, so the next
     * doRequest starts from scratch; other values change only the page.
     */
    public void setmListPage(int listPage) {
        this.mListPage = listPage;
        if (mListPage == 1) {
            dataLoadType = NetCommon.DataLoadType.Refresh;
            mResultList.clear();
        }
    }

    /**
     * Binds each row to its title, sub-title and thumbnail, reusing row views through ViewHolder.
     */
    class CustomAdapter extends BasicAdapter<ListenLableResultWithView> {
        public CustomAdapter(Context context, List<ListenLableResultWithView> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ListenLableResultWithView listenResult = data.get(position);
            int pid = 0;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.activity_listen_detail_fragment_item, null);
                holder = new ViewHolder();

                holder.result = listenResult;

                holder.mRLHolder = (RelativeLayout) convertView.findViewById(R.id.rl_listen_detail_holder);
                holder.mIvHead = (RoundImageView) convertView.findViewById(R.id.iv_head);
                holder.mIvPlay = (ImageView) convertView.findViewById(R.id.iv_head_play);
                holder.mRpHeadProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);
                holder.mTvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);
                holder.mIvHeadset = (ImageView) convertView.findViewById(R.id.iv_headset);
                holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.mTvDesp = (TextView) convertView.findViewById(R.id.tv_desp);
                holder.mTvCount = (TextView) convertView.findViewById(R.id.tv_count);
                holder.mIvCrown = (ImageView) convertView.findViewById(R.id.iv_crown);
                holder.mPbUnderstand = (RoundCornerProgressBar) convertView.findViewById(R.id.pb_progress_understand);
                holder.mTvUnderstand = (TextView) convertView.findViewById(R.id.tv_progress_understand);
                convertView.setTag(holder);
            } else {
                // Recycled view: the progress text and ring are unlinked from the item shown
                // before and linked to the new item, so the old item no longer holds this row's
                // widgets.
                holder = (ViewHolder) convertView.getTag();
                holder.result.setmTextView(null);
                holder.result.setmRoundProgressBar(null);

                holder.result = listenResult;
                holder.result.setmTextView(holder.mTvHeadProgress);
                holder.result.setmRoundProgressBar(holder.mRpHeadProgress);
            }

            // Every optional widget is hidden on each bind, because a recycled view may come from
            // any earlier row.
            holder.mIvPlay.setVisibility(View.GONE);
            holder.mRpHeadProgress.setVisibility(View.GONE);
            holder.mTvHeadProgress.setVisibility(View.GONE);
            holder.mTvCount.setVisibility(View.GONE);
            holder.mIvCrown.setVisibility(View.GONE);
            holder.mIvHeadset.setVisibility(View.GONE);
            holder.mPbUnderstand.setVisibility(View.GONE);
            holder.mTvUnderstand.setVisibility(View.GONE);

            pid = listenResult.getPid();
            String title = listenResult.getName();
            String desp = listenResult.getPUBLIC_DATE();
            String picPath = listenResult.getPAPER_PIC_PATH();
            holder.mTvTitle.setText(title);
            holder.mTvDesp.setText(desp);

            holder.mIvHead.setTag(picPath);
            if (holder.mIvHead.getTag() != null && holder.mIvHead.getTag().equals(picPath)) {
                // The thumbnail is loaded by path through the shared image loader with the options
                // above.
                UilCacheManager.getInstance().getUilImageLoader().displayImage(picPath, holder.mIvHead, options);
            }


            return convertView;
        }
    }


    /**
     * Keeps a row's child views and the item bound to it, so a recycled view can be rebound
     * without further lookups.
     */
    private class ViewHolder {
        RelativeLayout mRLHolder;

        RoundImageView mIvHead;
        ImageView mIvPlay;
        RoundProgressBar mRpHeadProgress;
        TextView mTvHeadProgress;

        ImageView mIvHeadset;

        TextView mTvTitle;
        TextView mTvDesp;
        TextView mTvCount;

        ImageView mIvCrown;

        RoundCornerProgressBar mPbUnderstand;
        TextView mTvUnderstand;

        ListenLableResultWithView result;
    }

}
