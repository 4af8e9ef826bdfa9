/*
 * Runs the app's main tab screen: a radio group switches between the listen fragment and the home
 * page fragment, which are embedded in the layout and shown or hidden through fragment
 * transactions. On each resume it asks the server for an update, refreshes the visible tab, and
 * may show the one-time mask dialog. It also fetches screening info into preferences, starts the
 * heartbeat service, and listens for screen lock broadcasts until it is destroyed. For pictures,
 * callers set the picture type and temp name, then open the gallery or camera; results are cropped
 * and the bitmap is passed to the home page fragment.
 */
package com.telroro.LeListening.activity.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarFragmentActivity;
import com.telroro.LeListening.activity.guid.WelcomeActivity;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.activity.listen.window.LockReceiver;
import com.telroro.LeListening.activity.main.fragment.HomePageFragment;
import com.telroro.LeListening.activity.main.fragment.ListenFragment;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.UpdatePack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.HeartbeatService;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.telroro.LeListening.upgrade.UpgradeManager;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.BitmapHelper;
import com.drasato.ielts.tools.L;

import java.io.File;

/**
 * Hosts a radio-button tab bar that shows one fragment at a time by hiding every slot and then
 * showing one. It also routes picture pick, capture and crop results to the fragment in slot 3.
 */
public class MainActivity extends BaseCustomActionBarFragmentActivity  {

	private static final String TAG = "MainActivity";

	private RadioButton mTabPractice, mTabExam, mTabListen, mTabLearn, mTabMy;
	private FragmentManager mFragmentManager;
	/**
	 * Holds the transaction most recently built by hideAll; each transaction can be committed only
	 * once, so every tab switch builds a new one.
	 */
	private FragmentTransaction mFragmentTransaction;
	private RadioGroup mTabHost;

	/**
	 * Slots are indexed by position. The listen tab uses slot 2, the my tab shows slot 3, and crop
	 * results and the my-tab action bar go to slot 3 too.
	 */
	private Fragment[] mFragments;
	/**
	 * Stays -1 until a tab id is recorded in setFragmentIndicator; onResume switches on it, and -1
	 * matches no case.
	 */
	private int mCurrFragmentId = -1;

	private ImageView mIvShot;
	private RelativeLayout mRlMailHolder;
	//进入哪个子界面
	private int mCurrPage;
	private static final int LOAD_CURR_MUSIC = 7777;
	private static final int CLOSE_FRONT_ACTIVITY = 6666;

	/**
	 * Request codes for openPhone and openCamera; onActivityResult uses them to decide between
	 * reading the camera file and reading the returned URI, and all four lead to a crop with
	 * PICTURE_ZOOM.
	 */
	public static final int PICTURE_HEAD_PHONE = 1001;
	public static final int PICTURE_HEAD_CAMERA = 1002;
	public static final int PICTURE_COVER_PHONE = 1003;
	public static final int PICTURE_COVER_CAMERA = 1004;
	public static final int PICTURE_ZOOM = 1007;

	/**
	 * Chooses whether a cropped image becomes the cover or the user head in setPicToView; this is
	 * separate from the request code, so callers must set it before opening the picker.
	 */
	private int mCurrPictureType;
	/**
	 * Static, so the name is kept while the process lives, but it is not written to the saved
	 * state; openCamera and onActivityResult both build the file path from it and must see the
	 * same value.
	 */
	private static String mTempPicName;

	private CustomHttpUtils mCustomHttpUtils;
	private CustomMiniProgressDialog mCustomMiniProgressDialog;

	private LockReceiver mScreenReceiver;

	/**
	 * Set from outside through setRefreshHomePage and used only once, in onResume, while the my
	 * tab is current.
	 */
	private boolean isRefreshHomePage;

