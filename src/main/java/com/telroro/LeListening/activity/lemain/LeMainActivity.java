/*
 * Runs the app's main screen: it shows DiscoverFragment in the container, opens LeMyActivity from
 * the avatar, checks for an app update on every resume and drives a looping mini-player panel at
 * the bottom. The panel is a LoopViewPager built from ListenPlayListManager's play list, and each
 * page gets its track's numeric pid as its view id, which is how ListenUpInnerReceiver and
 * mClickListener find the current track's page later. Playback runs in MusicServiceSpeed; this
 * activity talks to it through startService intents and custom broadcasts, and reads and writes
 * its static isMusicSpeekPlay and isUnLoadedMusic flags to choose icons and animations. Selecting
 * a page calls changeMusic, which clears the pager's scroll flag until a prepare broadcast or the
 * same-track check sets it back. The player receiver is registered only between onResume and
 * onPause, and the pager is rebuilt on each resume.
 */
package com.telroro.LeListening.activity.lemain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.PermisionUtils;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.lelisten.AlbumListenDialog;
import com.telroro.LeListening.activity.lemy.LeMyActivity;
import com.telroro.LeListening.activity.lemy.RoundImageView;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.activity.listen.window.LockReceiver;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.UpdatePack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.HeartbeatService;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.telroro.LeListening.upgrade.UpgradeManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.BitmapUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.CustomRoundImageView;
import com.drasato.ielts.view.RoundProgressBar;

import java.io.File;
import java.util.List;

/**
 * Implements View.OnClickListener only for the avatar; the panel controls use the separate
 * mClickListener field.
 */
public class LeMainActivity extends BaseCustomActionBarActivity implements View.OnClickListener{
    private static final String TAG = "LeMainActivity";
    /**
     * Created once in onCreate and placed in R.id.container; refreshDiscoverInfo forwards to it.
     */
    DiscoverFragment discoverFragment;
    RoundImageView user_ic;
    FragmentManager fragmentManager;

    /**
     * Loading dialog shown while the update check runs; it is made non-cancelable, so only
     * checkUpdate's callbacks close it.
     */
    private CustomMiniProgressDialog mCustomMiniProgressDialog;
    private CustomHttpUtils mCustomHttpUtils;
    /**
     * True from onCreate until the first urging ("1") update prompt, so that prompt appears at
     * most once per activity instance, while forced ("0") prompts appear on every resume.
     */
    private boolean isUpdateShow;
    /**
     * Replaced on each onResume with the eight player broadcast actions.
     */
    private IntentFilter filter;

    //控制window的变量
    private boolean isNeedBackFresh;

    /**
     * Page count reported by ViewpagerAdapter.getCount and the divisor in getTruePosition; it is 0
     * until initPanelViewPager first runs, then the play list size but never below 1, so an empty
     * list still yields one placeholder page.
     */
    private int mViewPagerSize;

    private ViewpagerAdapter mViewpagerAdapter;

    /**
     * Bottom player pager, found in initMusicControlPanel and given a new adapter by each
     * initPanelViewPager call; its page views are looked up by pid-derived view ids.
     */
    private com.telroro.LeListening.activity.listen.window.LoopViewPager mVpHolder;
    /**
     * A new instance is created and registered on every onResume and unregistered in onPause.
     */
    private ListenUpInnerReceiver receiver;
    /**
     * Info button that opens the album dialog; instantiateItem switches its image between the
     * empty-list and normal versions.
     */
    private ImageView mIvListenUpInfo;
    /**
     * Shared play/pause button; many places here reset its image from
     * MusicServiceSpeed.isMusicSpeekPlay.
     */
    private ImageView mIvPanelPalyAndPause;
    /**
     * The list reference last read from ListenPlayListManager when the pager was built or on a
     * first-update broadcast; pages index into it and the receiver compares positions against its
     * size.
     */
    private List<ListenCommon> mCurrListenList;

    //监听屏幕锁屏
    private LockReceiver mScreenReceiver;

    /**
     * Created lazily on the first info click and reused afterwards; onResume and several
     * broadcasts call refresh on it once it exists.
     */
    AlbumListenDialog mAlbumListenDialog = null;



