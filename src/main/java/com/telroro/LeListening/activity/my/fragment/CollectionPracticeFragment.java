/*
 * Shows the current user's collected practice items, fetched from the server in pages of 20, with
 * pull-to-refresh, load-more at the bottom, long-press removal of one item and a header button
 * that removes all. The refresh handler and the load-more listener set the inherited dataLoadType
 * and the page counter mListPage before calling doRequest, which builds the URL from them and
 * sends it through requestServer. Each reply page goes to listDataChecker together with
 * mPracticeList and its adapter. Deletes instead edit mPracticeList directly, and the empty-state
 * image mIvNull is toggled after each change.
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
import com.telroro.LeListening.gson.common.Practice;
import com.telroro.LeListening.gson.common.PracticeList;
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

public class CollectionPracticeFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener

{
    private static final String TAG = CollectionPracticeFragment.class.getSimpleName();
    private DisplayImageOptions options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, false);
    private CustomMiniProgressDialog miniProgressDialog;
    private CustomHttpUtils mCustomHttpUtils;
    private ImageView mIvNull;

    /**
     * Binds each Practice to a row showing its name, an optional subtitle and its browse count.
     */
    class CustomAdapter extends BasicAdapter<Practice>
    {

        public CustomAdapter(Context context, List<Practice> data)
        {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // Rows are inflated once and their views cached in a ViewHolder tag, so recycled rows
            // skip the findViewById lookups.
            if (convertView == null)
            {
                convertView = View.inflate(getActivity(), R.layout.activity_pratice_list_item, null);
                holder = new ViewHolder();
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
                holder.mTvSubName = (TextView) convertView.findViewById(R.id.tv_pra_sub_name);
                holder.mTvReadNum = (TextView) convertView.findViewById(R.id.tv_pra_read_num);

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvName.setText("");

            Practice tempPractice = data.get(position);
            String title = tempPractice.getName();
            holder.mTvName.setText(title);
            String subTitle = tempPractice.getSubtitle();
            // An empty or null subtitle is hidden with INVISIBLE rather than GONE, so it keeps its
            // space and rows keep one height; the text is also cleared so a recycled row shows no
            // stale subtitle.
            if (TextUtils.isEmpty(subTitle))
            {
                holder.mTvSubName.setText("");
                holder.mTvSubName.setVisibility(View.INVISIBLE);
            } else
            {
                holder.mTvSubName.setVisibility(View.VISIBLE);
                holder.mTvSubName.setText(subTitle);
            }
            String readNum = tempPractice.getBrowsesNum();
            holder.mTvReadNum.setText(readNum);
            return convertView;
        }
    }

    private class ViewHolder
    {
        TextView mTvName;
        TextView mTvSubName;
        TextView mTvReadNum;
    }

    /**
     * Page counter starting at 1; refresh resets it to 1, each load-more adds one, and doRequest
     * sends it as the page number.
     */
    private int mListPage = 1;
    /**
     * Page size sent with every request and also handed to listDataChecker with each returned
     * page.
     */
    private final int rows = 20;
    private List<Practice> mPracticeList;
    private CustomAdapter mCustomAdapter;
    private ListDataChecker<Practice> listDataChecker;

    @Override
    public void initView()
    {
        inject(R.layout.fragment_practice_list);
        mIvNull = (ImageView) view.findViewById(R.id.iv_null);
        PtrDefaultHandler ultraPtrHandler = new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // The reload runs one second after the pull begins; it then marks the load as
                // Refresh and goes back to page 1 before requesting.
                frame.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        doRequest();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // Leaves the decision to the library's default check of whether the content can be
                // pulled down, so a pull only starts when the list allows it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        AutoLoadListView.OnLoadNextListener onLoadNextListener = new AutoLoadListView.OnLoadNextListener()
        {
            @Override
            public void onLoadNext()
            {
                // Advances to the next page, e.g. from 2 to 3, and marks the load as LoadMore
                // before requesting it.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        // mPracticeList is created here and given to the adapter; later code in this class only
        // mutates this object (remove, clear) and never replaces it.
        mPracticeList = new ArrayList<>();
        listDataChecker = new ListDataChecker<>();
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, ultraPtrHandler, onLoadNextListener, mCustomAdapter = new CustomAdapter(getActivity(), mPracticeList), this);
        autoLoadListView.setOnItemClickListener(this);
        autoLoadListView.setOnItemLongClickListener(this);
        // The first page is requested as soon as the view is built.
        doRequest();
    }

    @Override
    public void initParameter()
    {
        // These two objects serve only the two delete calls; list loading goes through the
        // inherited requestServer.
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());

    }

    @Override
    public void doRequest(Object... params)
    {
        // The URL carries the type "2", the current user's id, the page and the page size as
        // strings, e.g. page 3 with rows 20 sends "3" and "20".
        String url = NetCommon.getCollectList("2", IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage), String.valueOf(rows));
        L.e(TAG, " +++++++++++++++++++++++++++  url = " + url);
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage)
    {
        L.e(TAG, " +++++++   onRequestSuccess msMessage.getResult = " + msMessage.getResult());
        // The HTTP body is parsed into a PracticeList; its result list is the new page handed over
        // with mPracticeList, the adapter and rows.
        PracticeList practiceList = JsonParser.parsePracticeList(msMessage.getHttpData());
        L.e(TAG, " +++++++   size = " + practiceList.getResult().size());
        listDataChecker.checkDataEnd(mPracticeList, practiceList.getResult(), mCustomAdapter, rows);
        // The empty-state image shows only when the list holds no items after the hand-over, e.g.
        // a first page that returned nothing.
        if (mPracticeList != null && mPracticeList.size() <= 0)
        {
            mIvNull.setVisibility(View.VISIBLE);
        } else
        {
            mIvNull.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage)
    {
        // Only a toast with the message's info text is shown; the list itself is not touched.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    //读取本地缓存的列表数据
    private void loadCache()
    {
        String url = NetCommon.getCollectList("2", IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage), String.valueOf(rows));
        String json = IELTSPreferences.getInstance().getmUrlConfig(url);
        if (json != null)
        {
            PracticeList practiceList = JsonParser.parsePracticeList(json);
            listDataChecker.checkDataEnd(mPracticeList, practiceList.getResult(), mCustomAdapter, rows);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (mPracticeList != null && mPracticeList.size() > 0)
        {
            Practice tempPractice = mPracticeList.get(position);
        } else
        {
            // With an empty list a click just shows a toast asking the user to pull down to
            // refresh.
            Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
        }
    }


    private void showPayDialog()
    {
        L.e(TAG, " +++++++++++++++++++++++++++  showPayDialog ---- ");
        final CustomAlertDialog mAlertDialog = new CustomAlertDialog(getActivity());
        mAlertDialog.setMessage(String.format("该文件已失效"));
        mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }


    /**
     * Offers the server_list_long_click menu; only its first entry (which == 0) acts, removing
     * this row's item from the collection by its P_ID. Returning true consumes the long press so
     * onItemClick is not also fired.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                VdsAgent.onClick(this, dialog, which);
                if (which == 0)
                {
                    //取消收藏
                    Practice tempPractice = mPracticeList.get(position);
                    String pid = tempPractice.getP_ID();
                    deletePracticeByPid(pid);
                }
            }
        });
        builder.create().show();
        return true;
    }

    /**
     * The row to remove is the one with this pid, found when the server replies.
     */
    private void deletePracticeByPid(final String pid)
    {
        final String currUid = IELTSPreferences.getInstance().getmCurrUid();
        String url = NetCommon.getDeleteCollectUrl(currUid, pid);
        // The progress dialog stays up until onSuccess or onFail dismisses it; onEnd does nothing.
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack()
        {
            @Override
            public void onSuccess(MsMessage msMessage)
            {
                L.e(TAG, " +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing())
                {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // Because the list may have been refreshed or extended while the request ran, a
                // stored position could point at another item; only the first row with an equal
                // P_ID is removed, TextUtils.equals also matches two null ids, and if none matches
                // the list is unchanged.
                for (int i = 0; i < mPracticeList.size(); i++)
                {
                    if (TextUtils.equals(mPracticeList.get(i).getP_ID(), pid))
                    {
                        mPracticeList.remove(i);
                        break;
                    }
                }
                // The adapter must be told after the removal, or the list view would keep drawing
                // the old row count.
                mCustomAdapter.notifyDataSetChanged();
                if (mPracticeList != null && mPracticeList.size() <= 0)
                {
                    mIvNull.setVisibility(View.VISIBLE);
                } else
                {
                    mIvNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(MsMessage msMessage)
            {
                Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                if (miniProgressDialog.isShowing())
                {
                    miniProgressDialog.dismiss();
                }
            }

            @Override
            public void onEnd()
            {

            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only the header's right holder view reacts; the confirm dialog's callback starts the
        // bulk delete.
        if (v.getId() == R.id.custom_iv_right_holder)
        {
            CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());
            mCustomConfirmDialog.setMessage("您确定要删除全部的练习收藏内容 ? 是否继续 ?");
            mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener()
            {
                @Override
                public void onTxtCallBack(String data)
                {
                    deleteAllCollectPractice();

                }
            });
            mCustomConfirmDialog.show();
        }
    }

    protected void deleteAllCollectPractice()
    {
        final String currUid = IELTSPreferences.getInstance().getmCurrUid();
        // Uses the same type "2" as the list request in doRequest.
        String url = NetCommon.getDeleteCollectListUrl(currUid, "2");
        L.e(TAG, " ++++++++++++++++++++++++++++++++++  url = " + url);
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack()
        {
            @Override
            public void onSuccess(MsMessage msMessage)
            {
                L.e(TAG, " ++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing())
                {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // On success the local list is cleared instead of reloaded, so the empty-state
                // image appears at once; mListPage is left as it was.
                mPracticeList.clear();
                mCustomAdapter.notifyDataSetChanged();
                if (mPracticeList != null && mPracticeList.size() <= 0)
                {
                    mIvNull.setVisibility(View.VISIBLE);
                } else
                {
                    mIvNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(MsMessage msMessage)
            {
                if (miniProgressDialog.isShowing())
                {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd()
            {

            }
        });
    }


    /**
     * Shows each ScreeningItemSubItem title on a button in a grid cell.
     */
    public class ScreenAdapter
            extends BaseAdapter
    {
        private List<ScreeningItemSubItem> mList;

        public ScreenAdapter(List<ScreeningItemSubItem> mList)
        {
            this.mList = mList;

        }

        @Override
        public int getCount()
        {

            // A null list counts as zero cells, so getView is never asked for a position in it.
            if (mList == null)
            {
                return 0;
            } else
            {
                return mList.size();
            }
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            GridViewHolder holder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_practice_screen_gridview_item, null);
                holder = new GridViewHolder();
                holder.mButton = (Button) convertView.findViewById(R.id.btn_screen);
                convertView.setTag(holder);
            } else
            {
                holder = (GridViewHolder) convertView.getTag();
            }
            holder.mButton.setText(mList.get(position).getTitle());
            return convertView;
        }
    }

    public class GridViewHolder
    {
        private Button mButton;
    }

    public int getmListPage()
    {
        return mListPage;
    }

    /**
     * Setting page 1 also marks the next load as Refresh and empties the list, dropping rows from
     * earlier pages; any other value only moves the counter, e.g. setting 4 makes the next
     * load-more ask for 5.
     */
    public void setmListPage(int mListPage)
    {
        this.mListPage = mListPage;
        if (mListPage == 1)
        {
            dataLoadType = NetCommon.DataLoadType.Refresh;
            mPracticeList.clear();
        }
    }


}