	/**
	 * Built with the no-argument Handler constructor, so messages run on the thread that created
	 * the activity, which is the main thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case LOAD_CURR_MUSIC:    //读取当前MP3并启动播放服务
				// Starts playback only if the service reports nothing loaded and the playlist has
				// a current item; the item's pid is recorded before the service gets the English
				// mp3 path as the "music" extra.
				if (MusicServiceSpeed.isUnLoadedMusic) {
					ListenCommon currListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
					if (currListenCommon != null) {
						String playUrl = currListenCommon.getmEnMp3Path();
						ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currListenCommon.getmPid());
						Intent intent = new Intent(MainActivity.this,MusicServiceSpeed.class);
						intent.putExtra("music",playUrl);
						startService(intent);
					}
				}
				break;
			case CLOSE_FRONT_ACTIVITY:  //统一关闭其他MainActivity，使自己在最顶部
				//关闭所有的Activity
				IELTSApplication.getInstance().closeAllActivity();
				//将自己再次放入到栈中
				IELTSApplication.getInstance().addRunningActivity(MainActivity.this);
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// Must be read before initView, because setFragmentIndicator decides the first tab from
		// this value.
		mCurrPage = getIntent().getIntExtra("pageBase",WelcomeActivity.PAGE_MAIN);

		L.e("ZHY"," ++++++++++++++++++  MainActivity  onCreate --- ");
		super.initActionBarMiddleTitle(this,null, "",-1, -1);
		// Delayed by one second so the other activities are closed after this one is already on
		// screen.
		mHandler.sendEmptyMessageDelayed(CLOSE_FRONT_ACTIVITY, 1000L); //统一将activity聚集在最前面
		initView();
		// Must run before init, because getScreenInfo uses the mCustomHttpUtils that is created
		// here.
		initProgressDialog();

		init();

		// Restored so that a crop result still reaches the right target if the activity is
		// recreated while the camera or gallery is open.
		if (savedInstanceState != null) {
			mCurrPictureType = savedInstanceState.getInt("currPictureType", mCurrPictureType);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currPictureType", mCurrPictureType);
	}

	private void initProgressDialog() {
		mCustomMiniProgressDialog = new CustomMiniProgressDialog(this);
		mCustomMiniProgressDialog.setCancelable(false);

		mCustomHttpUtils = new CustomHttpUtils();
	}

	/**
	 * 获取筛选信息，启动心跳服务，注册监听屏锁事件,此方法不能在AndroidManifest.xml中注册
	 */
	private void init() {

		getScreenInfo();

		//启动心跳服务
		startService(new Intent(this, HeartbeatService.class));

		//是否需要刷新主页列表
		isRefreshHomePage = false;

		// Registered right after it is created and unregistered in onDestroy, so its lifetime
		// matches this activity's.
		mScreenReceiver = new LockReceiver();
		registerListener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		L.e("ZHY"," ++++++++++++++++++  MainActivity  onResume --- 1");
		// Runs on every resume, so the progress dialog and the update request repeat each time the
		// user returns to this screen.
		checkUpdate();

		switch (mCurrFragmentId) {
			case R.id.tab_rb_listen :
				L.e(TAG," +++++++++++++++  R.id.tab_rb_listen --- ");
				((ListenFragment)mFragments[2]).refreshListData();
				break;
			case R.id.tab_rb_practice :
				L.e(TAG," +++++++++++++++  R.id.tab_rb_practice --- ");
				break;
			case R.id.tab_rb_my:
				L.e(TAG," +++++++++++++++  R.id.tab_rb_my --- ");
				// The flag is cleared before the refresh, so one setRefreshHomePage(true) causes
				// only one reload.
				if (isRefreshHomePage) {
					isRefreshHomePage = false;
					((HomePageFragment) mFragments[3]).refreshListData();
				}

				break;

		}

		// The preference is reset before the dialog is shown, so the mask appears at most once
		// until something sets it again.
		if (IELTSPreferences.getInstance().isShowMainAlert()){
			IELTSPreferences.getInstance().setShowMainAlert(false);
			MainMaskDialog mainMaskDialog = new MainMaskDialog(MainActivity.this);
			mainMaskDialog.show();
		}

		L.e("ZHY"," ++++++++++++++++++  MainActivity  onResume --- 2");
	}

	//是否刷新主界面listview
	public boolean isRefreshHomePage() {
		return isRefreshHomePage;
	}

	public void setRefreshHomePage(boolean refreshHomePage) {
		isRefreshHomePage = refreshHomePage;
	}

