/*
 * Runs the listening screen, which has three parts. At the top is a horizontal gallery of subject
 * groups for the current tab, fetched from the server with a cached fallback. Below it is a list
 * of listening items, each showing whether it is downloaded, downloading or not yet downloaded. A
 * looping mini-player panel shows the play list. doRequest posts REFRESH_LAB, which reloads the
 * gallery, and then requests the list; onRequestSuccess refills the shared result list. The tab
 * listeners save the chosen tab in preferences, set isRefreshLab and post SWITCH_TAB, which runs
 * doRequest again. onResume registers the broadcast receiver that drives the panel and rebuilds
 * the panel after a pause; onPause unregisters the receiver and detaches download progress from
 * this fragment.
 */
package com.telroro.LeListening.activity.main.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.ViewHolder;
import com.telroro.LeListening.activity.base.BaseNetFragment;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.ListenDetailNewFragmentActivity;
import com.telroro.LeListening.activity.listen.ListenSearchActivity;
import com.telroro.LeListening.activity.listen.ListenTabPopupWindow;
import com.telroro.LeListening.activity.listen.ListenTopActivity;
import com.telroro.LeListening.activity.listen.SentenceLibActivity;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.activity.listen.window.LoopViewPager;
import com.telroro.LeListening.activity.main.fragment.listen.CustomRecyclerView;
import com.telroro.LeListening.activity.main.fragment.listen.GaBean;
import com.telroro.LeListening.activity.main.fragment.listen.GalleryAdapter;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ListenLabDataNewPack;
import com.telroro.LeListening.gson.common.ListenLabNewPack;
import com.telroro.LeListening.gson.common.ListenLabNewPack.Result.Englishstudy;
import com.telroro.LeListening.gson.common.ListenLabNewPack.Result.Ielts;
import com.telroro.LeListening.gson.common.ListenLabNewPack.Result.Subject;
import com.telroro.LeListening.gson.common.ListenLabNewPack.Result.Toefl;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.telroro.LeListening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.BitmapUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.CustomRoundImageView;
import com.drasato.ielts.view.RoundProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 精听
 */
