/*
 * Adapter for the downloaded-item list that also keeps the edit-mode selection. The activity hands
 * it the rows through setDataList and the mode through setIsShowDelete. Row taps and checkbox taps
 * add or remove items in CheckdataList, and whenever the selection size equals the row count, the
 * adapter tells the activity to tick the select-all box. Outside edit mode, a tap opens the
 * listening screen for that row.
 */
package com.telroro.LeListening.activity.lemy;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DownloadAlbumFileListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private static final String TAG = "DownloadAlbumFileAdapter";
    private List<ListenCommon> dataList = new ArrayList<>();
    /**
     * Selected rows; the activity reads this list for batch delete, while setChecked,
     * clearCheckAll and taps change it.
     */
    private List<ListenCommon> CheckdataList = new ArrayList<>();
    private boolean isShowDelete;// 是否显示删除状态
    private boolean isChecked;
    /**
     * @return isChecked
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * @param isChecked 要设置的 isChecked
     */
    public void setChecked(boolean isChecked) {
        // true replaces the selection with every row and false empties it; the views are then
        // redrawn so each checkbox shows the new state. For example, with 5 rows, select-all
        // leaves 5 entries.
        this.isChecked = isChecked;
        if (isChecked) {
            CheckdataList.clear();
            CheckdataList.addAll(dataList);
        } else {
            CheckdataList.clear();
        }
    	notifyDataSetChanged();
    }

    private DownloadAlbumFileListActivity context;
    private AutoLoadListView autoLoadListView;

    public DownloadAlbumFileListAdapter(DownloadAlbumFileListActivity collectFileActivity, AutoLoadListView autoLoadListView) {

        context = collectFileActivity;
        this.autoLoadListView = autoLoadListView;
    }

    public List<ListenCommon> getCheckdataList() {
        return CheckdataList;
    }

    public void setCheckdataList(List<ListenCommon> checkdataList) {
        CheckdataList = checkdataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, which the activity's long-press handler relies on to index
        // its list.
        return position;
    }

    public void setIsShowDelete(boolean isShowDelete) {
        // Redraws so the checkboxes appear or vanish; setShowDelete below only stores the flag
        // without redrawing.
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

    public void setDataList(List<ListenCommon> dataList) {
        // The given list is stored as is, and the selection is left untouched.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<ListenCommon> getDataList() {
        return dataList;
    }

    public void clearCheckAll() {
        // Clears the selection, then setChecked(false) clears it again and triggers the redraw.
        getCheckdataList().clear();
        setChecked(false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final ListenCommon collectData = dataList.get(position);
        // 获取显示的控件
        ViewHolder holder = null;
        // A recycled row view reuses its ViewHolder from the tag, which skips the findViewById
        // calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_download_album_file, null);
            holder.collect_sub = (TextView) convertView.findViewById(R.id.collect_sub);
            holder.collect_name = (TextView) convertView.findViewById(R.id.collect_name);
            holder.collect_check = (CheckBox) convertView.findViewById(R.id.collect_check);
            holder.mIvArrow = (ImageView) convertView.findViewById(R.id.iv_arrow_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mIvArrow.setVisibility(View.GONE);
        // The checkbox is visible only in edit mode.
        if (isShowDelete) {// 编辑状态时
            holder.collect_check.setVisibility(View.VISIBLE);
        } else {
            holder.collect_check.setVisibility(View.GONE);
        }
        
        final ViewHolder finalHolder = holder;
        // The listener is rebound on every bind so it captures this row's item, since recycled
        // views would otherwise act on an earlier row.
        finalHolder.collect_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				boolean isCheck = finalHolder.collect_check.isChecked();
				finalHolder.collect_check.setChecked(isCheck);
				if(isCheck) {
					CheckdataList.add(collectData);

                    // For example, with 4 rows, ticking the fourth makes the sizes equal and ticks
                    // select-all; any other count clears it.
                    if (CheckdataList.size() == dataList.size()) {
                        context.setCheckAll(true);
                    } else {
                        context.setCheckAll(false);
                    }
				} else {
					CheckdataList.remove(collectData);
                    context.setCheckAll(false);
				}
			}
		});
        // A recycled view may carry another row's check state, so the state is reset from
        // selection membership.
        if(CheckdataList.contains(collectData)) {
        	finalHolder.collect_check.setChecked(true);
        }else {
        	finalHolder.collect_check.setChecked(false);
        }
        
        holder.collect_name.setText(collectData.getmTitle());
        holder.collect_sub.setVisibility(View.GONE);
    	return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ListenCommon albumCommon = dataList.get(position);
        L.e(TAG, " +++++++++++++++++ albumCommon.getmAlbumId() = " + albumCommon.getmAlbumId());
        // Outside edit mode, the row's pid, album id, title and subtitle are passed to the
        // listening screen.
        if (!isShowDelete) {// 单选
            String pid = albumCommon.getmPid();
            String ai = albumCommon.getmAlbumId();
            String subjectTitle = albumCommon.getmTitle();
            String subTitle = albumCommon.getmSubTitle();
            L.e(TAG, " +++++++++++++  up window open desc ----- ");
            DoListenActivity.actionStartDoListenActivityByWindow(context, pid, ai, subjectTitle, subTitle);
        } else {// 选择按钮状态
            // In edit mode, the tap toggles the row in the selection, redraws, then syncs
            // select-all by comparing sizes.
            if (CheckdataList.contains(albumCommon)) {
                CheckdataList.remove(albumCommon);
            } else {
                CheckdataList.add(albumCommon);
            }
            notifyDataSetChanged();

            if (CheckdataList.size() == dataList.size()) {
                context.setCheckAll(true);
            } else {
                context.setCheckAll(false);
            }
        }
    }

    /**
     * Looks up the practice table by pid and opens the listening detail only if a row exists; any
     * query exception is printed, and the cursor is closed in finally.
     */
    private void openListenDetail(String pid, String ai, String subjectTitle, String subjectId) {
        Cursor cursor = null;
        String sql = "select * from practice where pid = ?";
        try {
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(pid)});
            if (cursor != null && cursor.moveToNext()) {
                // 本地已有缓存
                DoListenActivity.actionStartDoListenActivity(context, pid + "", subjectId, ai, subjectTitle);
            }
        } catch (Exception ex) {
            // 查询异常
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 常用listview优化
    static class ViewHolder {
        /**
         * Views of one row are cached on the row view's tag so getView can skip the lookups when a
         * view is reused.
         */
        public TextView collect_sub;
        TextView collect_name;
        ImageView mIvArrow;
        ImageView mIvDownload;
        TextView mTvHeadProgress;
        RoundProgressBar mRpHeadProgress;
        CheckBox collect_check;

    }
}