	private void checkUpdate() {

		// Shows the dialog only if it is not already up and the activity is not finishing; each
		// callback below dismisses it.
		if ((!mCustomMiniProgressDialog.isShowing()) && (!this.isFinishing())) {
			mCustomMiniProgressDialog.show();
		}
		String updateInnerUrl = NetCommon.getUpdateInnerUrl();
		L.e(TAG, " +++++++++++++++++++++++++++++++ update url = " + updateInnerUrl);
		mCustomHttpUtils.getRequest(updateInnerUrl, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {

				if ((mCustomMiniProgressDialog.isShowing()) && (!isFinishing())) {
					mCustomMiniProgressDialog.dismiss();
				}

				L.e(TAG, " ++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

				// The parsed pack and its result are used without a null check, so the response
				// must hold a result object.
				UpdatePack updatePack = JsonParser.parseUpdatePack(msMessage.getHttpData());

				String type = updatePack.getResult().getUpdateType();

				L.e(TAG, " ++++++++++++++++++++++++++  type = " + type);

				L.e(TAG, " ++++++++++++++++++++++++++  version = " + updatePack.getResult().getVersion());

				// Types "0" and "1" make the same call and differ only in the type they pass on;
				// any other type, or null, starts no upgrade.
				if (TextUtils.equals(type, "0")) {
					try {
						UpgradeManager.getSingManager(MainActivity.this).isUpgrade(MainActivity.this, true,
								updatePack.getResult().getUpdateurl(),
								updatePack.getResult().getVersion(),
								updatePack.getResult().getUpdateMessage(),
								type);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (TextUtils.equals(type, "1")) {
					try {
						UpgradeManager.getSingManager(MainActivity.this).isUpgrade(MainActivity.this, true,
								updatePack.getResult().getUpdateurl(),
								updatePack.getResult().getVersion(),
								updatePack.getResult().getUpdateMessage(),
								type);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFail(MsMessage msMessage) {
				L.e(TAG, " ++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
				if ((mCustomMiniProgressDialog.isShowing())) {
					mCustomMiniProgressDialog.dismiss();
				}
			}

			@Override
			public void onEnd() {
				if ((mCustomMiniProgressDialog.isShowing())) {
					mCustomMiniProgressDialog.dismiss();
				}
			}
		});
	}

	private void initView() {

		// Five slots are made, but only 2 and 3 are filled from the layout; hideAll skips the
		// empty ones.
		mFragments = new Fragment[5];
		mFragmentManager = getSupportFragmentManager();
		mFragments[2] = mFragmentManager.findFragmentById(R.id.fragment_listen);
		mFragments[3] = mFragmentManager.findFragmentById(R.id.fragment_my);
		((ListenFragment)mFragments[2]).initActionBarMiddleTitleMain(this, (ListenFragment)mFragments[2],"精听" , R.drawable.ic_n_play_list_news_selector,R.drawable.ic_listen_lib_selector);
		// Left uncommitted here; the switch at the end of setFragmentIndicator adds the first show
		// and commits it.
		mFragmentTransaction = hideAll();

		mTabHost = (RadioGroup) findViewById(R.id.tab_host);
		mTabPractice = (RadioButton) findViewById(R.id.tab_rb_practice);
		mTabExam = (RadioButton) findViewById(R.id.tab_rb_exam);
		mTabListen = (RadioButton) findViewById(R.id.tab_rb_listen);
		mTabLearn = (RadioButton) findViewById(R.id.tab_rb_learn);
		mTabMy = (RadioButton) findViewById(R.id.tab_rb_my);

		setFragmentIndicator();


	}

	/** Starts a transaction that hides every slot holding a fragment; the others stay empty. */
	private FragmentTransaction hideAll() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		for (Fragment fragment : mFragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		return transaction;
	}

	private void setFragmentIndicator() {
		mTabHost.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A new transaction per change hides both fragments; only the listen and my cases
				// add a show and commit it.
				mFragmentTransaction = hideAll();
				mTabHost.check(checkedId);
				mCurrFragmentId = checkedId;
				switch (checkedId) {
					case R.id.tab_rb_listen :
						MobclickAgent.onEvent(MainActivity.this, "main_listening_ielts");

						// The show is committed before the list refresh and before the action bar
						// is reset for the listen tab.
						mFragmentTransaction.show(mFragments[2]).commit();
						((ListenFragment)mFragments[2]).refreshListData();
						((ListenFragment)mFragments[2]).initActionBarMiddleTitleMain(MainActivity.this, (ListenFragment)mFragments[2],"精听" , R.drawable.ic_n_play_list_news_selector,R.drawable.ic_listen_lib_selector);
						break;
					case R.id.tab_rb_my :

						mFragmentTransaction.show(mFragments[3]).commit();
						// The my tab shows slot 3 and passes it to the action bar.
						MainActivity.super.initActionBarMiddleTitle(MainActivity.this,(HomePageFragment)mFragments[3],"我的主页", -1 ,R.drawable.ic_n_title_more_selector);


						break;

				}
			}
		});
		// pageBase 11 and 21 show no slot, 31 shows slot 3, and 10 or any other value
		// shows slot 2. The listener is already installed, so each check() here also runs
		// onCheckedChanged for that id.
		switch (mCurrPage) {
			case WelcomeActivity.PAGE_MAIN:
				// Commits the transaction opened in initView; the check call then runs the
				// listener, which builds and commits its own transaction.
				mFragmentTransaction.show(mFragments[2]).commit();
				mTabHost.check(R.id.tab_rb_listen);
				mCurrFragmentId = R.id.tab_rb_listen;
				break;
			case WelcomeActivity.PAGE_PRACTICE:
				mFragmentTransaction.commit();
				mTabHost.check(R.id.tab_rb_practice);
				mCurrFragmentId = R.id.tab_rb_practice;
				break;
			case WelcomeActivity.PAGE_EXAM:
				mFragmentTransaction.commit();
				mTabHost.check(R.id.tab_rb_exam);
				mCurrFragmentId = R.id.tab_rb_exam;
				break;
			case WelcomeActivity.PAGE_LEARN:
				mFragmentTransaction.show(mFragments[3]).commit();
				mTabHost.check(R.id.tab_rb_my);
				mCurrFragmentId = R.id.tab_rb_my;
				break;
			default :
				mFragmentTransaction.show(mFragments[2]).commit();
				mTabHost.check(R.id.tab_rb_listen);
				mCurrFragmentId = R.id.tab_rb_listen;
				break;

		}


	}

	private void getScreenInfo(){

		String url = NetCommon.getSceeningListUrl();

		// Stores the raw response text; on failure nothing is written, so the preference keeps its
		// previous value.
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e("ocean","msMessage.getHttpData() == "+msMessage.getHttpData());
				IELTSPreferences.getInstance().setmScreenInfo(msMessage.getHttpData());
			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onFail(MsMessage msMessage) {

			}
		});

	}

	public int getmCurrPictureType() {
		return mCurrPictureType;
	}

	public void setmCurrPictureType(int mCurrPictureType) {
		this.mCurrPictureType = mCurrPictureType;
	}

	public static String getmTempPicName() {
		return mTempPicName;
	}

	/**
	 * Must be called before openCamera, because the capture target path is built from this name.
	 */
	public static void setmTempPicName(String mTempPicName) {
		MainActivity.mTempPicName = mTempPicName;
	}

	//调用系统的相册
	public void openPhone(int code) {
		// The gallery result comes back as a content URI in the returned intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, code);
	}

	//调用系统的相机
	public void openCamera(int code) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
		L.e(TAG, " ++++++++++++++++++++ filePath = " + filePath);
		// The camera writes the full image to this file and returns no data, so onActivityResult
		// rebuilds the same path to find it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		startActivityForResult(intent, code);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		File picture;
		// resultCode is not read; a cancelled camera leaves no file and a cancelled pick leaves no
		// data, and the checks below rely on that.
		switch (requestCode) {
			case PICTURE_HEAD_CAMERA:
				// 设置文件保存路径
				String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
				L.e(TAG, " +++++++++++++++++++++++++++++  filePath = " + filePath);
				picture = new File(filePath);
				// The crop starts only if the camera actually wrote the file.
				if(picture.exists()){
					startPhotoZoom(Uri.fromFile(picture));
				}
				break;

			case PICTURE_COVER_CAMERA:
				// 设置文件保存路径
				String coverPath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
				L.e(TAG, " +++++++++++++++++++++++++++++  filePath = " + coverPath);
				picture = new File(coverPath);
				if(picture.exists()){
					startPhotoZoom(Uri.fromFile(picture));
				}
				break;

			case PICTURE_HEAD_PHONE:
				if (data != null && data.getData() != null) {
					startPhotoZoom(data.getData());
				}
				break;

			case PICTURE_COVER_PHONE:
				if (data != null&&data.getData()!=null) {
					startPhotoZoom(data.getData());
				}
				break;

			case PICTURE_ZOOM:
				// The crop output comes back in the intent's extras, so only a non-null intent is
				// passed on.
				if (data != null) {
					setPicToView(data);
				}

				break;
		}
	}