public class ListenFragment extends BaseNetFragment implements OnClickListener,
		OnItemClickListener {
	/**
	 * Log tag used by every L.e call in this class.
	 */
	private final static String TAG = ListenFragment.class.getSimpleName();
	
	/**
	 * Created in initView; the REFRESH_LAB branch of mHandler uses it, and only doRequest posts
	 * that message, so it exists before first use.
	 */
	public CustomHttpUtils mCustomHttpUtils;
	/**
	 * Last parsed gallery response. initCustomRecyclerView builds the gallery items from it, and
	 * the gallery click listener reads it again at click time. It is replaced on every lab success
	 * and on every cache fallback.
	 */
	private ListenLabNewPack mLabListenNewPack;
	/**
	 * Most recent parsed list page; only its result's new list is copied into mResultList.
	 */
	private ListenLabDataNewPack mListenLableDataPack;
	
	/**
	 * Backing list shared by reference with CustomAdapter. It is cleared on each request success
	 * before the checker refills it. mHandlers scans it to find the row that a download message
	 * belongs to.
	 */
	private List<ListenLabDataNewPack.Result.NewList> mResultList;
	/**
	 * Fills mResultList from a fetched page and notifies the adapter; onRequestSuccess passes it
	 * the page size rows.
	 */
	private BaseNetFragment.ListDataChecker<ListenLabDataNewPack.Result.NewList> listDataChecker;
	
	private DisplayImageOptions options;

	/**
	 * List page counter: the pull-to-refresh handler sets it to 1 and load-next increments it, but
	 * doRequest puts it back to 1 whenever it is above 1.
	 */
	private int mListPage = 1;
	/**
	 * Page size passed to listDataChecker with each page of results.
	 */
	private final int rows = 10;
	
	/**
	 * Filter and receiver are rebuilt on every onResume and the receiver is unregistered in
	 * onPause, so broadcasts reach the panel only while the fragment is resumed.
	 */
	private IntentFilter filter;
	private ListenUpInnerReceiver receiver;
	private LoopViewPager mVpHolder;
	private ImageView mIvListenUpInfo;
	private ImageView mIvPanelPalyAndPause;
	/**
	 * Number of panel pages. initPanelViewPager never leaves it below 1, so an empty play list
	 * still shows one placeholder page. It is also the divisor in getTruePosition.
	 */
	private int mViewPagerSize;
	private ViewpagerAdapter mViewpagerAdapter;
	
	/**
	 * Shown by the tab listeners while the new tab loads and dismissed in onRequestSuccess.
	 */
	private CustomMiniProgressDialog mCustomMiniProgressDialog;
	private CustomAdapter mCustomAdapter;
	
	/**
	 * List header inflated in initView and handed to initAutoLoad. Because of it, adapter item n
	 * sits at list position n + 1, which onItemClick and updateView both correct for.
	 */
	private View header;
	private ListenTabPopupWindow mListenTabPopupWindow;
	private TextView mTvLeftTab;
	private ImageView mIvLeftArrow;
	
	/**
	 * Set in initView and in every onPause; onResume rebuilds the panel only when it is set, then
	 * clears it.
	 */
	private boolean isNeedBackFresh;
	private boolean isCancleWindow;
	/**
	 * Gate for initCustomRecyclerView: the gallery is rebuilt once each time this is set true. The
	 * tab listeners set it, and so does initView before the first lab response.
	 */
	private boolean isRefreshLab;
	
	/**
	 * Message codes for mHandler: SWITCH_TAB reruns doRequest, REFRESH_LAB fetches the gallery
	 * data.
	 */
	private static final int SWITCH_TAB = 100001;
	private static final int REFRESH_LAB = 100002;
	
	// tab 值  1:雅思,2:托福,3:综合听力
	public static final String LISTEN_TOEFL = "2";
	public static final String LISTEN_IELTS = "1";
	public static final String LISTEN_OTHER = "3";
	
	/**
	 * Labels shown in the title tab and the tab popup, each paired with the tab code of the same
	 * name above.
	 */
	public static final String LISTEN_TOEFL_STR = "托福";
	public static final String LISTEN_IELTS_STR = "雅思";
	public static final String LISTEN_OTHER_STR = "综合听力";
	/**
	 * Gallery items, rebuilt as a new list on each initCustomRecyclerView call and handed to a new
	 * GalleryAdapter.
	 */
	private List<GaBean> mDatas;
	private CustomRecyclerView mCustomRecyclerView;
	private GalleryAdapter mGalleryAdapter;
	
	/**
	 * Download progress handler, given to the download manager by refreshListData and swapped for
	 * an empty Handler in onPause. Each message carries a DownloadFile. The handler looks for the
	 * first row whose pid matches the download ID and redraws only that row.
	 */
	private Handler mHandlers = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// The cast assumes every message sent here carries a DownloadFile in obj.
			DownloadFile obj = (DownloadFile) msg.obj;
			
			for (int i = 0; i < mResultList.size(); i++) {
				  // The pid is an int, so it is turned into a string to compare with the download
				  // ID, which downloadListenFile sets as pid + "".
				  if (TextUtils.equals(obj.getDownloadID(), mResultList.get(i).getPid() + "") ) {
					  updateView(i, obj);
					  break;
				  }
			}
			
		}
	};
	

	/**
	 * Main-thread handler for tab switching and gallery refresh. The tab listeners post SWITCH_TAB
	 * 200 ms after saving the new tab, and doRequest posts REFRESH_LAB on every call.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SWITCH_TAB:
				doRequest();
				break;
			case REFRESH_LAB:
				// The lab URL is also the key under which the raw response is cached in
				// preferences.
				final String urlLab = NetCommon.getListenLabNew();
				L.e(TAG, " xxxxx ++++++++++++++++  urlLab = " + urlLab);
				mCustomHttpUtils.getRequest(urlLab, new CustomHttpUtils.JsonCallBack() {
					@Override
					public void onSuccess(MsMessage msMessage) {
						
						if (msMessage!=null && msMessage.getHttpData()!=null) {
							L.e(TAG, " xxxxx ++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
							// The raw JSON is stored under its URL so onFail can rebuild the
							// gallery from the last good response.
							IELTSPreferences.getInstance().setmUrlConfig(urlLab, msMessage.getHttpData());
							mLabListenNewPack = JsonParser.parseListenLabNewPack(msMessage.getHttpData());
							// Rebuilds the gallery only if isRefreshLab is set; otherwise the new
							// pack is used only by the gallery click listener.
							initCustomRecyclerView();
						}
			
						L.e(TAG, " xxxxx ++++++++++++++++++++ xxxxx ------------------- ");
					}
					@Override
					public void onFail(MsMessage msMessage) {
						L.e(TAG, " xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx 1");
						// Fallback to the cached response for the same URL. When nothing is
						// cached, the pack and the gallery are left as they were.
						String labDataString = IELTSPreferences.getInstance().getmUrlConfig(urlLab);
						if (!TextUtils.isEmpty(labDataString)) {
							mLabListenNewPack = JsonParser.parseListenLabNewPack(labDataString);
							initCustomRecyclerView();
						}
						L.e(TAG, " xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx 2");
					}
					@Override
					public void onEnd() {
					}
				});
				break;

			default:
				break;
			}

		}

	};

	// 初始化view
	@Override
	public void initView() 
	{
		// Inflates the layout into the inherited view field, which every later findViewById here
		// depends on, so this must come first.
		inject(R.layout.fragment_listen);
		
		mCustomRecyclerView = (CustomRecyclerView) view.findViewById(R.id.crv_lab_show);
		// This first call runs before any lab data exists, so the gallery is set up with an empty
		// list. The call also clears isRefreshLab.
		isRefreshLab = true;
		initCustomRecyclerView();
		
		// The flag is set again so that the first REFRESH_LAB result rebuilds the gallery with
		// real subjects.
		isRefreshLab = true;
		// Makes the first onResume build the mini-player panel.
		isNeedBackFresh = true;
		mCustomHttpUtils = new CustomHttpUtils();
		
		mCustomMiniProgressDialog = new CustomMiniProgressDialog(getActivity());
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);
		// The list must exist before CustomAdapter, which keeps this same instance, and before any
		// download message reaches mHandlers.
		mResultList = new ArrayList<>();
		listDataChecker = new ListDataChecker<ListenLabDataNewPack.Result.NewList>();
		mCustomAdapter = new CustomAdapter(getActivity(), mResultList);
		
		// Pull-to-refresh: the delayed task marks the load type as Refresh, sets the page back to
		// 1 and calls doRequest.
		PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 延时1秒后进行刷新
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataLoadType = NetCommon.DataLoadType.Refresh;// 下拉刷新
						mListPage = 1;
						doRequest();
					}
				}, 1000);

			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Lets the pull start only when the library helper reports that the content can be
				// pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};

		// Load-next raises mListPage, for example from 1 to 2. doRequest then sees a page above 1,
		// resets it to 1 and sets the footer to TheEnd without a network call.
		AutoLoadListView.OnLoadNextListener loadNextLister = new AutoLoadListView.OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				dataLoadType = NetCommon.DataLoadType.LoadMore;// 上拉加载
				mListPage++;
				doRequest();

			}
		};
		// This fragment is passed as the click listener along with the refresh handler. The header
		// is passed to initAutoLoad, which adds it above the list rows.
		initUltraRefresh(R.id.top_refrsh, ptrDefaultHandler, this);
		header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_listen_content, null);
		initAutoLoad(R.id.bottom_load_more, loadNextLister, mCustomAdapter, header);

		// autoLoadListView is used right after initAutoLoad, so this line must stay after that
		// call.
		autoLoadListView.setOnItemClickListener(this);
		isCancleWindow = true;
		
		// Queries the play list before the panel views are found; the panel pages themselves are
		// built later, in onResume.
		ListenPlayListManager.getInstance().queryAllListenSource();
		initMusicControlPanel();
	}
	
	/**
	 * Builds the horizontal gallery from the subjects of the tab stored in preferences. It returns
	 * at once unless isRefreshLab is set, and clears the flag first so repeat calls do nothing
	 * until it is set again. Each subject becomes a GaBean with its tid, title and image URL.
	 */
	private void initCustomRecyclerView() 
	{
		if (!isRefreshLab) {
			return;
		}
		
		isRefreshLab = false;
		L.e(TAG, " +++++++++++++++++++   initCustomRecyclerView  ----- ");
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mCustomRecyclerView.setLayoutManager(layoutManager); 
		
		mDatas = new ArrayList<GaBean>();
		mDatas.clear();
		
		// With no pack or no result yet, the adapter gets an empty list.
		if (mLabListenNewPack!=null &&mLabListenNewPack.getResult()!=null) 
		{
			if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_IELTS)) {
				// ITEM_WIDTH is a static field on GalleryAdapter, set before the adapter is built:
				// 3.5 for the IELTS tab and 3 for the other two. An unknown tab code leaves it
				// unchanged and the list empty.
				GalleryAdapter.ITEM_WIDTH = 3.5;
				
				Ielts ielts = mLabListenNewPack.getResult().getIelts();
				if (ielts!=null) {
					List<Subject> subjectList = ielts.getSubject();
					for (Subject subjectItem : subjectList) {
						GaBean gaBean = new GaBean();
						gaBean.setId(subjectItem.getTid());
						gaBean.setTitle(subjectItem.getTitle());
						gaBean.setImage(subjectItem.getLabImgeUrl());
						mDatas.add(gaBean);
					}
				}
			}else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_TOEFL)) {
				GalleryAdapter.ITEM_WIDTH = 3;
				
				Toefl toefl = mLabListenNewPack.getResult().getToefl();
				if (toefl!=null) {
					List<Subject> subjectList = toefl.getSubject();
					for (Subject subjectItem : subjectList) {
						GaBean gaBean = new GaBean();
						gaBean.setId(subjectItem.getTid());
						gaBean.setTitle(subjectItem.getTitle());
						gaBean.setImage(subjectItem.getLabImgeUrl());
						mDatas.add(gaBean);
					}
				}
			}else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_OTHER)) {
				GalleryAdapter.ITEM_WIDTH = 3;
				
				Englishstudy englishstudy = mLabListenNewPack.getResult().getEnglishstudy();
				if (englishstudy!=null) {
					List<Subject> subjectList = englishstudy.getSubject();
					for (Subject subjectItem : subjectList) {
						GaBean gaBean = new GaBean();
						gaBean.setId(subjectItem.getTid());
						gaBean.setTitle(subjectItem.getTitle());
						gaBean.setImage(subjectItem.getLabImgeUrl());
						mDatas.add(gaBean);
					}
				}
			}
		}
		
		mGalleryAdapter = new GalleryAdapter(getActivity(), mDatas);
		mCustomRecyclerView.setAdapter(mGalleryAdapter);
		
		// The click handler reads the subject list from mLabListenNewPack at click time, not from
		// mDatas. Position therefore indexes the newest pack, and the size check skips positions
		// past its end.
		mGalleryAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {   L.e(TAG, " ++++++++++++  GalleryAdapter position = " + position);
            	if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_IELTS)) {
            		Ielts ielts = mLabListenNewPack.getResult().getIelts();
					if (ielts!=null) {
						if (ielts.getSubject()!=null && ielts.getSubject().size()>position) {
							Subject subject = ielts.getSubject().get(position);
							
							String id = subject.getTid();
							String title = subject.getTitle();
							String labmovie = subject.getDesc();
							
							// A subject that holds its own nested subject list opens the detail
							// screen with its position; a plain subject opens the top list with
							// its tid.
							if (subject.getSubject()!=null) {
								L.e(TAG, "xxx  +++++++++  111 title = " + title);
								ListenDetailNewFragmentActivity.actionStartListenDetailNewFragmentActivity(getActivity(), LISTEN_IELTS, title, position, labmovie);
							}else{
								L.e(TAG, "xxx  +++++++++  222 title = " + title);
								ListenTopActivity.actionStartListenTopActivity(getActivity(), id, title, LISTEN_IELTS, labmovie);
							}
						}
					}
				}else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_TOEFL)) {
					Toefl toefl = mLabListenNewPack.getResult().getToefl();
					if (toefl!=null) {
						if (toefl.getSubject()!=null && toefl.getSubject().size()>position) {
							Subject subject = toefl.getSubject().get(position);
							
							String id = subject.getTid();
							String title = subject.getTitle();
							String labmovie = subject.getDesc();
							
							if (subject.getSubject()!=null) {
								L.e(TAG, "xxx  +++++++++  111 title = " + title);
								ListenDetailNewFragmentActivity.actionStartListenDetailNewFragmentActivity(getActivity(), LISTEN_TOEFL, title, position, labmovie);
							}else{
								L.e(TAG, "xxx  +++++++++  222 title = " + title);
								ListenTopActivity.actionStartListenTopActivity(getActivity(), id, title, LISTEN_TOEFL, labmovie);
							}
						}
					}
				}else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_OTHER)) {
					Englishstudy englishstudy = mLabListenNewPack.getResult().getEnglishstudy();
					if (englishstudy!=null) {
						if (englishstudy.getSubject()!=null && englishstudy.getSubject().size()>position) {
							Subject subject = englishstudy.getSubject().get(position);
							
							String id = subject.getTid();
							String title = subject.getTitle();
							String labmovie = subject.getDesc();
							
							if (subject.getSubject()!=null) {
								L.e(TAG, "xxx  +++++++++  111 title = " + title);
								ListenDetailNewFragmentActivity.actionStartListenDetailNewFragmentActivity(getActivity(), LISTEN_OTHER, title, position, labmovie);
							}else{
								L.e(TAG, "xxx  +++++++++  222 title = " + title);
								ListenTopActivity.actionStartListenTopActivity(getActivity(), id, title, LISTEN_OTHER, labmovie);
							}
						}
					}
				}
            }
        });
	}
	

	// 初始化参数
	@Override
	public void initParameter() 
	{
	}

	// 请求接口
	@Override
	public void doRequest(Object... params) 
	{
		// Every list request also queues a gallery refresh, which mHandler runs later on the main
		// thread, after this method has issued the list request.
		mHandler.sendEmptyMessage(REFRESH_LAB);
		// The list URL depends on the current user id and the tab code saved in preferences, so a
		// tab switch must save the tab before this runs.
		String url = NetCommon.getListenDataNew(
				IELTSPreferences.getInstance().getmCurrUid(),
				IELTSPreferences.getInstance().getListenTabCategory());
		L.e(TAG, " +++++++++++++++++++++ doRequest  url = " + url);
		// Only page 1 is ever requested. Any higher page count is reset to 1 and the footer is set
		// to TheEnd with no network call.
		if (mListPage > 1) {
			mListPage = 1;
			autoLoadListView.setState(LoadingFooter.State.TheEnd);
		} else {
			requestServer(url, null);
		}
	}

	// 请求成功
	@Override
	public void onRequestSuccess(MsMessage msMessage) 
	{
		// Closes the progress dialog that a tab switch opened.
		if (mCustomMiniProgressDialog.isShowing()) {
			mCustomMiniProgressDialog.dismiss();
		}
		
		L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
		
		// Assumes the response parses to a pack with a non-null result.
		mListenLableDataPack = JsonParser.parseListenLabDataNewPack(msMessage.getHttpData());
		
		// Clearing first means the list holds only the latest page before the checker adds rows
		// and updates the adapter.
		mResultList.clear();
		listDataChecker.checkDataEnd(mResultList,
				mListenLableDataPack.getResult().getNewList(), mCustomAdapter, rows);
	}

	// 请求失败
	@Override
	public void onRequestFail(MsMessage msMessage) 
	{
		// Shows the server's info text; the list keeps its previous content.
		Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Only passes the call to the base class.
	 */
	@Override
	public void setInitialSavedState(SavedState state) 
	{
		super.setInitialSavedState(state);
	}
	
	/**
	 * Attaches mHandlers to the download manager so progress messages redraw rows here, then
	 * reloads the list. onPause swaps in an empty Handler.
	 */
	public void refreshListData() 
	{
		ListenFileDownloadManager.getInstance().setmHandler(mHandlers);
		
		doRequest();
	}

	/**
	 * Builds a DownloadFile for one list item and queues it with the download manager. Example: an
	 * htmlurl ending in "/abc/12.zip" gives zipName "12.zip" and zipDirName "12". target is the
	 * cache path plus "12.zip". setZipDirTarget receives the cache root, and setZipFileTarget
	 * receives the cache path plus "12".
	 */
	private void downloadListenFile(ListenLabDataNewPack.Result.NewList result) 
	{
		L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");
		
		int pid = result.getPid();
		String title = result.getName();
		String subTitle = result.getPUBLIC_DATE();
		String headPath = result.getPAPER_PIC_PATH();
		
		String resString = result.getHtmlurl();
		String imagePath = result.getPAPER_PIC_PATH();
		
		// With no "/" in the URL, lastIndexOf returns -1 and the whole string is used as the name.
		String zipName = resString.substring(resString.lastIndexOf("/")+1, resString.length());
		String target = CacheManager.getInstance().getFileCachePathAddName(zipName);
		
		String fileCachePath = CacheManager.getInstance().getFileCachePath();
		// A name without a "." makes lastIndexOf return -1, and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String zipDirName = zipName.substring(0, zipName.lastIndexOf("."));
		String zipDirTarget = CacheManager.getInstance().getFileCachePathAddName(zipDirName);
		
		L.e(TAG, " ++++++++++++++  target = " + target);
		L.e(TAG, " ++++++++++++++  zipFileTarget = " + zipDirTarget);
		
		DownloadFile downloadFile = new DownloadFile();
		// The download ID is the pid as a string; mHandlers and the adapter's lookup in the
		// manager's hashMap both match on this form.
		downloadFile.setDownloadID(pid+"");
		downloadFile.setTitle(title);
		downloadFile.setSubTitle(subTitle);
		downloadFile.setHeadPath(headPath);
		downloadFile.setDownloadurl(resString);
		downloadFile.setDownloadTarget(target);
		
		downloadFile.setZipDirTarget(fileCachePath);
		downloadFile.setZipFileTarget(zipDirTarget);
		downloadFile.setImageUrl(imagePath);
		downloadFile.setTid("0");
		// State 2 is the value that CustomAdapter and updateView treat as downloading.
		downloadFile.setDownloadState(2);
		
		// A leftover file at the target path is deleted before the task is queued.
		File file = new File(target);
		if (file.exists()) {
			file.delete();
		}
		ListenFileDownloadManager.getInstance().addDownloadTask(downloadFile, getActivity());
	}
	
	/**
	 * Row adapter for the listening list. Each bind looks up the item's pid in the local practice
	 * table and the download manager, and picks one of three states. Downloaded shows the play
	 * icon and disables the row. Downloading shows the progress ring and percent. Not downloaded
	 * makes the row clickable to start a download.
	 */
	class CustomAdapter extends BasicAdapter<ListenLabDataNewPack.Result.NewList>{

		public CustomAdapter(Context context,
				List<ListenLabDataNewPack.Result.NewList> mData) {
			super(context, mData);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			 // data is the list given to the constructor, which is mResultList itself.
			 final ListenLabDataNewPack.Result.NewList mCurrResult = data.get(position);
			
			// Rows are recycled, so every branch below sets visibility and clickability itself
			// instead of relying on layout defaults.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fragment_listen_detail_fragment_item, null);
			}
			final RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
			final ImageView mIvHead = ViewHolder.get(convertView, R.id.iv_head);
			final ImageView mIVHeadPlay = ViewHolder.get(convertView, R.id.iv_head_play);
			final RoundProgressBar mRpHeadProgress = ViewHolder.get(convertView, R.id.rp_head_progress);
			final TextView mTvHeadProgress = ViewHolder.get(convertView, R.id.tv_head_progress);
			final TextView mTvTitle = ViewHolder.get(convertView, R.id.tv_title);
			final TextView mTvDesp = ViewHolder.get(convertView, R.id.tv_desp);
			final TextView mTvCount = ViewHolder.get(convertView, R.id.tv_count);
			final ImageView mIvListenHot = ViewHolder.get(convertView, R.id.iv_listen_hot);
			
			// Any recommend value above 0 shows the hot badge; INVISIBLE keeps its space so the
			// row layout does not shift.
			if( mCurrResult.getIS_RECOMMEND()>0 ){
				mIvListenHot.setVisibility(View.VISIBLE);
			}else {
				mIvListenHot.setVisibility(View.INVISIBLE);
			}
			
			int pid = mCurrResult.getPid();
			String pidString = pid+"";
			String name = mCurrResult.getName();
			int playTimes = mCurrResult.getPlaytimes();
			String publicDate = mCurrResult.getPUBLIC_DATE();
			String headUrl = mCurrResult.getPAPER_PIC_PATH();
		
			mTvTitle.setText(name);
			mTvDesp.setText(publicDate);
			mTvCount.setText(playTimes + "次");
			GlideManager.loadCircleImage(getContext(), headUrl, mIvHead);
			
			Cursor cursor = null;
			StringBuffer sqlStrBuffer = new StringBuffer();
			// The pid is an int, so the quoted value in the query is only digits.
			sqlStrBuffer.append("select * from practice where pid = \"").append(pid).append("\"");
			String sql = sqlStrBuffer.toString();

			try {

				cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
				// Only the first matching practice row is read.
				if (cursor != null && cursor.moveToNext()) {
					String musicPath = cursor.getString(cursor.getColumnIndex("base_path"));
					File file = new File(musicPath);
					// Record present and file on disk means downloaded. The row is disabled, and
					// any click listener left from an earlier bind stays attached but does not
					// fire.
					if (file.exists()) {
						mRLHolder.setClickable(false);
						mIVHeadPlay.setVisibility(View.VISIBLE);
						mRpHeadProgress.setVisibility(View.GONE);
						mTvHeadProgress.setVisibility(View.GONE);
					} else {
						// A record whose file is gone is deleted, so later binds and onItemClick
						// treat the item as not downloaded. The code then falls through to the
						// download manager check.
						CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[] { pidString });
						mIVHeadPlay.setVisibility(View.GONE);

						// The manager's map is keyed by the pid string; state 2 means a download
						// for this item is running.
						if (ListenFileDownloadManager.getInstance().hashMap.get(pidString) != null
								&& ListenFileDownloadManager.getInstance().hashMap.get(pidString).getDownloadState() == 2) {
							mRpHeadProgress.setVisibility(View.VISIBLE);
							mTvHeadProgress.setVisibility(View.VISIBLE);
							mRLHolder.setClickable(false);
							// 更新下载进度
							DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pidString);
							long downSize = downloadFile.getDownloadSize();
							long totalSize = downloadFile.getTotalSize();
							int downProgress = 0;
							// Percent is worked out in long arithmetic before the int cast.
							// Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 /
							// 12,000,000 = 25. A total of 0 gives 0, which avoids division by
							// zero.
							if (totalSize == 0) {
								downProgress = 0;
							} else {
								downProgress = (int) ((downSize * 100) / totalSize);
							}
							mRpHeadProgress.setProgress(downProgress);
							String val = downProgress+"";
							SpannableString ss = new SpannableString(downProgress+""+"%");
							// The span covers only the "%" character. For "25%", val has length 2,
							// so range [2, 3) draws the sign at half size.
							ss.setSpan(new RelativeSizeSpan(0.5f),val.length(), val.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mTvHeadProgress.setText(ss);
							
						} else {// 没下载
							mRpHeadProgress.setVisibility(View.GONE);
							mTvHeadProgress.setVisibility(View.GONE);
							mRLHolder.setClickable(true);
							
							// The listener captures this position's item and is set again on each
							// bind, because a recycled row may have held a listener for another
							// item.
							mRLHolder.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
									MobclickAgent.onEvent(getActivity(), "main_listening_download");
									
									// When isCanDownload returns true, a toast reports the
									// five-task limit and nothing is queued.
									if (ListenFileDownloadManager.getInstance().isCanDownload()) {
										Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
										return;
									}
									
									// The row is disabled and shows 0% before the task is queued,
									// so further taps on this row have no effect until a state
									// update.
									mRLHolder.setClickable(false);
									mRpHeadProgress.setVisibility(View.VISIBLE);
									mTvHeadProgress.setVisibility(View.VISIBLE);
									mRpHeadProgress.setProgress(0);
									String val = 0+"";
									SpannableString ss = new SpannableString(0+""+"%");
									ss.setSpan(new RelativeSizeSpan(0.5f),val.length(), val.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									mTvHeadProgress.setText(ss);

									downloadListenFile(mCurrResult);
								}
							});
							
						}
					}
				} else {// 没下载

					// No practice record: the same downloading versus not-downloaded split as
					// above, without deleting a record.
					mIVHeadPlay.setVisibility(View.GONE);

					if (ListenFileDownloadManager.getInstance().hashMap.get(pidString) != null
							&& ListenFileDownloadManager.getInstance().hashMap.get(pidString).getDownloadState() == 2) {
						mRpHeadProgress.setVisibility(View.VISIBLE);
						mTvHeadProgress.setVisibility(View.VISIBLE);
						mRLHolder.setClickable(false);
						// 更新下载进度
						DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pidString);
						long downSize = downloadFile.getDownloadSize();
						long totalSize = downloadFile.getTotalSize();
						// The -1 start value is always overwritten by one of the two branches
						// below.
						int downProgress = -1;
						if (totalSize == 0) {
							downProgress = 0;
						} else {
							downProgress = (int) ((downSize * 100) / totalSize);
						}
						mRpHeadProgress.setProgress(downProgress);
						String val = downProgress+"";
						SpannableString ss = new SpannableString(downProgress+""+"%");
						ss.setSpan(new RelativeSizeSpan(0.5f),val.length(), val.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mTvHeadProgress.setText(ss);
						
					} else {// 没下载
						mRpHeadProgress.setVisibility(View.GONE);
						mTvHeadProgress.setVisibility(View.GONE);
						mRLHolder.setClickable(true);
						
						// Same start-download flow as the listener above, except that this one
						// sends no analytics event.
						mRLHolder.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
								if (ListenFileDownloadManager.getInstance().isCanDownload()) {
									Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
									return;
								}
								mRLHolder.setClickable(false);
								mRpHeadProgress.setVisibility(View.VISIBLE);
								mTvHeadProgress.setVisibility(View.VISIBLE);
								mRpHeadProgress.setProgress(0);
								String val = 0 + "";
								SpannableString ss = new SpannableString(0 + "" + "%");
								ss.setSpan(new RelativeSizeSpan(0.5f), val.length(), val.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mTvHeadProgress.setText(ss);

								downloadListenFile(mCurrResult);
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			return convertView;
		}
	}

	/**
	 * Installs a custom action bar on the given activity. It has a search entry, an optional right
	 * icon and a left tab label that opens the tab popup. mTvLeftTab and mIvLeftArrow are assigned
	 * only here, and the tab listeners and popup use them, so this must run before a tab can be
	 * chosen.
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	@SuppressWarnings("deprecation")
	public void initActionBarMiddleTitleMain(final Activity activity, OnClickListener rightListener, String title, int leftIcon, int rightIcon)
	{
		// Hides the default title and home items so only the custom view shows.
		activity.getActionBar().setDisplayShowTitleEnabled(false);
		activity.getActionBar().setDisplayShowHomeEnabled(false);
		activity.getActionBar().setDisplayHomeAsUpEnabled(false);
		activity.getActionBar().setDisplayShowCustomEnabled(true);
		
		View actionbarLayout = View.inflate(activity, R.layout.xdf_ads_custom_main_new, null);
		
		// The custom view fills the action bar and is right-aligned.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		activity.getActionBar().setCustomView(actionbarLayout, layout);
		
		
		final LinearLayout lLSearchHolder = (LinearLayout) actionbarLayout.findViewById(R.id.ll_search_holder);
		lLSearchHolder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the search screen; an analytics event is recorded first.
				VdsAgent.onClick(this, v);
				MobclickAgent.onEvent(getActivity(), "main_listening_search");
				L.e(TAG, " +++++++++++++++++++++++  listen search --- ");
				Intent intent = new Intent();
	        	intent.setClass(getActivity(), ListenSearchActivity.class);
	        	getActivity().startActivity(intent);
			}
		});
		
		final LinearLayout mLayoutRightIcon = (LinearLayout)actionbarLayout.findViewById(R.id.custom_iv_right_holder);
		final ImageView mIvRightIcon = (ImageView)actionbarLayout.findViewById(R.id.custom_iv_right);
		// A rightIcon of 0 or less hides the right holder. Otherwise the caller's listener handles
		// taps; this fragment's onClick opens the sentence library for that id.
		if (rightIcon>0) {
			mIvRightIcon.setImageResource(rightIcon);
			mLayoutRightIcon.setOnClickListener(rightListener);
		}else{
			mLayoutRightIcon.setVisibility(View.GONE);
		}
		
		final LinearLayout mLayoutLeftTab = (LinearLayout)actionbarLayout.findViewById(R.id.custom_tv_left_tab_holder);
		mTvLeftTab = (TextView)actionbarLayout.findViewById(R.id.custom_tv_left_tab);
		mIvLeftArrow = (ImageView)actionbarLayout.findViewById(R.id.custom_iv_left_arrow);
		// An unknown tab code leaves the label with its layout text.
		if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_IELTS)) {
			mTvLeftTab.setText(LISTEN_IELTS_STR);
		}else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_TOEFL)) {
			mTvLeftTab.setText(LISTEN_TOEFL_STR);
		}else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_OTHER)) {
			mTvLeftTab.setText(LISTEN_OTHER_STR);
		}
		mLayoutLeftTab.setOnClickListener(mTitleLeftTabListener);
	}
	
	/**
	 * Plays the arrow-up animation, with fillAfter keeping its end pose. The popup is created
	 * once, and its dismiss listener plays the arrow-down animation. On every open, the popup
	 * entries are set to the two tabs other than the current one, and it is anchored to the action
	 * bar's custom view.
	 */
	private OnClickListener mTitleLeftTabListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			VdsAgent.onClick(this, v);
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_up);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setFillAfter(true);
			mIvLeftArrow.startAnimation(animation);
			
			if (mListenTabPopupWindow==null) {
			    mListenTabPopupWindow = new ListenTabPopupWindow(getActivity());
			    mListenTabPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_down);
						animation.setInterpolator(new AccelerateInterpolator());
						animation.setFillAfter(true);
						mIvLeftArrow.startAnimation(animation);
					}
				});
			}
			
			// Example: the current tab "1" gives entries for TOEFL and comprehensive listening,
			// wired to their listeners.
			String tabString = IELTSPreferences.getInstance().getListenTabCategory();
			if (TextUtils.equals(tabString, LISTEN_IELTS)) {
				mListenTabPopupWindow.setContent(LISTEN_TOEFL_STR, LISTEN_OTHER_STR, mTabToeflListener, mTabOtherListener);
			}else if (TextUtils.equals(tabString, LISTEN_TOEFL)) {
				mListenTabPopupWindow.setContent(LISTEN_IELTS_STR, LISTEN_OTHER_STR, mTabIeltsListener, mTabOtherListener);
			}else if (TextUtils.equals(tabString, LISTEN_OTHER)) {
			     mListenTabPopupWindow.setContent(LISTEN_IELTS_STR, LISTEN_TOEFL_STR, mTabIeltsListener, mTabToeflListener);
			}
			
			mListenTabPopupWindow.show(getActivity().getActionBar().getCustomView());
		}
	};
	
	/**
	 * Switches to the comprehensive tab, as do the two listeners below for their tabs. Each sets
	 * isRefreshLab so the next lab result rebuilds the gallery, closes the popup, saves the tab,
	 * updates the label and shows progress. Then it posts SWITCH_TAB so doRequest runs after 200
	 * ms with the new tab.
	 */
	private OnClickListener  mTabOtherListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			MobclickAgent.onEvent(getActivity(), "main_listening_comprehensive");
			
			isRefreshLab = true;
			
			if (mListenTabPopupWindow!=null) {
				if (mListenTabPopupWindow.isShowing()) {
					mListenTabPopupWindow.dismiss();
				}
			}
			
			// The tab is saved before SWITCH_TAB fires, because doRequest and
			// initCustomRecyclerView both read it from preferences.
			IELTSPreferences.getInstance().setListenTabCategory(LISTEN_OTHER);
			mTvLeftTab.setText(LISTEN_OTHER_STR);
			
			if (!mCustomMiniProgressDialog.isShowing()) {
				mCustomMiniProgressDialog.show();
			}
			mHandler.sendEmptyMessageDelayed(SWITCH_TAB, 200);
		}
	};
	
	/**
	 * TOEFL version of the same tab-switch sequence.
	 */
	private OnClickListener mTabToeflListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			MobclickAgent.onEvent(getActivity(), "main_listening_toefl");
			
			isRefreshLab = true;
			
			if (mListenTabPopupWindow!=null) {
				if (mListenTabPopupWindow.isShowing()) {
					mListenTabPopupWindow.dismiss();
				}
			}
			
			IELTSPreferences.getInstance().setListenTabCategory(LISTEN_TOEFL);
			mTvLeftTab.setText(LISTEN_TOEFL_STR);
			
			if (!mCustomMiniProgressDialog.isShowing()) {
				mCustomMiniProgressDialog.show();
			}
			mHandler.sendEmptyMessageDelayed(SWITCH_TAB, 200);
		}
	};
	
	/**
	 * IELTS version of the same tab-switch sequence.
	 */
	private OnClickListener  mTabIeltsListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			MobclickAgent.onEvent(getActivity(), "main_listening_ielts");
			
			isRefreshLab = true;
			
			if (mListenTabPopupWindow!=null) {
				if (mListenTabPopupWindow.isShowing()) {
					mListenTabPopupWindow.dismiss();
				}
			}
			IELTSPreferences.getInstance().setListenTabCategory(LISTEN_IELTS);
			mTvLeftTab.setText(LISTEN_IELTS_STR);
			
			if (!mCustomMiniProgressDialog.isShowing()) {
				mCustomMiniProgressDialog.show();
			}
			mHandler.sendEmptyMessageDelayed(SWITCH_TAB, 200);
		}
	};
	

	/**
	 * Fragment-level click handler, also passed to initUltraRefresh. Only the right action bar
	 * holder does anything: it opens the sentence library.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_iv_right_holder:// 句子库
			MobclickAgent.onEvent(getActivity(), "main_listening_sentence_library");
			Intent intent = new Intent();
			intent.setClass(getActivity(), SentenceLibActivity.class);
			getActivity().startActivity(intent);
			break;

		default:
			break;
		}

	}
	
	
	/**
	 * Registers the receiver for the eight player and download actions and sets the panel button
	 * to match the static play flag. On the first resume and after each pause, it rebuilds the
	 * panel and then broadcasts a request for the current position.
	 */
	@Override
	public void onResume() {
		super.onResume();
		L.e(TAG, " +++ LearnFragment onResume --- ");
		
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
		// Paired with unregisterReceiver in onPause; a new receiver object is made each time.
		getActivity().registerReceiver(receiver, filter);
		
		if (MusicServiceSpeed.isMusicSpeekPlay) {
			mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
		}else{
			mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
		}
		
		if (isNeedBackFresh) {
			isNeedBackFresh = false;
			// The panel is rebuilt before the position request is broadcast, so its pages exist
			// when replies come back.
			initPanelViewPager(mVpHolder);
			
			Intent intentGet = new Intent("com.ielts.listening.new.get.position");
			getActivity().sendBroadcast(intentGet);
		}
	}
	
	/**
	 * Marks the panel for rebuild, stops broadcasts and gives the download manager a plain Handler
	 * so progress messages no longer touch this fragment's rows.
	 */
	@Override
	public void onPause() {
		super.onPause();
		L.e(TAG, " +++ LearnFragment onPause --- ");
		isNeedBackFresh = true;
		getActivity().unregisterReceiver(receiver);
		ListenFileDownloadManager.getInstance().setmHandler(new Handler());
	}
	
	/**
	 * Finds the panel pager and its two buttons; both buttons share mClickListener.
	 */
	private void initMusicControlPanel(){
		
		mVpHolder = (LoopViewPager)view.findViewById(R.id.viewPager);
		mIvListenUpInfo = (ImageView)view.findViewById(R.id.ib_listen_up_info);
		mIvListenUpInfo.setOnClickListener(mClickListener);
		
		mIvPanelPalyAndPause = (ImageView)view.findViewById(R.id.ib_listen_up_play_and_pause);
		mIvPanelPalyAndPause.setOnClickListener(mClickListener);
	}

	
	/**
	 * Shared by the panel buttons and by each panel page's content area. A content tap opens the
	 * practice screen for the current play-list item. The play/pause id toggles playback. If
	 * playing, it broadcasts pause. If nothing is loaded yet, it starts the music service with the
	 * current track. Otherwise it broadcasts play.
	 */
	OnClickListener mClickListener =  new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				
			case R.id.ll_listen_up_content:
				ListenCommon curr = ListenPlayListManager.getInstance().getCurrListenCommon();
				if (curr!=null) 
				{
					String pid = curr.getmPid();
					String title = curr.getmTitle();
					String subTitle = curr.getmSubTitle();
					L.e(TAG, " +++++++++++++  up window open desc ----- ");
					DoListenActivity.actionStartDoListenActivityByWindow(getActivity(), pid, "", title, subTitle);
				}
				
				break;
				
			case R.id.ib_listen_up_play_and_pause:
			case R.id.iv_listen_up_control:
				
				L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay = " + MusicServiceSpeed.isMusicSpeekPlay);
				if (MusicServiceSpeed.isMusicSpeekPlay)
				{
					L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  true  －－－  xxxx ");
					Intent intent = null ;
					
					if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
						ListenCommon common = ListenPlayListManager.getInstance().getCurrListenCommon();
						String currPlayMusicPid = common.getmPid();
						ListenPlayListManager.getInstance().getCurrPositionByPid(currPlayMusicPid);
						if (mVpHolder!=null) {
							// Panel pages are found by a view id equal to the pid, as set in
							// instantiateItem, so the pid must parse as an int.
							View pausePage = mVpHolder.findViewById(Integer.parseInt(currPlayMusicPid));
							if (pausePage!=null) {
								ImageView ivCurrPlayState = (ImageView) pausePage.findViewById(R.id.iv_listen_up_control);
								if (ivCurrPlayState!=null) {
									// The page's control icon is selected while paused and cleared
									// when playback starts.
									ivCurrPlayState.setSelected(true);
								}
							}
						}
					}
					
					intent = new Intent("com.ielts.listening.new.pause");
					getActivity().sendBroadcast(intent);
					
					mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
				}
				else{
					L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  false  －－－  xxxx ");
					Intent intent = null ;
			
					// With no track loaded in the service, the service is started with the current
					// track's mp3 path. The extras match initPanelViewPager except that
					// music_is_play is true here.
					if (MusicServiceSpeed.isUnLoadedMusic) {
						if (ListenPlayListManager.getInstance().getListenCount()>0) {
							
							ListenCommon common = ListenPlayListManager.getInstance().getCurrListenCommon();
							String currPlayMusicPid = common.getmPid();
							ListenPlayListManager.getInstance().getCurrPositionByPid(currPlayMusicPid);
							if (mVpHolder!=null) {
								View playPage = mVpHolder.findViewById(Integer.parseInt(currPlayMusicPid));
								if (playPage!=null) {
									ImageView ivCurrPlayState = (ImageView) playPage.findViewById(R.id.iv_listen_up_control);
									if (ivCurrPlayState!=null) {
										ivCurrPlayState.setSelected(false);
									}
								}
							}
							
							String uri = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
							intent = new Intent(getActivity(), MusicServiceSpeed.class);
							intent.putExtra("music", uri);
							intent.putExtra("music_curr_play", false);
							intent.putExtra("music_is_play", true);
							getActivity().startService(intent);
							
							mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
						}else{
							// Empty play list: only a toast, and the panel icon is unchanged.
							Toast.makeText(getActivity(), "亲,还没有添加精听文件呦!", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						// A track is already loaded, so playback is resumed by the play broadcast
						// and the icon switches to pause.
						if (ListenPlayListManager.getInstance().getCurrListenCommon()!=null) {
							
							ListenCommon common = ListenPlayListManager.getInstance().getCurrListenCommon();
							String currPlayMusicPid = common.getmPid();
							ListenPlayListManager.getInstance().getCurrPositionByPid(currPlayMusicPid);
							if (mVpHolder!=null) {
								View playPage = mVpHolder.findViewById(Integer.parseInt(currPlayMusicPid));
								if (playPage!=null) {
									ImageView ivCurrPlayState = (ImageView) playPage.findViewById(R.id.iv_listen_up_control);
									if (ivCurrPlayState!=null) {
										ivCurrPlayState.setSelected(false);
									}
								}
							}
						}
						intent = new Intent("com.ielts.listening.new.play");
						getActivity().sendBroadcast(intent);
						
						mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
					}
				}
				
				break;

			default:
				break;
			}
			
		}
	};
	
	

	/**
	 * Rebuilds the mini-player pager. If the service has no track loaded and the play list is not
	 * empty, it records the current pid and starts the service with music_is_play false. It then
	 * sizes the pager from the play list, with a minimum of 1, and enables looping only for more
	 * than one page. A new adapter is installed, the pager jumps to the current item, and page
	 * selections call changeMusic.
	 */
	private void initPanelViewPager(LoopViewPager viewPage) 
	{
		if (MusicServiceSpeed.isUnLoadedMusic) {
			L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic true --- ");
			if (ListenPlayListManager.getInstance().getListenCount()>0) 
			{
				String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				ListenPlayListManager.getInstance().setmCurrPlayMusicPid(pid);
				
				String uri = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
				Intent intent = new Intent(getActivity(), MusicServiceSpeed.class);
				intent.putExtra("music", uri);
				intent.putExtra("music_curr_play", false);
				intent.putExtra("music_is_play", false);
				getActivity().startService(intent);
			}
		}else{
			L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic false --- ");
		}
		
		mCurrListenList = ListenPlayListManager.getInstance().getAllListenPlayList();
		if (mCurrListenList==null) 
		{
			// A null or empty play list still yields one page, which instantiateItem fills with a
			// placeholder.
			mViewPagerSize = 1;
		}else{
			mViewPagerSize = mCurrListenList.size();
		}
		
		if (mViewPagerSize<=0) {
			mViewPagerSize = 1;
		}
		
		
		// Looping is turned off when there is a single page.
		if (mViewPagerSize>1) {
			viewPage.setLoopEnable(true);
		}else{
			viewPage.setLoopEnable(false);
		}
		
		L.e(TAG, " ++++++++++++++++++++++++++  mViewPagerSize = " + mViewPagerSize);
		
		mViewpagerAdapter = new ViewpagerAdapter();
		
		viewPage.setOffscreenPageLimit(1);
		viewPage.setAdapter(mViewpagerAdapter);
		
		if (ListenPlayListManager.getInstance().getListenCount()>0) {
			String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
			int simplePosition = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
			L.e(TAG, " ++++++++++++  initPanelViewPager position = " + simplePosition);
			// The play-list index of the current pid; the adapter maps pager positions back into
			// the list through getTruePosition.
			viewPage.setCurrentItem(simplePosition);
		}else{
			L.e(TAG, " ++++++++++++  initPanelViewPager size is null --- ");
		}
		
		// A page selected by swiping switches playback through changeMusic.
		viewPage.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				changeMusic(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	
	/**
	 * Pager adapter with mViewPagerSize pages. Each page is inflated fresh, and its raw pager
	 * position is folded into the play-list range with getTruePosition.
	 */
	private class ViewpagerAdapter extends PagerAdapter{
		
		@Override
		public int getCount() 
		{
			return mViewPagerSize;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) { 
			// instantiateItem returns the page view itself as the key object.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) 
		{
			((LoopViewPager) container).removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) 
		{
			L.e(TAG, " ++++++++++++++++ instantiateItem  position ＝ " + position);
			// Example with size 4: raw position 5 maps to 1, and -1 maps to 3.
			position =  getTruePosition(position);
			L.e(TAG, " +++++++++++++++ instantiateItem  position = " + position);
			View view = View.inflate(getActivity(), R.layout.activity_listen_window_panel_item_new, null);
			
			CustomRoundImageView imageView = (CustomRoundImageView) view.findViewById(R.id.iv_listen_up_img);
			View mask = view.findViewById(R.id.v_listen_up_mask);
			RoundProgressBar progressBar = (RoundProgressBar) view.findViewById(R.id.rpb_listen_up_play_state);
			LinearLayout itemHolder = (LinearLayout) view.findViewById(R.id.ll_listen_up_content);
			TextView itemTitle = (TextView) view.findViewById(R.id.tv_listen_up_title);
			TextView itemSubTitle = (TextView) view.findViewById(R.id.tv_listen_up_sub_title);
			itemHolder.setOnClickListener(mClickListener);
			
			ListenCommon common = null;
			// With a null or empty play list, common stays null and the placeholder page gets a
			// fixed title and default image, with no id set.
			if(mCurrListenList!=null && mCurrListenList.size()>0)
			{
				common =  mCurrListenList.get(position);
			}
			if (common==null) {
				
				mask.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				
				itemTitle.setText("漫听");
				itemSubTitle.setText("My Listening");
				
				imageView.setImageResource(R.drawable.ic_music_control_null);
				
			}else {
				
				// The page id is the pid, so other code can find this page with findViewById(pid).
				view.setId(Integer.parseInt(common.getmPid()));
				mask.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				
				
				String title = common.getmTitle();
				String subTitle = common.getmSubTitle();
				String imagePath = common.getmImagePath();
				
				// An empty title or subtitle keeps the layout's text.
				if(!TextUtils.isEmpty(title) && title!=null )
				itemTitle.setText(title);
				
				if(!TextUtils.isEmpty(subTitle) && subTitle!=null)
				itemSubTitle.setText(subTitle);
				
				
				if (!TextUtils.isEmpty(imagePath) && imagePath!=null) {
					// The first seven characters are dropped before the file check; a path shorter
					// than seven characters throws StringIndexOutOfBoundsException.
					String path = imagePath.substring(7, imagePath.length());
					File file = new File(path);
					if (file.exists()) {
						Bitmap bm = getLoacalBitmap(path);
				        imageView.setImageBitmap(bm);
					}else{
						imageView.setImageResource(R.drawable.ic_smile_big);
					}
				}
				
				// Each page built resyncs the panel's play/pause button with the static play flag.
				if (MusicServiceSpeed.isMusicSpeekPlay) {
					mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
				}else{
					mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
				}
				
			}
			
			 ((LoopViewPager) container).addView(view);
			 
			 return view;
		}
	}
	
	/**
	 * Passes the call to BitmapUtils.getLoacalBitmap.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		return BitmapUtils.getLoacalBitmap(url);
	}
	
    /**
     * Maps any pager position, negative ones included, into the range 0 to size - 1. With size 3:
     * -1 % 3 is -1, plus 3 is 2, and 2 % 3 is 2. A size of 0 or less returns 0.
     */
    public int getTruePosition (int position){
        if(mViewPagerSize<=0){
            return 0;
        }
        return (position % mViewPagerSize + mViewPagerSize) % mViewPagerSize;
    }
	
	/**
	 * The message code posted to mHandlerMusic, whose handler ignores the code.
	 */
	private static final int REFRESH_MUSIC = 123456789;
	
	/**
	 * Play-list snapshot used by the panel. It is set in initPanelViewPager and read by the
	 * adapter, changeMusic and the receiver, so it is null until the panel has been built once.
	 */
	private List<ListenCommon> mCurrListenList;
	
	/**
	 * Allows swiping the panel again. It is posted 500 ms after each music.prepare broadcast.
	 */
	private Handler mHandlerMusic = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (mVpHolder!=null) {
				mVpHolder.setScanScroll(true);
			}
		}
	};
	
    /**
     * Called when a panel page is selected. It stops pager swiping, maps the position into the
     * list, and when the selected item's pid differs from the current one, sets the play flag and
     * broadcasts a pop request with the new pid. Swiping comes back right away for the same item,
     * or through mHandlerMusic after the prepare broadcast.
     */
    private void changeMusic(int position) 
    {
    	L.e(TAG, " ++++++++++++++++++++++++++++++++++++++ changeMusic ++++++++++++++++++++++++++++++++++++++ ");
    	if (mVpHolder!=null) {
    		mVpHolder.setScanScroll(false);
    	}
    	
    	L.e(TAG, " 1xxxx ++++++++++++  position = " + position);
    	position = getTruePosition(position);
    	L.e(TAG, " 2xxxx ++++++++++++  position = " + position);
    	// The index is checked against the manager's count but read from mCurrListenList, so both
    	// are expected to hold the same list.
    	if (position>=0 && position<ListenPlayListManager.getInstance().getListenCount()) 
    	{
    		ListenCommon common = mCurrListenList.get(position);
    		
			ListenCommon previousCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
			if (common==null) 
			{
				return;
			}
			if (common !=null && previousCommon!=null &&  TextUtils.equals(common.getmPid(), previousCommon.getmPid()) ) {
				
				L.e(TAG, " ++++++++++++++++++++++++++++  same music --- ");
				
				if (mVpHolder!=null) {
		    		mVpHolder.setScanScroll(true);
		    	}
				
				return;
			}
			L.e(TAG, " 3 xxxx ++++++++++++  position = " + position);
			
			// The flag is set before the broadcast so UI code that reads it shows playing
			// immediately.
			MusicServiceSpeed.isMusicSpeekPlay = true;
			
			
			Intent intent = new Intent("com.ielts.listening.new.pop");
			intent.putExtra("com.ielts.listening.new.pop.pid", common.getmPid());
			getActivity().sendBroadcast(intent);
		}
    	
    	L.e(TAG, " 4xxxx ++++++++++++  position = " + position);
	}
	
	/**
	 * Redraws one visible list row from a download update. Adapter index n is list child n - first
	 * + 1 because of the header. Example: position 4 with first visible 2 gives child 3. State 3
	 * shows the play icon, 6 shows a failure toast and makes the row clickable again, and 2 shows
	 * progress.
	 */
	private void updateView(int position, DownloadFile downloadFile) 
	{   
		int start = autoLoadListView.getFirstVisiblePosition();
		int last = autoLoadListView.getLastVisiblePosition();
		int currPosition = position - start + 1;
		if (currPosition < 0) {
			return;
		}

		// Rows outside the visible range are skipped; their next getView bind reads the manager's
		// state anyway.
		if (position + 1 >= start && position + 1 <= last) {
			int downState = downloadFile.getDownloadState();
			long downSize = downloadFile.getDownloadSize();
			long totalSize = downloadFile.getTotalSize();

			L.e(TAG, " +++ downState = " + downState);
			L.e(TAG, " +++ downSize = " + downSize);
			L.e(TAG, " +++ totalSize = " + totalSize);

			View convertView = autoLoadListView.getChildAt(currPosition);

			if (convertView == null) {
				return;
			}

			final RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
			final ImageView mIVHeadPlay = ViewHolder.get(convertView, R.id.iv_head_play);
			final RoundProgressBar mRpHeadProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);
			final TextView mTvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);

			if (mRLHolder == null || mIVHeadPlay == null || mRpHeadProgress == null || mTvHeadProgress == null)
				return;

			if (3 == downState) {// finished
				mRLHolder.setClickable(false);
				mIVHeadPlay.setVisibility(View.VISIBLE);

				mRpHeadProgress.setVisibility(View.GONE);
				mTvHeadProgress.setVisibility(View.GONE);
			} else if (6 == downState) {// fail 没下载
				mRLHolder.setClickable(true);
				mIVHeadPlay.setVisibility(View.GONE);

				mRpHeadProgress.setVisibility(View.GONE);
				mTvHeadProgress.setVisibility(View.GONE);
				
				Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
			} else if (2 == downState) {// 正在下载 
				mIVHeadPlay.setVisibility(View.GONE);
				mRpHeadProgress.setVisibility(View.VISIBLE);
				mTvHeadProgress.setVisibility(View.VISIBLE);
				
				// Same percent rule as the adapter: a total of 0 gives 0, and the ring is only set
				// for non-negative values.
				int downProgress = totalSize == 0 ? 0 : (int)((downSize * 100) / totalSize);
				if(downProgress>=0){
					mRpHeadProgress.setProgress(downProgress);
				}
				
				String val = downProgress+"";
				SpannableString ss = new SpannableString(downProgress+""+"%");
				ss.setSpan(new RelativeSizeSpan(0.5f),val.length(), val.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvHeadProgress.setText(ss);
				
			}

		}

	}

	/**
	 * Opens the practice screen for a tapped row, but only when the practice table has a record
	 * for its pid. Example: the first item, at list position 1, becomes index 0. Taps on an empty
	 * list give a pull-to-refresh hint.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if (mResultList == null || mResultList.size() <= 0) {
			Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
			return;
		}

		L.e(TAG, " ++++++++++++++++++++++++  position1 = " + position);
		position = position - 1;// 跟所加的头有关
		L.e(TAG, " ++++++++++++++++++++++++  position2 = " + position);

		if (position < 0 || position >= mResultList.size())
			return;

		int pid = mResultList.get(position).getPid();

		Cursor cursor = null;
		StringBuffer sqlStrBuffer = new StringBuffer();
		sqlStrBuffer.append("select * from practice where pid = \"").append(pid).append("\"");
		String sql = sqlStrBuffer.toString();

		try {

			// No matching record means the item is not downloaded, and the tap does nothing.
			cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					String title = mResultList.get(position).getName();
					String subTitle = mResultList.get(position).getPUBLIC_DATE();
					DoListenActivity.actionStartDoListenActivity(getActivity(), pid + "", "0", title, subTitle);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Starts the practice screen from any Context. FLAG_ACTIVITY_NEW_TASK is needed when the
	 * context is not an Activity, and the extras mark the start as coming from the window and
	 * already playing.
	 */
	public static void actionStartDoListenActivityByPlayList(Context context,String pid, String album_id, String title)
	{
		Intent intent = new Intent(context, DoListenActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("album_id", album_id);
		intent.putExtra("name", title);
		intent.putExtra("is_from_window", true);
		intent.putExtra("is_play", true);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Keeps the panel in step with the music service and the download manager, branching on the
	 * intent action. It is registered only between onResume and onPause.
	 */
	private class ListenUpInnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);

			if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.update.true"))
			{
				int currentProgress = 0;
				// Play progress for the current page's ring, defaulting to 0 when the extra is
				// missing.
				currentProgress = intent.getIntExtra("currentProgress", 0);
				if (mVpHolder != null) {

					ListenCommon common = ListenPlayListManager.getInstance().getCurrListenCommon();
					if (common!=null) {
						String currPlayMusicPid = common.getmPid();
						// Finds the current track's page by its pid id; a page not yet built is
						// skipped.
						View currPage = mVpHolder.findViewById(Integer.parseInt(currPlayMusicPid));
						if (currPage!=null) {
							
							RoundProgressBar progressBar = (RoundProgressBar) currPage.findViewById(R.id.rpb_listen_up_play_state);
							if (progressBar!=null) {
								progressBar.setProgress(currentProgress);
							}
							
							if (MusicServiceSpeed.isMusicSpeekPlay) {
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
							}else{
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
							}
							
						}
					}
				}
			} 
			else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.current_music_change")) 
			{
				L.e(TAG, " ++++++++++++++++++++++++  ACTION_NEW_CURRENT_MUSIC_CHANGE ---- XXX");
				
				// Every play-list branch stops early when there is no current track.
				if (ListenPlayListManager.getInstance().getCurrListenCommon() == null) {
					return;
				}
				String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				int simplePosition = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
				
				// The position is checked against the panel's list before the page is read.
				if (simplePosition < mCurrListenList.size()) {
					ListenCommon common = ListenPlayListManager.getInstance().getCurrListenCommon();
					if (common!=null) {
						String currPlayMusicPid = common.getmPid();
						View currPage = mVpHolder.findViewById(Integer.parseInt(currPlayMusicPid));
						if (currPage!=null) {
							if (MusicServiceSpeed.isMusicSpeekPlay) {
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
							}else{
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
							}
						}
					}
				}
				
			} 
			else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.first.update"))
			{   
				L.e(TAG, " +++++++++++++++++++++++++++++++  first update  +++++++++++++++++++++++++++++++");
				// The first update from the service rebuilds the whole panel.
				initPanelViewPager(mVpHolder);
			}
			else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.music.done")) 
			{
				L.e(TAG, " +++++++++++++++++++++++++++++++  ACTION_NEW_MUSIC_DONE ---- ");
				
				if (ListenPlayListManager.getInstance().getCurrListenCommon() == null) {
					return;
				}
				String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				int simplePosition = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
				
				// When a track finishes, the panel is rebuilt only if the current track's index
				// lies within the panel's list.
				if (simplePosition < mCurrListenList.size()) {
					initPanelViewPager(mVpHolder);
				}
				
			}  
			else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.download.fresh")) 
			{
				
				L.e(TAG, " +++++++++++++++++++++++++++  ACTION_NEW_DOWNLOAD_REFRESH --- ");
				
				// A download refresh rebuilds the panel only after it has been built once, which
				// is when mViewpagerAdapter exists.
				if (mVpHolder!=null) {
					
					if (mViewpagerAdapter!=null) {
						initPanelViewPager(mVpHolder);
					}
				}
				
			} 
			else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.music.prepare")) 
			{
				L.e(TAG, " ++++++++++++++++++++++++++  ACTION_NEW_PLAYER_PREPARE  ++++++++++++++++++++++++++ ");
				// Swiping, stopped in changeMusic, is allowed again 500 ms after the player
				// reports it is prepared.
				mHandlerMusic.sendEmptyMessageDelayed(REFRESH_MUSIC, 500);
			}  
			else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.pause")) 
			{ 
				L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PAUSE ----  xxx");
				
				// The pause icon is applied only if the current track has a built page.
				if (ListenPlayListManager.getInstance().getCurrListenCommon() == null) {
					return;
				}
				String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				int simplePosition = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
				
				if (simplePosition < mCurrListenList.size()) 
				{
					ListenCommon common = ListenPlayListManager.getInstance().getCurrListenCommon();
					if (common!=null) {
						String currPlayMusicPid = common.getmPid();
						View currPage = mVpHolder.findViewById(Integer.parseInt(currPlayMusicPid));
						if (currPage!=null) {
							mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
						}
					}
				}
				
			}  
			else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.play")) 
			{
				L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PLAY ----  xxx");
				
				// The play icon is applied under the same page check as the pause branch.
				if (ListenPlayListManager.getInstance().getCurrListenCommon() == null) {
					return;
				}
				String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				int simplePosition = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
				
				if (simplePosition < mCurrListenList.size()) 
				{
					ListenCommon common = ListenPlayListManager.getInstance().getCurrListenCommon();
					if (common!=null) {
						String currPlayMusicPid = common.getmPid();
						View currPage = mVpHolder.findViewById(Integer.parseInt(currPlayMusicPid));
						if (currPage!=null) {
							mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
						}
					}
				}
				
			}
		}
		
	}

}
