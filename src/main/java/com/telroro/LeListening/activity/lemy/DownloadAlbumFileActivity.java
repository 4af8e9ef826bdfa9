/*
 * Shows the albums stored for offline listening, which it reads from the local database, and lets
 * the user delete them one at a time through a long-press menu or in bulk through an edit mode.
 * Every load goes through doRequest, which queries the database synchronously and hands the list
 * to DownloadAlbumFileAdapter. The adapter owns the selection set, while this activity owns the
 * edit-mode flag, the select-all checkbox and the confirmation dialog whose deleteAll callback
 * performs bulk removal. When a deletion touches the album the play list currently points at, a
 * reset broadcast is sent and the play list manager is re-queried.
 */
package com.telroro.LeListening.activity.lemy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.activity.listen.window.AlbumCommon;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.dialog.CustomBottomCollectCancleDialog;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DownloadAlbumFileActivity extends BaseNetCustomActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener, CustomBottomCollectCancleDialog.DeleteAllInterface{
	private static final String TAG = "DownloadAlbumFileActivity";
	DownloadAlbumFileAdapter recentPlayListAdapter;
	LinearLayout recent_play_check_all;
	ImageView mIvNull;
	CheckBox collectall_check;
	/**
	 * True while the list is in edit mode: row checkboxes and the select-all bar are visible and
	 * long-press menus are suppressed.
	 */
	private boolean isShowDelete;
	/**
	 * Confirmation sheet for bulk deletion; its deleteAllInterface is set to this activity, so
	 * confirming calls deleteAll.
	 */
	CustomBottomCollectCancleDialog customBottomCollectCancleDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitleRightTxt(this, this, "离线下载", R.drawable.le_ic_back, "编辑");
		setContentView(R.layout.activity_collect_file);
		
		customBottomCollectCancleDialog = new CustomBottomCollectCancleDialog(
				this);
		customBottomCollectCancleDialog.deleteAllInterface = this;

		AutoLoadListView listView = (AutoLoadListView) findViewById(R.id.bottom_load_more);
		listView.setOnItemLongClickListener(this);
		recentPlayListAdapter = new DownloadAlbumFileAdapter(this, listView);
		// Row taps go to the adapter, which either opens the album or toggles its selection
		// depending on edit mode; long presses are handled here.
		listView.setOnItemClickListener(recentPlayListAdapter);

		TextView deleteall = (TextView) findViewById(R.id.delete_all);
		deleteall.setOnClickListener(this);

		recent_play_check_all = (LinearLayout) findViewById(R.id.recent_play_check_all);
		// The select-all bar starts hidden; changeDeleteStatus shows it only in edit mode.
		recent_play_check_all.setVisibility(View.GONE);
		
		mIvNull = (ImageView) findViewById(R.id.iv_null);
		collectall_check = 	(CheckBox) findViewById(R.id.collectall_check);
		collectall_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The click has already toggled the box, so its current state is the new choice,
				// and the adapter selects every row or none to match.
				boolean checked = collectall_check.isChecked();
				collectall_check.setChecked(checked);
				recentPlayListAdapter.isCheck(checked);
			}
		});
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The reload runs one second after the pull starts and resets to page 1.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataLoadType = NetCommon.DataLoadType.Refresh;
						mListPage = 1;
						doRequest();
					}
				}, 1000L);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		}, new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Load-more also re-runs doRequest, and onRequestSuccess sets the footer back to
				// TheEnd after each load.
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				mListPage++;
				doRequest();
			}
		}, recentPlayListAdapter, this);
		// The progress dialog is dismissed in onRequestSuccess, which the load started from
		// onResume reaches.
		showProgressDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns, so the list matches the database after changes
		// made elsewhere; this is also the first load after onCreate.
		doRequest();
	}
	List<AlbumCommon> dataList = new ArrayList<AlbumCommon>();
	public static final int pageNumber = 20;
	private int mListPage = 1;

	@Override
	public void doRequest(Object... params) {
		// The query runs synchronously on the calling thread and replaces dataList wholesale, and
		// params are ignored. The success and end callbacks are then called directly, so local
		// data takes the same path as a network response.
		dataList = CustomDatabaseManager.getInstance().queryAlbumCommonSource();
		onRequestSuccess(null);
		onRequestEnd(null);
	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		dissmissProgressDialog();
		// With no albums, the empty image shows and the right-hand text is dropped, so edit mode
		// cannot be entered.
		if(dataList!=null &&dataList.size()>0){
			mIvNull.setVisibility(View.GONE);
			super.initActionBarMiddleTitleRightTxt(this, this, "离线下载", R.drawable.le_ic_back, "编辑");
		}else{
			mIvNull.setVisibility(View.VISIBLE);
			super.initActionBarMiddleTitleRightTxt(this, this, "离线下载", R.drawable.le_ic_back, null);
		}
		// The adapter keeps this same list object, so positions here and in the adapter refer to
		// the same albums.
		recentPlayListAdapter.setDataList(dataList);
		// The footer is set to TheEnd because the whole list is loaded in one query.
		autoLoadListView.setState(LoadingFooter.State.TheEnd);
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {
		dissmissProgressDialog();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.custom_iv_left_holder) { // 返回
			DownloadAlbumFileActivity.this.finish();
		} else if (v.getId() == R.id.custom_iv_right_holder) {// 编辑或完成
			changeDeleteStatus(false); // 显示或取消删除收藏
		} else if (v.getId() == R.id.delete_all) {// 删除所有的收藏
			List<AlbumCommon> checkdataList = recentPlayListAdapter.getCheckdataList();
			// The confirmation dialog opens only when at least one album is selected; its confirm
			// action calls deleteAll.
			if (checkdataList != null && checkdataList.size() > 0) {
				customBottomCollectCancleDialog.show();
			}
		}
	}

	/**
	 * 
	 * @param off
	 *            是否要关闭
	 */
	private void changeDeleteStatus(boolean off) {
		// off=true forces edit mode closed, as after a bulk delete; off=false toggles it, as the
		// right action-bar button does.
		if (off) {
			isShowDelete = false;
		} else {
			// 操作状态切换
			isShowDelete = !isShowDelete;
		}
		if (isShowDelete) {
			recent_play_check_all.setVisibility(View.VISIBLE);
			super.initActionBarMiddleTitleRightTxt(this, this, "离线下载", R.drawable.le_ic_back, "取消");
		} else {
			recent_play_check_all.setVisibility(View.GONE);
			super.initActionBarMiddleTitleRightTxt(this, this, "离线下载", R.drawable.le_ic_back, "编辑");
		}
		// Entering or leaving edit mode drops the previous selection and unchecks select-all.
		recentPlayListAdapter.setIsShowDelete(isShowDelete);
		recentPlayListAdapter.clearCheckAll();
		collectall_check.setChecked(false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, final long id) {
		
		//如果当前在编辑状态，则不出现长按出现的弹窗
		if (isShowDelete) {
			// Returning true consumes the press, so no row click follows.
			return true;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.server_list_long_click,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// The id passed in equals the row position because the adapter's getItemId
						// returns position, so it indexes dataList directly.
						AlbumCommon albumCommon = dataList.get((int) id);
						switch (which) {
						// Item 0 deletes the album; item 1 only closes the dialog.
						case 0:
							dialog.cancel();
							// The album's source rows are removed before the album row itself.
							CustomDatabaseManager.getInstance().deleteAlbumCommonSource(albumCommon.getmAlbumId());
							// 删除Album信息也本地数据库，同时删除Source信息也本地数据库
							CustomDatabaseManager.getInstance().deleteAlbum(albumCommon.getmAlbumId());
		    				
	    					ListenPlayListManager.getInstance().queryAllListenSource();
	    					//判断是否为离线下载的那个套题
		    				boolean equals = TextUtils.equals(IELTSPreferences.getInstance().getListenPlayListAulbumId(),
		    						albumCommon.getmAlbumId());
		    				// The reset broadcast and second play-list query happen only when the
		    				// deleted album is the one the play list is using.
		    				if (equals) {
		    					sendBroadcast(new Intent("com.ielts.listening.new.reset"));
		    					ListenPlayListManager.getInstance().queryAllListenSource();
		    				}
		    				
							// Reloads from the database so the deleted album leaves the list.
							doRequest();
							break;
						case 1:
							dialog.cancel();
							break;
						}
					}
				});
		// 创 建 一 个 提 示 对 话 框
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		return true;
	}

	@Override
	public void deleteAll() {

		List<AlbumCommon> deletes = recentPlayListAdapter.getCheckdataList();
		L.e(TAG, " +++++++++++++++++++++++++   deletes.toString() = " + deletes.toString());
		// Records whether any removed album is the current play-list album, so the reset broadcast
		// is sent at most once after the loop rather than once per album.
		boolean isNeedReset = false;
		String vpId = IELTSPreferences.getInstance().getListenPlayListAulbumId();
		for (int i = 0; i < deletes.size(); i++) {
			AlbumCommon collectData = deletes.get(i);
			CustomDatabaseManager.getInstance().deleteAlbumCommonSource(collectData.getmAlbumId());
			// 删除Album信息也本地数据库，同时删除Source信息也本地数据库
			CustomDatabaseManager.getInstance().deleteAlbum(collectData.getmAlbumId());
			boolean equals = TextUtils.equals(vpId, collectData.getmAlbumId());
			if (equals) {
				isNeedReset = true;
			}
		}
		if (isNeedReset) {
			sendBroadcast(new Intent("com.ielts.listening.new.reset"));
			ListenPlayListManager.getInstance().queryAllListenSource();
		}
		recentPlayListAdapter.clearCheckAll();
		// Closes edit mode unconditionally instead of toggling it.
		changeDeleteStatus(true);
		ListenPlayListManager.getInstance().queryAllListenSource();
		// Reloads from the database so the list reflects the deletions.
		doRequest();
	}

	public void setCheckAll(boolean ischeck) {
		// setChecked does not fire the checkbox's click listener, so the adapter can sync this box
		// without selecting every row again.
		collectall_check.setChecked(ischeck);
	}
	
}
