/*
 * Shows a paged server list of listening items for one tid, lets the user download each item's
 * package and open practice for items already recorded locally, and hosts a mini player panel over
 * a shared play list. onCreate reads the launch extras, builds the list and requests page 1.
 * onRequestSuccess merges each page into mResultList, which CustomAdapter renders by checking the
 * local practice table and the download manager's task map. Download progress comes back through
 * mHandler into updateView. The panel pager mirrors ListenPlayListManager and MusicServiceSpeed,
 * sends play, pause and pop broadcasts, and listens for the service's broadcasts through a
 * receiver registered in onResume and unregistered in onPause.
 */
package com.telroro.LeListening.activity.listen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.ViewHolder;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.activity.listen.window.LoopViewPager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ListenLableDataPack;
import com.telroro.LeListening.gson.common.ListenLableResult;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.telroro.LeListening.volly.BasicAdapter;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.BitmapUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.CustomRoundImageView;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements item clicks for the list and view clicks for the action bar, whose listener is this
 * activity only when a title was passed.
 */
public class ListenTopActivity extends BaseNetCustomActionBarActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private final static String TAG = "ListenTopActivity";
	/**
	 * Keys for the launch extras written by actionStartListenTopActivity and read back in
	 * onCreate; the category extra uses the literal key on both sides.
	 */
	private final static String TID = "tid";
	private final static String TITLE = "title";
	private final static String CATEGORY = "category";
	private final static String DESC = "desc";

	private CustomAdapter mCustomAdapter;
	private ImageView mIvNull;

	/**
	 * Merges each parsed page into mResultList and notifies mCustomAdapter; it is given rows so it
	 * can judge whether a page was the last one.
	 */
	private BaseNetCustomActionBarActivity.ListDataChecker<ListenLableResult> listDataChecker;

	/**
	 * One-based page number sent with every request; refresh paths reset it to 1 and load-more
	 * increments it before calling doRequest.
	 */
	private int mListPage = 1;
	/**
	 * Page size sent to the server and handed to listDataChecker, so both sides agree on how many
	 * rows make a full page.
	 */
	private final int rows = 20;
	/**
	 * Topic id from the launch intent, used in the list URL, stored on each DownloadFile and
	 * passed to DoListenActivity.
	 */
	private String tid;

	/**
	 * Backing list shared with mCustomAdapter; mHandler searches it by pid to find which row a
	 * download message belongs to.
	 */
	private List<ListenLableResult> mResultList;

	private int mDownloadNum;

	/**
	 * Shown before forced refreshes in onResume and onActivityResult and dismissed by both request
	 * callbacks.
	 */
	private CustomMiniProgressDialog mCustomMiniProgressDialog;

	//记录所有的下载任务
	private List<HttpHandler<File>> mCurrHandlerList;

	private String title;

	private String category;
	private String desc;

	//当前的播放列表
	private List<ListenCommon> mCurrListenList;

	private ListenInfoDialog mListenInfoDialog;

	//返回页面时是否刷新列表
	private boolean isRefresh;

	//和悬浮窗通信的广播接收器 -->  更新的UI在播放 或者 暂停
	private ListenUpInnerReceiver receiver;

	/**
	 * Rebuilt with all eight panel actions on every onResume, because the receiver is unregistered
	 * on every onPause.
	 */
	private IntentFilter filter;

	/**
	 * Pager of the mini player panel; each page's view id is set to its item's numeric pid so
	 * other code can find a page with findViewById.
	 */
	private LoopViewPager mVpHolder;
	private ImageView mIvListenUpInfo;
	/**
	 * Its image always follows MusicServiceSpeed.isMusicSpeekPlay: pause icon while playing, play
	 * icon otherwise.
	 */
	private ImageView mIvPanelPalyAndPause;
	private ViewpagerAdapter mViewpagerAdapter;

	private DisplayImageOptions options;
	/**
	 * True after onCreate and after every onPause, so the panel pager is rebuilt exactly once on
	 * the following onResume.
	 */
	private boolean isNeedBackFresh;

	private CustomHttpUtils mCustomHttpUtils;

	/** 打开入口 */
	public static void actionStartListenTopActivity(Activity activity, String tid, String title,String category,String desc) {
		// Builds an explicit intent for this activity; an empty title later switches the action
		// bar to its fixed title without the info icon.
		Intent intent = new Intent();
		intent.setClass(activity, ListenTopActivity.class);
		intent.putExtra(TID, tid);
		intent.putExtra(TITLE, title);
		intent.putExtra("category",category);
		intent.putExtra(DESC, desc);
		activity.startActivity(intent);
	}

	/**
	 * Reads extras first because the title decides the action bar mode, then builds the list and
	 * panel views, and creates mCurrHandlerList and the progress dialog before the first doRequest
	 * since the response callbacks use both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_top);
		isNeedBackFresh = true;
		tid = getIntent().getStringExtra(TID);
		title = getIntent().getStringExtra(TITLE);
		category = getIntent().getStringExtra("category");
		desc =  getIntent().getStringExtra(DESC);
		L.e(TAG," +++++++++++++++++++++++++++++  desc = " + desc);
		mListenInfoDialog = new ListenInfoDialog(this);
		// With a title, this activity receives action bar clicks and the right icon opens the desc
		// dialog in onClick; without one, no listener is set and -1 leaves out the right icon.
		if(!TextUtils.isEmpty(title)){
			super.initActionBarMiddleTitle(this, this, title, R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation);
		}else{
			super.initActionBarMiddleTitle(this, null, "精听列表", R.drawable.actionbar_back, -1);
		}
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little,true,true);
		initView();
		mDownloadNum = 0;
		mCustomHttpUtils = new CustomHttpUtils();
		mCustomMiniProgressDialog = new CustomMiniProgressDialog(this);
		mCurrHandlerList = new ArrayList<>();
		isRefresh = false;
		//初始化音乐面板
		initMusicControlPanel();
		doRequest();
	}

	/**
	 * Points the download manager at mHandler so progress reaches this screen, reloads page 1 when
	 * returning from a pause, re-registers the receiver, syncs the play icon and rebuilds the
	 * panel pager.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ListenFileDownloadManager.getInstance().setmHandler(mHandler);
		/** 刷新列表 */
		if(isRefresh){
			isRefresh = false;
			dataLoadType = NetCommon.DataLoadType.Refresh;
			mListPage = 1;
			autoLoadListView.setSelection(0);
			mCustomMiniProgressDialog.show();
			doRequest();
		}

		// A fresh receiver each time; onPause unregisters this same instance, keeping registration
		// and unregistration paired.
		receiver = new ListenUpInnerReceiver();
		filter = new IntentFilter();
		filter.addAction("com.ielts.listening.new.update.true");
		filter.addAction("com.ielts.listening.new.current_music_change");
		filter.addAction("com.ielts.listening.new.first.update");
		filter.addAction("com.ielts.listening.new.music.done");
		filter.addAction("com.ielts.listening.new.download.fresh");
		filter.addAction("com.ielts.listening.new.music.prepare");
		filter.addAction("com.ielts.listening.new.pause");
		filter.addAction("com.ielts.listening.new.play");
		registerReceiver(receiver, filter);

		if(MusicServiceSpeed.isMusicSpeekPlay){
			mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
		}else{
			mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
		}

		// After rebuilding the pager, the get.position broadcast asks the player side to report
		// its state so the new pages can catch up.
		if(isNeedBackFresh){
			isNeedBackFresh = false;
			//重新建立ViewPager绑定
			initPanelViewPager(mVpHolder);
			Intent intent = new Intent("com.ielts.listening.new.get.position");
			sendBroadcast(intent);
		}
	}

	/**
	 * Flags the next onResume to reload the list and rebuild the panel, and gives the download
	 * manager a fresh Handler so progress messages stop arriving at mHandler while this screen is
	 * hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		/** 返回时刷新列表 */
		isRefresh = true;
		isNeedBackFresh = true;
		unregisterReceiver(receiver);
		ListenFileDownloadManager.getInstance().setmHandler(new Handler());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Wires pull-to-refresh and load-more to doRequest; each sets dataLoadType and mListPage
	 * first, so the response is merged as a replacement of page 1 or an appended page.
	 */
	private void initView() {
		mIvNull = (ImageView) findViewById(R.id.iv_null);
		PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The refresh request starts 1000 ms after the pull begins rather than
				// immediately.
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
				// Defers to the library default, which allows a pull only when the content can be
				// pulled down from its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,content, header);
			}
		};
		AutoLoadListView.OnLoadNextListener onLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				mListPage++;
				doRequest();
			}
		};
		// Created before the adapter because the adapter renders this same list instance and
		// listDataChecker fills it in place.
		mResultList = new ArrayList<ListenLableResult>();
		listDataChecker = new BaseNetCustomActionBarActivity.ListDataChecker<>();
		mCustomAdapter = new CustomAdapter(this,mResultList);
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, ptrDefaultHandler, onLoadNextListener, mCustomAdapter, this);
		autoLoadListView.setOnItemClickListener(this);
	}

	/**
	 * Builds the list URL from tid, the current user id, mListPage, rows and category; the varargs
	 * are not used. For example, the second load-more after the first page sends page 3 with 20
	 * rows.
	 */
	@Override
	public void doRequest(Object... params) {
		String url = NetCommon.getListentLabelDataUrl(tid+"",IELTSPreferences.getInstance().getmCurrUid(),mListPage+"",rows+"",category);
		L.e(TAG," +++++++++++++++++++++++++++++++++++++ url = " + url);
		requestServer(url, null);
	}

	/**
	 * Dismisses the dialog, cancels and forgets every handler in mCurrHandlerList, then parses the
	 * JSON page and lets listDataChecker merge it according to dataLoadType.
	 */
	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		if(mCustomMiniProgressDialog.isShowing()){
			mCustomMiniProgressDialog.dismiss();
		}
		mDownloadNum = 0;
		if(mCurrHandlerList.size() > 0){
			for(HttpHandler<File> mCurrHandler:mCurrHandlerList){
				mCurrHandler.cancel();
			}
		}
		mCurrHandlerList.clear();
		L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
		ListenLableDataPack listenLableDataPack = JsonParser.parseListenLableDataPack(msMessage.getHttpData());
		listDataChecker.checkDataEnd(mResultList, listenLableDataPack.getResult(), mCustomAdapter,rows);
		// The empty-state image shows only when the merged list ends up with no rows.
		if(mResultList != null && mResultList.size() <= 0){
			mIvNull.setVisibility(View.VISIBLE);
		}else{
			mIvNull.setVisibility(View.GONE);
		}
	}

	/**
	 * The list keeps its current rows; only the server's info text is shown as a toast.
	 */
	@Override
	public void onRequestFail(MsMessage msMessage) {
		if(mCustomMiniProgressDialog.isShowing()){
			mCustomMiniProgressDialog.dismiss();
		}
		Toast.makeText(this,msMessage.getInfo(),Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only the action bar's right holder is handled, and the dialog opens only when the launch
	 * intent supplied a non-empty desc.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.custom_iv_right_holder:
				if(!TextUtils.isEmpty(desc)){
					mListenInfoDialog.setRuleInfo(desc,title);
					mListenInfoDialog.show();
				}
				break;
		}
	}

	/**
	 * Renders one item row per ListenLableResult, combining the server's progress counts with
	 * local download state.
	 */
	class CustomAdapter extends BasicAdapter<ListenLableResult> {

		public CustomAdapter(Context context, List<ListenLableResult> data) {
			super(context, data);
		}

		/**
		 * Each row ends in one of three states: downloaded with its file present (play icon, not
		 * clickable), download in progress (ring and percent), or neither (clickable to start a
		 * download). Views may be recycled, so every branch sets the visibilities and clickable
		 * flag it needs.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mCurrentView = convertView;
			final ListenLableResult mCurrResult = data.get(position);
			if (mCurrentView == null) {
				mCurrentView = View.inflate(ListenTopActivity.this,R.layout.activity_listen_detail_fragment_item,null);
			}

			final RelativeLayout mRLHolder = ViewHolder.get(mCurrentView,R.id.rl_listen_detail_holder);
			final ImageView mIvHead = ViewHolder.get(mCurrentView,R.id.iv_head);
			final ImageView mIvHeadPlay = ViewHolder.get(mCurrentView,R.id.iv_head_play);
			final RoundProgressBar mRpHeadProgress = ViewHolder.get(mCurrentView,R.id.rp_head_progress);
			final TextView mTvHeadProgress = ViewHolder.get(mCurrentView,R.id.tv_head_progress);
			TextView mTvTitle = ViewHolder.get(mCurrentView,R.id.tv_title);
			TextView mTvDesp = ViewHolder.get(mCurrentView,R.id.tv_desp);
			TextView mTvCount = ViewHolder.get(mCurrentView,R.id.tv_count);
			ImageView mIvCrown = ViewHolder.get(mCurrentView,R.id.iv_crown);
			RoundCornerProgressBar mPbProgressUnderstand = ViewHolder.get(mCurrentView,R.id.pb_progress_understand);
			RoundCornerProgressBar mPbProgressUnderstandBg = ViewHolder.get(mCurrentView,R.id.pb_progress_understand_bg);
			TextView mTvProgressUnderstand = ViewHolder.get(mCurrentView,R.id.tv_progress_understand);

			String currentPid = mCurrResult.getPid()+"";
			int lrcNum = mCurrResult.getLrcNum();
			int understand = mCurrResult.getUnderstand();

			// A crown replaces the progress bar once understand reaches lrcNum; for example 3 of
			// 10 shows a bar at 3 with text "3/10", and 0 of 0 already counts as complete.
			if(understand >= lrcNum){
				mIvCrown.setSelected(true);
				mPbProgressUnderstand.setVisibility(View.INVISIBLE);
				mTvProgressUnderstand.setVisibility(View.INVISIBLE);
				mPbProgressUnderstandBg.setVisibility(View.INVISIBLE);
			}else{
				mIvCrown.setSelected(false);
				mPbProgressUnderstand.setVisibility(View.VISIBLE);
				mTvProgressUnderstand.setVisibility(View.VISIBLE);
				mPbProgressUnderstandBg.setVisibility(View.VISIBLE);
				mPbProgressUnderstand.setMax(lrcNum);
				mPbProgressUnderstand.setProgress(understand);
				mTvProgressUnderstand.setText(understand+"/"+lrcNum);
			}

			final String title = mCurrResult.getName();
			final int count = mCurrResult.getPlaytimes();
			final String date = mCurrResult.getPUBLIC_DATE();
			String headPath = mCurrResult.getPAPER_PIC_PATH();

			mTvTitle.setText(title);
			mTvDesp.setText(date);
			mTvCount.setText(count+"次");

			GlideManager.loadCircleImage(getContext(),headPath,mIvHead);

			// A row in the practice table for this pid is what marks the item as downloaded; only
			// the first matching row is read.
			String sql = "select * from practice where pid = "+ "\"" + currentPid + "\"";
			Cursor cursor = null;
			try{
				cursor =  CustomDatabaseManager.getInstance().execRawQuery(sql,null);
				if(cursor != null && cursor.moveToNext()){
					String basePath = cursor.getString(cursor.getColumnIndex("base_path"));
					File file = new File(basePath);
					// The stored base_path must still exist on disk; otherwise the item is treated
					// as not downloaded.
					if(file.exists()){
						mIvHeadPlay.setVisibility(View.VISIBLE);
						mRpHeadProgress.setVisibility(View.GONE);
						mTvHeadProgress.setVisibility(View.GONE);
						mRLHolder.setClickable(false);
					}else {
						//文件已被删除
						CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[]{currentPid});
						mIvHeadPlay.setVisibility(View.GONE);
						// A task in the manager's map with state 2 shows its current progress
						// instead of the download control.
						if(ListenFileDownloadManager.getInstance().hashMap.get(currentPid) != null && ListenFileDownloadManager.getInstance().hashMap.get(currentPid).getDownloadState() == 2){
							mRpHeadProgress.setVisibility(View.VISIBLE);
							mTvHeadProgress.setVisibility(View.VISIBLE);
							mRLHolder.setClickable(false);
							DownloadFile mCurrDownloadFile = ListenFileDownloadManager.getInstance().hashMap.get(currentPid);
							long downSize = mCurrDownloadFile.getDownloadSize();
							long totalSize = mCurrDownloadFile.getTotalSize();
							int curPro = 0;
							// The guard leaves progress at 0 while totalSize is unknown; with 512
							// of 2048 bytes it computes 51200 / 2048 = 25.
							if(totalSize != 0l){
								curPro = (int) ((downSize*100l)/totalSize);
							}

							mRpHeadProgress.setProgress(curPro);
							String numStr = curPro+"" + "";
							SpannableString mSp = new SpannableString(numStr + "%");
							// The span covers only the character after the number; for "25%" it
							// spans index 2 to 3, so the percent sign is drawn at half size.
							mSp.setSpan(new RelativeSizeSpan(0.5f), numStr.length(), numStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mTvHeadProgress.setText(mSp);
						}else{
							mRpHeadProgress.setVisibility(View.GONE);
							mTvHeadProgress.setVisibility(View.GONE);
							mRLHolder.setClickable(true);
							// The listener is set on every bind because recycled rows may still
							// carry a listener from an earlier item.
							mRLHolder.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
									// When isCanDownload returns true only a toast is shown;
									// otherwise the row is locked, shows 0% and the download
									// starts.
									boolean isCanDownload =ListenFileDownloadManager.getInstance().isCanDownload();
									if(isCanDownload){
										Toast.makeText(ListenTopActivity.this,"最多可存在5个下载任务,请耐心等待 !",Toast.LENGTH_SHORT).show();
									}else{
										mRLHolder.setClickable(false);
										mRpHeadProgress.setVisibility(View.VISIBLE);
										mTvHeadProgress.setVisibility(View.VISIBLE);
										mRpHeadProgress.setProgress(0);
										String numStr = 0 + "";
										SpannableString mSp = new SpannableString(numStr + "%");
										mSp.setSpan(new RelativeSizeSpan(0.5f), numStr.length(), numStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										mTvHeadProgress.setText(mSp);
										downloadListenFile(mCurrResult);
									}
								}
							});
						}
					}
				}else{

					//先来判断是否存在这个下载任务

					mIvHeadPlay.setVisibility(View.GONE);
					// No practice row: the same in-progress or start-download choice as above,
					// decided by the manager's task map.
					if(ListenFileDownloadManager.getInstance().hashMap.get(currentPid) != null && ListenFileDownloadManager.getInstance().hashMap.get(currentPid).getDownloadState() == 2){
						mRpHeadProgress.setVisibility(View.VISIBLE);
						mTvHeadProgress.setVisibility(View.VISIBLE);
						mRLHolder.setClickable(false);
						DownloadFile mCurrDownloadFile = ListenFileDownloadManager.getInstance().hashMap.get(currentPid);
						long downSize = mCurrDownloadFile.getDownloadSize();
						long totalSize = mCurrDownloadFile.getTotalSize();
						int curPro = 0;
						if(totalSize != 0l){
							curPro = (int) ((downSize*100l)/totalSize);
						}

						mRpHeadProgress.setProgress(curPro);
						String numStr = curPro+"" + "";
						SpannableString mSp = new SpannableString(numStr + "%");
						mSp.setSpan(new RelativeSizeSpan(0.5f), numStr.length(), numStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mTvHeadProgress.setText(mSp);
					}else{
						mRpHeadProgress.setVisibility(View.GONE);
						mTvHeadProgress.setVisibility(View.GONE);
						mRLHolder.setClickable(true);
						mRLHolder.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
								boolean isCanDownload =ListenFileDownloadManager.getInstance().isCanDownload();
								if(isCanDownload){
									Toast.makeText(ListenTopActivity.this,"最多可存在5个下载任务,请耐心等待 !",Toast.LENGTH_SHORT).show();
								}else{
									mRLHolder.setClickable(false);
									mRpHeadProgress.setVisibility(View.VISIBLE);
									mTvHeadProgress.setVisibility(View.VISIBLE);
									mRpHeadProgress.setProgress(0);
									String numStr = 0 + "";
									SpannableString mSp = new SpannableString(numStr + "%");
									mSp.setSpan(new RelativeSizeSpan(0.5f), numStr.length(), numStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									mTvHeadProgress.setText(mSp);
									downloadListenFile(mCurrResult);
								}
							}
						});

					}
				}
			}catch (Exception e){
				// Any failure in the query or file check is printed and the row is returned as
				// bound so far.
				e.printStackTrace();
			}finally {
				// Closed in finally so both the found and not-found paths release the cursor.
				if(cursor != null){
					cursor.close();
				}
			}
			return mCurrentView;
		}
	}

	/**下载精听文件*/
	private void downloadListenFile(ListenLableResult mCurrResult){
		// Derives local targets from the download URL: for ".../x/pack.zip" the zip is saved as
		// pack.zip in the file cache and extracted to a "pack" folder there. A URL without "/"
		// keeps its whole text as the name, and a name without "." makes substring throw.
		L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");
		String listenID = mCurrResult.getPid()+"";
		String listenTitle = mCurrResult.getName();
		String listenDate = mCurrResult.getPUBLIC_DATE();
		String listenImagePath = mCurrResult.getPAPER_PIC_PATH();
		String downloadUrl = mCurrResult.getHtmlurl();
		String headPath = mCurrResult.getPAPER_PIC_PATH();
		String saveZipPath = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1,downloadUrl.length());
		String saveZip = CacheManager.getInstance().getFileCachePathAddName(saveZipPath);
		String zipDirTarget = CacheManager.getInstance().getFileCachePath();
		String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(saveZipPath.substring(0, saveZipPath.lastIndexOf(".")));

		DownloadFile mDownloadFile = new DownloadFile();
		mDownloadFile.setDownloadID(listenID+"");
		mDownloadFile.setTitle(listenTitle);
		mDownloadFile.setSubTitle(listenDate);
		mDownloadFile.setHeadPath(listenImagePath);
		mDownloadFile.setDownloadurl(downloadUrl);
		mDownloadFile.setDownloadTarget(saveZip);
		mDownloadFile.setZipDirTarget(zipDirTarget);
		mDownloadFile.setZipFileTarget(zipFileTarget);
		mDownloadFile.setImageUrl(headPath);
		mDownloadFile.setTid(tid);
		// State 2 is the value getView and updateView test for when showing a progress ring.
		mDownloadFile.setDownloadState(2);

		//删除已存在的旧下载文件
		File file = new File(saveZip);
		if(file.exists()){
			file.delete();
		}
		// Any leftover zip at the target was deleted first, so the task writes a fresh file.
		ListenFileDownloadManager.getInstance().addDownloadTask(mDownloadFile,this);
	}
	/**
	 * Receives DownloadFile updates from the download manager, which is pointed here in onResume;
	 * the first row whose pid equals the download id is refreshed, and updates for ids not in the
	 * list are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			DownloadFile downloadFile = (DownloadFile)msg.obj;
			for(int i = 0; i < mResultList.size();i++){
				if(TextUtils.equals(downloadFile.getDownloadID(),mResultList.get(i).getPid()+"")){
					updateView(i,downloadFile);
					break;
				}
			}
		}
	};
	/**
	 * 更新下载的进度
	 *
	 * @param index
	 *            :发生改变的下标
	 */
	private void updateView(int index, DownloadFile downloadFile) {
		// 1,确定哪些item是可见的
		int firstVisiblePosition = autoLoadListView.getFirstVisiblePosition();
		// Only rows currently on screen are updated; the rest pick up state when getView binds
		// them. For index 12 with visible range 10 to 15, the child at 12 - 10 = 2 is changed.
		int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();
		// 2,发生变化的item在可见区域中的位置
		int showPosition = index - firstVisiblePosition;

		// A negative offset means the row is scrolled above the visible range.
		if (showPosition < 0) {
			return;
		}
		if (index >= firstVisiblePosition
				&& index <= lastVisiblePosition) {
			int downState = downloadFile.getDownloadState();
			long downSize = downloadFile.getDownloadSize();
			long totalSize = downloadFile.getTotalSize();

			L.e(TAG, " +++ downState = " + downState);
			L.e(TAG, " +++ downSize = " + downSize);
			L.e(TAG, " +++ totalSize = " + totalSize);

			// 3，得到该showPosition对应的子View
			View childAt = autoLoadListView.getChildAt(showPosition);
			// The visible range can change between the position lookup and getChildAt, so a
			// missing child or missing subview just skips the update.
			if(childAt == null){
				return;
			}
			RelativeLayout mRLHolder = ViewHolder.get(childAt, R.id.rl_listen_detail_holder);
			ImageView mIvHeadPlay = ViewHolder.get(childAt,R.id.iv_head_play);
			RoundProgressBar mRpHeadProgress = (RoundProgressBar)childAt.findViewById(R.id.rp_head_progress);
			TextView mTvHeadProgress = (TextView)childAt.findViewById(R.id.tv_head_progress);
			if(mRLHolder == null){
				return;
			}
			if(mIvHeadPlay == null){
				return;
			}
			if(mRpHeadProgress == null){
				return;
			}
			if(mTvHeadProgress == null){
				return;
			}
			// Only states 3, 6 and 2 change the row; any other state leaves it as it is.
			if(3 == downState){
				mIvHeadPlay.setVisibility(View.VISIBLE);
				mRpHeadProgress.setVisibility(View.GONE);
				mTvHeadProgress.setVisibility(View.GONE);
				mRLHolder.setClickable(false);
			}else if(6 == downState){
				mIvHeadPlay.setVisibility(View.GONE);
				mRpHeadProgress.setVisibility(View.GONE);
				mTvHeadProgress.setVisibility(View.GONE);
				mRLHolder.setClickable(true);
				Toast.makeText(ListenTopActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
			}else if(2 == downState){
				mIvHeadPlay.setVisibility(View.GONE);
				mRpHeadProgress.setVisibility(View.VISIBLE);
				mTvHeadProgress.setVisibility(View.VISIBLE);
				// Same percent rule as getView: 0 while totalSize is 0, otherwise downSize * 100 /
				// totalSize.
				int mCurPRo = totalSize != 0l ? (int) (downSize*100l/totalSize) : 0;
				if(mCurPRo >= 0){
					mRpHeadProgress.setProgress(mCurPRo);
				}
				String numStr = mCurPRo+"" + "";
				SpannableString msp = new SpannableString(numStr + "%");
				msp.setSpan(new RelativeSizeSpan(0.5f), numStr.length(), numStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvHeadProgress.setText(msp);
			}
		}
	}

	/**
	 * Result code 999 from a started activity triggers a full reload from page 1 with the progress
	 * dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 999){
			//刷新列表
			dataLoadType = NetCommon.DataLoadType.Refresh;
			mListPage = 1;
			autoLoadListView.setSelection(0);
			mCustomMiniProgressDialog.show();
			doRequest();
		}
	}

	/**
	 * Opens practice only for items with a practice row; positions at or beyond the list size are
	 * ignored, and items not yet downloaded do nothing here since their download starts from the
	 * row holder.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(mResultList == null || mResultList.size() <= 0){
			Toast.makeText(this,"下拉刷新数据",Toast.LENGTH_SHORT).show();
			return;
		}
		if(position >= mResultList.size()){
			return;
		}

		int currentPid = mResultList.get(position).getPid();

		// Same downloaded test as getView: existence of a practice row for this pid.
		String sql = "select * from practice where pid = "+ "\"" + currentPid + "\"";
		Cursor cursor = null;
		try{
			cursor =  CustomDatabaseManager.getInstance().execRawQuery(sql,null);
			if(cursor != null && cursor.moveToNext()){
				String title = mResultList.get(position).getName();
				String desp = mResultList.get(position).getPUBLIC_DATE();
				DoListenActivity.actionStartDoListenActivity(this, currentPid + "",tid+"", title, desp);
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
	}

	/** 初始化播放相关的面板 */
	private void initMusicControlPanel(){
		// Only finds the panel views and attaches mClickListener; pager pages are built later by
		// initPanelViewPager from onResume.
		mVpHolder = (LoopViewPager) findViewById(R.id.viewPager);
		mIvListenUpInfo = (ImageView) findViewById(R.id.ib_listen_up_info);
		mIvListenUpInfo.setOnClickListener(mClickListener);
		mIvPanelPalyAndPause = (ImageView) findViewById(R.id.ib_listen_up_play_and_pause);
		mIvPanelPalyAndPause.setOnClickListener(mClickListener);
	}

	/** 初始化ViewPager */
	private void initPanelViewPager(LoopViewPager mVpHolder){
		// When the service has not loaded any track but the play list has items, the current
		// item's mp3 is sent to the service with music_is_play false, so it loads without starting
		// playback.
		if(MusicServiceSpeed.isUnLoadedMusic){
			//未加载音乐
			L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic true --- ");
			if(ListenPlayListManager.getInstance().getListenCount() > 0){
				final String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				String mFilePath = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
				//加载当前音乐但不播放
				Intent intent = new Intent(ListenTopActivity.this,MusicServiceSpeed.class);
				intent.putExtra("music", mFilePath);
				intent.putExtra("music_curr_play",false);
				intent.putExtra("music_is_play",false);
				startService(intent);
			}
		}else{
			//已经加载音乐
			L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic false --- ");
		}

		// The pager size follows the shared play list; a null or empty list still gives one page,
		// which becomes the placeholder, and looping is enabled only for two or more pages.
		mCurrListenList = ListenPlayListManager.getInstance().getAllListenPlayList();
		if(mCurrListenList == null){
			mViewPagerSize = 1;
		}else{
			mViewPagerSize = mCurrListenList.size();
		}

		if(mViewPagerSize <= 0){
			mViewPagerSize = 1;
		}

		if(mViewPagerSize <= 1){
			mVpHolder.setLoopEnable(false);
		}else{
			mVpHolder.setLoopEnable(true);
		}

		L.e(TAG, " ++++++++++++++++++++++++++  mViewPagerSize = " + mViewPagerSize);
		// A new adapter on each rebuild picks up the current mViewPagerSize and mCurrListenList.
		mViewpagerAdapter = new ViewpagerAdapter();
		mVpHolder.setOffscreenPageLimit(1);
		mVpHolder.setAdapter(mViewpagerAdapter);
		// Moves the pager to the play list's current item so the panel shows the track that is
		// loaded.
		if(ListenPlayListManager.getInstance().getListenCount() > 0){
			final String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
			int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
			L.e(TAG, " ++++++++++++  initPanelViewPager position = " + position);
			mVpHolder.setCurrentItem(position);
		}else{
			L.e(TAG, " ++++++++++++  initPanelViewPager size is null --- ");
		}
		// A page swipe selects a track through changeMusic.
		mVpHolder.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				changeMusic(position);
			}
		});
	}

	/**
	 * 加载本地图片
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Delegates to BitmapUtils to decode an image file from local storage.
		return BitmapUtils.getLoacalBitmap(url);
	}

	/**
	 * Pages come from mCurrListenList by wrapped index; getCount reports mViewPagerSize, which
	 * initPanelViewPager keeps at least 1.
	 */
	private class ViewpagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return mViewPagerSize;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((LoopViewPager) container).removeView((View) object);
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View container, int position) {
			L.e(TAG, " ++++++++++++++++ instantiateItem  position ＝ " + position);
			// Maps the pager's position onto the play list through getTruePosition.
			int truePosition = getTruePosition(position);
			L.e(TAG, " +++++++++++++++ instantiateItem  position = " + truePosition);

			View mCurrentVp = View.inflate(ListenTopActivity.this,R.layout.activity_listen_window_panel_item_new, null);
			CustomRoundImageView mIvHead = (CustomRoundImageView) mCurrentVp.findViewById(R.id.iv_listen_up_img);
			View mVListenUpMask = mCurrentVp.findViewById(R.id.v_listen_up_mask);
			RoundProgressBar mRbListenPlayState = (RoundProgressBar) mCurrentVp.findViewById(R.id.rpb_listen_up_play_state);
			LinearLayout mLlListenUpContentHolder = (LinearLayout) mCurrentVp.findViewById(R.id.ll_listen_up_content);
			TextView mTvListenUpTitle = (TextView) mCurrentVp.findViewById(R.id.tv_listen_up_title);
			TextView mTvListenUpSubTitle = (TextView) mCurrentVp.findViewById(R.id.tv_listen_up_sub_title);

			// Tapping a page's content opens practice for the current play-list item through
			// mClickListener.
			mLlListenUpContentHolder.setOnClickListener(mClickListener);

			ListenCommon common = null;
			// An empty or null play list leaves common null, producing the placeholder page with
			// fixed texts and image and no progress ring.
			if(mCurrListenList != null && mCurrListenList.size() > 0){
				common = mCurrListenList.get(truePosition);
			}

			if(common == null){
				mVListenUpMask.setVisibility(View.GONE);
				mRbListenPlayState.setVisibility(View.GONE);
				mTvListenUpTitle.setText("漫听");
				mTvListenUpSubTitle.setText("My Listening");
				mIvHead.setImageResource(R.drawable.ic_music_control_null);
			}else{
				// The numeric pid becomes the view id, which mClickListener and the receiver use
				// to find this page; a pid that is not an integer makes parseInt throw.
				mCurrentVp.setId(Integer.parseInt(common.getmPid()));
				mVListenUpMask.setVisibility(View.GONE);
				mRbListenPlayState.setVisibility(View.VISIBLE);
				String title = common.getmTitle();
				String subTitle = common.getmSubTitle();
				String path = common.getmImagePath();
				if(!TextUtils.isEmpty(title) && title != null){
					mTvListenUpTitle.setText(title);
				}
				if(!TextUtils.isEmpty(subTitle) && subTitle != null){
					mTvListenUpSubTitle.setText(subTitle);
				}
				if(!TextUtils.isEmpty(path) && path != null){
					// The first seven characters of the stored image path are dropped before it is
					// used as a file path; the default image is used when that file is missing.
					path = path.substring(7,path.length());
					File file = new File(path);
					if(file.exists()){
						mIvHead.setImageBitmap(getLoacalBitmap(path));
					}else{
						mIvHead.setImageResource(R.drawable.ic_smile_big);
					}
				}

				if(MusicServiceSpeed.isMusicSpeekPlay){
					mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
				}else{
					mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
				}
			}
			((LoopViewPager) container).addView(mCurrentVp);
			return mCurrentVp;
		}
	}

	/**
	 * Handles the panel's play/pause button, each page's control icon and each page's content
	 * area.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.ib_listen_up_play_and_pause:
				case R.id.iv_listen_up_control:
					L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay = " + MusicServiceSpeed.isMusicSpeekPlay);
					// While playing: marks the current page's control as selected, broadcasts
					// pause and switches the button to the play icon.
					if(MusicServiceSpeed.isMusicSpeekPlay){
						L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  true  －－－  xxxx ");
						if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
							final String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
							ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
							if(mVpHolder != null){
								final View mCurrentVp = mVpHolder.findViewById(Integer.parseInt(pid));
								if(mCurrentVp != null){
									ImageView mRbListenPlayState = (ImageView) mCurrentVp.findViewById(R.id.iv_listen_up_control);
									if(mRbListenPlayState != null){
										mRbListenPlayState.setSelected(true);
									}
								}
							}
						}
						//暂停
						Intent intent = new Intent("com.ielts.listening.new.pause");
						sendBroadcast(intent);
						mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
					}else{
						L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  false  －－－  xxxx ");
						//音乐尚未加载时，加载并播放当前音乐
						if(MusicServiceSpeed.isUnLoadedMusic){
							if(ListenPlayListManager.getInstance().getListenCount() > 0){
								final String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
								ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
								if(mVpHolder != null){
									final View mCurrentVp = mVpHolder.findViewById(Integer.parseInt(pid));
									if(mCurrentVp != null){
										ImageView mRbListenPlayState = (ImageView) mCurrentVp.findViewById(R.id.iv_listen_up_control);
										if(mRbListenPlayState != null){
											mRbListenPlayState.setSelected(false);
										}
									}
								}
								String mFilePath = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
								Intent intent = new Intent(ListenTopActivity.this,MusicServiceSpeed.class);
								intent.putExtra("music", mFilePath);
								intent.putExtra("music_curr_play",false);
								intent.putExtra("music_is_play",true);
								startService(intent);
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
							}else{
								Toast.makeText(ListenTopActivity.this,"亲,还没有添加精听文件呦!",Toast.LENGTH_SHORT).show();
							}
						}else{
							// A track is loaded but paused: clears the page control's selection
							// and broadcasts play.
							if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
								final String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
								ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
								if(mVpHolder != null){
									final View mCurrentVp = mVpHolder.findViewById(Integer.parseInt(pid));
									if(mCurrentVp != null){
										ImageView mRbListenPlayState = (ImageView) mCurrentVp.findViewById(R.id.iv_listen_up_control);
										if(mRbListenPlayState != null){
											mRbListenPlayState.setSelected(false);
										}
									}
								}
							}
							//播放音乐
							Intent intent = new Intent("com.ielts.listening.new.play");
							sendBroadcast(intent);
							mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
						}
					}
					break;
				// Opens practice for the play list's current item rather than for the page that
				// was tapped.
				case R.id.ll_listen_up_content:
					ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
					if(mListenCommon != null){
						String listenID = mListenCommon.getmPid();
						String listenTitle = mListenCommon.getmTitle();
						String listenDate = mListenCommon.getmSubTitle();
						L.e(TAG, " +++++++++++++  up window open desc ----- ");
						DoListenActivity.actionStartDoListenActivityByWindow(ListenTopActivity.this, listenID, tid, listenTitle, listenDate);
					}
					break;
			}
		}
	};

	/**
	 * Keeps the panel in step with the player: progress updates the current page's ring, track and
	 * state changes update the button icon, and list or download changes rebuild the pager.
	 */
	private class ListenUpInnerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			// The current page is found through its pid view id; if that page is not instantiated,
			// nothing is updated.
			if(TextUtils.equals(intent.getAction(),"com.ielts.listening.new.update.true")){
				int currentProgress = intent.getIntExtra("currentProgress",0);
				if(mVpHolder != null){
					ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
					if(mListenCommon != null){
						final String pid = mListenCommon.getmPid();
						View mCurrentVp = mVpHolder.findViewById(Integer.parseInt(pid));
						if(mCurrentVp != null){
							RoundProgressBar mRbListenPlayState = (RoundProgressBar) mCurrentVp.findViewById(R.id.rpb_listen_up_play_state);
							if(mRbListenPlayState != null){
								mRbListenPlayState.setProgress(currentProgress);
							}
							if(MusicServiceSpeed.isMusicSpeekPlay){
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
							}else{
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
							}
						}
					}
				}
			}else if(TextUtils.equals(intent.getAction(),"com.ielts.listening.new.current_music_change")){
				// Only refreshes the play/pause icon when the current item's page is present in
				// the pager.
				L.e(TAG, " ++++++++++++++++++++++++  ACTION_NEW_CURRENT_MUSIC_CHANGE ---- XXX");
				String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
				if(position < mCurrListenList.size()){
					ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
					if(mListenCommon != null){
						String currentPid = mListenCommon.getmPid();
						View mCurrentVp = mVpHolder.findViewById(Integer.parseInt(currentPid));
						if(mCurrentVp != null){
							if(MusicServiceSpeed.isMusicSpeekPlay){
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
							}else{
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
							}
						}
					}
				}
			}else if(TextUtils.equals(intent.getAction(),"com.ielts.listening.new.first.update")){
				L.e(TAG, " +++++++++++++++++++++++++++++++  first update  +++++++++++++++++++++++++++++++");
				// The play list was first filled, so the pager is rebuilt from it.
				initPanelViewPager(mVpHolder);
			}else if(TextUtils.equals(intent.getAction(),"com.ielts.listening.new.music.done")){
				L.e(TAG, " +++++++++++++++++++++++++++++++  ACTION_NEW_MUSIC_DONE ---- ");
				// When a track finishes, the pager is rebuilt if the current position is still
				// inside the list this pager was built from.
				String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
				if(position < mCurrListenList.size()){
					initPanelViewPager(mVpHolder);
				}
			}else if(TextUtils.equals(intent.getAction(),"com.ielts.listening.new.download.fresh")){
				L.e(TAG, " +++++++++++++++++++++++++++  ACTION_NEW_DOWNLOAD_REFRESH --- ");
				// A finished download may have changed the play list; the rebuild runs only after
				// the pager has been set up once.
				if(mVpHolder != null && mViewpagerAdapter != null){
					initPanelViewPager(mVpHolder);
				}
			}else if(TextUtils.equals(intent.getAction(),"com.ielts.listening.new.music.prepare")){
				L.e(TAG, " ++++++++++++++++++++++++++  ACTION_NEW_PLAYER_PREPARE  ++++++++++++++++++++++++++ ");
				//延时恢复ViewPager的滑动
				mHandlerMusic.sendEmptyMessageDelayed(123456789,500);
			}else if(TextUtils.equals(intent.getAction(),"com.ielts.listening.new.pause")){
				L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PAUSE ----  xxx");
				// Returns early when the play list has no current item.
				if(ListenPlayListManager.getInstance().getCurrListenCommon() == null) {
					return;
				}
				String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
				if(position < mCurrListenList.size()){
					ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
					if(mListenCommon != null){
						String currentPid = mListenCommon.getmPid();
						View mCurrentVp = mVpHolder.findViewById(Integer.parseInt(currentPid));
						if(mCurrentVp != null){
							mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
						}
					}
				}
			}else if(TextUtils.equals(intent.getAction(),"com.ielts.listening.new.play")){
				L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PLAY ----  xxx");
				// Mirrors the pause case but sets the pause icon, since playback has resumed.
				String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
				if(position < mCurrListenList.size()){
					ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
					if(mListenCommon != null){
						String currentPid = mListenCommon.getmPid();
						View mCurrentVp = mVpHolder.findViewById(Integer.parseInt(currentPid));
						if(mCurrentVp != null){
							mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
						}
					}
				}
			}
		}
	}

	/**
	 * Page count shared by ViewpagerAdapter and getTruePosition; initPanelViewPager sets it to at
	 * least 1.
	 */
	private int mViewPagerSize;

	/** 获取真实的position */
	public int getTruePosition(int position ){
		// Wraps any pager position into 0 to mViewPagerSize - 1, including negatives: with 3
		// items, -1 gives (-1 % 3 + 3) % 3 = 2 and 7 gives 1.
		if(mViewPagerSize <= 0){
			return 0;
		}
		int truePositon =  (position%mViewPagerSize+mViewPagerSize)%mViewPagerSize;
		return truePositon;
	}

	/**
	 * Handles any message by turning pager scrolling back on.
	 */
	private Handler mHandlerMusic = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(mVpHolder != null){
				mVpHolder.setScanScroll(true);
			}
		}
	};

	/** 切换歌曲 */
	private void changeMusic(int position){
		// Locks pager scrolling, then asks the player to switch to the selected item with a pop
		// broadcast carrying its pid. Selecting the track already current unlocks at once;
		// otherwise the lock stays until the prepare broadcast arrives.
		L.e(TAG, " ++++++++++++++++++++++++++++++++++++++ changeMusic ++++++++++++++++++++++++++++++++++++++ ");

		if(mVpHolder != null){
			mVpHolder.setScanScroll(false);
		}
		L.e(TAG, " 1xxxx ++++++++++++  position = " + position);
		int truePosition = getTruePosition(position);
		L.e(TAG, " 2xxxx ++++++++++++  position = " + truePosition);
		// Positions outside the play list's count send nothing and leave scrolling locked.
		if(truePosition >= 0 && truePosition  < ListenPlayListManager.getInstance().getListenCount()){
			ListenCommon mChangeCommon = mCurrListenList.get(truePosition);
			ListenCommon mCurrCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
			if(mChangeCommon == null){
				return;
			}
			if(mChangeCommon != null && mCurrCommon != null && TextUtils.equals(mChangeCommon.getmPid(),mCurrCommon.getmPid())){
				L.e(TAG, " ++++++++++++++++++++++++++++  same music --- ");
				if(mVpHolder != null){
					mVpHolder.setScanScroll(true);
				}
				return;
			}
			L.e(TAG, " 3 xxxx ++++++++++++  position = " + truePosition);
			// The play flag is set before the broadcast, so icons drawn in the meantime already
			// show the pause state.
			MusicServiceSpeed.isMusicSpeekPlay = true;
			Intent intent = new Intent("com.ielts.listening.new.pop");
			intent.putExtra("com.ielts.listening.new.pop.pid", mChangeCommon.getmPid());
			sendBroadcast(intent);
		}
		L.e(TAG, " 4xxxx ++++++++++++  position = " + truePosition);
	}
}
