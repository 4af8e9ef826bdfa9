/*
 * Drives the intensive-listening screen for one paper, identified by its pid. It reads the paper's
 * config.json from the folder stored in the practice table, builds English and Chinese subtitle
 * lists from the lyric files, and hands the audio path to MusicServiceSpeed through startService.
 * Playback state comes back through broadcasts handled by InnerReceiver, which moves the seek bar,
 * highlights the current sentence in the list fragment and swaps in the next paper on a refresh
 * action. User taps go out as broadcasts (play, pause, seek, speed, previous, next) or as HTTP
 * requests for the collect state and credits. The static fields isMusicSpeekPlay, mCurrMusicSpeed
 * and currPlayMode on the service, and ListenPlayListManager's current pid, are shared with the
 * rest of the app; taps routed to onClick do nothing until the service reports a loaded track.
 */
package com.telroro.LeListening.activity.listen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lelisten.LeDoExamActivity;
import com.telroro.LeListening.activity.listen.fragment.ListViewTwoLineFragment;
import com.telroro.LeListening.activity.listen.fragment.ListviewTwoLineAdapter;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.activity.main.fragment.WebViewFragment;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.DoListenDetailPack;
import com.telroro.LeListening.gson.common.ListenConfig;
import com.telroro.LeListening.net.ConnectionManager;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.GlobalConsts;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.CustomToast;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.LrcUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Started through the two static helpers; the pid extra feeds every database query and request
 * here, and the receiver registered in onCreate is released in onDestroy, so both callbacks must
 * keep running as a pair.
 */
