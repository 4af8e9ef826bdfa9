/*
 * Binds the offline album list to rows and keeps the set of albums the user has selected for
 * deletion. In normal mode a tap opens the album's file list. In edit mode, which the activity
 * switches through setIsShowDelete, the row tap and the row checkbox both toggle membership in the
 * selection list. After each change, the owning activity's select-all box is set to show whether
 * every album is selected. The activity reads the selection through getCheckdataList when
 * deleting.
 */
package com.telroro.LeListening.activity.lemy;

import android.content.Intent;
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
import com.telroro.LeListening.activity.listen.window.AlbumCommon;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DownloadAlbumFileAdapter extends BaseAdapter implements 
AdapterView.OnItemClickListener{
	private static final String TAG = "DownloadAlbumFileAdapter";
	private AutoLoadListView autoLoadListView;
	private DownloadAlbumFileActivity context;
	private List<AlbumCommon> dataList = new ArrayList<AlbumCommon>();
	/**
	 * Albums currently selected for deletion; membership is tested with AlbumCommon's equals.
	 */
	private List<AlbumCommon> collectDatas  = new ArrayList<AlbumCommon>();

	private boolean isShowDelete;//是否正在删除所有的收藏
	private boolean isChecked;//是否选取文件进行删除

	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public DownloadAlbumFileAdapter(DownloadAlbumFileActivity context,
			AutoLoadListView autoLoadListView) {
		this.context = context;
		this.autoLoadListView = autoLoadListView;
	}

	public List<AlbumCommon> getCheckdataList() {
		return collectDatas;
	}

	public void setCheckdataList(List<AlbumCommon> upcollectDatas) {
		this.collectDatas = upcollectDatas;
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
		// Returning the position lets the activity's long-press handler use the id as a dataList
		// index.
		return position;
	}

	public void setIsShowDelete(boolean isdelete) {
		this.isShowDelete = isdelete;
		// Redraws so every visible row shows or hides its checkbox.
		notifyDataSetChanged(); 
	}
	
	public boolean isShowDelete() {
		return isShowDelete;
	}

	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	
	public void setDataList(List<AlbumCommon> dataList) {
		// Stores the caller's list by reference, not as a copy.
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public List<AlbumCommon> getDataList() {
		return dataList;
	}

	/**
	 * For select-all, true makes the selection exactly the current dataList and false empties it.
	 * For example, with 5 albums and 2 already picked, true leaves 5 entries, not 7.
	 */
	public void isCheck(boolean isCheck){
		isChecked = isCheck;
		if (isCheck) {
			// avoid duplicates of items that were already checked one by one
			collectDatas.clear();
			collectDatas.addAll(dataList);
		}else {
			collectDatas.clear();
		}
		notifyDataSetChanged();
	}
	
	public void clearCheckAll() {
		getCheckdataList().clear();
		isCheck(false);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AlbumCommon collectData = dataList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.item_download_album_file, null);
			holder.collect_sub = (TextView) convertView.findViewById(R.id.collect_sub);
			holder.collect_name = (TextView) convertView.findViewById(R.id.collect_name);
			holder.collect_check = (CheckBox) convertView.findViewById(R.id.collect_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (isShowDelete) {
			holder.collect_check.setVisibility(View.VISIBLE);
		}else {
			holder.collect_check.setVisibility(View.GONE);
		}
		
		// The listener is reattached on every bind, so a recycled row acts on the album it now
		// shows.
		holder.collect_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				boolean checked = holder.collect_check.isChecked();
				holder.collect_check.setChecked(checked);
				if (checked) {
					collectDatas.add(collectData);
					// With 3 albums, checking the third while two are already selected brings the
					// size to 3, so select-all turns on.
					if (collectDatas.size() == dataList.size()) {
						context.setCheckAll(true);
					}else{
						context.setCheckAll(false);
					}
				}else{
					collectDatas.remove(collectData);
					context.setCheckAll(false);
				}
			}
		});
		
		 // The check state is restored from the selection list because a recycled view keeps the
		 // previous row's state.
		 if (collectDatas.contains(collectData)) {
			 holder.collect_check.setChecked(true);
			}else{
				holder.collect_check.setChecked(false);
			}
		 holder.collect_name.setText(collectData.getmAlbumName());
		// The downloaded count is queried from the database each time a row is bound.
		long queryAlbumSourceSize = CustomDatabaseManager.getInstance().queryAlbumSourceSize(collectData.getmAlbumId());
		holder.collect_sub.setText("已下载" + (queryAlbumSourceSize) + "篇");
		return convertView;
	}

	/**
	 * Caches a row's child views in the view's tag, so findViewById runs only when a row is
	 * inflated.
	 */
	static class ViewHolder {
		public TextView collect_sub;
		TextView collect_name;
		CheckBox collect_check;
		RoundProgressBar mRpHeadProgress;
		TextView mTvHeadProgress;
		ImageView mIvDownload;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		AlbumCommon albumCommon = dataList.get(position);
		L.e(TAG, " +++++++++++++++++ albumCommon.getmAlbumId() = " + albumCommon.getmAlbumId());
		// Outside edit mode, the tap opens the album's file list and passes its id, name and
		// number as extras.
		if (!isShowDelete) {
			Intent intent = new Intent();
			intent.setClass(context, DownloadAlbumFileListActivity.class);
			intent.putExtra("ai", albumCommon.getmAlbumId());
			intent.putExtra("aiName", albumCommon.getmAlbumName());
			intent.putExtra("aiNum", albumCommon.getmAlbumNum());
			context.startActivity(intent);
		}else{
			//选择 or 取消 选中
			if (collectDatas.contains(albumCommon)) {
				collectDatas.remove(albumCommon);
			}else{
				collectDatas.add(albumCommon);
			}
			//通知刷新数据
			notifyDataSetChanged();
			
			// Keeps the activity's select-all box in step with whether every album is now
			// selected.
			if (collectDatas.size() == dataList.size()) {
				context.setCheckAll(true);
			}else{
				context.setCheckAll(false);
			}
		}
	}
	
	/**
	 * Opens DoListenActivity at most once, and only if the practice table has a row for pid; the
	 * break ends the loop after the first row. Query errors are printed, and the cursor is closed
	 * in every case.
	 */
	private void openListenDetail(String pid, String etName, String eturl, String title) {
		Cursor c=null;
		String sql = "select * from practice where pid = ?";
		try {
			c = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{pid});
			while (c != null && c.moveToNext()) {
				DoListenActivity.actionStartDoListenActivity(context, pid + "", title, etName, eturl);
				break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (c != null){
				c.close();
			}
		}
	}
}