    /**
     * Order matters: initMusicControlPanel has to run here, before the first onResume, because
     * onResume uses mIvPanelPalyAndPause and passes mVpHolder to initPanelViewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_main);
        user_ic=findViewById(R.id.user_ic);
        user_ic.setOnClickListener(this);
        mCustomMiniProgressDialog = new CustomMiniProgressDialog(this);
        // Not cancelable, so the user cannot close it; only the update callbacks dismiss it.
        mCustomMiniProgressDialog.setCancelable(false);
        mCustomHttpUtils = new CustomHttpUtils();

        discoverFragment=new DiscoverFragment();
        fragmentManager = getSupportFragmentManager();
        // replace leaves only this fragment instance in the container.
        fragmentManager.beginTransaction()
                .replace(R.id.container,discoverFragment)
                .commit();

        // Besides binding the panel buttons, this sets isNeedBackFresh, which makes the first
        // onResume build the pager.
        initMusicControlPanel();

        // Started on each creation of this activity; startService on an already running service
        // delivers a new start command rather than a second instance.
        Intent heartbeatServcie=new Intent(this, HeartbeatService.class);
        startService(heartbeatServcie);

        // Allows one urging update prompt for this activity instance.
        isUpdateShow = true;
        // Registered just below in registerListener and unregistered in onDestroy, so its lifetime
        // matches the activity rather than the resumed state.
        mScreenReceiver = new LockReceiver();

        registerListener();

    }



    /**
     * Releases the screen receiver registered in onCreate; the player receiver was already
     * released in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterListener();
    }

    /** 注册锁屏广播 */
    private void registerListener() {
        // Screen on, screen off and unlock (user present) events reach LockReceiver while the
        // activity exists, including while it is paused.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, intentFilter);
    }

    /** 注销锁屏广播 */
    public void unregisterListener() {
        // Must pair with exactly one registerListener call: unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(mScreenReceiver);
    }

    /**
     * Forwards to DiscoverFragment.moveTopDoRequest; does nothing when the fragment has not been
     * created.
     */
    public void refreshDiscoverInfo() {
        if(discoverFragment != null) {
            discoverFragment.moveTopDoRequest();
        }
    }

