/*
 * Shows one sentence of a listening passage at a time in a full-screen popup. It shows the
 * sentence in English, Chinese or both, and drives a local music service to play only that
 * sentence's time span. Sentence text and times come from the host activity's lyric map, keyed by
 * the English and Chinese lyric paths. mCurrSentence indexes into those lists. Clicks move the
 * index and call refreshViewAndPlay, which broadcasts start and finish times; SingleReceiver turns
 * the service's progress and done broadcasts into mHandler messages that fill the round progress
 * bar or replay the sentence up to the chosen repeat count. The constructor or setContent builds
 * the views, show() displays them, and destroy() must come last because it unregisters the
 * receiver and clears the context.
 */
package com.telroro.LeListening.activity.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lelisten.LeDoExamActivity;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.MusicServiceLocal;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so the single onClick below dispatches on view id for every
 * button that initView registers.
 */
public class SentencePatternsPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private static final String TAG = "SentencePatternsPopupWindow";

	/**
	 * Host activity that supplies the lyric map, pid, mp3 path and window; destroy() sets it to
	 * null, so nothing else in this class may run after destroy().
	 */
	private DoListenActivity mContext;

	/**
	 * Registered in the constructor for the three single-sentence actions and unregistered in
	 * destroy(); its callbacks post PRO_REFRESH and PRO_DONE to mHandler.
	 */
	private SingleReceiver receiver;
	private IntentFilter filter;

	/**
	 * What codes for mHandler: PRO_REFRESH carries the position within the sentence in arg1, and
	 * PRO_DONE means the sentence finished.
	 */
	private static final int PRO_REFRESH = 1001;
	private static final int PRO_DONE = 1002;

	// 三种模式 -- 英语,中文还有中英
	private static final int TO_EN = 10001;
	/**
	 * The show modes cycle TO_EN, TO_CH, TO_ALL and back to TO_EN on each language click;
	 * refreshView reads mCurrShowMode to choose the text and icons.
	 */
	private static final int TO_CH = 10002;
	private static final int TO_ALL = 10003;
	public int mCurrShowMode = TO_EN;

	private ViewPager mViewpager;
	/**
	 * Both lists hold at most one entry, because initViewPager builds one page; refreshView always
	 * writes into index 0.
	 */
	private List<TextView> mTextViewList;
	private List<RelativeLayout> mRlTextViewHolderList;
	/**
	 * Holds SIZE dot views; initPots rebuilds it and checkOnePot recolours it.
	 */
	private List<ImageView> mDotsList;
	private ViewPagerAdapter mViewPagerAdapter;
	private LinearLayout mLLDotHolder;

	private RelativeLayout mLLVoiceHolder;
	private ImageView mIvVoice;
	private ImageView mIvWave;

	private ImageView mIvEye;
	private ImageView mIvRepeatNew;
	private ImageView mIvEnToCh;
	private TextView mTvUpSentence;
	private TextView mTvSentenceOne;
	private TextView mTvSentenceAll;

	// 定义当前句子编号
	private int mCurrSentence = -1;
	/**
	 * Number of pager dots; with the value 1 a single dot is built, and checkOnePot ignores any
	 * page index outside 0..SIZE-1.
	 */
	private int SIZE = 1;

	private TextView mTvInSentenceLib;
	private TextView mTvAddSentenceLib;

	private ImageView mIvCircle;
	private TextView mTvCircleTxt;

	private ImageView mIvUp, mIvNext, mIvPlay, mIvPauseBg;
	private LinearLayout mLLPlay, mLLPauseProgress, mLLPauseBg;
	private RoundProgressBar mRpPauseProgress;
	private ImageView mBtnGet;

	// save the up down button refresh time
	private long mCurrPlayTime = 0;
	// 设置时间差值
	private static long mPlayGap = 999;

	// 上次点击的时间，用于过滤连续点击
	long currTime = -1;

	/**
	 * Shared by the understand upload and the add-to-library request; destroy() clears it.
	 */
	private CustomHttpUtils mCustomHttpUtils;
	private CustomMiniProgressDialog miniProgressDialog;

	private LinearLayout mLLEnToChHolder;
	private TextView mTvNewTitle;
	private TextView mTvNewSenNum, mTvNewSenAll;
	private ImageView mIvEyeNew, mIvEnToChNew;

	private ImageView mIvDoBack, mIvDoAllAndSentence, mIvDoQuestion;

	private TextView mTvUpNew, mTvNextNew;

	// 当前句子的歌词和音频路径
	private String enLrcPath, chLrcPath, mp3Path;
	// 单句播放次数
	private int mCircleTime = 1;
	// 句子重复播放次数
	private int mCurrCircleTime = 1;
	// 单句的开始和结束时间
	private double mCurrStartTime = -1;
	/**
	 * Start and finish are in milliseconds, converted from the lyric's seconds by
	 * refreshViewAndPlay; mCurrDuration is their difference, which the handler divides by to get a
	 * percentage.
	 */
	private double mCurrFinishTime = -1;
	private double mCurrDuration = -1;
	// 是否是暂停状态
	private boolean isPause = false;

	/**
	 * Holds 1-based sentence numbers as strings, the form produced by getCurrSentenceShow. The get
	 * button adds a number only when absent, so numbers it adds are not repeated. It is seeded
	 * from the activity's server list and joined with commas for upload.
	 */
	private List<String> mUnderstandList;

	private String mTitle;
	/**
	 * When true, the next show() returns the mode to English and resets the eye; the constructor
	 * and show() set it to false.
	 */
	private boolean isResetView;
	/**
	 * Remembers whether the voice animation panel is showing, so show() can restore the eye
	 * buttons to match.
	 */
	private boolean isShowNullPage;

	/**
	 * Fields must be assigned before initView, because initView reads the English list's size and
	 * sets mTitle on the title view. Note that the service gets the activity's current mp3 path,
	 * not the mp3path argument.
	 */
	public SentencePatternsPopupWindow(DoListenActivity context,
			String enLrcPath, String chLrcPath, String mp3path, String mTitle) {
		super();
		this.mContext = context;

		this.enLrcPath = enLrcPath;
		this.chLrcPath = chLrcPath;
		this.mp3Path = mp3path;

		isResetView = false;

		this.mTitle = mTitle;

		// 初始化句子
		mCurrSentence = 0;

		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.activity_do_listen_single,
				null);
		initView(layout);
		// On API 21 and below the layout is padded by the status bar height so content starts
		// below it.
		if (Build.VERSION.SDK_INT <= 21) {
			layout.setPadding(0, getStatusBarHeight(mContext), 0, 0);
		}

		this.setContentView(layout);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		Intent intent = new Intent(mContext,
				com.telroro.LeListening.service.MusicServiceLocal.class);
		String path = mContext.getmCurrMp3Path();
		intent.putExtra("music", path);
		mContext.startService(intent);

		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(mContext);

		mUnderstandList = new ArrayList<String>();

		// The receiver is registered before any play broadcast can be sent, so progress and done
		// messages from the first playback reach the handler.
		receiver = new SingleReceiver();
		filter = new IntentFilter();
		filter.addAction("com.tarena.action.single.update.progress");
		filter.addAction("com.tarena.action.single.update.done");
		filter.addAction("com.tarena.action.single.pause");
		mContext.registerReceiver(receiver, filter);

		// Copies the server's list, so toggles made here do not change the activity's list.
		if (mContext.getunderstandSentenceOnServer() != null) {
			mUnderstandList.addAll(mContext.getunderstandSentenceOnServer());
			L.e(TAG,
					" +++++++++++++++++++  mUnderstandList.toString()  = "
							+ mUnderstandList.toString());
		}

		// With this flag fixed at true, the popup starts with the eye unselected and the voice
		// panel shown.
		final boolean currIsShowNullPage = true;
		isShowNullPage = true;
		if (currIsShowNullPage) {
			mIvEye.setSelected(false);
			showVoice();
		} else {
			mIvEye.setSelected(true);
			dismissVoice();
		}

		// The language toggle row is shown only when the map holds a Chinese lyric list for
		// chLrcPath.
		if (mContext.getmLrcListMap() != null
				&& mContext.getmLrcListMap().get(chLrcPath) != null) {
			mLLEnToChHolder.setVisibility(View.VISIBLE);
		} else {
			mLLEnToChHolder.setVisibility(View.GONE);
		}
	}

	private static final String PKG = "android";
	private static final String H_NAME = "status_bar_height";

	/**
	 * Looks up the platform's status_bar_height dimen by name; getIdentifier returns 0 when it is
	 * missing, and then the height falls back to 0.
	 */
	public int getStatusBarHeight(Context context) {
		final int id = context.getResources().getIdentifier(H_NAME, "dimen",
				PKG);
		if (id > 0) {
			return context.getResources().getDimensionPixelSize(id);
		}
		return 0;
	}

	/**
	 * Sends the understood sentence numbers as one comma list and returns early when the list is
	 * empty. For example, ["2","5"] builds "2,5," and the trailing comma is cut to give "2,5". The
	 * reply is only logged, and failures are ignored.
	 */
	protected void uploadUnderstandSentence() {
		if (mUnderstandList.size() <= 0) {
			return;
		}
		String pid = mContext.getmCurrPid();
		String uid = IELTSPreferences.getInstance().getmCurrUid();
		StringBuffer mNumBuffer = new StringBuffer();
		for (String mCurrNum : this.mUnderstandList) {
			L.e(TAG, " +++++++++++++++++++++++++++++   mCurrNum = "
					+ mCurrNum);
			mNumBuffer.append(mCurrNum).append(",");
		}
		String result = mNumBuffer.toString();
		String uploadStr = result.substring(0, result.length() - 1);
		L.e(TAG, " +++++++++++++++++++++++++  uploadStr = "
				+ uploadStr);

		String url = NetCommon.getListenSentenceUnderstand(pid + "", uid, -1
				+ "", uploadStr);
		L.e(TAG, " pop win ++++++++++++++++++++++++  url = " + url);
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG,
						" +++++++++++++++++++++++  msMessage.getHttpData() = "
								+ msMessage.getHttpData());
			}

			@Override
			public void onFail(MsMessage msMessage) {
			}

			@Override
			public void onEnd() {
			}
		});
	}

	public void setAnimation(int anim) {
		this.setAnimationStyle(anim);
	}

	/**
	 * Binds every view of a freshly inflated layout and registers the click listeners. It reads
	 * map.get(enLrcPath).size(), so enLrcPath must already be set and present in the map.
	 * setContent calls it again on a new layout, which replaces every view field.
	 */
	private void initView(View v) {
		// viewpager
		mViewpager = (ViewPager) v.findViewById(R.id.vp_single_show_section);
		// initViewPager runs before the dots are built; the dot list is created just below, before
		// initPots fills it.
		initViewPager();

		// pot init
		mLLDotHolder = (LinearLayout) v.findViewById(R.id.ll_dot_holder);
		mDotsList = new ArrayList<ImageView>();
		initPots();

		// repeat
		mIvRepeatNew = (ImageView) v.findViewById(R.id.iv_listen_repeat_new);
		// voice
		mLLVoiceHolder = (RelativeLayout) v.findViewById(R.id.ll_listen_voice);
		mIvVoice = (ImageView) v.findViewById(R.id.iv_listen_voice);
		mIvWave = (ImageView) v.findViewById(R.id.iv_listen_wave);
		mLLVoiceHolder.setVisibility(View.VISIBLE);
		// showVoice starts both animations only while MusicServiceLocal.isPlay is true; otherwise
		// it stops them.
		showVoice();

		// eye
		mIvEye = (ImageView) v.findViewById(R.id.iv_single_eye);
		mIvEyeNew = (ImageView) v.findViewById(R.id.iv_listen_eye_new);
		mIvEyeNew.setSelected(true);
		mIvEye.setOnClickListener(this);
		mIvEyeNew.setOnClickListener(this);
		// en to ch
		mIvEnToCh = (ImageView) v.findViewById(R.id.iv_en_to_ch);
		mIvEnToChNew = (ImageView) v.findViewById(R.id.iv_listen_en_to_ch_new);
		mIvEnToCh.setOnClickListener(this);
		mIvEnToChNew.setOnClickListener(this);
		// 上一句和第几句 / 共几句
		mTvUpSentence = (TextView) v.findViewById(R.id.tv_single_up_sen);
		mTvSentenceOne = (TextView) v.findViewById(R.id.tv_single_sentence_one);
		mTvSentenceAll = (TextView) v.findViewById(R.id.tv_single_sentence_all);
		// The labels start at sentence 1 whatever mCurrSentence is; show() and refreshViewAndPlay
		// later set mTvNewSenNum from the real index.
		mTvSentenceOne.setText("第" + (1) + "句");
		mTvSentenceAll.setText("/共"
				+ mContext.getmLrcListMap().get(enLrcPath).size() + "句");
		mTvUpSentence.setOnClickListener(this);
		// circle
		mIvCircle = (ImageView) v.findViewById(R.id.iv_single_circle);
		mTvCircleTxt = (TextView) v.findViewById(R.id.tv_single_circle_txt);
		mIvCircle.setOnClickListener(this);
		mIvRepeatNew.setOnClickListener(this);
		// 句子库和 + 按钮
		mTvInSentenceLib = (TextView) v.findViewById(R.id.tv_single_sentence_lib);
		mTvAddSentenceLib = (TextView) v.findViewById(R.id.tv_single_sentence_add);
		mTvInSentenceLib.setOnClickListener(this);
		mTvAddSentenceLib.setOnClickListener(this);

		// up next play pause pause_bg progress_pause
		mIvUp = (ImageView) v.findViewById(R.id.iv_single_up);
		mIvNext = (ImageView) v.findViewById(R.id.iv_single_next);
		mIvPlay = (ImageView) v.findViewById(R.id.iv_single_play);
		mIvPauseBg = (ImageView) v.findViewById(R.id.iv_single_pause_bg);
		mRpPauseProgress = (RoundProgressBar) v
				.findViewById(R.id.rp_single_pause_progress);
		mLLPlay = (LinearLayout) v.findViewById(R.id.ll_single_play_holder);
		mLLPauseProgress = (LinearLayout) v
				.findViewById(R.id.ll_single_pause_progress_holder);
		mLLPauseBg = (LinearLayout) v.findViewById(R.id.ll_single_pause_bg_holder);
		// 理解按钮
		mBtnGet = (ImageView) v.findViewById(R.id.btn_single_sentence_get);
		mLLPlay.setVisibility(View.VISIBLE);
		mLLPauseProgress.setVisibility(View.GONE);
		mLLPauseBg.setVisibility(View.GONE);

		// 上一句下一句
		mTvUpNew = (TextView) v.findViewById(R.id.tv_single_up_new);
		mTvNextNew = (TextView) v.findViewById(R.id.tv_single_next_new);
		mTvUpNew.setOnClickListener(this);
		mTvNextNew.setOnClickListener(this);

		mIvUp.setOnClickListener(this);
		mIvNext.setOnClickListener(this);
		mIvPlay.setOnClickListener(this);
		mIvPauseBg.setOnClickListener(this);

		mBtnGet.setOnClickListener(this);

		mTvNewTitle = (TextView) v.findViewById(R.id.tv_do_single_title);
		mTvNewSenNum = (TextView) v.findViewById(R.id.tv_do_single_num);
		mTvNewSenAll = (TextView) v.findViewById(R.id.tv_do_single_all);
		mTvNewTitle.setText(mTitle);

		mTvNewSenNum.setText("" + 1);
		mTvNewSenAll.setText("/"
				+ mContext.getmLrcListMap().get(enLrcPath).size());

		mLLEnToChHolder = (LinearLayout) v.findViewById(R.id.ll_ch_to_ch_holder);

		mIvDoBack = (ImageView) v.findViewById(R.id.iv_do_listen_back);
		mIvDoQuestion = (ImageView) v.findViewById(R.id.iv_do_listen_question);
		mIvDoAllAndSentence = (ImageView) v
				.findViewById(R.id.iv_do_listen_all_and_sentence);
		mIvDoBack.setOnClickListener(this);
		mIvDoAllAndSentence.setOnClickListener(this);
		mIvDoQuestion.setOnClickListener(this);
		// Copies the activity's question-button visibility so both screens agree.
		mIvDoQuestion.setVisibility(mContext.getmIvDoQuestion().getVisibility());
	}

	/**
	 * Puts the controls back into the idle state: the play button visible, and the pause
	 * background and progress hidden.
	 */
	public void refreshUI() {
		mLLPlay.setVisibility(View.VISIBLE);
		mLLPauseProgress.setVisibility(View.GONE);
		mLLPauseBg.setVisibility(View.GONE);
	}

	/**
	 * Hides the voice panel and stops its animations.
	 */
	public void dismissVoice() {
		mLLVoiceHolder.setVisibility(View.GONE);
		notWave();
	}

	/**
	 * Casts both drawables to AnimationDrawable, so the layout must give both image views
	 * animation drawables; stop is called only on a running animation.
	 */
	private void notWave() {
		if (((AnimationDrawable) mIvVoice.getDrawable()).isRunning()) {
			((AnimationDrawable) mIvVoice.getDrawable()).stop();
		}
		if (((AnimationDrawable) mIvWave.getDrawable()).isRunning()) {
			((AnimationDrawable) mIvWave.getDrawable()).stop();
		}
	}

	public void showVoice() {
		mLLVoiceHolder.setVisibility(View.VISIBLE);
		if (MusicServiceLocal.isPlay) {
			doWave();
		} else {
			notWave();
		}
	}

	/**
	 * The counterpart of notWave: it starts each animation only if it is not already running, so
	 * repeated calls do not restart the frames.
	 */
	private void doWave() {
		if (!((AnimationDrawable) mIvVoice.getDrawable()).isRunning()) {
			((AnimationDrawable) mIvVoice.getDrawable()).start();
		}
		if (!((AnimationDrawable) mIvWave.getDrawable()).isRunning()) {
			((AnimationDrawable) mIvWave.getDrawable()).start();
		}
	}

	/**
	 * Builds one page from the item layout. The adapter and page listener are attached only when
	 * the English list has a first entry; refreshView and show() call the adapter, so they rely on
	 * that entry existing.
	 */
	private void initViewPager() {
		mTextViewList = new ArrayList<TextView>();
		mRlTextViewHolderList = new ArrayList<RelativeLayout>();
		RelativeLayout rlTmp = (RelativeLayout) View.inflate(mContext,
				R.layout.activity_do_listen_single_item, null);
		mRlTextViewHolderList.add(rlTmp);
		TextView tvItem = (TextView) rlTmp
				.findViewById(R.id.tv_listen_single_show_lrc);
		if (mContext != null && mContext.getmLrcListMap() != null
				&& enLrcPath != null
				&& mContext.getmLrcListMap().get(enLrcPath) != null
				&& mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
			mTextViewList.add(tvItem);
			mViewPagerAdapter = new ViewPagerAdapter();
			mViewpager.setAdapter(mViewPagerAdapter);
			// Page changes move the highlighted dot to the selected page.
			mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					checkOnePot(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	/**
	 * Clears and rebuilds the dots, with the first dot yellow and the rest gray. The holder is
	 * left INVISIBLE, so it keeps its space in the layout but shows nothing.
	 */
	private void initPots() {
		mLLDotHolder.removeAllViews();
		mDotsList.clear();
		for (int i = 0; i < SIZE; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			iv.setPadding(10, 0, 10, 0);
			if (i == 0) {
				iv.setImageResource(R.drawable.ic_dot_selected_yellow);
			} else {
				iv.setImageResource(R.drawable.ic_dot_selected_gray);
			}
			mDotsList.add(iv);
			mLLDotHolder.addView(iv);
		}
		mLLDotHolder.setVisibility(View.INVISIBLE);
	}

	/**
	 * Greys every dot, then highlights the one at curr; an out-of-range curr leaves the dots as
	 * they are.
	 */
	private void checkOnePot(int curr) {
		if (curr >= 0 && curr < SIZE) {
			for (int i = 0; i < mDotsList.size(); i++) {
				mDotsList.get(i).setImageResource(R.drawable.ic_dot_selected_gray);
			}
			mDotsList.get(curr).setImageResource(R.drawable.ic_dot_selected_yellow);
		}
	}

	public int getmCurrSentence() {
		return mCurrSentence;
	}

	/**
	 * Only stores the index; the view catches up at the next show() or refreshViewAndPlay().
	 */
	public void setmCurrSentence(int mCurrSentence) {
		this.mCurrSentence = mCurrSentence;
	}

	// 更新第几个section的 进度
	private class SingleReceiver extends BroadcastReceiver {

		/**
		 * Registered without a handler, so it runs on the main thread and may touch views
		 * directly.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.tarena.action.single.update.progress".equals(action)) {
				L.e(
						TAG,
						" ++++++++++++++++++++++++  ACTION_UPDATE_PROGRESS_SINGLE ---- ");
				long currentPosition = intent.getLongExtra("currentProgress", 0);
				L.e(
						TAG,
						" ++++++++++++++++++++++++  ACTION_UPDATE_PROGRESS_SINGLE currentPosition = "
								+ currentPosition);

				// 视图状态异常时修正
				if (mLLPlay.getVisibility() == View.VISIBLE) {
					L.e(
							TAG,
							" xxxxxxxxxx ++++++++++++++++++++++++  onReceive view state error  ----  ");
					// Progress arriving while the play button is visible means playback has
					// started elsewhere, so the view switches to the playing state.
					mLLPlay.setVisibility(View.GONE);
					mLLPauseProgress.setVisibility(View.VISIBLE);
					mLLPauseBg.setVisibility(View.VISIBLE);
				}

				// 当前时间
				currentPosition = currentPosition - (long) mCurrStartTime;
				// The position is made relative to the sentence start before it is sent. For
				// example, the service reports 12500 ms for a sentence starting at 12000 ms, so
				// arg1 is 500.
				Message msg = mHandler.obtainMessage();
				msg.what = PRO_REFRESH;
				msg.arg1 = (int) currentPosition;
				mHandler.sendMessage(msg);
			} else if ("com.tarena.action.single.update.done".equals(action)) {
				L.e(TAG,
						" ++++++++++++++++++++++++  ACTION_DONE_SINGLE ---- ");

				// The handler decides whether to replay the sentence or stop, based on the repeat
				// count.
				mHandler.sendEmptyMessage(PRO_DONE);
			} else if ("com.tarena.action.single.pause".equals(action)) {
				L.e(TAG,
						" ++++++++++++++++++++++++  ACTION_PAUSE_SINGLE ---- ");
				// This class sends this same pause action itself (pause button, sentence library,
				// dismiss), so every pause path also resets the controls here.
				mLLPlay.setVisibility(View.VISIBLE);
				mLLPauseProgress.setVisibility(View.GONE);
				mLLPauseBg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * One listener for all registered buttons. Clicks within 500 ms of the last accepted click are
	 * dropped. For example, after a click accepted at t=1000, a click at 1400 is ignored and one
	 * at 1600 is accepted and becomes the new reference.
	 */
	@Override
	public void onClick(View v) {
		if (currTime == -1) {
			currTime = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - currTime <= 500) {
				return;
			} else {
				currTime = System.currentTimeMillis();
			}
		}

		int id = v.getId();
		switch (id) {
		case R.id.custom_iv_left_holder:
			dismiss();
			break;
		// Toggles the understood mark for the shown sentence and keeps mUnderstandList in step:
		// remove on unselect, add only if absent on select.
		case R.id.btn_single_sentence_get: // 理解按钮 单句底部
			MobclickAgent.onEvent(mContext, "dictation_model_GET");
			if (mBtnGet.isSelected()) {
				mBtnGet.setSelected(false);
				String mCurrNum = getCurrSentenceShow();
				if (mUnderstandList.contains(mCurrNum)) {
					mUnderstandList.remove(mCurrNum);
				}
				L.e(TAG,
						" +++++++++++++++++  mUnderstandList.size() = "
								+ mUnderstandList.size());

			} else {
				mBtnGet.setSelected(true);
				String mCurrNum = getCurrSentenceShow();
				if (!mUnderstandList.contains(mCurrNum)) {
					mUnderstandList.add(mCurrNum);
				}
				L.e(TAG,
						" +++++++++++++++++  mUnderstandList.size() = "
								+ mUnderstandList.size());
			}
			// 理解的句子
			understandSentence();
			break;
		// Both repeat buttons cycle the repeat count 1→2→3→1.
		case R.id.iv_listen_repeat_new:
		case R.id.iv_single_circle:
			changeCircleTime();
			break;
		// Flips the eye; the flag is kept so show() can restore this state later.
		case R.id.iv_listen_eye_new:
			if (mIvEyeNew.isSelected()) {
				mIvEyeNew.setSelected(false);
				dismissVoice();
				isShowNullPage = false;
			} else {
				mIvEyeNew.setSelected(true);
				showVoice();
				isShowNullPage = true;
			}
			break;
		case R.id.iv_en_to_ch:
		case R.id.iv_listen_en_to_ch_new:
			// Advances the mode one step in the cycle, then redraws the text and icons without
			// replaying.
			switch (mCurrShowMode) {
			case TO_EN:
				mCurrShowMode = TO_CH;
				break;
			case TO_CH:
				mCurrShowMode = TO_ALL;
				break;
			case TO_ALL:
				mCurrShowMode = TO_EN;
				break;
			}
			refreshView();
			break;
		case R.id.tv_single_up_new:
		case R.id.iv_single_up:
			// 上一个句子
			if (System.currentTimeMillis() - mCurrPlayTime < mPlayGap) {
				L.e("ocean", " +++++++++++++++++++  mPlayGap --- up ");
				return;
			}
			L.w("ocean", " +++++++++++++++++++   --- up ");
			// A second throttle of mPlayGap ms applies to previous and next, on top of the click
			// debounce. The time is stored before the bounds check, so even a refused step at the
			// first sentence starts a new gap.
			mCurrPlayTime = System.currentTimeMillis();
			if (mContext != null && mContext.getmLrcListMap() != null
					&& enLrcPath != null
					&& mContext.getmLrcListMap().get(enLrcPath) != null
					&& mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {

				// Stepping back from index 0 clamps to 0 and shows a toast without replaying.
				mCurrSentence--;
				if (mCurrSentence < 0) { // 第一个句子
					mCurrSentence = 0;
					Toast.makeText(mContext, "当前已经是第一句", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 理解状态显示
				if (mUnderstandList.contains(getCurrSentenceShow())) {
					mBtnGet.setSelected(true);
				} else {
					mBtnGet.setSelected(false);
				}
				// A new sentence always starts with a repeat count of 1.
				clearCircleTime();
				refreshViewAndPlay();
			} else {
				return;
			}
			break;
		case R.id.tv_single_next_new:
		case R.id.iv_single_next:
			// 下一个句子
			if (System.currentTimeMillis() - mCurrPlayTime < mPlayGap) {
				L.e("ocean", " +++++++++++++++++++  mPlayGap --- next ");
				return;
			}
			L.w("ocean", " +++++++++++++++++++   --- next ");
			mCurrPlayTime = System.currentTimeMillis();
			if (mContext != null && mContext.getmLrcListMap() != null
					&& enLrcPath != null
					&& mContext.getmLrcListMap().get(enLrcPath) != null
					&& mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
				// Next wraps around. For example, with 10 sentences, index 9 becomes 10, which is
				// reset to 0.
				mCurrSentence++;
				if (mCurrSentence >= mContext.getmLrcListMap()
						.get(enLrcPath).size()) { // 最后一个句子之后回到第一句
					mCurrSentence = 0;
				}
				// 理解状态显示
				if (mUnderstandList.contains(getCurrSentenceShow())) {
					mBtnGet.setSelected(true);
				} else {
					mBtnGet.setSelected(false);
				}
				clearCircleTime();
				refreshViewAndPlay();
			} else {
				return;
			}
			break;
		case R.id.iv_single_play: // 播放
			// Resuming from pause sends the play/pause toggle action so playback continues from
			// where it stopped; otherwise the current sentence is replayed from its start.
			doWave();
			if (mContext != null && mContext.getmLrcListMap() != null
					&& enLrcPath != null
					&& mContext.getmLrcListMap().get(enLrcPath) != null
					&& mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
				if (isPause) { // 暂停状态
					isPause = false;
					mLLPlay.setVisibility(View.GONE);
					mLLPauseProgress.setVisibility(View.VISIBLE);
					mLLPauseBg.setVisibility(View.VISIBLE);
					Intent serviceLocal = new Intent(
							"com.tarena.action.single.play.pause"); // 播放暂停
					mContext.sendBroadcast(serviceLocal);
				} else {
					refreshViewAndPlay();
				}
			} else {
				return;
			}
			break;
		// Sets isPause, so the next play tap resumes instead of restarting, and tells the service
		// to pause.
		case R.id.iv_single_pause_bg:
			notWave();
			if (mContext != null && mContext.getmLrcListMap() != null
					&& enLrcPath != null
					&& mContext.getmLrcListMap().get(enLrcPath) != null
					&& mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
				isPause = true;
				Intent serviceLocal = new Intent(
						"com.tarena.action.single.pause"); // 暂停
				mContext.sendBroadcast(serviceLocal);

				mLLPlay.setVisibility(View.VISIBLE);
				mLLPauseProgress.setVisibility(View.GONE);
				mLLPauseBg.setVisibility(View.GONE);
			} else {
				return;
			}
			break;
		case R.id.tv_single_sentence_lib:
			if (mContext != null && mContext.getmLrcListMap() != null
					&& enLrcPath != null
					&& mContext.getmLrcListMap().get(enLrcPath) != null
					&& mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
				openSentenceLib();
			} else {
				return;
			}
			break;
		case R.id.tv_single_sentence_add:
			if (mContext != null && mContext.getmLrcListMap() != null
					&& enLrcPath != null
					&& mContext.getmLrcListMap().get(enLrcPath) != null
					&& mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
				addSentencToLib();
			} else {
				return;
			}
			break;
		// Closes the host activity with the top-to-bottom exit animation.
		case R.id.iv_do_listen_back:
			mContext.finish();
			mContext.overridePendingTransition(R.anim.anim_none,
					R.anim.out_top_to_bottom);
			break;
		case R.id.iv_do_listen_all_and_sentence:
			mContext.conversionAllorSingle();
			break;
		case R.id.iv_do_listen_question:
			L.e(TAG, " ++++++++++++++++++++++++++++++++++++  答题 ----- ");
			LeDoExamActivity.actionStartDoExamActivity(mContext,
					mContext.getmCurrPid(), mContext.getmCurrName());
			break;
		default:
			break;
		}
	}

	/**
	 * Resets both the chosen repeat count and the plays-so-far counter, and shows the icons for
	 * count 1.
	 */
	private void clearCircleTime() {
		// 播放次数恢复默认
		mCurrCircleTime = 1;
		mCircleTime = 1;
		mTvCircleTxt.setText("1");
		mIvCircle.setImageResource(R.drawable.ic_sen_time_1_selector);
		mIvRepeatNew.setImageResource(R.drawable.ic_m_repeat_1);
	}

	/**
	 * Changes only the chosen count; mCurrCircleTime is untouched, so a change during a repeat
	 * sequence applies to the plays still to come.
	 */
	private void changeCircleTime() {
		switch (mCircleTime) {
		case 1:
			mTvCircleTxt.setText("2");
			mCircleTime = 2;
			mIvCircle.setImageResource(R.drawable.ic_sen_time_2_selector);
			mIvRepeatNew.setImageResource(R.drawable.ic_m_repeat_2);
			break;
		case 2:
			mTvCircleTxt.setText("3");
			mCircleTime = 3;
			mIvCircle.setImageResource(R.drawable.ic_sen_time_3_selector);
			mIvRepeatNew.setImageResource(R.drawable.ic_m_repeat_3);
			break;
		case 3:
			mTvCircleTxt.setText("1");
			mCircleTime = 1;
			mIvCircle.setImageResource(R.drawable.ic_sen_time_1_selector);
			mIvRepeatNew.setImageResource(R.drawable.ic_m_repeat_1);
			break;
		}
	}

	// 增加精听课积分
	private void addListenSingleTextCredits() {
		L.e(TAG,
				" +++++++++++++++++++++++++++++++++++++++++   addListenSingleTextCredits  ---- ");
		// Builds the credits URL from the current uid and pid plus fixed arguments; success and
		// failure are only logged.
		String url = NetCommon.getCreditsUrl(IELTSPreferences.getInstance()
				.getmCurrUid(), "精听", "8", mContext.getmCurrPid(), "0");
		L.e(TAG,
				" +++++++++++++++++++++++++++++++++++++++++   url = " + url);
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(
						TAG,
						" +++++++++++++++++++++++ addListenSingleTextCredits  onSuccess msMessage.getHttpData() = "
								+ msMessage.getHttpData());
			}

			@Override
			public void onFail(MsMessage msMessage) {
				L.e(
						TAG,
						" ++++++++++++++++++++++ addListenSingleTextCredits  onFail  msMessage.getInfo() = "
								+ msMessage.getInfo());
			}

			@Override
			public void onEnd() {
			}
		});
	}

	// 打开句子库
	private void openSentenceLib() {
		// If the sentence was playing, it is marked paused so the play button resumes after
		// returning from the library.
		if (mLLPauseProgress.getVisibility() == View.VISIBLE) {
			isPause = true;
		}
		mLLPlay.setVisibility(View.VISIBLE);
		mLLPauseProgress.setVisibility(View.GONE);
		mLLPauseBg.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setClass(mContext, SentenceLibActivity.class);
		intent.putExtra("SHOW_DETAIL", false);
		mContext.startActivity(intent);
		Intent serviceLocal = new Intent("com.tarena.action.single.pause"); // 暂停
		mContext.sendBroadcast(serviceLocal);
	}

	// 添加到句子库
	private void addSentencToLib() {
		// Posts the current sentence to the user's library.
		String url = NetCommon.getListenSentenceAddUrl();

		// Takes the sentence at mCurrSentence. Its times are sent unscaled, as stored in
		// LrcCommon, and num is 1-based: index 0 is sent as "1".
		LrcCommon mCurrLrcCommon = (LrcCommon) mContext.getmLrcListMap()
				.get(enLrcPath).get(mCurrSentence);
		RequestParams params = new RequestParams();
		params.addBodyParameter("startTime", "" + mCurrLrcCommon.getStartTime());
		params.addBodyParameter("endTime", "" + mCurrLrcCommon.getFinishTime());
		params.addBodyParameter("qContent", mCurrLrcCommon.getLrc());
		params.addBodyParameter("num", "" + (mCurrSentence + 1));
		params.addBodyParameter("uid", IELTSPreferences.getInstance()
				.getmCurrUid());
		params.addBodyParameter("pid", mContext.getmCurrPid());

		// The progress dialog is dismissed in both onSuccess and onFail, so a finished request
		// does not leave it on screen.
		if (miniProgressDialog != null && !miniProgressDialog.isShowing()) {
			miniProgressDialog.show();
		}
		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(
						TAG,
						" +++++++++++++++++++++++++++  msMessage.getHttpData() = "
								+ msMessage.getHttpData());
				if (miniProgressDialog != null && miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if (miniProgressDialog != null && miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
			}

			@Override
			public void onEnd() {
			}
		});
	}

	/**
	 * Brings all state up to date before display, in order: mode reset, get-button state, text,
	 * sentence counters, adapter, idle controls, eye state. Then it shows at (0,0) over the
	 * activity's decor view.
	 */
	public void show(View v) {
		L.e(TAG, " ++++++++++++++++++++++++++++  mCurrSentence = "
				+ mCurrSentence);
		if (mContext.getmLrcListMap() != null
				&& mContext.getmLrcListMap().get(chLrcPath) != null) {
			mLLEnToChHolder.setVisibility(View.VISIBLE);
		} else {
			mLLEnToChHolder.setVisibility(View.GONE);
		}
		// PopupWindow keeps one dismiss listener, so this replaces any listener setContent
		// installed. After show(), dismissal calls afterDissDialog and pauses but does not upload.
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				L.e(TAG,
						" +++++++++++++++++++++++++++++++++ single pause 1 --- ");
				mContext.afterDissDialog();

				L.e(TAG,
						" +++++++++++++++++++++++++++++++++ single pause 2 --- ");
				Intent intent_pause = new Intent(
						"com.tarena.action.single.pause"); // 暂停
				mContext.sendBroadcast(intent_pause);
			}
		});
		if (isResetView) {
			isResetView = false;
			mCurrShowMode = TO_EN;
			mIvEye.setSelected(false);
			isShowNullPage = true;
		}
		isPause = false;
		if (mUnderstandList.contains(getCurrSentenceShow())) {
			mBtnGet.setSelected(true);
		} else {
			mBtnGet.setSelected(false);
		}
		refreshView();

		// The number label is 1-based: index 0 shows "1".
		int mNum = mCurrSentence + 1;
		mTvNewSenNum.setText("" + mNum);
		if (mContext != null && enLrcPath != null
				&& mContext.getmLrcListMap() != null
				&& mContext.getmLrcListMap().get(enLrcPath) != null) {
			mTvNewSenAll.setText("/"
					+ mContext.getmLrcListMap().get(enLrcPath).size());
		}

		mViewPagerAdapter.notifyDataSetChanged();
		mLLPlay.setVisibility(View.VISIBLE);
		mLLPauseProgress.setVisibility(View.GONE);
		mLLPauseBg.setVisibility(View.GONE);

		if (isShowNullPage) {
			mIvEye.setSelected(false);
			mIvEyeNew.setSelected(true);
			showVoice();
		} else {
			mIvEye.setSelected(true);
			mIvEyeNew.setSelected(false);
			dismissVoice();
		}
		// Gravity 0 with offsets (0,0), over a full-screen width and height, fills the activity
		// window.
		this.showAtLocation(mContext.getWindow().getDecorView(), 0, 0, 0);
		this.update();
	}

	/**
	 * Unregisters the receiver, sends the stop broadcast, and drops the references. Call it once:
	 * unregistering the same receiver twice throws IllegalArgumentException.
	 */
	public void destroy() {
		mContext.unregisterReceiver(receiver);
		Intent intent_stop = new Intent("com.tarena.action.single.stop"); // 停止播放
		mContext.sendBroadcast(intent_stop);
		mCustomHttpUtils = null;
		miniProgressDialog = null;
		mContext = null;
	}

	/**
	 * Switches to the playing state and redraws, then broadcasts the sentence span. Lyric seconds
	 * are turned into milliseconds: start 12.5 and finish 15.0 give 12500, 15000 and a duration of
	 * 2500. If the index is out of range, both times stay 0, the duration is 0, and the handler
	 * then reports no progress.
	 */
	private void refreshViewAndPlay() {
		// 隐藏播放按钮） 显示（暂停背景和进度条）
		mLLPlay.setVisibility(View.GONE);
		mRpPauseProgress.setProgress(0);
		mLLPauseProgress.setVisibility(View.VISIBLE);
		mLLPauseBg.setVisibility(View.VISIBLE);

		int mNum = mCurrSentence + 1;
		mTvNewSenNum.setText("" + mNum);
		refreshView();
		// 通知播放服务播放当前句子
		double mStartTemp = 0;
		double mEndTemp = 0;
		if (mContext.getmLrcListMap() != null
				&& mContext.getmLrcListMap().get(enLrcPath) != null
				&& mContext.getmLrcListMap().get(enLrcPath).size() > mCurrSentence) {
			mStartTemp = (mContext.getmLrcListMap().get(enLrcPath)
					.get(mCurrSentence)).getStartTime();
			mEndTemp = (mContext.getmLrcListMap().get(enLrcPath)
					.get(mCurrSentence)).getFinishTime();
		}
		L.e(TAG, " ++++++++++++++++++++++ startTime = " + mStartTemp);
		L.e(TAG, " ++++++++++++++++++++++ finishTime = " + mEndTemp);
		mCurrStartTime = mStartTemp * 1000;
		mCurrFinishTime = mEndTemp * 1000;
		mCurrDuration = mCurrFinishTime - mCurrStartTime;
		L.e(TAG, " ++++++++++++++++++++++ mCurrDuration = "
				+ mCurrDuration);
		// The service plays from the start to the finish time carried in these two double extras.
		Intent intent = new Intent("com.tarena.action.single.play.xxx");
		intent.putExtra("com.tarena.action.single.play.start.time",
				mCurrStartTime);
		intent.putExtra("com.tarena.action.single.play.finish.time",
				mCurrFinishTime);

		mContext.sendBroadcast(intent);
	}

	/**
	 * Reads the English and Chinese lines at mCurrSentence, using "" when a list is missing or too
	 * short. It fills page 0 according to mCurrShowMode and updates both language icons.
	 */
	private void refreshView() {
		String enTxt = "";
		if ((mContext.getmLrcListMap() != null)
				&& (mContext.getmLrcListMap().get(enLrcPath) != null)
				&& (mContext.getmLrcListMap().get(enLrcPath).size() > mCurrSentence)) {
			enTxt = (mContext.getmLrcListMap().get(enLrcPath))
					.get(mCurrSentence).getLrc();
		}
		String chTxt = "";
		if ((mContext.getmLrcListMap() != null)
				&& (mContext.getmLrcListMap().get(chLrcPath) != null)
				&& (mContext.getmLrcListMap().get(chLrcPath).size() > mCurrSentence)) {
			chTxt = (mContext.getmLrcListMap().get(chLrcPath))
					.get(mCurrSentence).getLrc();
		}

		switch (mCurrShowMode) {
		case TO_EN:
			mIvEnToCh.setImageResource(R.drawable.ic_sen_en_ch_show_en);
			mIvEnToChNew
					.setImageResource(R.drawable.ic_en_ch_show_en_selector);
			mTextViewList.get(0).setText(enTxt);
			break;
		case TO_CH:
			mIvEnToCh.setImageResource(R.drawable.ic_sen_en_ch_show_ch);
			mIvEnToChNew
					.setImageResource(R.drawable.ic_en_ch_show_ch_selector);
			mTextViewList.get(0).setText(chTxt);
			break;
		case TO_ALL:
			mIvEnToCh.setImageResource(R.drawable.ic_sen_en_ch_show_all);
			mIvEnToChNew
					.setImageResource(R.drawable.ic_en_ch_show_all_selector);
			// The spans start at enTxt.length(), which covers the newline and the whole Chinese
			// line. For example, "Hi" and "你好" give "Hi\n你好", spanned from 2 to 5.
			String allTxt = enTxt + "\n" + chTxt;
			SpannableString text = new SpannableString(allTxt);
			// 中文部分缩小并置灰
			text.setSpan(new RelativeSizeSpan(0.9f), enTxt.length(),
					allTxt.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.dark_gray)), enTxt.length(),
					allTxt.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTextViewList.get(0).setText(text);
			break;
		}

		mViewPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Created with no looper argument, so it uses the looper of the thread that builds the popup.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PRO_REFRESH:
				L.e(TAG,
						" ++++++++++++++++++++++++  mCurrDuration = "
								+ mCurrDuration);
				L.e(TAG,
						" ++++++++++++++++++++++++  mCurrTime = " + msg.arg1);
				// Gives the percentage of the sentence played: arg1 500 with a duration of 2500
				// gives 20. Integer division truncates, and a zero duration gives 0. Only positive
				// values are applied, so positions before the sentence start leave the bar
				// unchanged.
				int progress = (int) mCurrDuration != 0 ? msg.arg1 * 100
						/ (int) mCurrDuration : 0;
				if (progress > 0) {
					mRpPauseProgress.setProgress(progress);
				}
				break;
			case PRO_DONE:
				// mCurrCircleTime counts the plays so far. With a count of 3: after play 1 it
				// becomes 2 and replays, after play 2 it becomes 3 and replays, and after play 3
				// it resets to 1 and returns to the idle state.
				switch (mCircleTime) {
				case 1:
					mCurrCircleTime = 1;
					mRpPauseProgress.setProgress(0);
					mLLPauseProgress.setVisibility(View.GONE);
					mLLPauseBg.setVisibility(View.GONE);
					mLLPlay.setVisibility(View.VISIBLE);
					notWave();
					break;
				case 2:
					if (mCurrCircleTime <= 1) {
						mCurrCircleTime++;
						refreshViewAndPlay();
					} else {
						mCurrCircleTime = 1;
						mRpPauseProgress.setProgress(0);
						mLLPauseProgress.setVisibility(View.GONE);
						mLLPauseBg.setVisibility(View.GONE);
						mLLPlay.setVisibility(View.VISIBLE);
						notWave();
					}
					break;
				case 3:
					if (mCurrCircleTime <= 2) {
						mCurrCircleTime++;
						refreshViewAndPlay();
					} else {
						mCurrCircleTime = 1;
						mRpPauseProgress.setProgress(0);
						mLLPauseProgress.setVisibility(View.GONE);
						mLLPauseBg.setVisibility(View.GONE);
						mLLPlay.setVisibility(View.VISIBLE);
						notWave();
					}
					break;
				}
				break;
			}
		}
	};

	/**
	 * Serves the holder layouts as pages. Returning POSITION_NONE makes every notifyDataSetChanged
	 * destroy and re-add the page, so instantiateItem re-adds the same holder view after
	 * destroyItem has removed it.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Returns 0 when there is no holder, which leaves the pager empty.
			if (mRlTextViewHolderList != null
					&& mRlTextViewHolderList.size() > 0) {
				return mRlTextViewHolderList.size();
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * The page is reused, not inflated, so its text view keeps whatever refreshView last
		 * wrote.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			container.addView(mRlTextViewHolderList.get(position), lp);
			return mRlTextViewHolderList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Switches to another passage. It re-inflates and re-binds every view through initView, which
	 * builds a new pager and adapter, restarts the service with the activity's mp3 path, and
	 * installs a dismiss listener that pauses and uploads. The paths are set before initView
	 * because initView reads the English list. mCurrSentence and the receiver are left as they
	 * are.
	 */
	public void setContent(String enLrcPath, String chLrcPath, String mp3path) {
		mIvDoQuestion.setVisibility(mContext.getmIvDoQuestion().getVisibility());
		this.enLrcPath = enLrcPath;
		this.chLrcPath = chLrcPath;
		this.mp3Path = mp3path;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.activity_do_listen_single,
				null);
		initView(layout);
		if (Build.VERSION.SDK_INT <= 21) {
			layout.setPadding(0, getStatusBarHeight(mContext), 0, 0);
		}
		this.setContentView(layout);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		Intent intent = new Intent(mContext,
				com.telroro.LeListening.service.MusicServiceLocal.class);
		String path = mContext.getmCurrMp3Path();
		intent.putExtra("music", path);
		mContext.startService(intent);

		// 单句
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				L.e(TAG,
						" +++++++++++++++++++++++++++++++++ single pause --- ");

				Intent intent_pause = new Intent(
						"com.tarena.action.single.pause"); // 暂停
				mContext.sendBroadcast(intent_pause);

				uploadUnderstandSentence();
			}
		});
	}

	/**
	 * Turns the 0-based index into the 1-based string used in mUnderstandList: index 4 gives "5".
	 */
	public String getCurrSentenceShow() {
		return String.valueOf(mCurrSentence + 1);
	}

	// 理解的句子
	private void understandSentence() {
	}

}
