/*
 * Shows a paged list of saved sentences from the server and plays a chosen sentence's time slice
 * from a listening package stored on the device. doRequest asks for page mListPage of size rows.
 * onRequestSuccess passes each parsed page, with mResultList, the adapter and rows, to
 * listDataChecker. A row tap looks the item's pid up in the local practice table: a hit selects
 * the row and broadcasts a play intent with an audio path and start and finish times, and a miss
 * shows a download prompt. selectPosition is shared by the row highlight and the two bottom
 * buttons, and playback is controlled only through broadcast intents.
 */
package com.telroro.LeListening.activity.listen;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.SentenceLibPack;
import com.telroro.LeListening.gson.common.SentenceLibPack.Result;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.MusicServiceLib;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.telroro.LeListening.volly.BasicAdapter;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;
import com.drasato.ielts.dialog.CustomCircleProgressDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.BitmapUtils;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SentenceLibActivity extends BaseNetCustomActionBarActivity implements OnItemClickListener,
		OnClickListener {

	private static final String TAG = "SentenceLibActivity";

	/**
	 * 1-based page number sent to the server; reset to 1 on pull-to-refresh and raised by one
	 * before each load-more request.
	 */
	private int mListPage = 1;

	/**
	 * Page size sent with every request and also handed to listDataChecker with each page.
	 */
	private final int rows = 20;

	private CustomAdapter mCustomAdapter;

	private List<Result> mResultList;

	private ImageView mIvBottomHead;

	private TextView mTvBottomTitle;

	private TextView mTvBottomDesp;

	private ImageView mTvBottomOnceMore;

	private ImageView mTvBottomUnderstand;

	private CustomHttpUtils mCustomHttpUtils;

	/**
	 * Index into mResultList of the chosen sentence, or -1 when none is chosen; the adapter
	 * expands that row, and the replay and delete buttons act on it.
	 */
	private int selectPosition;
	
	/**
	 * Taken from the IS_SHOW_GO_DETAIL extra, defaulting to true; decides whether each row shows
	 * its detail image.
	 */
	private boolean isShowDeatail;
	
	/**
	 * 列表数据检测
	 */
	private ListDataChecker<Result> listDataChecker;
	
	public static final String IS_SHOW_GO_DETAIL = "SHOW_DETAIL";
	
	private ImageView mIvNull;
	
	private CustomMiniProgressDialog miniProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_sentence_lib);

		super.initActionBarMiddleTitle(this, null, "句库", R.drawable.actionbar_back, -1);

		isShowDeatail = getIntent().getBooleanExtra(IS_SHOW_GO_DETAIL, true);
		
		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(this);
		
		initView();
		doRequest();
		
		// The service is started here but is reached afterwards only through the broadcasts sent
		// by this activity.
		startService(new Intent(this, MusicServiceLib.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		sendBroadcast(new Intent("com.ielts.listening.new.pause"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		sendBroadcast(new Intent("com.ielts.listening.new.pause"));
		// Also pauses the lib action, which is the one playMusic uses to start a sentence.
		sendBroadcast(new Intent("com.tarena.action.lib.pause"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the animation started on the head image in initBottomView before the stop
		// broadcast goes out.
		mIvBottomHead.clearAnimation();
		
		sendBroadcast(new Intent("com.tarena.action.lib.stop"));
	}

	private void initView() {
		
		mIvNull = (ImageView) findViewById(R.id.iv_null);
		
		initBottomView();

		PtrDefaultHandler refreshHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// After a 1000 ms delay the refresh goes back to page 1 and clears the selection,
				// because an index chosen in the old list may not match the reloaded one.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataLoadType = NetCommon.DataLoadType.Refresh;
						mListPage = 1;
						selectPosition = -1;
						
						doRequest();
					}
				}, 1000);
			}

			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
				// A refresh may start only when the list content is scrolled to its top, using the
				// library's default check.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};
		AutoLoadListView.OnLoadNextListener loadNextListener = new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				// Load-more asks for the next page; for example, once pages 1 and 2 are loaded,
				// mListPage becomes 3.
				mListPage++;

				doRequest();
			}
		};
		
		// The list and the checker are created before the adapter, so the adapter is built with
		// this same list object.
		mResultList = new ArrayList<Result>();
		listDataChecker = new ListDataChecker<Result>();
		mCustomAdapter = new CustomAdapter(this, mResultList);
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, refreshHandler, loadNextListener, mCustomAdapter, this);
		autoLoadListView.setOnItemClickListener(this);
	}

	private void initBottomView() {

		// No sentence is chosen until a row is tapped.
		selectPosition = -1;

		mIvBottomHead = (ImageView) findViewById(R.id.iv_lib_logo);

		Animation mTipAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
		mTipAnimation.setInterpolator(new LinearInterpolator());
		mIvBottomHead.startAnimation(mTipAnimation);

		mTvBottomTitle = (TextView) findViewById(R.id.tv_lib_title);
		mTvBottomDesp = (TextView) findViewById(R.id.tv_lib_desp);

		mTvBottomOnceMore = (ImageView) findViewById(R.id.tv_lib_cycle);
		mTvBottomUnderstand = (ImageView) findViewById(R.id.tv_lib_understand);

		mTvBottomOnceMore.setOnClickListener(this);
		mTvBottomUnderstand.setOnClickListener(this);
	}

	@Override
	public void doRequest(Object... objects) {
		// Builds the list URL from the current user id, the page number and the page size, the
		// last two as strings; the varargs are not used.
		String url = NetCommon.getListenSentenceLibUrl(
				IELTSPreferences.getInstance().getmCurrUid(), mListPage + "", rows + "");
		
		L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++ url = " + url);
		
		requestServer(url, null);
	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		L.e(TAG, " +++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
		
		SentenceLibPack mSentenceLibPack = JsonParser.parseSentenceLibPack(msMessage.getHttpData());
		
		listDataChecker.checkDataEnd(mResultList, mSentenceLibPack.getResult(), mCustomAdapter, rows);
		
		// The empty-state image shows whenever the list is still empty after the page is handled,
		// for example when the first page has no results; any entries hide it.
		if (mResultList != null && mResultList.size() <=0) {
			mIvNull.setVisibility(View.VISIBLE);
		} else {
			mIvNull.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {
		Toast.makeText(SentenceLibActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A row can play only if its pid already has a row in the local practice table; otherwise
		// the download prompt appears.
		String sql = "select * from practice where pid = \"" + mResultList.get(position).getPid() + "\"";
		Cursor cursor = null;
		try {
			cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				listenCurrPosition(position);
			} else {
				downloadListenFile(position);
			}
		} catch (Exception e) {
			// A query error is printed and the tap has no further effect.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void listenCurrPosition(int position) {

		// The selection is stored before notifyDataSetChanged, so the redraw expands this row and
		// collapses the one chosen before.
		selectPosition = position;
		mCustomAdapter.notifyDataSetChanged();

		// Speed-mode playback is paused only while its flag shows it playing, and this happens
		// before the sentence starts.
		if (MusicServiceSpeed.isMusicSpeekPlay) {
			sendBroadcast(new Intent("com.ielts.listening.new.pause"));
		}

		playMusic(position);
	}

	/**
	 * Fills the bottom bar and resolves the audio file from config.json inside the practice row's
	 * base_path. It then sets the cover image and broadcasts a play request for the sentence's
	 * time range. Both row taps and the replay button use it.
	 */
	private void playMusic(int position) {

		Result mResult = mResultList.get(position);
		String title = mResult.getPaperName();
		String desp = mResult.getLabName();

		mTvBottomTitle.setText(title);
		if (desp != null) {
			mTvBottomDesp.setText(desp);
		} else {
			mTvBottomDesp.setText("");
		}

		String sql = "select * from practice where pid = \"" + mResult.getPid() + "\"";

		String headUrl = mResult.getPAPER_PIC_PATH();
		L.e(TAG, " ++++++++++++++++++++++++++++  headUrl = " + headUrl);

		Cursor cursor = null;
		String musicFolderUrl = null;
		String musicUrl = null;
		try {
			cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
			// With no practice row, musicUrl stays null when the play intent is built below.
			if (cursor != null && cursor.moveToNext()) {
				musicFolderUrl = cursor.getString(cursor.getColumnIndex("base_path"));

				String configJson = IOUtils.readFileSdcard(musicFolderUrl + "/config.json");

				// The audio path joins the folder and the config's audio file name; for example,
				// folder /x/pkg with file a.mp3 gives /x/pkg/a.mp3.
				musicUrl = musicFolderUrl + "/" + JsonParser.parseListenConfig(configJson).getAudioFiles();

				// The cover is kept inside the package folder. When it is missing, it is
				// downloaded there from the paper picture URL and shown once saved.
				String headLocal = musicFolderUrl + "/ListenItemCover.png";

				File mHeadFile = new File(headLocal);
				if (mHeadFile.exists()) {
					L.e(TAG, " +++++++++++++++++++++ local  head --- ");
					setHeadImage(headLocal);
				} else {
					L.e(TAG, " +++++++++++++++++++++ net  head --- ");
					downlaodHeadPic(headUrl, headLocal);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception raised after musicUrl is set, such as while handling the cover, still
			// lets playback go ahead; only a failure before that point shows the toast and
			// returns.
			if (musicUrl == null) {
				Toast.makeText(SentenceLibActivity.this, "精听文件读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Start and end times arrive as strings and are parsed as doubles outside the try block,
		// so a non-numeric value throws NumberFormatException here.
		double startTime = Double.parseDouble(mResult.getStartTime());
		double finishTime = Double.parseDouble(mResult.getEndTime());

		L.e(TAG, " +++++++++++++++++++++++++++++++++++  startTime = " + startTime);
		L.e(TAG, " +++++++++++++++++++++++++++++++++++  finishTime = " + finishTime);

		// The path goes under the music key and the two times under their own extra keys.
		Intent mIntent = new Intent("com.tarena.action.lib.play");
		mIntent.putExtra("music", musicUrl);
		mIntent.putExtra("com.tarena.action.single.play.start.time", startTime);
		mIntent.putExtra("com.tarena.action.single.play.finish.time", finishTime);
		sendBroadcast(mIntent);
	}

	private void downlaodHeadPic(String headUrl, final String headLocal) {
		// Only success is handled, by loading the saved file into the head image; a failed
		// download leaves the current image in place.
		mCustomHttpUtils.downloadFile(headUrl, headLocal, new CustomHttpUtils.JsonFileCallBack() {

			@Override
			public void onEnd() {
			}

			@Override
			public void onFail(MsMessage msMessage) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(MsMessage msMessage) {
				setHeadImage(headLocal);
			}

			@Override
			public void onLoading(long count, long current, boolean isDownloading) {
			}
		});
	}

	protected void setHeadImage(String url) {
		Bitmap mBitmap = BitmapUtils.getLoacalBitmap(url);
		mIvBottomHead.setImageBitmap(mBitmap);
	}

	/**
	 * Rows are recycled through a ViewHolder tag. Each bind resets the marker visibility, the
	 * single-line mode and the detail listener, because a recycled view still carries the state of
	 * the row it showed before.
	 */
	class CustomAdapter extends BasicAdapter<Result> {

		public CustomAdapter(Context context, List<Result> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = View.inflate(SentenceLibActivity.this, R.layout.activity_sentence_lib_item, null);
				mViewHolder = new ViewHolder();

				mViewHolder.mLeftView = convertView.findViewById(R.id.v_sentence_left_holder);
				mViewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_sentence_lib_content);
				mViewHolder.mIvGoDetail = (ImageView) convertView.findViewById(R.id.iv_sentence_lib_go_detail);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Only the selected row shows its left marker and wraps its text over several lines;
			// every other row is cut to one line.
			if (selectPosition == position) {
				mViewHolder.mLeftView.setVisibility(View.VISIBLE);

				mViewHolder.mTvContent.setSingleLine(false);
			} else {
				mViewHolder.mLeftView.setVisibility(View.INVISIBLE);

				mViewHolder.mTvContent.setSingleLine(true);
			}

			Result mResult = mResultList.get(position);

			mViewHolder.mTvContent.setText(mResult.getQContent());
			
			if (isShowDeatail) {
				mViewHolder.mIvGoDetail.setVisibility(View.VISIBLE);
				
				// A new listener on each bind captures this row's position and replaces the one
				// left over from the view's earlier row.
				mViewHolder.mIvGoDetail.setOnClickListener(new OnGoDetailOnClickListener(position));
			} else {
				mViewHolder.mIvGoDetail.setVisibility(View.GONE);
				
			}

			return convertView;
		}
	}

	private class ViewHolder {
		View mLeftView;
		TextView mTvContent;
		ImageView mIvGoDetail;
	}
	
	/**
	 * Handles a tap on a row's detail image. If the item's pid is already in the practice table it
	 * sets MusicServiceSpeed.mCurrMusicSpeed to 1.0; otherwise it shows the download prompt for
	 * that row.
	 */
	private class OnGoDetailOnClickListener implements OnClickListener {
		
		private int mCurrPosition;
		
		public OnGoDetailOnClickListener(int mCurrPosition) {
			super();
			
			this.mCurrPosition = mCurrPosition;
		}

		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			
			L.e(TAG, " ++++++++++++++ mCurrPosition = " + mCurrPosition);
			
			int pid = mResultList.get(mCurrPosition).getPid();
			String title = mResultList.get(mCurrPosition).getPaperName();
			String desp = mResultList.get(mCurrPosition).getLabName();
			String startTimeStr = mResultList.get(mCurrPosition).getStartTime();
			
			String sql = "select * from practice where pid = \"" + pid + "\"";
			Cursor cursor = null;
			try {
				cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
				if (cursor != null && cursor.moveToNext()) {
					MusicServiceSpeed.mCurrMusicSpeed = 1.0F;
				} else {
					downloadListenFile(mCurrPosition);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_lib_cycle:
			// The replay button plays the chosen sentence again; with no selection (-1) it shows a
			// toast instead.
			if (selectPosition >= 0) {
				playMusic(selectPosition);
			} else {
				Toast.makeText(SentenceLibActivity.this, "请选择一句，漫听吧", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_lib_understand:
			// The other button sends a delete request carrying the chosen entry's pid, id and num
			// plus the user id, while a progress dialog is shown.
			if (selectPosition >= 0) {
				// The entry is captured as an object, so the success callback removes it by
				// equality rather than through an index that may have shifted in the meantime.
				final Result mResult = mResultList.get(selectPosition);

				String pid = mResult.getPid() + "";
				String uid = IELTSPreferences.getInstance().getmCurrUid();
				String id = mResult.getId() + "";
				String num = mResult.getNum() + "";
				
				String url = NetCommon.getListenSentenceLibDelete(pid, uid, id, num);
				L.e(TAG, " sentence lib ++++++++++++++++++++++++  url = " + url);
				
				miniProgressDialog.show();
				mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
					
					public void onSuccess(MsMessage msMessage) {
						L.e(TAG, " +++++++++++++++++++++++  msMessage.getHttpData() = " 
								+ msMessage.getHttpData());
						if (miniProgressDialog.isShowing()) {
							miniProgressDialog.dismiss();
						}
						
						// Removes the entry the delete was sent for, then clears the
						// choice so the buttons ask for a new pick.
						mResultList.remove(mResult);
						selectPosition = -1;
						
						mCustomAdapter.notifyDataSetChanged();
					}
					
					// On failure the dialog closes and the server's info text is shown, and the
					// list and selection stay unchanged.
					public void onFail(MsMessage msMessage) {
						if (miniProgressDialog.isShowing()) {
							miniProgressDialog.dismiss();
						}
						
						Toast.makeText(SentenceLibActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
					}
					
					public void onEnd() {
						
					}
				});
				
			} else {
				Toast.makeText(SentenceLibActivity.this, "请选择一句，漫听吧", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation in a bottom dialog: btn_camera closes it and continues to
	 * doDownloadListenFile, while btn_cancle only closes it.
	 */
	private void downloadListenFile(final int position) {
		final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(
				SentenceLibActivity.this);
		mCustomBottomPhotoConfirmDialog.setMessage("当前精听文件不存在,需要下载后才能播放,\n您确定要下载这个精听文件吗?");
		mCustomBottomPhotoConfirmDialog.OnClickListener(new OnClickListener() {

			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				switch (v.getId()) {
				case R.id.btn_camera:
					mCustomBottomPhotoConfirmDialog.dismiss();
					doDownloadListenFile(position);
					break;
				case R.id.btn_cancle:
					mCustomBottomPhotoConfirmDialog.dismiss();
					break;
				}
			}
		});
		mCustomBottomPhotoConfirmDialog.show();
	}

	private void doDownloadListenFile(int position) {

		Result mResult = mResultList.get(position);

		int pid = mResult.getPid();
		String title = mResult.getPaperName();
		String subTitle = mResult.getSubtitle();
		String pic_path = mResult.getPAPER_PIC_PATH();

		String htmlurl = mResult.getHtmlurl();

		String headUrl = mResult.getPAPER_PIC_PATH();
		// The folder name is the last segment of htmlurl, for example .../abc.zip gives abc.zip,
		// and the base name below is abc; a segment with no dot makes that substring call throw.
		String folderName = htmlurl.substring(htmlurl.lastIndexOf("/") + 1, htmlurl.length());
		String folderUrl = CacheManager.getInstance().getFileCachePathAddName(folderName);
		String fileCacheUrl = CacheManager.getInstance().getFileCachePath();

		String folderBaseName = folderName.substring(0, folderName.lastIndexOf("."));
		final String rootPath = CacheManager.getInstance().getFileCachePathAddName(folderBaseName);

		File mFolder = new File(folderUrl);
		// Any existing file at the cache path for the full segment name is deleted first.
		if (mFolder.exists()) {
			mFolder.delete();
		}

		final CustomCircleProgressDialog mCustomCircleProgressDialog = new CustomCircleProgressDialog(SentenceLibActivity.this);

		mCustomCircleProgressDialog.show();
		// The progress dialog's cancel button only dismisses it.
		mCustomCircleProgressDialog.setCancleListener(new OnClickListener() {

			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mCustomCircleProgressDialog.dismiss();
			}
		});
	}
}