    /**
     * Each resume re-runs the update check, registers a fresh player receiver, syncs the
     * play/pause icon with the service flag, rebuilds the pager when returning from onCreate or
     * onPause, refreshes the album dialog, reloads the avatar and requests storage permissions
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //检查升级
        checkUpdate();

        //注册播放器广播
        receiver = new ListenUpInnerReceiver();
        // These eight actions are the ones ListenUpInnerReceiver branches on; a new branch there
        // also needs its action added here.
        filter = new IntentFilter();
        filter.addAction("com.ielts.listening.new.update.true");
        filter.addAction("com.ielts.listening.new.current_music_change");
        filter.addAction("com.ielts.listening.new.first.update");
        filter.addAction("com.ielts.listening.new.music.done");
        filter.addAction("com.ielts.listening.new.download.fresh");
        filter.addAction("com.ielts.listening.new.music.prepare");
        filter.addAction("com.ielts.listening.new.pause");
        filter.addAction("com.ielts.listening.new.play");
        // Paired with unregisterReceiver in onPause; broadcasts sent while paused are not seen
        // here, so state changes made in that time are picked up by the icon sync and pager
        // rebuild below.
        registerReceiver(receiver, filter);
        // Icon follows the service's static flag, covering play or pause changes the receiver
        // missed while paused.
        if(MusicServiceSpeed.isMusicSpeekPlay) {
            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
        } else {
            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
        }

        // Cleared before rebuilding so the rebuild runs once per return; onPause sets it again.
        if(isNeedBackFresh) {
            isNeedBackFresh = false;
            L.e("ocean3", " +++++++++++++++++++++  1"+"isNeedBackFresh = " + isNeedBackFresh);
            initPanelViewPager(mVpHolder);
            L.e("ocean3", " +++++++++++++++++++++  2"+"isNeedBackFresh = " + isNeedBackFresh);
            // Asks for the playback position again after the pager was rebuilt; this activity
            // sends that action but does not register for it.
            Intent intent = new Intent("com.ielts.listening.new.get.position");
            sendBroadcast(intent);
        }

        if(mAlbumListenDialog != null) {
            mAlbumListenDialog.refresh();
        }


        //加载用户头像
        GlideManager.loadUrlImage(this, IELTSPreferences.getInstance().getLoginImage(),0, user_ic);
        // Storage read and write permissions are requested on every resume; the success callback
        // is empty, so nothing here waits for the result.
        PermisionUtils.requestPersion(this,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new PermisionUtils.PersionInterface() {
            @Override
            public void requestSuccess() {
            }
        });
    }

    /**
     * Marks the pager stale and drops the player receiver; the screen receiver stays registered
     * until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        L.e(TAG, " +++ LearnFragment onPause --- ");
        isNeedBackFresh = true;
        // Unregisters the instance registered by the latest onResume, since receiver is replaced
        // on each resume.
        unregisterReceiver(receiver);
    }

    /**
     * Fetches the update descriptor with a GET request and hands it to UpgradeManager: updateType
     * "0" prompts on every check, "1" prompts only the first time per activity instance, and any
     * other value only dismisses the loading dialog.
     */
    private void checkUpdate() {
        // isShowing avoids a second show when a check is still running, and isFinishing keeps
        // show() off an activity that is closing.
        if (!mCustomMiniProgressDialog.isShowing() && !isFinishing()) {
            mCustomMiniProgressDialog.show();
        }
        String url = NetCommon.getUpdateInnerUrl();
        L.e(TAG, " +++++++++++++++++++++++++++++++ update url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                //取消加载框
                if (mCustomMiniProgressDialog.isShowing() && !isFinishing()) {
                    mCustomMiniProgressDialog.dismiss();
                }
                L.e(TAG, " ++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                // The parsed result carries the update type, version, download url and message
                // that are passed to isUpgrade.
                UpdatePack updatePack = JsonParser.parseUpdatePack(msMessage.getHttpData());
                String type = updatePack.getResult().getUpdateType();
                L.e(TAG, " ++++++++++++++++++++++++++  type = " + type);
                L.e(TAG, " ++++++++++++++++++++++++++  version = " + updatePack.getResult().getVersion());
                // TextUtils.equals treats a null type as unequal to both codes, so a missing type
                // leads to no prompt.
                if (TextUtils.equals(type, "0")) {
                    //直接升级
                    try {
                        // Any exception from the upgrade manager is caught and only printed, so
                        // the screen keeps running without a prompt.
                        UpgradeManager.getSingManager(LeMainActivity.this).isUpgrade(
                                LeMainActivity.this,true,
                                updatePack.getResult().getUpdateurl(),
                                updatePack.getResult().getVersion(),
                                updatePack.getResult().getUpdateMessage(),
                                type);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                } else if (TextUtils.equals(type, "1")) {
                    //敦促升级
                    if(isUpdateShow) {
                        try {
                            // Cleared before the call, so even if isUpgrade throws, the urging
                            // prompt is not offered again on later resumes.
                            isUpdateShow = false;
                            UpgradeManager.getSingManager(LeMainActivity.this).isUpgrade(
                                    LeMainActivity.this,true,
                                    updatePack.getResult().getUpdateurl(),
                                    updatePack.getResult().getVersion(),
                                    updatePack.getResult().getUpdateMessage(),
                                    type);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Failure only logs the message and dismisses the dialog; nothing is shown to the user
            // and no retry is made until the next resume.
            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                if (mCustomMiniProgressDialog.isShowing()) {
                    mCustomMiniProgressDialog.dismiss();
                }
            }

            // The isShowing guard makes this dismissal do nothing when onSuccess or onFail already
            // closed the dialog.
            @Override
            public void onEnd() {
                if (mCustomMiniProgressDialog.isShowing()) {
                    mCustomMiniProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads play list sources into ListenPlayListManager and binds the info and play/pause buttons
     * to mClickListener; it does not build the pager itself, it only sets isNeedBackFresh so that
     * onResume does.
     */
    private void initMusicControlPanel() {
        //初始化控制播放浮框
        ListenPlayListManager.getInstance().queryAllListenSource();

        isNeedBackFresh = true;

        //找到播放控制器
        mVpHolder = (com.telroro.LeListening.activity.listen.window.LoopViewPager) findViewById(R.id.viewPager);
        // Both panel buttons share mClickListener, which branches on the view id.
        mIvListenUpInfo = (ImageView) findViewById(R.id.ib_listen_up_info);
        mIvListenUpInfo.setOnClickListener(mClickListener);
        mIvPanelPalyAndPause = (ImageView) findViewById(R.id.ib_listen_up_play_and_pause);
        mIvPanelPalyAndPause.setOnClickListener(mClickListener);
    }

    /**
     * Rebuilds the pager from the manager's current play list: when
     * MusicServiceSpeed.isUnLoadedMusic is set it first starts the service with the current
     * track's getmEnMp3Path path, then sizes the pages, installs a new adapter, selects the
     * current track's page and attaches the page listener that calls changeMusic.
     */
    private void initPanelViewPager(final com.telroro.LeListening.activity.listen.window.LoopViewPager vpHolder) {
        if(MusicServiceSpeed.isUnLoadedMusic) {
            //播放器重启
            L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic true --- ");
            //播放重启加载
            if (ListenPlayListManager.getInstance().getListenCount() > 0) {
                final String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                // Records the current track's pid in the manager as the playing one before the
                // service is started.
                ListenPlayListManager.getInstance().setmCurrPlayMusicPid(pid);
                final String enPath = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
                Intent intent = new Intent(this, MusicServiceSpeed.class);
                intent.putExtra("music", enPath);
                intent.putExtra("music_curr_play", false);
                // music_is_play is false here, unlike the play button's reload path in
                // mClickListener, which passes true for the same track.
                intent.putExtra("music_is_play", false);
                startService(intent);
            }
        } else {
            L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic false --- ");
        }

        mCurrListenList = ListenPlayListManager.getInstance().getAllListenPlayList();
        // Example: a null list and an empty list both give 1 page (the placeholder); a list of 4
        // gives 4 pages with looping on; a list of 1 gives 1 page with looping off.
        mViewPagerSize = -1;
        if(mCurrListenList == null) {
            mViewPagerSize = 1;
        } else {
            mViewPagerSize = mCurrListenList.size();
        }
        if(mViewPagerSize <= 0) {
            mViewPagerSize = 1;
        }
        // Looping is enabled only with two or more pages.
        if(mViewPagerSize <= 1) {
            vpHolder.setLoopEnable(false);
        } else {
            vpHolder.setLoopEnable(true);
        }
        L.e(TAG, " ++++++++++++++++++++++++++  mViewPagerSize = " + mViewPagerSize);
        // A new adapter on each rebuild, so every page is inflated again from the current
        // mCurrListenList.
        mViewpagerAdapter = new ViewpagerAdapter();

        // Keeps one page on each side of the current one attached, so neighbours can also be found
        // by their pid id.
        vpHolder.setOffscreenPageLimit(1);
        vpHolder.setAdapter(mViewpagerAdapter);

        if (ListenPlayListManager.getInstance().getListenCount() > 0) {
            final String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
            // Selects the page of the current track, using the manager's index for its pid as the
            // pager item.
            int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
            L.e(TAG, " ++++++++++++  initPanelViewPager position = " + position);
            vpHolder.setCurrentItem(position);
        } else {
            L.e(TAG, " ++++++++++++  initPanelViewPager size is null --- ");
        }
        // Only onPageSelected acts: each selected page goes through changeMusic, which ignores the
        // track that is already current.
        vpHolder.setOnPageChangeListener(new com.telroro.LeListening.activity.listen.window.LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeMusic(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Handles only the avatar, opening the user's own screen; other clicks on this screen go
     * through mClickListener.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.user_ic:
                Intent intent=new Intent(this, LeMyActivity.class);
                startActivity(intent);
                break;
        }
    }






    /**
     * 处理播放器更新
     */
    private class ListenUpInnerReceiver extends BroadcastReceiver {

        /**
         * Each action repaints part of the panel from the manager's current track; the track's
         * page is found with mVpHolder.findViewById on its pid, and the null checks skip the
         * repaint when that page is not attached.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if(TextUtils.equals(intent.getAction(), "com.ielts.listening.new.update.true")) {
                // Progress defaults to 0 when the extra is missing and is written only to the
                // current track's RoundProgressBar.
                final int currentProgress = intent.getIntExtra("currentProgress", 0);
                if(mVpHolder != null) {
                    ListenCommon currListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if(currListenCommon == null) {
                        return;
                    }
                    String currPid = currListenCommon.getmPid();
                    // Depends on instantiateItem having set the page id to the parsed pid; a pid
                    // that is not a decimal integer makes parseInt throw NumberFormatException.
                    View view = mVpHolder.findViewById(Integer.parseInt(currPid));
                    if (view != null) {
                        RoundProgressBar mRpbListenUpPlayState = (RoundProgressBar) view.findViewById(R.id.rpb_listen_up_play_state);
                        if(mRpbListenUpPlayState != null) {
                            mRpbListenUpPlayState.setProgress(currentProgress);
                        }

                        // The icon is resynced on each progress tick, but only while the current
                        // page is found.
                        if(MusicServiceSpeed.isMusicSpeekPlay) {
                            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                        } else {
                            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                        }
                    }
                }

            } else if(TextUtils.equals(intent.getAction(), "com.ielts.listening.new.current_music_change")) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_NEW_CURRENT_MUSIC_CHANGE ---- XXX");

                if(mAlbumListenDialog != null) {
                    mAlbumListenDialog.refresh();
                }

                // On a track change the pager is rebuilt only when the new track's index lies
                // inside the list the pager was last built from.
                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                int mCurrListenListSize = mCurrListenList.size();

                if(position < mCurrListenListSize) {
                    initPanelViewPager(mVpHolder);
                }
                if(position < mCurrListenListSize) {
                    ListenCommon currListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if(currListenCommon == null) {
                        return;
                    }
                    String currPid = currListenCommon.getmPid();
                    View view = mVpHolder.findViewById(Integer.parseInt(currPid));
                    if (view == null) {return;}

                    //找到播放的按钮
                    if(MusicServiceSpeed.isMusicSpeekPlay) {
                        mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                    } else {
                        mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                    }
                    final CustomRoundImageView mIvListenUpImg = (CustomRoundImageView) view.findViewById(R.id.iv_listen_up_img);
                    // The cover animation is started or cleared 200 ms later and reads
                    // isMusicSpeekPlay at that moment, not when the broadcast arrived.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if(MusicServiceSpeed.isMusicSpeekPlay) {
                                Animation tip = AnimationUtils.loadAnimation(LeMainActivity.this, R.anim.tip);
                                tip.setInterpolator(new LinearInterpolator());
                                mIvListenUpImg.startAnimation(tip);
                            } else {
                                mIvListenUpImg.clearAnimation();
                            }
                        }
                    }, 200);

                }



            } else if(TextUtils.equals(intent.getAction(), "com.ielts.listening.new.first.update")) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  first update  1 +++++++++++++++++++++++++++++++");
                // Re-queries the sources and replaces the cached list; the pager is rebuilt only
                // when that list now has at most one entry, which covers leaving the empty
                // placeholder for a single track.
                ListenPlayListManager.getInstance().queryAllListenSource();
                mCurrListenList = ListenPlayListManager.getInstance().getAllListenPlayList();
                L.e(TAG, " +++++++++++++++++++++++++++++++  first update  2 +++++++++++++++++++++++++++++++");


                if(mCurrListenList.size() <= 1) {
                    //初始化
                    initPanelViewPager(mVpHolder);
                }


            }  else if(TextUtils.equals(intent.getAction(), "com.ielts.listening.new.music.done")) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  ACTION_NEW_MUSIC_DONE ---- ");
                // When a track finishes, the pager is rebuilt if the new current index is within
                // the cached list.
                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                int mCurrListenListSize = mCurrListenList.size();
                if(position < mCurrListenListSize) {
                    initPanelViewPager(mVpHolder);
                }


            } else if(TextUtils.equals(intent.getAction(), "com.ielts.listening.new.download.fresh")) {
                L.e(TAG, " +++++++++++++++++++++++++++  ACTION_NEW_DOWNLOAD_REFRESH --- ");

                // Rebuilds after a download refresh only once the pager has been built at least
                // once, which the existing adapter shows.
                if(mVpHolder != null && mViewpagerAdapter != null) {
                    initPanelViewPager(mVpHolder);
                }


            } else if(TextUtils.equals(intent.getAction(), "com.ielts.listening.new.music.prepare")) {
                L.e(TAG, " ++++++++++++++++++++++++++  ACTION_NEW_PLAYER_PREPARE  ++++++++++++++++++++++++++ ");

                // Sends an empty message to mHandlerMusic after 500 ms; handleMessage ignores the
                // message code and sets the pager's scroll flag back, undoing changeMusic's
                // setScanScroll(false).
                mHandlerMusic.sendEmptyMessageDelayed(123456789, 500);


            } else if(TextUtils.equals(intent.getAction(), "com.ielts.listening.new.pause")) {
                // Writes MusicServiceSpeed's static play flag directly, so every later icon or
                // animation choice in this class reads the paused state.
                MusicServiceSpeed.isMusicSpeekPlay = false;

                if(mAlbumListenDialog != null) {
                    mAlbumListenDialog.refresh();
                }

                L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PAUSE ----  xxx");
                // Without a current track only the flag and the album dialog are updated.
                if(ListenPlayListManager.getInstance().getCurrListenCommon() == null) {
                    return;
                }
                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                int mCurrListenListSize = mCurrListenList.size();

                if(position < mCurrListenListSize) {
                    ListenCommon currListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if(currListenCommon == null) {
                        return;
                    }
                    String currPid = currListenCommon.getmPid();
                    // The icon and animation change only when the current track's page is
                    // attached; otherwise the branch returns and leaves the play/pause icon as it
                    // was.
                    View view = mVpHolder.findViewById(Integer.parseInt(currPid));
                    if (view == null) {return;}

                    //找到播放按钮
                    mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                    final CustomRoundImageView mIvListenUpImg = (CustomRoundImageView) view.findViewById(R.id.iv_listen_up_img);
                    mIvListenUpImg.clearAnimation();

                }

            } else if(TextUtils.equals(intent.getAction(), "com.ielts.listening.new.play")) {
                // Mirror of the pause branch: sets the flag to playing, then switches the icon to
                // pause and starts the tip animation on the current page's cover, without
                // refreshing the album dialog.
                MusicServiceSpeed.isMusicSpeekPlay = true;
                L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PLAY ----  xxx");
                if(ListenPlayListManager.getInstance().getCurrListenCommon() == null) {
                    return;
                }
                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                int mCurrListenListSize = mCurrListenList.size();

                if(position < mCurrListenListSize) {
                    ListenCommon currListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if(currListenCommon == null) {
                        return;
                    }
                    String currPid = currListenCommon.getmPid();

                    View view = mVpHolder.findViewById(Integer.parseInt(currPid));
                    if (view == null) {return;}

                    //找到播放按钮
                    mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                    final CustomRoundImageView mIvListenUpImg = (CustomRoundImageView) view.findViewById(R.id.iv_listen_up_img);
                    Animation tip = AnimationUtils.loadAnimation(LeMainActivity.this, R.anim.tip);
                    tip.setInterpolator(new LinearInterpolator());
                    mIvListenUpImg.startAnimation(tip);

                }

            }

        }
    }

    /**
     * Serves mViewPagerSize pages; positions from the loop pager are folded into list indexes by
     * getTruePosition, so page i shows the mCurrListenList entry at getTruePosition(i).
     */
    private class ViewpagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewPagerSize;
        }

        /**
         * Removes exactly the view returned by instantiateItem, which isViewFromObject matches by
         * identity.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((com.telroro.LeListening.activity.listen.window.LoopViewPager) container).removeView((View) object);//删除页卡
        }

        @Override
        public Object instantiateItem(View container, int position) {
            L.e(TAG, " ++++++++++++++++ instantiateItem  position \uff1d " + position);
            // Example: with 3 tracks, position 5 gives index 2 and position -1 also gives index 2.
            int t_position = getTruePosition(position);
            L.e(TAG, " +++++++++++++++ instantiateItem  position = " + t_position);
            View view = View.inflate(LeMainActivity.this, R.layout.activity_listen_window_panel_item_new, null);

            ListenCommon mListenCommon = null;

            LinearLayout mLlListenUp = (LinearLayout) view.findViewById(R.id.ll_listen_up);
            //找到前面的图片进行播放
            final CustomRoundImageView mIvListenUpImg = (CustomRoundImageView) view.findViewById(R.id.iv_listen_up_img);
            final RoundProgressBar mRpbListenUpPlayState = (RoundProgressBar) view.findViewById(R.id.rpb_listen_up_play_state);
            LinearLayout mLlListenUpContent = (LinearLayout) view.findViewById(R.id.ll_listen_up_content);
            //设置文字的内容
            TextView mTvListenUpTitle = (TextView) view.findViewById(R.id.tv_listen_up_title);
            TextView mTvListenUpSubTile = (TextView) view.findViewById(R.id.tv_listen_up_sub_title);

            // All three areas of a page open DoListenActivity for the manager's current track, not
            // for the track shown on this page.
            mLlListenUp.setOnClickListener(mClickListener);
            mIvListenUpImg.setOnClickListener(mClickListener);
            mLlListenUpContent.setOnClickListener(mClickListener);
            if(mCurrListenList != null && mCurrListenList.size() > 0) {
                mListenCommon = mCurrListenList.get(t_position);
            }
            // Placeholder page for an empty or missing list: no progress ring, a fixed title and
            // subtitle, the logo image and the dimmed panel icons.
            if(mListenCommon == null) {
                mRpbListenUpPlayState.setVisibility(View.GONE);
                String title = "\u5b66\u542c\u529b\uff0c\u7528\u4e50\u542c\uff0c\u4e50\u4eab\u5176\u6210";
                String subTitle = "My Listening";
                mTvListenUpTitle.setText(title);
                mTvListenUpTitle.setTextColor(getResources().getColor(R.color.le_sub_title_light_base_color));
                mTvListenUpSubTile.setText(subTitle);
                mIvListenUpImg.setImageResource(R.drawable.ic_circle_logo);
                // The panel-wide buttons are set from inside page creation, so the page
                // instantiated last decides their images.
                mIvListenUpInfo.setImageResource(R.drawable.ic_music_control_menu_2);
                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_2);
            } else {
                mIvListenUpInfo.setImageResource(R.drawable.ic_music_control_menu_selector);
                // The pid becomes the page's view id; the receiver and the click handler find the
                // current page by this id, so pids have to parse as int.
                view.setId(Integer.parseInt(mListenCommon.getmPid()));
                mRpbListenUpPlayState.setVisibility(View.VISIBLE);
                String title = mListenCommon.getmTitle();
                String subTitle = mListenCommon.getmSubTitle();
                String img = mListenCommon.getmImagePath();


                //显示
                mTvListenUpTitle.setTextColor(getResources().getColor(R.color.le_title_base_color));
                // An empty title, subtitle or image path leaves the layout's default text or image
                // in place.
                if (!TextUtils.isEmpty(title) && title != null) {
                    mTvListenUpTitle.setText(title);
                }
                if (!TextUtils.isEmpty(subTitle) && subTitle != null) {
                    mTvListenUpSubTile.setText(subTitle);
                }
                if (!TextUtils.isEmpty(img) && img != null) {

                    // Drops the first seven characters of the stored image path before using the
                    // rest as a file path; a stored value shorter than seven characters makes
                    // substring throw.
                    String imageTPath = img.substring(7, img.length());
                    L.e(TAG, " +++++++++++++++++++  imageTPath = " + imageTPath);

                    // Falls back to the logo when no file exists at that path.
                    File mPlayImageFile = new File(imageTPath);
                    if (mPlayImageFile.exists()) {
                        Bitmap bitmapIcon = getLoacalBitmap(imageTPath);
                        mIvListenUpImg.setImageBitmap(bitmapIcon);
                    } else {
                        mIvListenUpImg.setImageResource(R.drawable.ic_circle_logo);
                    }
                }

                // A new page matches the current play state: the tip animation runs while playing
                // and is cleared while paused.
                if(MusicServiceSpeed.isMusicSpeekPlay) {
                    Animation tip = AnimationUtils.loadAnimation(LeMainActivity.this, R.anim.tip);
                    tip.setInterpolator(new LinearInterpolator());
                    mIvListenUpImg.startAnimation(tip);
                } else {
                    mIvListenUpImg.clearAnimation();
                }

                if(MusicServiceSpeed.isMusicSpeekPlay) {
                    mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                } else {
                    mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                }
            }
            ((com.telroro.LeListening.activity.listen.window.LoopViewPager) container).addView(view);//添加页卡
            // The inflated view itself is the page key, matching isViewFromObject's identity
            // check.
            return view;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 加载本地图片
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Delegates to BitmapUtils; the result goes straight into setImageBitmap in
        // instantiateItem.
        return BitmapUtils.getLoacalBitmap(url);
    }

    /**
     * Panel click handling: the page areas open the current track in DoListenActivity, the
     * play/pause buttons toggle playback, and the info button shows the album dialog for the
     * current track's album.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.ll_listen_up:
                case R.id.iv_listen_up_img:
                case R.id.ll_listen_up_content:
                    //取出播放的数据
                    ListenCommon currListen = ListenPlayListManager.getInstance().getCurrListenCommon();
                    // Does nothing if the manager has no current track.
                    if(currListen != null) {
                        String pid = currListen.getmPid();
                        String albumId = currListen.getmAlbumId();
                        String title = currListen.getmTitle();
                        String desc = currListen.getmSubTitle();
                        L.e(TAG, " +++++++++++++  up window open desc ----- ");
                        //window弹窗口模式跳转
                        DoListenActivity.actionStartDoListenActivityByWindow(LeMainActivity.this, pid, albumId,title,desc);
                    }
                    break;
                // The toggle reads MusicServiceSpeed.isMusicSpeekPlay: while playing it sends the
                // pause broadcast; while paused it either restarts the service with the current
                // track when isUnLoadedMusic is set, or sends the play broadcast.
                case R.id.iv_listen_up_control:
                case R.id.ib_listen_up_play_and_pause:
                    L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay = " + MusicServiceSpeed.isMusicSpeekPlay);
                    if(MusicServiceSpeed.isMusicSpeekPlay) {
                        L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  true  \uff0d\uff0d\uff0d  xxxx ");
                        //暂停播放
                        if(ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
                            String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                            ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                            if(mVpHolder != null) {
                                View view = mVpHolder.findViewById(Integer.parseInt(pid));
                                if (view != null) {
                                    ImageView mIvListenUpControl = (ImageView) view.findViewById(R.id.iv_listen_up_control);
                                    if(mIvListenUpControl != null) {
                                        // Pausing selects the page's iv_listen_up_control view;
                                        // both play paths below deselect it.
                                        mIvListenUpControl.setSelected(true);
                                    }
                                }
                            }
                        }
                        Intent pause = new Intent("com.ielts.listening.new.pause");
                        sendBroadcast(pause);
                        // The icon switches right away, before the pause broadcast is delivered;
                        // the receiver's pause branch sets it again.
                        mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                    } else {
                        L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  false  \uff0d\uff0d\uff0d  xxxx ");
                        //是否应该从新进行加载
                        if(MusicServiceSpeed.isUnLoadedMusic) {//需要重新进行加载
                            // Reload path: runs only with a non-empty play list and starts
                            // MusicServiceSpeed with music_is_play true, unlike
                            // initPanelViewPager's reload, which passes false.
                            if (ListenPlayListManager.getInstance().getListenCount() > 0) {
                                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                                ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                                if(mVpHolder != null) {
                                    View view = mVpHolder.findViewById(Integer.parseInt(pid));
                                    if (view != null) {
                                        ImageView mIvListenUpControl = (ImageView) view.findViewById(R.id.iv_listen_up_control);
                                        if(mIvListenUpControl != null) {
                                            mIvListenUpControl.setSelected(false);
                                        }
                                    }
                                }

                                final String enPath = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
                                Intent intent = new Intent(LeMainActivity.this, MusicServiceSpeed.class);
                                intent.putExtra("music", enPath);
                                intent.putExtra("music_curr_play", false);
                                intent.putExtra("music_is_play", true);
                                startService(intent);
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                            }
                        } else {//继续播放
                            if(ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
                                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                                ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                                if(mVpHolder != null) {
                                    View view = mVpHolder.findViewById(Integer.parseInt(pid));
                                    if (view != null) {
                                        ImageView mIvListenUpControl = (ImageView) view.findViewById(R.id.iv_listen_up_control);
                                        if(mIvListenUpControl != null) {
                                            mIvListenUpControl.setSelected(false);
                                        }
                                    }
                                }
                            }
                            // With isUnLoadedMusic false, only the play broadcast is sent and the
                            // service is not started again.
                            Intent play = new Intent("com.ielts.listening.new.play");
                            sendBroadcast(play);
                            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                        }
                    }
                    break;
                case R.id.ib_listen_up_info:
                    // The dialog opens only when the play list is non-empty and the current track
                    // has an album id.
                    if(ListenPlayListManager.getInstance().getAllListenPlayList() == null || ListenPlayListManager.getInstance().getListenCount() <= 0) {
                        return;
                    }
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if(mListenCommon == null || mListenCommon.getmAlbumId() == null) {
                        return;
                    }
                    String albumId = mListenCommon.getmAlbumId();
                    String name = mListenCommon.getmAlbumName();
                    // One dialog instance is kept and reconfigured with the current album on each
                    // click.
                    if(mAlbumListenDialog == null) {
                        mAlbumListenDialog = new AlbumListenDialog(LeMainActivity.this);
                    }
                    mAlbumListenDialog.setAlbumId(albumId);
                    mAlbumListenDialog.setAlbumName(name);
                    mAlbumListenDialog.show();
                    // The dismiss listener is set after show and replaced on each click; on
                    // dismiss it resyncs the icon, rebuilds the pager and asks for the position
                    // again, the same steps onResume takes on return.
                    mAlbumListenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            L.e("zha", " +++++++++++++++++++++  setOnDismissListener 1----");
                            if(MusicServiceSpeed.isMusicSpeekPlay) {
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                            } else {
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                            }
                            L.e("ocean3", " +++++++++++++++++++++  1"+"isNeedBackFresh = " + isNeedBackFresh);
                            initPanelViewPager(mVpHolder);
                            L.e("ocean3", " +++++++++++++++++++++  2"+"isNeedBackFresh = " + isNeedBackFresh);
                            Intent intent = new Intent("com.ielts.listening.new.get.position");
                            sendBroadcast(intent);
                            L.e("zha", " +++++++++++++++++++++  setOnDismissListener 2----");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };





    //恢复播放器的滑动
    private Handler mHandlerMusic = new Handler() {
        // Any message sets the pager's scroll flag back; in this class only the prepare branch of
        // the receiver sends to this handler.
        @Override
        public void handleMessage(Message msg) {
            if(mVpHolder != null) {
                mVpHolder.setScanScroll(true);
            }
        }
    };

    /**
     * Folds any pager position, negative ones included, into 0 to mViewPagerSize-1, and returns 0
     * when the size is 0 or below so the modulo never divides by zero.
     */
    public int getTruePosition(int position) {
        if (mViewPagerSize <= 0) {
            return 0;
        }
        // Adding the size before the second modulo corrects Java's negative remainder: size 4 and
        // position -5 give -1, then (-1+4)%4 = 3; position 9 gives (1+4)%4 = 1.
        return (position % mViewPagerSize + mViewPagerSize) % mViewPagerSize;
    }

    /**
     * Called for each selected page: clears the pager's scroll flag, maps the position to a list
     * index and, when that index names a different track than the current one, marks playback on
     * and broadcasts the pop action with that track's pid.
     */
    private void changeMusic(int position) {
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++++ changeMusic ++++++++++++++++++++++++++++++++++++++ ");
        if(mVpHolder != null) {
            mVpHolder.setScanScroll(false);
        }
        L.e(TAG, " 1xxxx ++++++++++++  position = " + position);
        int t_position = getTruePosition(position);
        L.e(TAG, " 2xxxx ++++++++++++  position = " + t_position);
        // The index must be inside the manager's track count; the entry itself is read from the
        // cached mCurrListenList.
        if (t_position >= 0 && t_position < ListenPlayListManager.getInstance().getListenCount()) {
            //当前点击的去掉对应的播放数据
            ListenCommon mChildListenCommon = mCurrListenList.get(t_position);
            ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
            if (mChildListenCommon == null) {
                return;
            } else if(mChildListenCommon != null && mCurrListenCommon != null) {
                // Same pid as the current track: nothing is broadcast, and the scroll flag is
                // restored here directly.
                if(TextUtils.equals(mChildListenCommon.getmPid(), mCurrListenCommon.getmPid())) {
                    //播放的还是当前的
                    //同一个不响应
                    L.e(TAG, " ++++++++++++++++++++++++++++  same music --- ");
                    if(mVpHolder != null) {
                        mVpHolder.setScanScroll(true);
                    }
                    return;
                }


            }
            L.e(TAG, " 3 xxxx ++++++++++++  position = " + t_position);
            // Set before the broadcast, so icons and pages built from now on show the playing
            // state.
            MusicServiceSpeed.isMusicSpeekPlay = true;
            // The pop broadcast carries only the chosen track's pid as its extra.
            Intent intent = new Intent("com.ielts.listening.new.pop");
            intent.putExtra("com.ielts.listening.new.pop.pid", mChildListenCommon.getmPid());
            sendBroadcast(intent);
        }

        L.e(TAG, " 4xxxx ++++++++++++  position = " + t_position);

    }
}