	/**
	 * 裁剪原图
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 area scaled to 150 by 150; "return-data" puts the bitmap
		// into the result extras as "data" instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PICTURE_ZOOM);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	public void setPicToView(Intent picdata) {
		L.e(TAG, " ++++++++++++++++++++++++++++++ complete ");
		Bundle extras = picdata.getExtras();
		// Each crop gets a new name from the current time, for example 123456 gives "123456.jpg",
		// so earlier crops are not overwritten.
		String filePath = CacheManager.getInstance().getImageCachePathAddName(System.currentTimeMillis() + ".jpg");
		if (extras != null && extras.getParcelable("data") != null) {
			if (!TextUtils.isEmpty(filePath)) {
				Bitmap photo = extras.getParcelable("data");
				BitmapHelper.saveBitmap(photo, filePath);
				Bitmap avatar = BitmapHelper.compressImage(photo);
				// Any other picture type still saves the file, but no fragment receives the image.
				switch (mCurrPictureType) {
					case PICTURE_COVER_CAMERA:
					case PICTURE_COVER_PHONE:
						((HomePageFragment) mFragments[3]).setupCover(filePath, avatar);
						break;
					case PICTURE_HEAD_CAMERA:
					case PICTURE_HEAD_PHONE:
						((HomePageFragment) mFragments[3]).setupUserHead(filePath,avatar);
						break;
				}
			}
		}
	}

	/**
	 * 注册屏幕广播监听事件
	 */
	private void registerListener(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on, screen off and user present are registered at run time and removed in
		// unregisterListener.
		registerReceiver(mScreenReceiver, filter);
	}

	/**
	 *
	 * 注销广播监听事件
	 */
	public void unregisterListener(){
		unregisterReceiver(mScreenReceiver);
	}

}