public class DoListenActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "DoListenActivity";
    /**
     * Intent extra keys read in onCreate; neither launch helper below puts LISTEN_IS_RESET_SPEED
     * or LISTEN_IS_PLAY, so a caller that needs them adds these extras itself, and both default to
     * false.
     */
    public static final String LISTEN_ALBUM_ID = "album_id";
    public static final String LISTEN_PID = "pid";
    public static final String LISTEN_IS_FROM_WINDOW = "is_from_window";
    public static final String LISTEN_NAME = "name";
    public static final String LISTEN_IS_RESET_SPEED = "listen_is_rest_speed";
    public static final String LISTEN_IS_PLAY = "is_play";
    public static final String LISTEN_SUB_NAME = "sub_name";
    /**
     * Result code set just before finishing whenever the paper's files cannot be used, telling the
     * caller that the download was removed or missing.
     */
    public  static final int REFRESH = 999;
    private String mCurrPid;
    private String mCurrAlbumId;
    private String mCurrName;
    private String mCurrSubName;
    private boolean isChangePlayState;
    /**
     * False until the service broadcasts current_music_change; while it is false, every tap that
     * reaches onClick only shows a loading toast.
     */
    private boolean isCanPlay;
    /**
     * True only when the screen is started by actionStartDoListenActivityByWindow; getListenInfo
     * uses it to pick between keeping an already loaded track playing and reloading it paused.
     */
    private boolean isFromWindow;
    /**
     * When set from the launch extra, onDestroy puts the shared service speed back to 1.0 as the
     * screen goes away.
     */
    private boolean isResetSpeed;
    /**
     * Adds music_is_play to the service intent, but only on the branch where this paper is not yet
     * the play list's current item.
     */
    private boolean isImmdealtPlay;
    /**
     * Set true in onCreate and cleared by the first onResume; nothing else in this class reads it.
     */
    private boolean isCheckFirst;
    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;
    private LinearLayout mLLDolistenHolder;
    private ImageView mIvDoBack;
    private ImageView mIvDoQuestion;
    private ImageView mIvDoAllAndSentence;
    private LinearLayout mLLChtoEnHolder;
    private List<Fragment> mFragmentsList;
    /**
     * ViewPager适配器
     */
    private FragmentStatePagerAdapter mAdapter;
    private ListViewTwoLineFragment mListViewTwoLineFragment;
    private WebViewFragment mWebViewFragment;
    /**
     * Number of pages and of dots. It starts at 2, but getListenInfo resets it to the fragment
     * list size before the dots are built; with only the list fragment added, that size is 1.
     */
    private int SIZE = 2;
    private ViewPager mViewPager;
    /**
     * 点的容器
     */
    private LinearLayout mLLDotHolder;
    /**
     * 点List
     */
    private List<ImageView> mDotsList;
    /**
     * Server detail for the paper, filled by getunderstandSentence; it stays null until that
     * request succeeds, and getunderstandSentenceOnServer returns null meanwhile.
     */
    private DoListenDetailPack mDoListenDetailPack;

    /**
     * Same launch as actionStartDoListenActivity plus is_from_window true. When this pid is
     * already the play list's current item and the service has music loaded, getListenInfo then
     * sends music_curr_play true instead of reloading the track paused.
     */
    public static void actionStartDoListenActivityByWindow(Activity activity, String pid, String albumId, String name, String subName) {
        Intent intent = new Intent(activity, DoListenActivity.class);
        intent.putExtra(LISTEN_PID, pid);
        intent.putExtra(LISTEN_ALBUM_ID, albumId);
        intent.putExtra(LISTEN_NAME, name);
        intent.putExtra(LISTEN_SUB_NAME, subName);
        intent.putExtra(LISTEN_IS_FROM_WINDOW, true);
        // NEW_TASK is added on both launch paths; the bottom-to-top enter animation pairs with the
        // top-to-bottom exit used by the back button and back key.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_bottom_to_top, R.anim.anim_none);
    }

    /**
     * Launch without the window flag, so even a track that is already current is handed to the
     * service with music_curr_play false.
     */
    public static void actionStartDoListenActivity(Activity activity, String pid, String albumId, String name, String subName) {
        Intent intent = new Intent(activity, DoListenActivity.class);
        intent.putExtra(LISTEN_PID, pid);
        intent.putExtra(LISTEN_ALBUM_ID, albumId);
        intent.putExtra(LISTEN_NAME, name);
        intent.putExtra(LISTEN_SUB_NAME, subName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_bottom_to_top, R.anim.anim_none);
    }

    @Override
    public void onClick(View v) {
        // Every tap routed here, including the header back button, is refused with a toast until
        // the current_music_change broadcast sets isCanPlay; the hardware back key goes through
        // onKeyDown instead and is never blocked by this check.
        if (!isCanPlay){
            Toast.makeText(this,"音频加载中,请稍后 ...",Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()){
            case R.id.custom_iv_left_holder:
                exitDoListen();
                overridePendingTransition(R.anim.anim_none, R.anim.out_top_to_bottom);
                break;
            case R.id.iv_do_listen_question:
                L.e(TAG," ++++++++++++++++++++++++++++++++++++  答题 ----- ");
                // Opens the answer screen for the same pid and title; this screen stays underneath
                // and keeps receiving broadcasts.
                LeDoExamActivity.actionStartDoExamActivity(this,mCurrPid,mCurrName);
                break;
            case R.id.iv_do_listen_all_and_sentence:
                L.e(TAG," +++++++++++++++++++++++  iv_do_listen_all_and_sentence --- ");
                conversionAllorSingle();
                break;
            case R.id.iv_do_listen_back:
                finish();
                overridePendingTransition(R.anim.anim_none, R.anim.out_top_to_bottom);
                break;
            case R.id.iv_seekbar_control:
                // Selected means paused. Tapping a selected control clears it, marks the service
                // as playing, starts the wave animations and broadcasts play; the other branch
                // does the reverse. The static flag is written before the broadcast so that
                // onResume, showVoice and the receiver read the new state at once.
                if (mIvMusicControl.isSelected()){
                    mIvMusicControl.setSelected(false);
                    MusicServiceSpeed.isMusicSpeekPlay = true;
                    doWavePic();
                    Intent intent = new Intent("com.ielts.listening.new.play");
                    sendBroadcast(intent);
                }else {
                    mIvMusicControl.setSelected(true);
                    MusicServiceSpeed.isMusicSpeekPlay = false;
                    notWavePic();
                    Intent intent = new Intent("com.ielts.listening.new.pause");
                    sendBroadcast(intent);
                }
                break;
            case R.id.iv_speed:
                MobclickAgent.onEvent(this,"listening_detail_speed_change");
                // Speed steps through a fixed cycle, 1.0, 1.2, 1.5, 0.5, 0.8 and back to 1.0; for
                // example three taps from 1.0 give 0.5. The exact float comparisons match because
                // mPlaySpeed is only ever assigned these same literals; any other value would
                // leave it unchanged but still be broadcast below.
                if (mPlaySpeed == 1.0f){
                    mPlaySpeed = 1.2f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_12_selector);
                }else if (mPlaySpeed == 1.2f){
                    mPlaySpeed = 1.5f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_15_selector);
                }else if (mPlaySpeed == 1.5f){
                    mPlaySpeed = 0.5f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_5_selector);
                }else if (mPlaySpeed == 0.5f){
                    mPlaySpeed = 0.8f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_8_selector);
                }else if (mPlaySpeed == 0.8f){
                    mPlaySpeed = 1.0f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
                }
                // The service receives the new rate in the speed.num extra. This screen keeps its
                // own copy in mPlaySpeed and rereads MusicServiceSpeed.mCurrMusicSpeed on resume
                // and on a next refresh.
                Intent intent = new Intent("com.ielts.listening.new.play.speed");
                intent.putExtra("com.ielts.listening.new.play.speed.num",mPlaySpeed);
                sendBroadcast(intent);
                break;
            case R.id.iv_listen_eye:
                // The eye toggles the floating voice panel. Closing it re-enables the language
                // switch and restores the switch icon from the adapter's current show mode;
                // opening it disables the switch while the panel is visible.
                if (mIvEye.isSelected()){
                    mIvEye.setSelected(false);
                    dismissVoice();
                    mIvEnToCh.setClickable(true);
                    // Returns before the icon refresh when the list fragment or its adapter is not
                    // built yet, so the switch becomes clickable but keeps its old icon.
                    if (mListViewTwoLineFragment == null || mListViewTwoLineFragment.getmListviewAdapter() == null){
                        return;
                    }
                    int currType = mListViewTwoLineFragment.getmListviewAdapter().getmShowSelect();
                    switch (currType){
                        case ListviewTwoLineAdapter.SHOW_ALL:
                            mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_all_selector);
                            break;
                        case ListviewTwoLineAdapter.SHOW_EN:
                            mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_en_selector);
                            break;
                        case ListviewTwoLineAdapter.SHOW_CH:
                            mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_ch_selector);
                            break;
                        default: break;
                    }
                }else {
                    mIvEye.setSelected(true);
                    showVoice();
                    mIvEnToCh.setClickable(false);
                }
                break;
            case R.id.iv_listen_en_to_ch:
                MobclickAgent.onEvent(this,"listening_detail__languate_switch");
                // The adapter is set to SHOW_ALL before the mode is read back, so the switch below
                // resolves to the show-all icon on every tap and the list redraws with both
                // languages.
                mListViewTwoLineFragment.getmListviewAdapter().setmShowSelect(ListviewTwoLineAdapter.SHOW_ALL);
                mListViewTwoLineFragment.getmListviewAdapter().notifyDataSetChanged();
                int showSelect = mListViewTwoLineFragment.getmListviewAdapter().getmShowSelect();
                switch (showSelect){
                    case ListviewTwoLineAdapter.SHOW_ALL:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_all_selector);
                        break;
                    case ListviewTwoLineAdapter.SHOW_EN:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_en_selector);
                        break;
                    case ListviewTwoLineAdapter.SHOW_CH:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_ch_selector);
                        break;
                }
                break;
            case R.id.iv_play_previous:
                // Debounce for track changes: mGapTime starts at 0, so the first tap always
                // passes, and a second tap within 1000 ms is only logged. Example: taps at t,
                // t+600 and t+1200 send the broadcast on the first and the third only.
                if (System.currentTimeMillis() - mGapTime > 1000) {
                    mGapTime = System.currentTimeMillis();
                    L.e(TAG, " +++++++++  iv_play_previous --- ");
                    sendBroadcast(new Intent("com.ielts.listening.new.previous"));
                    return;
                }
                L.e(TAG, " +++++++++++++++++++++++++  iv_play_previous inner 500 --- ");
                break;
            case R.id.iv_play_next:
                if (System.currentTimeMillis() - mGapTime > 1000) {
                    mGapTime = System.currentTimeMillis();
                    L.e(TAG, " +++++++++  iv_play_next --- ");
                    sendBroadcast(new Intent("com.ielts.listening.new.next"));
                    return;
                }
                L.e(TAG, " +++++++++++++++++++++++++  iv_play_next inner 500 --- ");
                break;
            case R.id.iv_listen_mode:
                L.e(TAG," +++++++++  iv_listen_mode --- ");
                // Mode cycles single repeat, random, list loop and back to single. It writes the
                // service's static field directly, so the service uses the new mode for its next
                // track choice without any broadcast.
                switch (MusicServiceSpeed.currPlayMode){
                    case GlobalConsts.ACIION_NEW_MODE_SINGLE:                       //单曲循环
                        MusicServiceSpeed.currPlayMode = GlobalConsts.ACTION_NEW_MODE_RANDOM;
                        mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_random_selector);
                        CustomToast.showToast(this,"随机播放");
                        break;
                    case GlobalConsts.ACTION_NEW_MODE_RANDOM:                       //随机循环
                        MusicServiceSpeed.currPlayMode = GlobalConsts.ACTION_NEW_MODE_CIRCLE;
                        mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_circle_selector);
                        CustomToast.showToast(this,"列表循环");
                        break;
                    case GlobalConsts.ACTION_NEW_MODE_CIRCLE:                       //列表循环
                        MusicServiceSpeed.currPlayMode = GlobalConsts.ACIION_NEW_MODE_SINGLE;
                        mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_single_selector);
                        CustomToast.showToast(this,"单曲循环");
                        break;
                }
                break;
            case R.id.iv_listen_collect:                    //收藏
                // The icon's selected state mirrors the server's collect flag and chooses which
                // request to send; each request disables the button until its response arrives.
                if (mIvCollect.isSelected()){
                    doUnCollect();
                }else {
                    doCollect();
                }
                break;
            default:break;
        }
    }

    private void notWavePic() {     //停止播放动画（音频和书）
        // Stops each frame animation that is running. The casts rely on both image views holding
        // AnimationDrawable images; any other drawable would throw ClassCastException here and in
        // doWavePic.
        if (((AnimationDrawable) mIvListenVoice.getDrawable()).isRunning()) {
            ((AnimationDrawable) mIvListenVoice.getDrawable()).stop();
        }
        if (((AnimationDrawable) mIvListenWave.getDrawable()).isRunning()) {
            ((AnimationDrawable) mIvListenWave.getDrawable()).stop();
        }
    }

    private void doWavePic() {      //播放动画（音频和书）
        // Starts each of the two animations only if it is idle, leaving a running animation where
        // it is.
        if (!((AnimationDrawable) mIvListenVoice.getDrawable()).isRunning()) {
            ((AnimationDrawable) mIvListenVoice.getDrawable()).start();
        }
        if (!((AnimationDrawable)mIvListenWave.getDrawable()).isRunning()){
            ((AnimationDrawable)mIvListenWave.getDrawable()).start();
        }
    }

    /**
     * 退出精听 的页面
     */
    private void exitDoListen() {
        // Single exit used by the header button and the back key; both callers apply the
        // top-to-bottom exit animation right after it.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {     //物理按键返回
        // Back is consumed here so that the screen exits with the slide-down animation; every
        // other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            exitDoListen();
            overridePendingTransition(R.anim.anim_none, R.anim.out_top_to_bottom);
            return true;
        }
        L.e(TAG,"  xxxxxxxx   onKeyDown  keyCode = " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 句型弹窗显示时关闭弹窗，否则退出页面
     */
    private void backAlert() {
        // A popup that was never created counts as not showing, and the screen finishes.
        if (mSentencePatternsPopupWindow != null) {
            if (mSentencePatternsPopupWindow.isShowing()){
                mSentencePatternsPopupWindow.dismiss();
                return;
            }
        }
        finish();
    }

    private int mCurrentTime;

    /**
     * Time in milliseconds of the last accepted previous or next tap, compared with the 1000 ms
     * window in onClick.
     */
    private long mGapTime;
    /**
     * 当前句子位置
     */
    private int mCurrCentenceNum;
    /**
     * App播放音乐进度条 播放控制
     */
    private ImageView mIvMusicControl;
    /**
     * 单句文字 双句 播放进度条 控制
     */
    private TextView mTvWordOne;
    private TextView mTvWordAll;
    /**
     * 播放时间进度
     */
    private TextView mTvProgressTime;
    /**
     * 全部时长
     */
    private TextView mTvDurationTime;
    private ImageView mIvEye;
    private ImageView mIvEnToCh;
    private ImageView mIvSpeed;
    /**
     * 播放速度
     */
    private float mPlaySpeed;
    private RelativeLayout mLLListenVoice;
    /**
     * Set to -1 in initView and not read anywhere else in this class.
     */
    private long mVoiceFirstClickTime;
    private ImageView mIvListenVoice;
    private ImageView mIvListenWave;
    /**
     * 播放精听文件 Fragment 数据
     */
    private Map<String, List<LrcCommon>> mLrcListMap;
    /**
     * 播放精听文件时的路径
     */
    private String mCurrMp3Path;
    /**
     * Lyric paths built as base_path + "/" + the config entry; they are the keys of mLrcListMap
     * and are passed to the list fragment and to the sentence popup.
     */
    private String mCurrEnLrcPath;
    private String mCurrChLrcPath;
    /**
     * Parsed subtitle lines with blank lyrics dropped. The English list drives the sentence
     * counter, the progress lookup and the seek in afterDissDialog; the Chinese list may be empty.
     */
    private List<LrcCommon> mLrcEnCommonList;
    private List<LrcCommon> mLrcChCommonList;
    private ImageView mIvPlayPrevious;
    private ImageView mIvPlayNext;
    private ImageView mIvPlayMode;
    private ImageView mIvCollect;
    private SeekBar mSeekBar;
    /**
     * Track length taken from current_music_change; -1 until then, which afterDissDialog treats as
     * no duration and shows as 0 on the bar.
     */
    private int mMusicDuration;
    /**
     * 句型练习
     */
    private SentencePatternsPopupWindow mSentencePatternsPopupWindow;
    /**
     * 网页
     */
    private String mLocalWebUrl;

    @Override
    protected void onResume() {
        // Resyncs the controls with the service's static state, which can change while this screen
        // is not in front.
        super.onResume();
        L.e(TAG," ++++++++++++++++++++++  onResume ------ ");
        // The play control is selected when paused, the inverse of isMusicSpeekPlay.
        if (MusicServiceSpeed.isMusicSpeekPlay) {
            mIvMusicControl.setSelected(false);
        } else {
            mIvMusicControl.setSelected(true);
        }

        // A speed outside the five known steps falls back to showing and storing 1.0.
        if (MusicServiceSpeed.mCurrMusicSpeed == 1.0f) {
            mPlaySpeed = 1.0f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 1.2f) {
            mPlaySpeed = 1.2f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_12_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 1.5f) {
            mPlaySpeed = 1.5f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_15_selector);
        }else if (MusicServiceSpeed.mCurrMusicSpeed == 0.5f){
            mPlaySpeed = 0.5f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_5_selector);
        }else if (MusicServiceSpeed.mCurrMusicSpeed == 0.8f){
            mPlaySpeed = 0.8f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_8_selector);
        }else {
            mPlaySpeed = 1.0f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
        }
        // If the play list's current item now has a different pid, this page no longer matches the
        // playing audio and closes; a null current item keeps it open.
        if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
            if (!TextUtils.equals(ListenPlayListManager.getInstance().getCurrListenCommon().getmPid(),mCurrPid)){
                finish();
            }
        }
        if (isCheckFirst){
            isCheckFirst = false;
        }
    }

    @Override
    protected void onPause() {
        // Lets the popup refresh its own views before the screen leaves the foreground; nothing
        // happens when the popup was never opened.
        super.onPause();
        if (mSentencePatternsPopupWindow !=null) {
            mSentencePatternsPopupWindow.refreshUI();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The speed reset applies only to launches that passed LISTEN_IS_RESET_SPEED; otherwise
        // the chosen speed stays for the next screen.
        if (isResetSpeed) {
            MusicServiceSpeed.mCurrMusicSpeed = 1.0f;
        }
        // The popup is destroyed whether or not it is showing; it is dismissed first only when it
        // is on screen.
        if (mSentencePatternsPopupWindow != null) {
            if (mSentencePatternsPopupWindow.isShowing()) {
                mSentencePatternsPopupWindow.dismiss();
                mSentencePatternsPopupWindow.destroy();
            }else {
                mSentencePatternsPopupWindow.destroy();
            }
        }
        // Pairs with the registerReceiver call in onCreate, which runs on every creation, so this
        // unregister always has a matching registration.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the extras are read before the album id is stored, the views
        // and helpers exist before the loaders run, and the receiver is registered before
        // getListenInfo starts the service, so broadcasts from that start can reach this screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_listen);
        mCurrPid = getIntent().getStringExtra(LISTEN_PID);
        mCurrAlbumId = getIntent().getStringExtra(LISTEN_ALBUM_ID);
        mCurrName = getIntent().getStringExtra(LISTEN_NAME);
        isFromWindow = getIntent().getBooleanExtra(LISTEN_IS_FROM_WINDOW, false);
        isResetSpeed = getIntent().getBooleanExtra(LISTEN_IS_RESET_SPEED, false);
        isImmdealtPlay = getIntent().getBooleanExtra(LISTEN_IS_PLAY,false);
        mCurrSubName = getIntent().getStringExtra(LISTEN_SUB_NAME);
        L.e(TAG,"  ********  +++++++++++++++++++++++++++++++++++++++++++  mCurrSubName = " + mCurrSubName);
        isChangePlayState = true;
        isCanPlay = false;
        mGapTime = 0;
        // Stores the album id and asks the play list manager to query its sources; getListenInfo
        // later compares that manager's current item with this pid.
        IELTSPreferences.getInstance().setListenPlayListAulbumId(mCurrAlbumId);
        ListenPlayListManager.getInstance().queryAllListenSource();

        initView();
        miniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();
        isCheckFirst = true;
        mCurrCentenceNum = 0;
        // -1 marks the duration as unknown until the service reports it.
        mMusicDuration = -1;

        // 注册广播
        receiver = new InnerReceiver();
        filter = new IntentFilter();
        filter.addAction("com.ielts.listening.new.current_music_change");
        filter.addAction("com.ielts.listening.new.update.progress");            //获取当前进度
        filter.addAction("com.ielts.listening.new.music.done");                 //完成一首歌播放
        filter.addAction("com.ielts.listening.new.next.refresh");               //下一首刷新数据，界面恢效果
        filter.addAction("com.ielts.listening.new.seek.to.time");               //seekabr 拖动，精听文件 进度改变
        filter.addAction("com.ielts.listening.new.pause");                      //广播  播放暂停
        filter.addAction("com.ielts.listening.new.play");                       //广播  播放开始
        registerReceiver(receiver,filter);

        // These views must be found before getListenInfo runs, because it changes the visibility
        // of the language holder and of the question button.
        mLLChtoEnHolder = (LinearLayout) findViewById(R.id.ll_listen_en_to_ch_holder);
        mIvDoBack =(ImageView) findViewById(R.id.iv_do_listen_back);
        mIvDoQuestion =(ImageView) findViewById(R.id.iv_do_listen_question);
        mIvDoAllAndSentence =(ImageView) findViewById(R.id.iv_do_listen_all_and_sentence);
        mIvDoBack.setOnClickListener(this);
        mIvDoAllAndSentence.setOnClickListener(this);
        mIvDoQuestion.setOnClickListener(this);

        // Collect state and sentence detail are loaded over the network and skipped when offline;
        // the local file load that follows also starts the audio service.
        getCollectState();  //获取 收藏状态
        getListenInfo();
        getunderstandSentence();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mLLDolistenHolder = (LinearLayout) findViewById(R.id.ll_do_listen_holder);

        /********************* ViewPager  XXX *****************/
        mViewPager = (ViewPager) findViewById(R.id.vp_listen_content);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mLLDotHolder = (LinearLayout) findViewById(R.id.ll_dot_holder);
        mDotsList = new ArrayList<>();
        mFragmentsList = new ArrayList<>();
        // The adapter reads mFragmentsList live, which is why both loaders refill the list before
        // calling setAdapter again.
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragmentsList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentsList.get(position);
            }
        };


        /*********************** SeekBar XXX *******************/
        mSeekBar = (SeekBar) findViewById(R.id.sb_progress);

        // 滑动SeekBar设置具体时间
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                L.e(TAG, " ++++++++++++++++++++++++  progress = " + progress);
                // Only drags by the user seek the service. setProgress calls from progress
                // broadcasts also reach this callback, but with fromUser false, so they are
                // ignored and no seek loop starts.
                if (fromUser) {
                    L.e(TAG, " ++++++++++++++++++++++++ fromUser --> progress = " + progress);
                    Intent intent = new Intent("com.ielts.listening.new.seek.to");
                    intent.putExtra("currentProgress", progress);
                    sendBroadcast(intent);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only reports the end of the touch to the analytics agent; seeking already
                // happened in onProgressChanged.
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        /********************* ImageView XXX ************************/
        mIvMusicControl = (ImageView) findViewById(R.id.iv_seekbar_control);
        // Starts selected, shown as paused, until onResume or a broadcast syncs it with the
        // service.
        mIvMusicControl.setSelected(true);
        mIvMusicControl.setOnClickListener(this);

        /********************* TextView ************************/
        mTvWordOne = (TextView) findViewById(R.id.tv_word_one);
        mTvWordAll = (TextView) findViewById(R.id.tv_word_all);
        mTvWordOne.setVisibility(View.VISIBLE);
        mTvWordAll.setVisibility(View.VISIBLE);


        mTvProgressTime = (TextView) findViewById(R.id.tv_progress_time);
        mTvDurationTime = (TextView) findViewById(R.id.tv_duration_time);
        /********************* ImageView XXX ************************/
        mIvEye = (ImageView) findViewById(R.id.iv_listen_eye);
        // The eye starts unselected, matching the voice panel that is hidden below.
        mIvEye.setSelected(false);
        mIvEye.setOnClickListener(this);
        mIvEnToCh = (ImageView) findViewById(R.id.iv_listen_en_to_ch);
        mIvEnToCh.setOnClickListener(this);
        mIvSpeed = (ImageView) findViewById(R.id.iv_speed);
        mIvSpeed.setOnClickListener(this);
        // Default speed until onResume reads the service's current speed.
        mPlaySpeed = 1.0f;


        /********************* 自定义声音播放 XXX ************************/

        mLLListenVoice = (RelativeLayout) findViewById(R.id.ll_listen_voice);
        // The voice panel stays hidden until the eye opens it.
        mLLListenVoice.setVisibility(View.GONE);
        mLLListenVoice.setOnClickListener(this);
        mIvListenVoice = (ImageView) findViewById(R.id.iv_listen_voice);
        mIvListenWave = (ImageView) findViewById(R.id.iv_listen_wave);
        mVoiceFirstClickTime = -1;

        /********************* 播放控制 XXX ************************/
        mIvPlayPrevious = (ImageView) findViewById(R.id.iv_play_previous);
        mIvPlayNext = (ImageView)findViewById(R.id.iv_play_next);
        mIvPlayMode = (ImageView)findViewById(R.id.iv_listen_mode);
        mIvCollect = (ImageView)findViewById(R.id.iv_listen_collect);
        // Collect stays unclickable until getCollectState's detail request returns a parsable
        // isCollect; offline it stays unclickable.
        mIvCollect.setClickable(false);
        mIvCollect.setOnClickListener(this);
        // Shows the shared play mode; a value outside the three constants leaves the layout's
        // default image.
        switch (MusicServiceSpeed.currPlayMode) {
            case GlobalConsts.ACTION_NEW_MODE_RANDOM:
                mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_random_selector);
                break;
            case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
                mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_circle_selector);
                break;
            case GlobalConsts.ACIION_NEW_MODE_SINGLE:
                mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_single_selector);
                break;
        }
        mIvPlayPrevious.setOnClickListener(this);
        mIvPlayNext.setOnClickListener(this);
        mIvPlayMode.setOnClickListener(this);

    }

    /**
     * 初始化 dots
     */
    private void initPots() {
        // Rebuilds one dot per page with the first highlighted; clearing first keeps repeated
        // loads, such as a next refresh, from stacking old dots.
        mLLDotHolder.removeAllViews();
        mDotsList.clear();

        for (int i = 0; i < SIZE; i++) {
            ImageView view = new ImageView(this);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            view.setPadding(10, 0, 10, 0);
            if (i == 0) {
                view.setImageResource(R.drawable.ic_dot_selected_yellow);
            } else {
                view.setImageResource(R.drawable.ic_dot_selected_gray);
            }
            mDotsList.add(view);
            mLLDotHolder.addView(view);
        }
    }

    /**
     * 获取数据
     */
    private void getCollectState(){
        // Offline the method returns at once, so the collect button is never made clickable on
        // this pass.
        if (!ConnectionManager.getInstance().isNetWorkAvailableNew()){
            L.e(TAG," ++++++++++++++++++++++++  no net  ---  ");
            return;
        }
        // The first request reports reading for this pid and user; its response is not used.
        String urlReadTime = LeNetCommon.getDoListenReadTime(mCurrPid,IELTSPreferences.getInstance().getmCurrUid());
        L.e(TAG," ++++++++++++++++++++++++  urlReadTime = " + urlReadTime);

        mCustomHttpUtils.getRequest(urlReadTime, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {

            }

            @Override
            public void onFail(MsMessage msMessage) {

            }

            @Override
            public void onEnd() {

            }
        });

        String url = NetCommon.getListenDetailUrl(mCurrPid,IELTSPreferences.getInstance().getmCurrUid());
        L.e(TAG," +++++++++++++++++++++++++ url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG," xxxx +++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                JSONObject jsonObject = null;
                try {
                    // A null result becomes the text "null", which fails to parse. isCollect "0"
                    // means not collected and any other value means collected; a missing key
                    // throws before setClickable, so the button stays disabled.
                    jsonObject = new JSONObject(msMessage.getResult() + "");
                    String isCollect = jsonObject.getString("isCollect");
                    L.e(TAG," xxxx +++++++++++++++++++++++++isCollect = " + isCollect);
                    mIvCollect.setClickable(true);
                    if (TextUtils.equals(isCollect,"0")){
                        mIvCollect.setSelected(false);
                    }else {
                        mIvCollect.setSelected(true);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG," +++++++++++++++++++++++++ msMessage.getInfo() = " + msMessage.getInfo());

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 获取精听文件地址
     */
    private void getListenInfo() {
        // Looks up the downloaded paper by pid. Only the first matching row is used, and its
        // base_path is the folder holding config.json, the lyric files, the audio and the optional
        // page.
        String sql = "select * from practice where pid = ?";
        L.e(TAG, " ++++++++++++++++++++++++++  sql = " + sql);
        Cursor cursor = null;
        try {
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{mCurrPid});
            if (cursor != null && cursor.moveToNext()) {
                L.e(TAG," ++++++++++++++++++++++++ have  exam");
                String basePath = cursor.getString(cursor.getColumnIndex("base_path"));
                L.e(TAG," ++++++++++++++++++++++++ basePath  = " + basePath);

                String examConfigPath = basePath + "/config.json";
                L.e(TAG," ++++++++++++++++++++++++ examConfigPath  = " + examConfigPath);
                File file = new File(examConfigPath);

                // A missing config, an unparsable config or no English lines all go through
                // dropBrokenPaper, which deletes the row so the paper has to be downloaded again.
                if (!file.exists()) {
                    L.e(TAG," ++++++++++++++++   配置文件不存在 －－－ ");
                    dropBrokenPaper();
                    return;
                } else {
                    L.e(TAG," ++++++++++++++++   配置文件存在 －－－   ");
                }

                String examConfig = IOUtils.readFileSdcard(examConfigPath);
                L.e(TAG, " ++++++++++++++++++++++++ examConfig  = " + examConfig);
                // 解析json
                ListenConfig listenConfig = JsonParser.parseListenConfig(examConfig);
                if (listenConfig == null) {
                    dropBrokenPaper();
                    return;
                }
                L.e(TAG, " ++++++++++++++++++++++++ mListenConfig.getFileName()  = " + listenConfig.getFileName());
                L.e(TAG, " ++++++++++++++++++++++++ mListenConfig.getLrc_chinese()  = " + listenConfig.getLrc_chinese());
                L.e(TAG, " ++++++++++++++++++++++++ lrc   path = " + basePath + "/" + listenConfig.getLrc_english());
                L.e(TAG, " ++++++++++++++++++++++++ music path = " + basePath + "/" + listenConfig.getAudioFiles());
                L.e(TAG, " ++++++++++++++++++++++++ url   path = " + basePath + "/" + listenConfig.getFileName());
                // A blank file name means no local web page; a null mLocalWebUrl later drops the
                // web fragment and hides the question button.
                if (TextUtils.isEmpty(listenConfig.getFileName()) || listenConfig.getFileName() == null){
                    mLocalWebUrl = null;
                }else {
                    mLocalWebUrl = basePath + "/" + listenConfig.getFileName();
                }
                // Paths are joined without checking the entries, so a null entry from the config
                // ends up in the path as the text null.
                mCurrEnLrcPath = basePath + "/" + listenConfig.getLrc_english();
                mCurrChLrcPath = basePath + "/" + listenConfig.getLrc_chinese();
                mCurrMp3Path = basePath + "/" + listenConfig.getAudioFiles();
                L.e(TAG," +++++++++++++++++++++++++  mCurrEnLrcPath = " + mCurrEnLrcPath);
                L.e(TAG," +++++++++++++++++++++++++  mCurrChLrcPath = " + mCurrChLrcPath);
                L.e(TAG," +++++++++++++++++++++++++  mCurrMp3Path = " + mCurrMp3Path);

                mLrcEnCommonList = new ArrayList<LrcCommon>();
                mLrcChCommonList = new ArrayList<LrcCommon>();
                // getListData handles its own errors and leaves a list empty when the file is
                // missing.
                getListData(mCurrEnLrcPath, mLrcEnCommonList);
                getListData(mCurrChLrcPath, mLrcChCommonList);
                L.e(TAG, " +++++++++++++++++++ mLrcEnCommonList.size() = " + mLrcEnCommonList.size());
                L.e(TAG, " +++++++++++++++++++ mLrcChCommonList.size() = " + mLrcChCommonList.size());
                // Each path contains at least the slash, so the three emptiness tests cannot fire,
                // and the English line count decides. Example: an English file with no non-blank
                // lines drops the paper even when the audio exists.
                if (TextUtils.isEmpty(mCurrMp3Path) || TextUtils.isEmpty(mCurrEnLrcPath) || TextUtils.isEmpty(mCurrChLrcPath) || mLrcEnCommonList.size() <= 0) {
                    dropBrokenPaper();
                    return;
                }

                mLrcListMap = new HashMap<>();
                mLrcListMap.put(mCurrEnLrcPath, mLrcEnCommonList);   //赋值 map   通过path Key 获取对应的集合
                // Without Chinese lines the language switch is hidden and the map holds only the
                // English key.
                if (mLrcChCommonList.size() <= 0){
                    mLLChtoEnHolder.setVisibility(View.GONE);
                } else {
                    mLrcListMap.put(mCurrChLrcPath,mLrcChCommonList);
                    mLLChtoEnHolder.setVisibility(View.VISIBLE);
                }
                int size = mLrcEnCommonList.size();
                // The counter starts at sentence 1 of size until progress broadcasts move it.
                mTvWordOne.setText("第1句");
                mTvWordAll.setText("/共" + size + "句");


                // Three ways to start the service. If this pid is already current and either
                // nothing is loaded or the launch was not from the window, it loads paused. If it
                // is current, launched from the window and music is loaded, it sends
                // music_curr_play true. Otherwise it pauses what is playing, loads paused and may
                // autoplay through music_is_play.
                if (ListenPlayListManager.getInstance().getCurrListenCommon() != null  && TextUtils.equals(ListenPlayListManager.getInstance().getCurrListenCommon().getmPid(),mCurrPid)){
                    L.e(TAG," +++++++++++++++++++++ in play list --- " );
                    if (MusicServiceSpeed.isUnLoadedMusic || !isFromWindow) {
                        L.e(TAG, " +++++++++++++++++++++++   MusicServiceSpeed.isUnLoadedMusic || !isFromWindow   ----- ");
                        Intent intent = new Intent(this, MusicServiceSpeed.class);
                        intent.putExtra("music", mCurrMp3Path);
                        intent.putExtra("music_curr_play", false);
                        intent.putExtra("music_is_from_do_listen", true);
                        startService(intent);

                    } else {
                        L.e(TAG," +++++++++++++++++++++++   MusicServiceSpeed.isUnLoadedMusic || !isFromWindow   XXXXXXXX");
                        Intent intent = new Intent(this, MusicServiceSpeed.class);
                        intent.putExtra("music", mCurrMp3Path);
                        intent.putExtra("music_curr_play", true);
                        intent.putExtra("music_is_from_do_listen", true);
                        startService(intent);
                    }
                }else {
                    mIvMusicControl.setSelected(true);                          //默认不播放音频
                    L.e(TAG," +++++++++++++++++++++ out play list --- " );
                    L.e(TAG," +++++++++++++++  not curr play item ,pause --- " );
                    sendBroadcast(new Intent("com.ielts.listening.new.pause"));

                    Intent intent = new Intent(this, MusicServiceSpeed.class);      //MusicServiceSpeed 播放精听文件音频
                    intent.putExtra("music", mCurrMp3Path);
                    intent.putExtra("music_curr_play", false);
                    intent.putExtra("music_is_from_do_listen", true);
                    if (isImmdealtPlay){
                        intent.putExtra("music_is_play",true);
                    }
                    startService(intent);
                    ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrPid);
                }
                // Recorded on every path, so the play list's current pid always follows this
                // screen after a successful load.
                ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrPid);
                float currSpeed = MusicServiceSpeed.mCurrMusicSpeed;
                if (currSpeed == 1.0f){
                    mPlaySpeed = 1.0f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
                }else if (currSpeed == 1.2f){
                    mPlaySpeed = 1.2f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_12_selector);
                }else if (currSpeed == 1.5f){
                    mPlaySpeed = 1.5f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_15_selector);
                }else if (currSpeed == 0.5f){
                    mPlaySpeed = 0.5f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_5_selector);
                }else if (currSpeed == 0.8f){
                    mPlaySpeed = 0.8f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_8_selector);
                }else {
                    mPlaySpeed = 1.0f;
                    mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
                }
                //给  Fragment 对象赋值    listView 数据
                if (mListViewTwoLineFragment == null){
                    mListViewTwoLineFragment = new ListViewTwoLineFragment();
                }

                mListViewTwoLineFragment.setmLrcEnPath(mCurrEnLrcPath);
                mListViewTwoLineFragment.setmLrcChPath(mCurrChLrcPath);
                mListViewTwoLineFragment.setmTitle(mCurrName);

                if (mWebViewFragment == null) {
                    mWebViewFragment = new WebViewFragment();
                }

                // The web fragment only decides whether the question button shows. It is never
                // added to mFragmentsList, so the pager holds just the list fragment and SIZE
                // becomes 1.
                if (TextUtils.isEmpty(mLocalWebUrl) || mLocalWebUrl == null){
                    mWebViewFragment = null;
                }else {
                    mWebViewFragment.setUrl(mLocalWebUrl);
                }
                mFragmentsList.clear();
                if (mWebViewFragment == null){
                    mIvDoQuestion.setVisibility(View.GONE);
                }else {
                    mIvDoQuestion.setVisibility(View.VISIBLE);
                }
                mFragmentsList.add(mListViewTwoLineFragment);

                SIZE = mFragmentsList.size();
                initPots();
                mViewPager.setAdapter(mAdapter);                    // viewPager  Fragment 数据源设置完成
                // The dots follow the selected page through checkOnePot.
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                    }

                    @Override
                    public void onPageSelected(int position) {
                        //滑动 选中的 Item
                        checkOnePot(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // With two pages the second, the list page, would open first; with the single page
                // of this load, index 0 opens.
                if (SIZE == 2) {                                                            //设置 Fragment 展示 显示
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(0);
                }
            } else {
                // No row means the paper is not downloaded: it shows a toast, sets REFRESH and
                // finishes without deleting anything.
                L.e(TAG," ++++++++++++++++++++++++ not  exam");
                Toast.makeText(this,"下载文件异常,重新下载文件",Toast.LENGTH_SHORT).show();
                setResult(REFRESH);
                finish();
            }
        } catch (Exception e) {
            // An exception anywhere in the load is only logged, and the screen stays open with
            // whatever state was set before it.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Appends one LrcCommon per non-blank statement. Each line's finish time is the next
     * statement's time, even when that statement is blank, and the last statement uses its own
     * time. Example: statements at 0.0 "A", 3.5 "" and 5.0 "B" give A 0.0 to 3.5 and B 5.0 to 5.0.
     */
    private void getListData(String path, List<LrcCommon> mLrcCommonList) {
        try {
            LrcUtils lrcUtils;

            File file = new File(path);
            if (file.exists()) {
                lrcUtils = new LrcUtils(path);
            } else {
                // A missing file leaves the list unchanged, which for the English file leads the
                // caller to drop the paper.
                return;
            }

            List<LrcUtils.Statement> statements = lrcUtils.getLrcList();
            for (int i = 0; i < statements.size(); i++) {
                String lrc = statements.get(i).getLyric();
                if (lrc == null || TextUtils.isEmpty(lrc)) {
                    continue;
                }
                LrcCommon lrcCommon = new LrcCommon();
                lrcCommon.setLrc(lrc);
                lrcCommon.setStartTime(statements.get(i).getTime());
                lrcCommon.setFinishTime(statements.get(i + 1 < statements.size() ? i + 1 : i).getTime());
                mLrcCommonList.add(lrcCommon);
            }

        } catch (Exception e) {
            // A parse error keeps whatever lines were added before it.
            e.printStackTrace();
        }
    }


    /**
     * 设置当点的背景颜色
     */
    private void checkOnePot(int index) {
        // 设置取消所有点的选中状态
        if (index < 0 || index >= SIZE) {
            // An index outside 0 to SIZE-1 leaves the dots as they are; otherwise all turn gray
            // and only the selected one turns yellow.
            return;
        } else {
            for (int i = 0; i < mDotsList.size(); i++) {
                mDotsList.get(i).setImageResource(R.drawable.ic_dot_selected_gray);
            }
            mDotsList.get(index).setImageResource(R.drawable.ic_dot_selected_yellow);
        }
    }

    public ImageView getmIvDoQuestion() {
        return mIvDoQuestion;
    }

    public void setmIvDoQuestion(ImageView mIvDoQuestion) {
        this.mIvDoQuestion = mIvDoQuestion;
    }


    private IntentFilter filter;
    private InnerReceiver receiver;

    /**
     * Registered with registerReceiver and no handler, so onReceive runs on the main thread and
     * can update views directly; each branch handles one action sent by the service or by this
     * screen.
     */
    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if ("com.ielts.listening.new.update.progress".equals(action)) {
                // Both extras default to 0 when the sender leaves them out.
                int currentPosition = intent.getIntExtra("currentProgress", 0);
                int needToNext = intent.getIntExtra("currentDuration", 0);
                mTvProgressTime.setText(GlobalConsts.format(currentPosition));
                L.e(TAG, " ++++++++++++++++++++++++++  currentPosition = " + currentPosition);
                L.e("dev", " ++++++++++++++++++++++++++++ DoListen  ACTION_NEW_GET_POSITION currentPosition = " + currentPosition);
                int per;
                // Percent of the track. For example 45000 of 120000 gives 45000*100/120000 = 37
                // with integer division; a non-positive duration gives 0, and 99 is shown as 100
                // so the bar fills at the end. The int product stays in range for positions up to
                // 21,474,836.
                if (needToNext <= 0){
                    per = 0;
                }else {
                    per = currentPosition * 100 / needToNext;
                }

                if (per == 99) {
                    mSeekBar.setProgress(100);
                } else {
                    mSeekBar.setProgress(per);
                }

                // Finds the first English line whose start-to-finish window, scaled by 1000 to the
                // position's units, contains the position; that index goes to the list fragment
                // and to the counter. If no line matches, the previous sentence stays highlighted.
                if (mLrcEnCommonList != null) {
                    int i = 0;
                    for (LrcCommon bean : mLrcEnCommonList) {
                        double startTime = bean.getStartTime() * 1000;
                        double finishTime = bean.getFinishTime() * 1000;
                        if (currentPosition >= startTime && currentPosition < finishTime) {         //判断在 Fragment当前 Item的位置  EN 和 CH  are the same

                            // The list fragment is the last page: index 1 with two pages, index 0
                            // with one.
                            if (mFragmentsList.size() == 2) {
                                if (mFragmentsList.get(1) != null) {
                                    ((ListViewTwoLineFragment) mFragmentsList.get(1)).setCurrPostion(i);
                                }
                            } else if (mFragmentsList.size() == 1) {
                                if (mFragmentsList.get(0) != null) {
                                    ((ListViewTwoLineFragment) mFragmentsList.get(0)).setCurrPostion(i);
                                }
                            }
                            mCurrCentenceNum = i;
                            mTvWordOne.setText("第" + (i + 1) + "句");
                            mTvWordAll.setText("/共" + mLrcEnCommonList.size() + "句");
                            break;
                        }
                        i++;
                    }
                }

                L.e(TAG," +++++++++++++++++++++++  seekBarPosition = " + per);
                L.e(TAG," +++++++++++++++++++++++  mCurrCentenceNum = " + mCurrCentenceNum);
            } else if ("com.ielts.listening.new.music.done".equals(action)) {
                //设置当前播放音频时间位置为0
                mSeekBar.setProgress(0);
                // A finished track shows paused, returns to sentence 1 and scrolls the list to the
                // top.
                mIvMusicControl.setSelected(true);
                mTvWordOne.setText("第1句");
                if (mFragmentsList.size() == 2) {
                    if (mFragmentsList.get(1) != null) {
                        ((ListViewTwoLineFragment) mFragmentsList.get(1)).setCurrPostion(0);
                    }
                } else if (mFragmentsList.size() == 1) {
                    if (mFragmentsList.get(0) != null) {
                        ((ListViewTwoLineFragment) mFragmentsList.get(0)).setCurrPostion(0);
                    }
                }
                // Each finished track requests credits for the current pid.
                addListenFullTextCredits();
            } else if ("com.ielts.listening.new.seek.to.time".equals(action)) {
                L.e(TAG," ++++++++++++++++++++++++++++++++  GlobalConsts.ACTION_NEW_SEEK_TO_TIME  --- ");
                // This action is also the one afterDissDialog sends to seek; on receipt here it
                // only syncs the play icon.
                if (MusicServiceSpeed.isMusicSpeekPlay) {
                    mIvMusicControl.setSelected(false);
                } else {
                    mIvMusicControl.setSelected(true);
                }
            }else if ("com.ielts.listening.new.current_music_change".equals(action)) {
                // First sign that the service has loaded the track; from here onClick handles
                // taps.
                isCanPlay = true;
                L.e(TAG," ++++++++++++++++++++++++++++++++  GlobalConsts.ACTION_NEW_CURRENT_MUSIC_CHANGE  --- ");
                if (MusicServiceSpeed.isMusicSpeekPlay) {
                    mIvMusicControl.setSelected(false);
                } else {
                    mIvMusicControl.setSelected(true);
                }
                // The duration defaults to 0 when the extra is missing, and 0 makes
                // afterDissDialog show 0 on the bar.
                mMusicDuration = intent.getIntExtra("music_duration",0);
                L.e(TAG," +++++++++++++++++++++  totalTime = " + GlobalConsts.format(mMusicDuration));
                mTvDurationTime.setText("/" + GlobalConsts.format(mMusicDuration));


            }else if ("com.ielts.listening.new.next.refresh".equals(action)) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++  ACTION_NEW_NEXT_REFRESH ---- ");

                L.e(TAG," +++++++++++++++++++++++++++++++  ACTION_NEW_NEXT_REFRESH = com.ielts.listening.new.next.refresh");
                // Setting the eye selected first makes the check below always take its first
                // branch, so after each refresh the voice panel is hidden and the eye ends
                // unselected.
                mIvEye.setSelected(true);
                if (mIvEye.isSelected()){
                    mIvEye.setSelected(false);
                    dismissVoice();
                }else {
                    mIvEye.setSelected(true);
                    showVoice();
                }
                //设置当前播放音频时间位置为0
                mSeekBar.setProgress(0);
                mIvMusicControl.setSelected(true);
                mTvWordOne.setText("第1句");
                // The new pid comes from the play list, which the service has already moved on;
                // getListenInfoNext reloads the files and the collect state for it.
                mCurrPid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                getListenInfoNext();
                if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
                    mCurrName = ListenPlayListManager.getInstance().getCurrListenCommon().getmTitle();
                    mCurrSubName = ListenPlayListManager.getInstance().getCurrListenCommon().getmSubTitle();
                } else {
                    mCurrName = "精听文件";
                }
            } else if ("com.ielts.listening.new.pause".equals(action)) {
                // A pause stops both animations and shows the control as paused.
                notWavePic();
                mIvMusicControl.setSelected(true);
            } else if ("com.ielts.listening.new.play".equals(action)) {
                // Play only updates the control; the animations are started by the control tap or
                // by showVoice.
                mIvMusicControl.setSelected(false);
            }


        }
    }

    /**
     * 隐藏姿势音频
     */
    public void dismissVoice() {
        // Hiding the panel also stops its animations, so nothing keeps running out of view.
        mLLListenVoice.setVisibility(View.GONE);
        notWavePic();       //暂停 动画的效果
    }

    /**
     * 显示音频姿势
     */
    public void showVoice() {
        // The panel's animations follow the service's playing flag at the moment it is shown.
        mLLListenVoice.setVisibility(View.VISIBLE);
        if (MusicServiceSpeed.isMusicSpeekPlay){
            doWavePic();    //开始动画播放
        }else {
            notWavePic();
        }
    }

    public String getmCurrMp3Path() {
        return mCurrMp3Path;
    }

    public void setmCurrMp3Path(String mCurrMp3Path) {
        this.mCurrMp3Path = mCurrMp3Path;
    }

    public String getmCurrName() {
        return mCurrName;
    }

    public void setmCurrName(String mCurrName) {
        this.mCurrName = mCurrName;
    }

    /**
     * Any message dismisses the popup. A message may only arrive after conversionAllorSingle has
     * created mSentencePatternsPopupWindow, since this handler does not check it for null.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mSentencePatternsPopupWindow.dismiss();
        }
    };

    /**
     * Toggles the sentence-practice popup. The button is disabled and a progress dialog shown for
     * 800 ms to absorb repeated taps. The popup is built on first use from the current lyric and
     * audio paths, fed new paths afterwards, and opening it jumps to mCurrCentenceNum and pauses
     * playback.
     */
    public void conversionAllorSingle(){
        try {
            mIvDoAllAndSentence.setClickable(false);
            if (!miniProgressDialog.isShowing()){
                miniProgressDialog.show();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvDoAllAndSentence.setClickable(true);
                    if (miniProgressDialog.isShowing()){
                        miniProgressDialog.dismiss();
                    }
                }
            },800);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mSentencePatternsPopupWindow == null){
            try {
                // A failure building the popup is handled like dropBrokenPaper: the row is
                // deleted, REFRESH is set, the screen finishes and the method returns before the
                // popup is used.
                mSentencePatternsPopupWindow = new SentencePatternsPopupWindow(this,mCurrEnLrcPath,mCurrChLrcPath,mCurrMp3Path,mCurrName);
            } catch (Exception e) {
                e.printStackTrace();
                CustomDatabaseManager.getInstance().delete("practice", "pid = ?",new String[]{mCurrPid});
                Toast.makeText(this,"下载文件异常,重新下载文件",Toast.LENGTH_SHORT).show();
                setResult(REFRESH);
                finish();
                return;
            }
        }else {
            // Reuses the popup but passes the paths of the paper now loaded, which change after a
            // next refresh.
            mSentencePatternsPopupWindow.setContent(mCurrEnLrcPath,mCurrChLrcPath,mCurrMp3Path);
        }

        if (mSentencePatternsPopupWindow.isShowing()) {
            mSentencePatternsPopupWindow.dismiss();
        } else {
            // The popup opens at the sentence last reported by progress broadcasts or set by
            // afterDissDialog.
            mSentencePatternsPopupWindow.setmCurrSentence(mCurrCentenceNum);
            mSentencePatternsPopupWindow.show(mLLDolistenHolder);
            notWavePic();
            mIvMusicControl.setSelected(true);
            // Opening the popup pauses the service and shows the control as paused at the same
            // time.
            sendBroadcast(new Intent("com.ielts.listening.new.pause"));
        }
    }

    /**
     * Sends the uncollect request with uid, pid and album. Success unselects the icon, failure
     * keeps it, and both outcomes re-enable the button and close the dialog.
     */
    private void doUnCollect() {
        mIvCollect.setClickable(false);
        if (!miniProgressDialog.isShowing()){
            miniProgressDialog.show();
        }
        String url = LeNetCommon.getExamUnCollectUrl(IELTSPreferences.getInstance().getmCurrUid(),mCurrPid,mCurrAlbumId);
        L.e(TAG," doUnCollect++++++++++++++++++++++++++++  url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG," doUnCollect ++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                mIvCollect.setClickable(true);
                CustomToast.showToastUnCollect(DoListenActivity.this,"取消收藏");
                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
                mIvCollect.setSelected(false);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG," doUnCollect ++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                mIvCollect.setClickable(true);
                CustomToast.showToastUnCollect(DoListenActivity.this,"取消失败");
                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Sends the collect request with uid, pid and album. Success selects the icon, failure leaves
     * it unselected, and both outcomes re-enable the button and close the dialog.
     */
    private void doCollect() {
        mIvCollect.setClickable(false);
        if (!miniProgressDialog.isShowing()){
            miniProgressDialog.show();
        }
        String url = LeNetCommon.getExamCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), mCurrPid, mCurrAlbumId);
        L.e(TAG," doCollect++++++++++++++++++++++++++++  url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG," doCollect ++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                mIvCollect.setClickable(true);
                CustomToast.showToastCollect(DoListenActivity.this,"收藏成功");
                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
                mIvCollect.setSelected(true);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG," doCollect ++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                mIvCollect.setClickable(true);
                CustomToast.showToastCollect(DoListenActivity.this,"收藏失败");
                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 句型弹窗关闭后，同步当前句子和播放进度
     */
    public void afterDissDialog(){
        // Runs after the popup closes. It marks the service as not playing, moves the highlight
        // and counter to the popup's sentence and seeks the service to that sentence's start. The
        // popup's index must be valid for mLrcEnCommonList, or the lookup below throws.
        isChangePlayState = false;
        MusicServiceSpeed.isMusicSpeekPlay = false;
        int dialogCurrSentence = mSentencePatternsPopupWindow.getmCurrSentence();
        L.e(TAG," ++++++++++++++++  afterDissDialog  --- > dialogCurrSentence = " + dialogCurrSentence);
        if (mFragmentsList.size() == 2) {
            ((ListViewTwoLineFragment) mFragmentsList.get(1)).setCurrPostion(dialogCurrSentence);
        } else if (mFragmentsList.size() == 1) {
            ((ListViewTwoLineFragment) mFragmentsList.get(0)).setCurrPostion(dialogCurrSentence);
        }
        mCurrCentenceNum = dialogCurrSentence;
        mTvWordOne.setText("第" + (dialogCurrSentence + 1) + "句");
        //发送信息,设置播放器 播放进度位置
        Intent intent = new Intent("com.ielts.listening.new.seek.to.time");
        //获取精听文件中对应位置得到其开始时间
        double progressDouble = mLrcEnCommonList.get(dialogCurrSentence).getStartTime() * 1000;
        // Example: a sentence starting at 12.5 becomes 12500 after scaling; with a duration of
        // 50000 the bar shows 12500*100/50000 = 25. A duration of -1 or 0 gives 0, and 99 is shown
        // as 100.
        int progress = (int) progressDouble;
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++++  progressDouble = " + progressDouble);
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++++  progress = " + progress);
        intent.putExtra("currentProgress", progress);
        sendBroadcast(intent);
        try {
            int tempTime;
            if (mMusicDuration <= 0){
                tempTime = 0;
            }else {
                tempTime = progress * 100 / mMusicDuration;
            }

            if (tempTime == 99) {
                mSeekBar.setProgress(100);
            } else {
                mSeekBar.setProgress(tempTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reload path for the next-refresh broadcast. It resets and refetches the collect state,
     * resyncs the play and speed icons, then repeats getListenInfo's file loading without starting
     * the service. It always builds new fragments and finally refreshes the language-switch icon.
     */
    private void getListenInfoNext() {
        mIvCollect.setSelected(false);
        getCollectState();
        if (MusicServiceSpeed.isMusicSpeekPlay) {
            mIvMusicControl.setSelected(false);
        } else {
            mIvMusicControl.setSelected(true);
        }

        if (MusicServiceSpeed.mCurrMusicSpeed == 1.0f) {
            mPlaySpeed = 1.0f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 1.2f) {
            mPlaySpeed = 1.2f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_12_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 1.5f) {
            mPlaySpeed = 1.5f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_15_selector);
        }else if (MusicServiceSpeed.mCurrMusicSpeed == 0.5f){
            mPlaySpeed = 0.5f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_5_selector);
        }else if (MusicServiceSpeed.mCurrMusicSpeed == 0.8f){
            mPlaySpeed = 0.8f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_8_selector);
        }else {
            mPlaySpeed = 1.0f;
            mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
        }

        String sql = "select * from practice where pid = ?";
        L.e(TAG, " ++++++++++++++++++++++++++  sql = " + sql);
        Cursor cursor = null;
        try {
            cursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{mCurrPid});
            if (cursor != null && cursor.moveToNext()) {
                L.e(TAG," ++++++++++++++++++++++++ have  exam");
                String basePath = cursor.getString(cursor.getColumnIndex("base_path"));
                L.e(TAG," ++++++++++++++++++++++++ basePath  = " + basePath);

                String examConfigPath = basePath + "/config.json";
                L.e(TAG," ++++++++++++++++++++++++ examConfigPath  = " + examConfigPath);
                File file = new File(examConfigPath);

                if (!file.exists()) {
                    L.e(TAG," ++++++++++++++++   配置文件不存在 －－－ ");
                    dropBrokenPaper();
                    return;
                } else {
                    L.e(TAG," ++++++++++++++++   配置文件存在 －－－   ");
                }

                String examConfig = IOUtils.readFileSdcard(examConfigPath);
                L.e(TAG, " ++++++++++++++++++++++++ examConfig  = " + examConfig);
                // 解析json
                ListenConfig listenConfig = JsonParser.parseListenConfig(examConfig);
                if (listenConfig == null) {
                    dropBrokenPaper();
                    return;
                }


                L.e(TAG, " ++++++++++++++++++++++++ mListenConfig.getFileName()  = " + listenConfig.getFileName());
                L.e(TAG, " ++++++++++++++++++++++++ mListenConfig.getLrc_chinese()  = " + listenConfig.getLrc_chinese());
                L.e(TAG, " ++++++++++++++++++++++++ lrc   path = " + basePath + "/" + listenConfig.getLrc_english());
                L.e(TAG, " ++++++++++++++++++++++++ music path = " + basePath + "/" + listenConfig.getAudioFiles());
                L.e(TAG, " ++++++++++++++++++++++++ url   path = " + basePath + "/" + listenConfig.getFileName());
                if (TextUtils.isEmpty(listenConfig.getFileName()) || listenConfig.getFileName() == null){
                    mLocalWebUrl = null;
                }else {
                    mLocalWebUrl = basePath + "/" + listenConfig.getFileName();
                }
                mCurrEnLrcPath = basePath + "/" + listenConfig.getLrc_english();
                mCurrChLrcPath = basePath + "/" + listenConfig.getLrc_chinese();
                mCurrMp3Path = basePath + "/" + listenConfig.getAudioFiles();
                L.e(TAG," +++++++++++++++++++++++++  mCurrEnLrcPath = " + mCurrEnLrcPath);
                L.e(TAG," +++++++++++++++++++++++++  mCurrChLrcPath = " + mCurrChLrcPath);
                L.e(TAG," +++++++++++++++++++++++++  mCurrMp3Path = " + mCurrMp3Path);

                mLrcEnCommonList = new ArrayList<LrcCommon>();
                mLrcChCommonList = new ArrayList<LrcCommon>();
                getListData(mCurrEnLrcPath, mLrcEnCommonList);
                getListData(mCurrChLrcPath, mLrcChCommonList);
                L.e(TAG, " +++++++++++++++++++ mLrcEnCommonList.size() = " + mLrcEnCommonList.size());
                L.e(TAG, " +++++++++++++++++++ mLrcChCommonList.size() = " + mLrcChCommonList.size());
                if (TextUtils.isEmpty(mCurrMp3Path) || TextUtils.isEmpty(mCurrEnLrcPath) || TextUtils.isEmpty(mCurrChLrcPath) || mLrcEnCommonList.size() <= 0) {
                    dropBrokenPaper();
                    return;
                }

                mLrcListMap = new HashMap<String, List<LrcCommon>>();
                mLrcListMap.put(mCurrEnLrcPath, mLrcEnCommonList);   //赋值 map   通过path Key 获取对应的集合
                if (mLrcChCommonList.size() <= 0){
                    mLLChtoEnHolder.setVisibility(View.GONE);
                } else {
                    mLrcListMap.put(mCurrChLrcPath,mLrcChCommonList);
                    mLLChtoEnHolder.setVisibility(View.VISIBLE);
                }
                int size = mLrcEnCommonList.size();
                mTvWordOne.setText("第1句");
                mTvWordAll.setText("/共" + size + "句");


                // A fresh list fragment is created each time; its title is set only when the play
                // list has a current item.
                mListViewTwoLineFragment = new ListViewTwoLineFragment();
                mListViewTwoLineFragment.setmLrcEnPath(mCurrEnLrcPath);
                mListViewTwoLineFragment.setmLrcChPath(mCurrChLrcPath);
                //获取名字并赋值
                if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
                    mCurrName = ListenPlayListManager.getInstance().getCurrListenCommon().getmTitle();
                    mListViewTwoLineFragment.setmTitle(mCurrName);
                }

                // Built fresh and then dropped when there is no page URL; it only decides whether
                // the question button shows.
                mWebViewFragment = new WebViewFragment();
                if (TextUtils.isEmpty(mLocalWebUrl) || mLocalWebUrl == null){
                    mWebViewFragment = null;
                }else {
                    mWebViewFragment.setUrl(mLocalWebUrl);
                }
                mFragmentsList.clear();
                if (mWebViewFragment == null){
                    mIvDoQuestion.setVisibility(View.GONE);
                }else {
                    mIvDoQuestion.setVisibility(View.VISIBLE);
                }
                mFragmentsList.add(mListViewTwoLineFragment);
                SIZE = mFragmentsList.size();
                initPots();
                mViewPager.setAdapter(mAdapter);                    // viewPager  Fragment 数据源设置完成
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                    }

                    @Override
                    public void onPageSelected(int position) {
                        //滑动 选中的 Item
                        checkOnePot(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                if (SIZE == 2) {                                                            //设置 Fragment 展示 显示
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(0);
                }

                mIvEnToCh.setClickable(true);
                // Reads the new adapter's show mode right after setAdapter; the three literal
                // codes pick the three icons, and any other value leaves the icon as it is.
                int mWebSelect = mListViewTwoLineFragment.getmListviewAdapter().getmShowSelect();


                switch (mWebSelect){
                    case 10:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_all_selector);
                        break;
                    case 20:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_en_selector);
                        break;
                    case 30:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_ch_selector);
                        break;
                    default:break;
                }

            } else {
                // No row for the new pid: same toast, REFRESH and finish as in getListenInfo.
                L.e(TAG," ++++++++++++++++++++++++ not  exam");
                Toast.makeText(this,"下载文件异常,重新下载文件",Toast.LENGTH_SHORT).show();
                setResult(REFRESH);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * One credit request for this pid after a finished track; both outcomes are only logged.
     */
    private void addListenFullTextCredits(){
        L.e(TAG," +++++++++++++++++++++++++++++++++++++++++   addListenFullTextCredits  ---- ");
        String url = NetCommon.getCreditsUrl(IELTSPreferences.getInstance().getmCurrUid(),"精听","8",mCurrPid,"0");

        L.e(TAG," +++++++++++++++++++++++++++++++++++++++++   url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG," +++++++++++++++++++++++ addListenFullTextCredits  onSuccess msMessage.getHttpData() = " + msMessage.getHttpData());
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG," ++++++++++++++++++++++ addListenFullTextCredits  onFail  msMessage.getInfo() = " + msMessage.getInfo());
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Collect request by uid and pid that reports the outcome in a plain toast; onSuccess closes
     * the progress dialog shown here.
     */
    private void addCollect() {
        String url = NetCommon.getListenCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), mCurrPid);
        L.e(TAG," +++++++++++++++++++++++++++++++++++++++++ url = " + url);
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
                L.e(TAG," +++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                Toast.makeText(DoListenActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG," +++++++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                Toast.makeText(DoListenActivity.this,msMessage.getInfo(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Uncollect request by uid and pid with a toast for the outcome; onSuccess closes the progress
     * dialog shown here.
     */
    private void deleteCollect() {
        String url = NetCommon.getListenUncollectUrl(IELTSPreferences.getInstance().getmCurrUid(), mCurrPid);
        L.e(TAG," ++++++++++++++++++++++++++++++++++++++  url = " + url);
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
                L.e(TAG," +++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                Toast.makeText(DoListenActivity.this,"已取消收藏",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG," +++++++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                Toast.makeText(DoListenActivity.this,msMessage.getInfo(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void getunderstandSentence() {
        // Offline it returns at once, and the pack stays null; failures are ignored, so the pack
        // also stays null after a failed request.
        if (!ConnectionManager.getInstance().isNetWorkAvailableNew()){
            L.e(TAG," ++++++++++++++++++++++++  no net  ---  ");
            return;
        }
        String url = NetCommon.getUnderstandListUrl(mCurrPid,IELTSPreferences.getInstance().getmCurrUid());
        L.e(TAG," getunderstandSentence ++++++++++++++++++++++++  url = " + url);

        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG," getunderstandSentence ++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

                // Replaces the stored pack with the parse of the raw response; a later call
                // overwrites it.
                mDoListenDetailPack = JsonParser.parseDoListenDetailPack(msMessage.getHttpData());

            }

            @Override
            public void onFail(MsMessage msMessage) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public List<String> getunderstandSentenceOnServer(){
        // Null until the detail has loaded or when it has no result; otherwise the list taken from
        // the pack's result.
        if (mDoListenDetailPack == null || mDoListenDetailPack.getResult() == null){
            return null;
        }else {
            return mDoListenDetailPack.getResult().getExplosiveList();
        }
    }

    public DoListenDetailPack getmDoListenDetailPack() {
        return mDoListenDetailPack;
    }

    public void setmDoListenDetailPack(DoListenDetailPack mDoListenDetailPack) {
        this.mDoListenDetailPack = mDoListenDetailPack;
    }

    public String getmCurrPid() {
        return mCurrPid;
    }

    public void setmCurrPid(String mCurrPid) {
        this.mCurrPid = mCurrPid;
    }

    /**
     * Map from lyric path to its lines; only the English key is present when the Chinese file had
     * no lines.
     */
    public Map<String, List<LrcCommon>> getmLrcListMap() {
        return mLrcListMap;
    }

    public void setmLrcListMap(Map<String, List<LrcCommon>> mLrcListMap) {
        this.mLrcListMap = mLrcListMap;
    }

    /**
     * The paper's download is unusable: its practice row is deleted, the user is told to download
     * it again and the screen closes with REFRESH, so the list that opened it shows it undownloaded.
     */
    private void dropBrokenPaper() {
        // Deleting the row by pid means a later load of this paper takes the no-row branch until
        // it is downloaded again.
        CustomDatabaseManager.getInstance().delete("practice", "pid = ?",new String[]{mCurrPid});
        Toast.makeText(this,"下载文件异常,重新下载文件",Toast.LENGTH_SHORT).show();
        setResult(REFRESH);
        finish();
    }
}
