/*
 * Shows a search screen for listening practices. The action-bar text field drives paged POST
 * searches whose results fill an auto-loading list. While the field is empty, a list of recent
 * picks, stored per tab category, is shown instead. Text changes reset the page and call
 * doRequest, and the base class delivers responses to onRequestSuccess. That method merges them
 * into mPracticeList, which CustomAdapter, the download Handler and the click handlers all share.
 * Each result row checks the local practice table and the download manager to show a play icon,
 * live progress or a tap-to-download state.
 */
package com.telroro.LeListening.activity.listen;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView.OnLoadNextListener;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.ViewHolder;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ListenSearchNewPack;
import com.telroro.LeListening.gson.common.ListenSearchNewPack.Result;
import com.telroro.LeListening.gson.common.Practice;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.net.NetCommon.DataLoadType;
import com.telroro.LeListening.volly.BasicAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListenSearchActivity extends BaseNetCustomActionBarActivity
		implements OnItemClickListener, OnClickListener {

	private static final String TAG = "ListenSearchActivity";
	/**
	 * One-based page number sent as pageNo. New keywords and pull-to-refresh reset it to 1, and
	 * each load-next call adds one before requesting.
	 */
	private int mListPage = 1;
	/**
	 * Search results backing CustomAdapter. The same list object is handed to the adapter once in
	 * initView and is then only cleared or filled, so the adapter and mHandler always see the
	 * current rows.
	 */
	private List<Result> mPracticeList;
	/**
	 * Entries parsed from the saved record string. initSearchRecord rebuilds it each time, and
	 * RecordAdapter and the record click handler index into it by position.
	 */
	private List<Practice> mRecordList;
	private EditText mEtSearch;
	private CustomAdapter mCustomAdapter;
	private ImageView mIvNull;
	private ListDataChecker<Result> listDataChecker;
	/**
	 * Page size: sent as pageNumber and also given to listDataChecker when a page arrives.
	 */
	private final int rows = 20;
	private ListView mLvSearchRecord;
	/**
	 * Clear-text icon returned by initActionBarSearch. mTextWatcher shows it while the field has
	 * text and hides it when the field is empty.
	 */
	private ImageView mIvDelete;

	private DisplayImageOptions options;

	@Override
	public ImageView initActionBarSearch(Activity mActivity, TextWatcher mTextWatcher, OnClickListener mClickListener,
			OnEditorActionListener mEditSearchListener, OnFocusChangeListener mFocusChangeListener) {

		// Hides the title, home icon and up arrow so the inflated search layout fills the whole
		// action bar.
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		View mCustomSearch = View.inflate(mActivity, R.layout.xdf_ads_custom_search, null);
		ActionBar.LayoutParams mParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		getActionBar().setCustomView(mCustomSearch, mParams);
		mEtSearch = (EditText) mCustomSearch.findViewById(R.id.et_search);
		ImageView mIvDelete = (ImageView) mCustomSearch.findViewById(R.id.iv_delete);
		TextView mTvCancle = (TextView) mCustomSearch.findViewById(R.id.tv_cancle);
		// Each listener is attached only when supplied, so a caller can pass null for any it does
		// not need.
		if (mTextWatcher != null) {
			mEtSearch.addTextChangedListener(mTextWatcher);
		}
		if (mClickListener != null) {
			mTvCancle.setOnClickListener(mClickListener);
		}
		if (mEditSearchListener != null) {
			// 监听软键盘的搜索按钮
			mEtSearch.setOnEditorActionListener(mEditSearchListener);
		}
		if (mFocusChangeListener != null) {
			mEtSearch.setOnFocusChangeListener(mFocusChangeListener);
		}
		/** 删除操作 与搜索无关 */
		mIvDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Clearing the text fires mTextWatcher with an empty value, which empties the
				// results and brings back the search record list.
				mEtSearch.setText("");
			}
		});
		// Starts hidden because the field starts empty; the caller keeps the returned view and
		// toggles it from the text watcher.
		mIvDelete.setVisibility(View.GONE);
		return mIvDelete;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pratice_search);
		// The activity itself is the click listener, so the cancel label reaches onClick and
		// finishes the screen.
		mIvDelete = initActionBarSearch(this, mTextWatcher, this, mEditSearchListener, mFocusChangeListener);

		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);
		// initView must run before initSearchRecord, which uses mLvSearchRecord, mPracticeList and
		// mCustomAdapter created there.
		initView();
		initSearchRecord();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The download manager posts progress for every task to mHandler. The field initializer
		// has already created it, so it is non-null here. The rebind shows what changed while
		// paused.
		ListenFileDownloadManager.getInstance().setmHandler(mHandler);
		mCustomAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A plain Handler ignores the messages it receives, so progress posted while paused
		// updates no rows of this screen.
		ListenFileDownloadManager.getInstance().setmHandler(new Handler());
	}

	/** 加载搜索记录 */
	private void initSearchRecord() {
		// Records are stored per tab category, so switching category in preferences shows a
		// different history.
		String strPracticeRecord = IELTSPreferences.getInstance()
				.getListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory());
		L.e(TAG, " +++++++++++++++++++++  strPracticeRecord = " + strPracticeRecord);
		// With no saved record, the history list stays hidden and the current results are left
		// untouched.
		if (strPracticeRecord == null || TextUtils.isEmpty(strPracticeRecord)) {
			mLvSearchRecord.setVisibility(View.GONE);
			return;
		} else {
			// A non-empty history replaces any shown results, so the two lists never show
			// together.
			mPracticeList.clear();
			mCustomAdapter.notifyDataSetChanged();
			mLvSearchRecord.setVisibility(View.VISIBLE);
		}
		mRecordList = new ArrayList<Practice>();
		// Record format is "name,pid,flag;" repeated. For example, "A,1,0;B,2,0;" gives two
		// Practice entries, A with pid 1 and B with pid 2. Each entry needs three comma fields, or
		// split[1] or split[2] throws.
		String[] jsonRecord = strPracticeRecord.split(";");
		for (String data : jsonRecord) {
			String[] split = data.split(",");
			Practice practice = new Practice();
			practice.setName(split[0]);
			practice.setP_ID(split[1]);
			practice.setIS_COLLECT(split[2]);
			mRecordList.add(practice);
		}
		L.e(TAG, " +++++++++++++++++++++  mRecordList.size() = " + mRecordList.size());
		RecordAdapter mRecordAdpter = new RecordAdapter();
		mLvSearchRecord.setAdapter(mRecordAdpter);
		mLvSearchRecord.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Picking a record only fills the search field; the resulting text change runs the
				// search.
				String practiceName = mRecordList.get(position).getName();
				mEtSearch.setText(practiceName);
			}
		});

	}

	/**
	 * Receives download progress from ListenFileDownloadManager while resumed. msg.obj must be a
	 * DownloadFile. Its download ID is the practice pid as a string, so the first result row with
	 * a matching pid is redrawn; IDs of tasks not in the current results are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DownloadFile mDownloadFile = (DownloadFile) msg.obj;
			for (int i = 0; i < mPracticeList.size(); i++) {
				if (TextUtils.equals(mDownloadFile.getDownloadID(), "" + mPracticeList.get(i).getPid())) {
					updateView(i, mDownloadFile);
					break;
				}
			}
		};

	};

	private void initView() {
		mIvNull = (ImageView) findViewById(R.id.iv_search_null);
		mIvNull.setVisibility(View.GONE);
		mLvSearchRecord = (ListView) findViewById(R.id.lv_search_record);
		mLvSearchRecord.setDivider(null);

		PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Waits one second, then reloads from page 1. doRequest is called without a
				// keyword, so it takes the path that ends the request without a network call.
				frame.postDelayed(new Runnable() {

					@Override
					public void run() {
						dataLoadType = DataLoadType.Refresh;
						// 刷新操作
						mListPage = 1;
						doRequest();
					}
				}, 1 * 1000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return checkContentCanBePulledDown(frame, content, header);
			}
		};

		OnLoadNextListener mLoadListener = new OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Keeps the current keyword and asks for the next page, e.g. page 2 after the
				// first 20 rows.
				dataLoadType = DataLoadType.LoadMore;
				// 加载下一页
				mListPage++;
				doRequest(mEtSearch.getText().toString());
			}
		};

		mPracticeList = new ArrayList<Result>();
		listDataChecker = new ListDataChecker<Result>();
		mCustomAdapter = new CustomAdapter(this, mPracticeList);
		// Wires the pull-to-refresh frame and the auto-load list from the base class with the
		// handlers and adapter built above.
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, ptrDefaultHandler, mLoadListener, mCustomAdapter, this);

		/** 列表点击事件 */
		autoLoadListView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Only the cancel label is routed here; any other view id is ignored.
		case R.id.tv_cancle:
			finish();
			break;
		}
	}

	/**
	 * 下载Audio文件
	 * 
	 * @param mCurrResult
	 */
	private void downloadListenFile(final Result mCurrResult) {
		L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");
		int mPracticeID = mCurrResult.getPid();
		String mPracticeTitle = mCurrResult.getName();
		String mPracticeSubTitle = mCurrResult.getPUBLIC_DATE();
		String headPath = mCurrResult.getPAPER_PIC_PATH();
		String downloadurl = mCurrResult.getHtmlurl();
		String imageurl = mCurrResult.getPAPER_PIC_PATH();

		// 文件资源名称
		String downloadFileName = downloadurl.substring(downloadurl.lastIndexOf("/") + 1, downloadurl.length());
		// 文件保存路径
		String downloadPath = CacheManager.getInstance().getFileCachePathAddName(downloadFileName);
		// 解压目录
		String zipFileTarget = CacheManager.getInstance().getFileCachePath();
		// Strips the extension, so "p12.zip" gives "p12", the extracted folder name. The file name
		// must contain a dot; otherwise lastIndexOf returns -1 and substring throws.
		String subFile = downloadFileName.substring(0, downloadFileName.lastIndexOf("."));
		String zipFilePath = CacheManager.getInstance().getFileCachePathAddName(subFile);

		DownloadFile mDownloadFile = new DownloadFile();
		// The download ID is the pid as a string; mHandler and getView look tasks up by this same
		// key.
		mDownloadFile.setDownloadID(mPracticeID + "");
		mDownloadFile.setTitle(mPracticeTitle);
		mDownloadFile.setSubTitle(mPracticeSubTitle);
		mDownloadFile.setHeadPath(headPath);

		mDownloadFile.setDownloadurl(downloadurl);
		mDownloadFile.setDownloadTarget(downloadPath);
		mDownloadFile.setZipDirTarget(zipFileTarget);
		mDownloadFile.setZipFileTarget(zipFilePath);
		mDownloadFile.setImageUrl(imageurl);
		mDownloadFile.setTid(0 + "");
		// Starts the task in state 2, the value that getView and updateView render as an
		// in-progress ring.
		mDownloadFile.setDownloadState(2);
		File file = new File(downloadPath);
		// Any earlier file at the target path is removed, so the new download does not mix with
		// old bytes.
		if (file.exists()) {
			file.delete();
		}
		ListenFileDownloadManager.getInstance().addDownloadTask(mDownloadFile, ListenSearchActivity.this);
	}

	/**
	 * 刷新对应的滚动的item 的数据
	 * 更新item上面的数据展示效果
	 * 
	 * @param index
	 *            在数据集合中的位置
	 * @param mDownloadFile
	 *            下载任务的状态的model
	 */
	private void updateView(int index, DownloadFile mDownloadFile) {
		int firstVisiblePosition = autoLoadListView.getFirstVisiblePosition();
		int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();
		// Converts the data index into a child index, because the ListView holds views only for
		// visible rows. For example, index 12 with first visible 10 is child 2.
		int i = index - firstVisiblePosition;
		if (i < 0) {
			return;
		}
		// Rows scrolled off screen are skipped; getView reads the manager's state again when they
		// return.
		if (index >= firstVisiblePosition && index <= lastVisiblePosition) {
			int downState = mDownloadFile.getDownloadState();
			long downSize = mDownloadFile.getDownloadSize();
			long totalSize = mDownloadFile.getTotalSize();
			L.e(TAG, " +++ downState = " + downState);
			L.e(TAG, " +++ downSize = " + downSize);
			L.e(TAG, " +++ totalSize = " + totalSize);
			View mChildView = autoLoadListView.getChildAt(i);
			RelativeLayout mRlHolder = (RelativeLayout) ViewHolder.get(mChildView, R.id.rl_listen_detail_holder);
			ImageView mIvHeadPlay = (ImageView) ViewHolder.get(mChildView, R.id.iv_head_play);
			RoundProgressBar mRpHeadProgress = (RoundProgressBar) mChildView.findViewById(R.id.rp_head_progress);
			TextView mTvHeadProgress = (TextView) mChildView.findViewById(R.id.tv_head_progress);

			if (3 == downState) {

				mIvHeadPlay.setVisibility(View.VISIBLE);
				mRpHeadProgress.setVisibility(View.GONE);
				mTvHeadProgress.setVisibility(View.GONE);
				// A finished row is no longer clickable, so a second download cannot be started
				// from it.
				mRlHolder.setClickable(false);
			} else if (6 == downState) {

				mIvHeadPlay.setVisibility(View.GONE);
				mRpHeadProgress.setVisibility(View.GONE);
				mTvHeadProgress.setVisibility(View.GONE);
				// After state 6 the row becomes clickable again, so the user can retry through the
				// listener set in getView.
				mRlHolder.setClickable(true);
				Toast.makeText(ListenSearchActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			} else if (2 == downState) {

				mIvHeadPlay.setVisibility(View.GONE);
				mRpHeadProgress.setVisibility(View.VISIBLE);
				mTvHeadProgress.setVisibility(View.VISIBLE);

				// Percentage in whole numbers with a zero-size guard. For example, 512 of 2048
				// bytes gives 25; a total of 0 gives 0 instead of dividing by zero.
				int progress = totalSize != 0 ? (int) (downSize * 100 / totalSize) : 0;
				if (progress >= 0) {
					mRpHeadProgress.setProgress(progress);
				}
				SpannableString mSpannableString = new SpannableString(progress + "" + "%");
				// The span covers only the '%' sign: for "25%" it runs from index 2 to 3 and draws
				// that character at half size.
				mSpannableString.setSpan(new RelativeSizeSpan(0.5f), (progress + "").length(),
						(progress + "").length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvHeadProgress.setText(mSpannableString);
			}
		}
	}

	@Override
	public void doRequest(Object... params) {
		// A keyword argument means a real search. The empty-argument call from pull-to-refresh
		// only hides the empty image and closes the request cycle.
		if (params.length > 0) {
			String keyWordz = (String) params[0];
			L.e(TAG, " +++++++++++++++++++++ keyWordz = " + keyWordz);
			String uid = IELTSPreferences.getInstance().getmCurrUid();
			String categoryType = IELTSPreferences.getInstance().getListenTabCategory();
			// Surrounding spaces are trimmed before sending, though the text watcher still fires a
			// request for text that is only spaces.
			String keyword = keyWordz.trim();
			String pageNo = mListPage + "";
			String url = NetCommon.getListenSearchList();

			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("uid", uid);
			requestParams.addBodyParameter("categoryType", categoryType);
			requestParams.addBodyParameter("keyword", keyword);
			requestParams.addBodyParameter("pageNo", pageNo);
			requestParams.addBodyParameter("pageNumber", rows + "");
			L.e(TAG, " ++++++++++++++ url = " + url);
			requestPostServer(url, requestParams);
		} else {
			mIvNull.setVisibility(View.GONE);
			super.onRequestEnd(null);
		}
	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		// afterTextChanged hides the history list before every request and shows it again when the
		// field is cleared. A response arriving while history is visible is therefore dropped
		// instead of filling results behind it.
		if (mLvSearchRecord.getVisibility() == View.VISIBLE) {
			return;
		}

		L.e(TAG, " +++++++   onRequestSuccess msMessage.getHttpData = " + msMessage.getHttpData());
		ListenSearchNewPack mSearchNewPack = JsonParser.parseListenSearchNewPack(msMessage.getHttpData());
		L.e(TAG, " +++++++   size = " + mSearchNewPack.getResult().size());
		// Hands the new page to listDataChecker with the page size, so it can update mPracticeList
		// and the adapter; the empty image is decided from the list afterwards.
		listDataChecker.checkDataEnd(mPracticeList, mSearchNewPack.getResult(), mCustomAdapter, rows);
		if (mPracticeList.size() <= 0) {
			mIvNull.setVisibility(View.VISIBLE);
		} else {
			mIvNull.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {
		Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();

	}

	private static boolean isRecordNamed(String element, String name) {
		// Compares only the first comma field exactly, e.g. "B,7,0" is named "B" but not "b".
		return element.split(",")[0].equals(name);
	}

	private static boolean hasRecordName(String[] split, String name) {
		for (String element : split) {
			if (isRecordNamed(element, name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards taps while the list is still empty, such as a tap on a placeholder row.
		if (mPracticeList == null || mPracticeList.size() <= 0) {
			Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
			return;
		}
		// Positions past the data, such as a footer row, are ignored.
		if (position >= mPracticeList.size()) {
			return;
		}

		int pid = mPracticeList.get(position).getPid();
		String mSearchPracticeSQL = "select * from practice where pid = \"" + pid + "\"";
		Cursor mSearchCursor = null;
		try {
			mSearchCursor = CustomDatabaseManager.getInstance().execRawQuery(mSearchPracticeSQL, null);
			// The practice screen opens only when the local practice table already has a row for
			// this pid, meaning the item was downloaded. The search record below is updated either
			// way.
			if (mSearchCursor != null && mSearchCursor.moveToNext()) {
				String name = mPracticeList.get(position).getName();
				String public_DATE = mPracticeList.get(position).getPUBLIC_DATE();
				DoListenActivity.actionStartDoListenActivity(this, pid + "", "0", name, public_DATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mSearchCursor != null) {
				mSearchCursor.close();
			}
		}

		/** 搜索记录 */
		Result mResult = mPracticeList.get(position);
		String searchRecord = IELTSPreferences.getInstance()
				.getListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory());
		if (TextUtils.isEmpty(searchRecord)) {
			String name = mResult.getName();
			int pid1 = mResult.getPid();
			StringBuffer mSB = new StringBuffer();
			// First record ever: the string becomes one entry, e.g. "Name,42,0;".
			mSB.append(name).append(",").append(pid1).append(",").append(0).append(";");

			String subStr = mSB.toString();
			IELTSPreferences.getInstance().setListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory(),
					subStr);
		} else {
			String[] split = searchRecord.split(";");
			// At five or more entries, a new name is prepended and only the first four old entries
			// are kept. For example, entries A to E plus F becomes "F;A;B;C;D;", which drops E and
			// keeps the history at five.
			if (split.length >= 5) {
				String name = mResult.getName();
				int pid1 = mResult.getPid();

				L.e(TAG, " +++++++++++++++++++ searchRecord = " + searchRecord);
				L.e(TAG, " +++++++++++++++++++ name = " + name);
				// Matching compares the name field of each stored entry.
				if (!hasRecordName(split, name)) {
					StringBuffer mSB = new StringBuffer();
					mSB.append(name).append(",").append(pid1).append(",").append(0).append(";").append(split[0])
							.append(";").append(split[1]).append(";").append(split[2]).append(";").append(split[3])
							.append(";");

					String str = mSB.toString();
					L.e(TAG, " ++++++++++++++++++++++++++++++  str = " + str);
					IELTSPreferences.getInstance().setListenSearchRecord(
							IELTSPreferences.getInstance().getListenTabCategory(), str);
				} else {
					L.e(TAG, " ++++++++++++++++++++++++++++++  exits ---  name = " + name);

					// A name already stored moves to the front. Every old entry with that
					// name is removed, e.g. clicking C in "B,7,0;C,9,0;" gives "C,9,0;B,7,0;".
					StringBuffer mSB = new StringBuffer();
					mSB.append(name).append(",").append(pid1).append(",").append(0).append(";");

					for (String element : split) {
						if (!isRecordNamed(element, name)) {
							mSB.append(element).append(";");
						}
					}

					String str = mSB.toString();
					L.e(TAG, " ++++++++++++++++++++++++++++++  str = " + str);
					IELTSPreferences.getInstance().setListenSearchRecord(
							IELTSPreferences.getInstance().getListenTabCategory(), str);
				}
			} else {
				String name = mResult.getName();
				int pid1 = mResult.getPid();

				L.e(TAG, " +++++++++++++++++++ 2searchRecord = " + searchRecord);
				L.e(TAG, " +++++++++++++++++++ 2name = " + name);
				// With fewer than five entries, a new name is prepended to the whole string, so
				// the history grows by one up to five.
				if (!hasRecordName(split, name)) {
					StringBuffer mSB = new StringBuffer();
					mSB.append(name).append(",").append(pid1).append(",").append(0).append(";");
					String str = mSB.toString() + searchRecord;

					IELTSPreferences.getInstance().setListenSearchRecord(
							IELTSPreferences.getInstance().getListenTabCategory(), str);
				} else {
					L.e(TAG, " ++++++++++++++++++++++++++++++  2exits ---  name = " + name);

					// Same move-to-front rebuild as the five-or-more branch; the count stays the
					// same because the old copy is dropped.
					StringBuffer mSB = new StringBuffer();
					mSB.append(name).append(",").append(pid1).append(",").append(0).append(";");

					for (String element : split) {
						if (!isRecordNamed(element, name)) {
							mSB.append(element).append(";");
						}
					}
					String str = mSB.toString();

					L.e(TAG, " ++++++++++++++++++++++++++++++  2 str = " + str);
					IELTSPreferences.getInstance().setListenSearchRecord(
							IELTSPreferences.getInstance().getListenTabCategory(), str);
				}
			}
		}

		String strNew = IELTSPreferences.getInstance()
				.getListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory());
		L.e(TAG, " ++++++++++++++++++++++++++++++  strNew = " + strNew);
	}

	class CustomAdapter extends BasicAdapter<ListenSearchNewPack.Result> {

		public CustomAdapter(Context context, List<ListenSearchNewPack.Result> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View mChildView;
			// data is the list passed to the constructor, which is mPracticeList, so positions
			// match those used by mHandler and onItemClick.
			final ListenSearchNewPack.Result mCurrResult = data.get(position);
			if (convertView == null) {
				mChildView = View.inflate(ListenSearchActivity.this, R.layout.activity_listen_detail_fragment_item, null);
			} else {
				mChildView = convertView;
			}
			final RelativeLayout mRLHolder = (RelativeLayout) ViewHolder.get(mChildView, R.id.rl_listen_detail_holder);
			final ImageView mIvHead = (ImageView) ViewHolder.get(mChildView, R.id.iv_head);
			final ImageView mIvHeadPlay = (ImageView) ViewHolder.get(mChildView, R.id.iv_head_play);
			final RoundProgressBar mRpHeadProgress = (RoundProgressBar) ViewHolder.get(mChildView, R.id.rp_head_progress);
			final TextView mTvHeadProgress = (TextView) ViewHolder.get(mChildView, R.id.tv_head_progress);
			final TextView mTvTitle = (TextView) ViewHolder.get(mChildView, R.id.tv_title);
			final TextView mTvDesp = (TextView) ViewHolder.get(mChildView, R.id.tv_desp);
			final TextView mTvCount = (TextView) ViewHolder.get(mChildView, R.id.tv_count);
			final ImageView mIvCrown = (ImageView) ViewHolder.get(mChildView, R.id.iv_crown);
			final RoundCornerProgressBar mPbUnderstand = (RoundCornerProgressBar) ViewHolder.get(mChildView,
					R.id.pb_progress_understand);
			final RoundCornerProgressBar mPbUnderstand_Bg = (RoundCornerProgressBar) ViewHolder.get(mChildView,
					R.id.pb_progress_understand_bg);
			final TextView mTvProgressUnderstand = (TextView) ViewHolder.get(mChildView, R.id.tv_progress_understand);

			final String mPracticeID = mCurrResult.getPid() + "";
			int lrcNum = mCurrResult.getLrcNum();
			int understand = mCurrResult.getUnderstand();
			// If understood lines reach the line count, the crown is selected and the progress bar
			// is hidden. Otherwise, e.g. 3 of 10, the bar gets max 10 and progress 3 with the text
			// "3/10". With 0 lines and 0 understood, the crown branch is taken.
			if (understand >= lrcNum) {
				mIvCrown.setSelected(true);
				mPbUnderstand.setVisibility(View.INVISIBLE);
				mTvProgressUnderstand.setVisibility(View.INVISIBLE);
				mPbUnderstand_Bg.setVisibility(View.INVISIBLE);
			} else {
				mIvCrown.setSelected(false);
				mPbUnderstand.setVisibility(View.VISIBLE);
				mTvProgressUnderstand.setVisibility(View.VISIBLE);
				mPbUnderstand_Bg.setVisibility(View.VISIBLE);
				mPbUnderstand.setMax(lrcNum);
				mPbUnderstand.setProgress(understand);
				mTvProgressUnderstand.setText(understand + "/" + lrcNum);
			}
			String title = mCurrResult.getName();
			int playtimes = mCurrResult.getPlaytimes();
			String desp = mCurrResult.getPUBLIC_DATE();
			String headPath = mCurrResult.getPAPER_PIC_PATH();
			mTvTitle.setText(title);
			mTvDesp.setText(desp);
			mTvCount.setText(playtimes + "次");

			GlideManager.loadCircleImage(getContext(), headPath, mIvHead);
			// The same pid lookup as onItemClick decides the row state: file on disk, task in
			// progress, or not downloaded.
			String mSearchPracticeSQL = "select * from practice where pid = \"" + mPracticeID + "\"";
			Cursor mSearchCursor = null;
			try {
				mSearchCursor = CustomDatabaseManager.getInstance().execRawQuery(mSearchPracticeSQL, null);
				if (mSearchCursor != null && mSearchCursor.moveToNext()) {
					int columnIndex = mSearchCursor.getColumnIndex("base_path");
					String baseURL = mSearchCursor.getString(columnIndex);
					File mFile = new File(baseURL);
					// A row whose base_path file exists is treated as downloaded, and the row
					// click is turned off.
					if (mFile.exists()) {
						mIvHeadPlay.setVisibility(View.VISIBLE);
						mRpHeadProgress.setVisibility(View.GONE);
						mTvHeadProgress.setVisibility(View.GONE);
						mRLHolder.setClickable(false);
					} else {
						// 刪除數據库
						CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[] { mPracticeID });
						mIvHeadPlay.setVisibility(View.GONE);
						// A task in the manager's map with state 2 is still downloading; its saved
						// byte counts redraw the ring when this row is recycled or rebound.
						if (ListenFileDownloadManager.getInstance().hashMap.get(mPracticeID) != null
								&& ListenFileDownloadManager.getInstance().hashMap.get(mPracticeID).getDownloadState() == 2) {
							mRpHeadProgress.setVisibility(View.VISIBLE);
							mTvHeadProgress.setVisibility(View.VISIBLE);
							mRLHolder.setClickable(false);
							DownloadFile mDownloadFile = ListenFileDownloadManager.getInstance().hashMap.get(mPracticeID);
							long downloadSize = mDownloadFile.getDownloadSize();
							long totalSize = mDownloadFile.getTotalSize();
							int progress = 0;

							if (totalSize != 0) {
								progress = (int) (downloadSize * 100 / totalSize);
							} else {
								progress = 0;
							}
							mRpHeadProgress.setProgress(progress);
							SpannableString mSpannableString = new SpannableString(progress + "" + "%");
							mSpannableString.setSpan(new RelativeSizeSpan(0.5f), (progress + "").length(),
									(progress + "").length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mTvHeadProgress.setText(mSpannableString);
						} else {
							mRpHeadProgress.setVisibility(View.GONE);
							mTvHeadProgress.setVisibility(View.GONE);
							mRLHolder.setClickable(true);
							mRLHolder.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
									// When isCanDownload returns true, only a toast is shown and
									// no task is added.
									if (ListenFileDownloadManager.getInstance().isCanDownload()) {
										Toast.makeText(ListenSearchActivity.this, "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT)
												.show();
										return;
									}
									// The row shows 0% at once and stops taking taps, so repeated
									// taps do not queue duplicate tasks before the first progress
									// message.
									mRLHolder.setClickable(false);
									mRpHeadProgress.setVisibility(View.VISIBLE);
									mTvHeadProgress.setVisibility(View.VISIBLE);
									mRpHeadProgress.setProgress(0);
									SpannableString mSpannableString = new SpannableString(0 + "%");
									mSpannableString.setSpan(new RelativeSizeSpan(0.5f), (0 + "").length(),
											(0 + "").length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									mTvHeadProgress.setText(mSpannableString);
									downloadListenFile(mCurrResult);
								}
							});
						}

					}
				} else {
					// No local row for this pid: the same in-progress or tap-to-download choice as
					// the missing-file case above.
					mIvHeadPlay.setVisibility(View.GONE);
					if (ListenFileDownloadManager.getInstance().hashMap.get(mPracticeID) != null
							&& ListenFileDownloadManager.getInstance().hashMap.get(mPracticeID).getDownloadState() == 2) {
						mRpHeadProgress.setVisibility(View.VISIBLE);
						mTvHeadProgress.setVisibility(View.VISIBLE);
						mRLHolder.setClickable(false);
						DownloadFile mDownloadFile = ListenFileDownloadManager.getInstance().hashMap.get(mPracticeID);
						long downloadSize = mDownloadFile.getDownloadSize();
						long totalSize = mDownloadFile.getTotalSize();
						int progress = 0;

						if (totalSize != 0) {
							progress = (int) (downloadSize * 100 / totalSize);
						} else {
							progress = 0;
						}
						mRpHeadProgress.setProgress(progress);
						SpannableString mSpannableString = new SpannableString(progress + "" + "%");
						mSpannableString.setSpan(new RelativeSizeSpan(0.5f), (progress + "").length(),
								(progress + "").length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mTvHeadProgress.setText(mSpannableString);
					} else {
						mRpHeadProgress.setVisibility(View.GONE);
						mTvHeadProgress.setVisibility(View.GONE);
						mRLHolder.setClickable(true);
						mRLHolder.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
								if (ListenFileDownloadManager.getInstance().isCanDownload()) {
									Toast.makeText(ListenSearchActivity.this, "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
									return;
								}
								mRLHolder.setClickable(false);
								mRpHeadProgress.setVisibility(View.VISIBLE);
								mTvHeadProgress.setVisibility(View.VISIBLE);
								mRpHeadProgress.setProgress(0);
								SpannableString mSpannableString = new SpannableString(0 + "%");
								mSpannableString.setSpan(new RelativeSizeSpan(0.5f), (0 + "").length(),
										(0 + "").length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mTvHeadProgress.setText(mSpannableString);
								downloadListenFile(mCurrResult);
							}
						});
					}

				}
			} catch (Exception e) {
				// Query or file errors are only logged, and the row keeps whatever state was set
				// before the error.
				e.printStackTrace();
			} finally {
				if (mSearchCursor != null) {
					mSearchCursor.close();
				}
			}
			return mChildView;
		}

	}

	OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			VdsAgent.onFocusChange(this, v, hasFocus);
			L.e(TAG, " +++++++++++++++++++++  onFocusChange ---hasFocus = " + hasFocus);
			// Gaining focus re-reads the saved history, so edits made elsewhere in the category
			// show up.
			if (hasFocus) {
				initSearchRecord();
			}

		}
	};

	/**
	 * 删除操作
	 * 
	 */
	private class OnDeleteClickListener implements OnClickListener {

		/**
		 * Index of the entry in the saved string. It is captured when the row is built, and
		 * mRecordList keeps the string's order, so it matches.
		 */
		private int position;

		public OnDeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			String searchRecord = IELTSPreferences.getInstance()
					.getListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory());
			if (searchRecord != null) {
				L.e(TAG, " +++++++++++  position = " + position);
				StringBuffer mSB = new StringBuffer();
				// Rebuilds the string without the entry at position. For example, deleting
				// position 1 from "A,1,0;B,2,0;C,3,0;" leaves "A,1,0;C,3,0;".
				String[] split = searchRecord.split(";");
				int i = 0;
				for (String log : split) {
					if (i != position) {
						mSB.append(log).append(";");
						i++;
					} else {
						i++;
					}
				}
				String str = mSB.toString();
				L.e(TAG, " ++++++++++++++++++++  lastStr = " + str);
				IELTSPreferences.getInstance().setListenSearchRecord(
						IELTSPreferences.getInstance().getListenTabCategory(), str);

				// Re-reads the history; if the last entry was deleted, the string is empty and the
				// list hides.
				initSearchRecord();
			}
		}

	}

	public class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// mRecordList is set before this adapter is created in initSearchRecord, so it is
			// non-null whenever the adapter is attached.
			return mRecordList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			if (mRecordList != null) {
				return mRecordList.size();
			} else {
				return 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView; the history holds at
			// most a handful of entries.
			View mChildView = View.inflate(ListenSearchActivity.this, R.layout.activity_search_record_item, null);

			TextView mTvSearchName = (TextView) mChildView.findViewById(R.id.tv_search_name);
			ImageView mIvSearchDelete = (ImageView) mChildView.findViewById(R.id.iv_search_delete);

			String name = mRecordList.get(position).getName();
			if (TextUtils.isEmpty(name) || name != null) {
				mTvSearchName.setText(name);
			}

			// Each row gets its own delete listener bound to its position.
			mIvSearchDelete.setOnClickListener(new OnDeleteClickListener(position));

			return mChildView;
		}

	}

	/** 输入内容变化时搜索，清空时显示搜索记录 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field clears the results and shows history in place of a search, and no
			// request is sent.
			if (s == null || TextUtils.isEmpty(s.toString())) {
				mIvNull.setVisibility(View.GONE);
				if (mIvDelete != null && mIvDelete.getVisibility() == View.VISIBLE) {
					mIvDelete.setVisibility(View.GONE);
				}
				mPracticeList.clear();
				mCustomAdapter.notifyDataSetChanged();
				initSearchRecord();
				return;
			} else {
				if (mIvDelete != null && mIvDelete.getVisibility() == View.GONE) {
					mIvDelete.setVisibility(View.VISIBLE);
				}
			}
			mLvSearchRecord.setVisibility(View.GONE);
			// Every text change starts a fresh search from page 1 in refresh mode, so each
			// keystroke sends one request.
			mListPage = 1;
			dataLoadType = DataLoadType.Refresh;
			String keyWordz = s.toString();
			doRequest(keyWordz);
		}
	};
	OnEditorActionListener mEditSearchListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The keyboard search key is consumed here without starting a search, since searching
			// already follows each text change; other actions return false for default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 软键盘的搜索按钮
				L.e(TAG, " systom search ++++++++++++  ");
				return true;
			}
			return false;
		}
	};
}
