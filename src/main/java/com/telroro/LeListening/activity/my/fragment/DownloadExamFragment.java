/*
 * Lists the exams saved in the local practice table, reading 20 rows at a time with SQL limit and
 * offset, under the same pull-to-refresh and load-more controls as a network list. doRequest runs
 * the query on the calling thread, collects the rows into mTempExamList and then calls
 * onRequestSuccess(null) itself, which passes them to listDataChecker with mExamList and empties
 * the buffer again. Both delete paths remove rows from the table, reset to page 1 with
 * setmListPage and requery, so the list restarts from the first page after any delete.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetFragment;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.gson.common.Exam;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.drasato.ielts.dialog.CustomConfirmDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DownloadExamFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener

{
    private static final String TAG = DownloadExamFragment.class.getSimpleName();
    private CustomMiniProgressDialog miniProgressDialog;
    private ImageView mIvNull;
    private CustomHttpUtils mCustomHttpUtils;

    /**
     * Shows each Exam as a numbered row with its name, difficulty and source.
     */
    class CustomAdapter extends BasicAdapter<Exam>
    {

        public CustomAdapter(Context context, List<Exam> data)
        {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = View.inflate(getActivity(), R.layout.fragment_exam_list_item, null);
                holder = new ViewHolder();
                holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_num);
                holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.mTvDifficulty = (TextView) convertView.findViewById(R.id.tv_difficulty);
                holder.mTvSource = (TextView) convertView.findViewById(R.id.tv_source);
                convertView.setTag(holder);

            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            Exam exam = data.get(position);
            // Numbers are 1-based list positions, e.g. the row at position 0 reads "1"; they
            // follow list order, not any id.
            holder.mTvNum.setText(String.valueOf(position + 1));
            holder.mTvTitle.setText(exam.getName());
            holder.mTvDifficulty.setText(exam.getDIFFICULTY());
            holder.mTvSource.setText(exam.getCOME_SOURCE());
            return convertView;
        }
    }

    private class ViewHolder
    {
        LinearLayout mLLExamHolder;
        TextView mTvNum;
        TextView mTvTitle;
        TextView mTvDifficulty;
        ImageView mIvDownload;
        TextView mTvSource;
    }

    /**
     * Page counter starting at 1; doRequest turns it into the SQL offset.
     */
    private int mListPage = 1;
    private final int rows = 20;
    private List<Exam> mExamList;
    private CustomAdapter mCustomAdapter;
    private ListDataChecker<Exam> listDataChecker;
    /**
     * Buffer for the rows of one query; it is emptied after each hand-over so the next page does
     * not carry them again.
     */
    private List<Exam> mTempExamList;

    @Override
    public void initView()
    {
        inject(R.layout.fragment_exam);
        mIvNull = (ImageView) view.findViewById(R.id.iv_null);
        PtrDefaultHandler ultraPtrHandler = new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // The reload runs one second after the pull begins.
                frame.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The page is reset here, so the query reads from the first page of the
                        // table again.
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        doRequest();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        AutoLoadListView.OnLoadNextListener onLoadNextListener = new AutoLoadListView.OnLoadNextListener()
        {
            @Override
            public void onLoadNext()
            {
                // mListPage grows with each load-more, so the next page of the table is read.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        mExamList = new ArrayList<>();
        mTempExamList = new ArrayList<>();
        listDataChecker = new ListDataChecker<>();
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, ultraPtrHandler, onLoadNextListener, mCustomAdapter = new CustomAdapter(getActivity(), mExamList), this);
        autoLoadListView.setOnItemClickListener(this);
        autoLoadListView.setOnItemLongClickListener(this);
        // The first page is read right after the view is built.
        doRequest();
    }

    @Override
    public void initParameter()
    {
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());

    }

    @Override
    public void doRequest(Object... params)
    {
        Cursor cursor = null;
        try
        {
            // Offset is (mListPage - 1) * rows, e.g. page 3 skips 40 rows and reads up to 20 more,
            // rows 41 to 60.
            cursor = CustomDatabaseManager.getInstance().execRawQuery("select * from practice limit ? offset ?",
                    new String[]{String.valueOf(rows), String.valueOf((mListPage - 1) * rows)});
            while (cursor.moveToNext())
            {
                // Each row becomes an Exam built from its pid, title, sub_title and source columns
                // and is added to the buffer.
                String uid = cursor.getString(cursor.getColumnIndex("pid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String subTitle = cursor.getString(cursor.getColumnIndex("sub_title"));
                String source = cursor.getString(cursor.getColumnIndex("source"));

                Exam tempExam = new Exam(title, subTitle, uid, source);
                mTempExamList.add(tempExam);
            }
        } catch (Exception e)
        {
            // A failed query is only printed; rows read before the failure are still passed on
            // below.
            e.printStackTrace();
        } finally
        {
            // The cursor is closed in finally so it is released on both the normal and the failing
            // path.
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // No network call happens: the result is delivered by calling onRequestSuccess directly
        // with a null message, right after the query.
        onRequestSuccess(null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage)
    {
        onRequestEnd(msMessage);
        // The buffer is cleared straight after the hand-over, since the next doRequest appends to
        // it.
        listDataChecker.checkDataEnd(mExamList, mTempExamList, mCustomAdapter, rows);
        mTempExamList.clear();
        if (mExamList != null && mExamList.size() <= 0)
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
        // Not reached from this class's own query path, which always reports success.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v)
    {
        // Only the header's right holder view reacts; confirming the dialog wipes the whole
        // downloaded list.
        if (v.getId() == R.id.custom_iv_right_holder)
        {
            CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());
            mCustomConfirmDialog.setMessage("您确定要删除全部的下载模考内容? 是否继续 ?");
            mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener()
            {
                @Override
                public void onTxtCallBack(String data)
                {
                    deleteAllDownloadExam();

                }
            });
            mCustomConfirmDialog.show();
        }
    }

    protected void deleteAllDownloadExam()
    {
        // Deletes from the practice table with no where clause, then resets to page 1 and
        // requeries, which finds no rows and shows the empty-state image.
        CustomDatabaseManager.getInstance().delete("practice", null, null);
        setmListPage(1);
        doRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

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
                    // The pid is read from the row at the clicked position; only the first menu
                    // entry (which == 0) deletes.
                    Exam tempExam = mExamList.get(position);
                    String pid = tempExam.getP_ID();
                    deleteExamByPid(pid, position);
                }
            }
        });
        builder.create().show();
        return true;
    }

    protected void deleteExamByPid(String pid, final int position)
    {
        // Every table row with this pid is deleted; the list is then rebuilt from page 1, so only
        // the first 20 rows show again even if more pages had been loaded.
        CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[]{pid});
        setmListPage(1);
        doRequest();
    }


    public int getmListPage()
    {
        return mListPage;
    }

    /**
     * Page 1 also marks the load as Refresh and empties mExamList, which both delete paths rely on
     * before requerying; other values only move the counter.
     */
    public void setmListPage(int mListPage)
    {
        this.mListPage = mListPage;
        if (mListPage == 1)
        {
            dataLoadType = NetCommon.DataLoadType.Refresh;
            mExamList.clear();
        }
    }

}
