/*
 * Runs audio playback for a playlist as a background service that is driven by start intents and
 * broadcasts rather than by binding. onStartCommand loads a track URL into a single player and
 * starts one worker thread. While playback runs, that thread stores the position in preferences
 * and broadcasts progress every 600 ms; play() wakes it through its monitor, and it waits again
 * once playback stops. A private receiver turns actions such as play, pause, seek, speed,
 * previous, next and pop into calls on the player, but only after the current track has been
 * prepared. goNext and goPrevious pick the next, wrapped or random entry of the shared playlist
 * according to the static play mode, and play() and track changes refresh that entry's row in a
 * recent-play table.
 */
package com.telroro.LeListening.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.activity.base.BaseService;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.receiver.HeadsetReceiver;
import com.drasato.ielts.tools.L;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.Random;

/**
 * Keeps its working state in instance fields. It also publishes playing, loaded, mode and speed
 * through static fields that other classes read without a binding. onBind returns null, so the
 * only interface is intents.
 */
public class MusicServiceSpeed extends BaseService {

    private static final String TAG = MusicServiceSpeed.class.getSimpleName();

    /**
     * The one player reused for every track. Each track change calls reset(), then setDataSource()
     * and prepare() on it. It is set to null only in onDestroy.
     */
    private MediaPlayer player;

    /**
     * True until play() starts the player. pause(), completion and changeMusicByPid set it back to
     * true. seekTo resumes playback only when it is false.
     */
    private boolean isPause;

    /**
     * Keeps the worker's outer loop running. It is volatile because onStartCommand and onDestroy
     * write it on one thread while the worker reads it on its own thread.
     */
    private volatile boolean isLoop;

    /**
     * Together with player.isPlaying(), gates the worker's 600 ms reporting loop. Only onDestroy
     * clears it.
     */
    private volatile boolean needUpdate;

    private InnerReceiver receiver;

    /**
     * The reporting thread. It is also the monitor for wait() in its own run loop and for notify()
     * in play() and seekTo(); both sides must lock this same object.
     */
    private Thread workThread;

    /**
     * Last URL passed in the start intent. An empty or missing value stops the service.
     */
    private String musicUrl;

    /**
     * Read in onPrepared: true starts playback as soon as a track is ready, false leaves it held
     * at 0. goNext, goPrevious and changeMusicByPid set it to true, so switched tracks start by
     * themselves.
     */
    private boolean isDirectPlay;

    /**
     * Start-intent extra keys: the track URL, whether to start at once, whether the caller comes
     * from the listening screen, and whether the caller only wants the current track's state
     * rebroadcast.
     */
    public static final String MUSIC = "music";

    public static final String MUSIC_IS_PLAY = "music_is_play";

    public static final String MUSIC_IS_FROM_DO_LISTEN = "music_is_from_do_listen";

    public static final String MUSIC_CURR_PLAY = "music_curr_play";

    /**
     * Extra key for the duration in milliseconds, cast to int, in the track-change broadcast.
     */
    public static final String MUSIC_DURATION = "music_duration";

    /**
     * Static flag that other classes can read. It becomes true after play() and false after
     * pause(), reset(), onDestroy(), and a prepare that does not auto-start.
     */
    public static boolean isMusicSpeekPlay = false;

    /**
     * Static flag. It becomes false once onStartCommand accepts a URL and true again after reset()
     * and onDestroy().
     */
    public static boolean isUnLoadedMusic = true;

    private boolean isFromDoListen;

    /**
     * Set from the start intent. When true, onStartCommand only rebroadcasts the loaded track's
     * duration and position, and returns without touching the player.
     */
    private boolean isCurrPlayMusic;

    /**
     * Static play mode that goNext and goPrevious read to choose between list loop, single loop
     * and random.
     */
    public static int currPlayMode = GlobalConsts.ACTION_NEW_MODE_CIRCLE;

    private AudioManager mAudioManager;

    /**
     * Static playback rate that onPrepared applies to each newly prepared track, so a chosen speed
     * carries over to the next track. onCreate puts it back to 1.0, and the speed action
     * overwrites it.
     */
    public static float mCurrMusicSpeed = 1.0f;

    /**
     * Component for the headset media-button receiver. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private ComponentName mHeadsetReceiver;

    /**
     * Worker tick in milliseconds. The same amount is added to the listen-time counter each tick,
     * so the 120000 flush threshold is reached after 200 ticks of playback.
     */
    private static final int SEED_PROGRESS_GAP = 600;

    /**
     * 进度监测间隔时间
     */
    private long mCurrIntervalTime = -1;

    /**
     * 真实的听力时间
     */
    private int mListenTime = 0;

    /**
     * 单句播放的停止位置
     */
    private int mSingleStopTime = -1;

    /**
     * False while a track is being switched, true once onPrepared has run. While it is false, the
     * receiver drops every action, and the worker skips its player reads and broadcasts.
     */
    private boolean isPlayerCanUse;


    /**
     * Handles focus loss by sending the service's own pause broadcast, which InnerReceiver then
     * turns into pause(). Other focus changes, including regaining focus, do nothing here.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {


        /**
         * Pauses playback when audio focus is lost, transiently or permanently.
         *
         * @param focusChange indicates whether focus has been gained or lost.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both branches do the same thing. otherPlayerPause saves the position before the
            // pause broadcast goes out.
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Pause playback
                L.e(TAG, " +++++++++++++++++++++++++  afChangeListener " + "----- AUDIOFOCUS_LOSS_TRANSIENT ");
                otherPlayerPause();
            }

            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                L.e(TAG, " +++++++++++++++++++++++++  afChangeListener " + "----- AUDIOFOCUS_LOSS ");
                otherPlayerPause();
            }
        }

    };

    /**
     * Sets things up in order: the audio manager and media-button receiver, then the player and
     * its completion listener, then the receiver for control actions. An exception in the player
     * or receiver setup is logged and swallowed, so the service keeps running with whatever was
     * created before it.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mHeadsetReceiver = new ComponentName(getPackageName(), HeadsetReceiver.class.getName());

        mAudioManager.registerMediaButtonEventReceiver(mHeadsetReceiver);
        // 播放速率
        mCurrMusicSpeed = 1.0f;
        try {
            isPause = true;
            Vitamio.isInitialized(getApplication());
            player = new MediaPlayer(getApplicationContext());
            // On completion the service announces the end, rewinds and marks itself paused, then
            // calls goNext(true). In single-loop mode that reloads the same track; in the other
            // modes it loads the next entry or a random one.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    Intent intent = new Intent();

                    intent.setAction("com.ielts.listening.new.music.done");

                    sendBroadcast(intent);

                    // seekTo(0) and isPause run before goNext, which then resets and reloads the
                    // player itself.
                    player.seekTo(0);

                    isPause = true;

                    goNext(true);

                }
            });

            // Only the actions added to this filter can reach InnerReceiver. A case handled there
            // whose action is not added here would never run.
            receiver = new InnerReceiver();

            IntentFilter filter = new IntentFilter();

            filter.addAction("com.ielts.listening.new.play");

            filter.addAction("com.ielts.listening.new.pause");

            filter.addAction("com.ielts.listening.new.previous");

            filter.addAction("com.ielts.listening.new.next");

            filter.addAction("com.ielts.listening.new.pop");

            filter.addAction("com.ielts.listening.new.seek.to");

            filter.addAction("com.ielts.listening.new.seek.to.time");

            filter.addAction("com.ielts.listening.new.change.mode");

            filter.addAction("com.ielts.listening.new.play.speed");

            filter.addAction("com.ielts.listening.new.stop.service");

            filter.addAction("com.ielts.listening.new.start.service");

            filter.addAction("com.ielts.listening.new.reset");

            filter.addAction("com.ielts.listening.new.anti");

            filter.addAction("com.ielts.listening.new.get.position");

            // Registered on the service's own context, so broadcasts the service sends itself come
            // back through this same receiver. This covers the pause sent by the focus listener
            // and the play or pause sent by the anti action.
            registerReceiver(receiver, filter);

        } catch (Exception e) {

            e.printStackTrace();

            L.e(TAG, " ************ " + "============ MusicServiceSpeed  ============ " + " ************ ");
            L.e(TAG, " MusicServiceSpeed e = " + e.getMessage());
            L.e(TAG, " ************ " + "============ MusicServiceSpeed  ============ " + " ************ ");
        }


    }

    /**
     * Either answers a state query or loads a new track, then makes sure the reporting thread
     * exists. Loading resets the player, sets the URL, calls the synchronous prepare() and
     * attaches the prepared listener. Exceptions from loading are only printed, and the method
     * still goes on to set the loop flags and start the worker.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        VdsAgent.onServiceStartCommand(this, intent, flags, startId);

        try {

            isFromDoListen = intent.getBooleanExtra(MUSIC_IS_FROM_DO_LISTEN, false);

            isCurrPlayMusic = intent.getBooleanExtra(MUSIC_CURR_PLAY, false);

            // Query path: the loaded track is left as it is, and the worker is neither created nor
            // woken here.
            if(isCurrPlayMusic) {

                Intent musicChangeIntent = new Intent("com.ielts.listening.new.current_music_change");

                L.e(TAG, " ++++++++++++++++++++++++++++++++++++" + "setOnPreparedListener  player.getDuration() = " + player.getDuration());

                musicChangeIntent.putExtra(MUSIC_DURATION, (int) player.getDuration());

                sendBroadcast(musicChangeIntent);

                Intent intentProgress = new Intent("com.ielts.listening.new.update.progress");

                intentProgress.putExtra("currentProgress", (int)player.getCurrentPosition());

                intentProgress.putExtra("currentDuration", (int) player.getDuration());

                sendBroadcast(intentProgress);

                return START_NOT_STICKY;
            }

            if(player.isPlaying()) {

                player.pause();
            }

            // reset() clears the previous source so that setDataSource can take the new URL; a
            // player that already holds a source cannot be given another one.
            player.reset();

            musicUrl = intent.getStringExtra(MUSIC);

            isDirectPlay = intent.getBooleanExtra(MUSIC_IS_PLAY, false);

            L.e(TAG, " ++++++++++++++++++++ musicUrl = " + musicUrl);

            // A missing or empty URL stops the service before any source is set or any worker is
            // started.
            if(TextUtils.isEmpty(musicUrl) || musicUrl == null) {

                stopSelf();
                return START_NOT_STICKY;
            }

            isUnLoadedMusic = false;

            player.setDataSource(musicUrl);
            player.prepare();

            // Runs when the player reports the track ready. It positions at 0 and starts or holds
            // according to isDirectPlay. It then applies the current speed, broadcasts position,
            // duration and a prepare signal, and finally opens the receiver by setting
            // isPlayerCanUse.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {


                    L.e(TAG, " ++++++++++++++++++++++++++++++" + "  player " +
                            " setOnPreparedListener ----- start *" + "*** ");

                    player.seekTo(0);

                    // Direct play goes through play(), which also requests audio focus, records
                    // the recent play and wakes the worker.
                    if(isDirectPlay) {

                        play();

                        L.e(TAG, " ++++++++++++++++++++++" + "  start");
                    } else {

                        player.seekTo(0);

                        long currPosition = player.getCurrentPosition();

                        isMusicSpeekPlay = false;

                        L.e(TAG, " ++++++++++++++++++++++" + "  " + "no start " + " currPosition = " + currPosition);
                    }

                    // Applied on every prepare, so the speed of the previous track carries over.
                    // In the direct-play branch it is set just after start().
                    player.setPlaybackSpeed(mCurrMusicSpeed);

                    Intent intentProgress = new Intent("com.ielts.listening.new.update.progress");

                    intentProgress.putExtra("currentProgress", (int)player.getCurrentPosition());

                    intentProgress.putExtra("currentDuration", (int) player.getDuration());

                    sendBroadcast(intentProgress);

                    Intent musicChangeIntent = new Intent("com.ielts.listening.new.current_music_change");

                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++" + "setOnPreparedListener  player.getDuration() = " + player.getDuration());

                    musicChangeIntent.putExtra(MUSIC_DURATION, (int) player.getDuration());

                    sendBroadcast(musicChangeIntent);

                    Intent intent = new Intent();

                    intent.setAction("com.ielts.listening.new.music.prepare");

                    sendBroadcast(intent);

                    // Until this line runs, the receiver ignores every action, including those
                    // that arrive while the broadcasts above go out.
                    isPlayerCanUse = true;

                    L.e(TAG, " ++++++++++++++++++++++++++++++" + "  player " +
                            " setOnPreparedListener ----- " + "  finish  *" + "** ");

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }



        L.e(TAG, " ++++++++++++++++++++++++++++++++++++" + "  musicUrl = " + musicUrl);

        // Both flags are set on every start command, including one whose load failed, so an
        // existing worker keeps looping.
        isLoop = true;

        needUpdate = true;


        // A worker that is still alive is kept; play() wakes it through this field.
        if(workThread != null && workThread.isAlive()) {
            return START_NOT_STICKY;
        }

        // The outer loop lives until onDestroy clears isLoop. The inner loop runs while needUpdate
        // is set and the player is playing. When playback stops, the thread falls through to
        // wait() on its own thread object until play() or seekTo() calls notify().
        workThread = new Thread() {
            @Override
            public void run() {

                while (isLoop) {

                    while (needUpdate && player.isPlaying()) {

                        // 更新进度

                        // 验证播放器是否可用

                        if(isPlayerCanUse) {

                            // Saves position and duration in milliseconds to preferences on each
                            // tick. otherPlayerPause and goPrevious work with this stored
                            // position.
                            IELTSPreferences.getInstance().setCurrPlayerPlayPositon(player.getCurrentPosition());

                            IELTSPreferences.getInstance().setCurrPlayerPlayDuration(player.getDuration());
                        }



                        if(isPlayerCanUse) {

                            // Long positions are cast to int milliseconds for the intent extras.
                            int currProgress = (int) player.getCurrentPosition();

                            int duration = (int) player.getDuration();


                            L.e("DoListenActivity", " xxx +++++++++++++++++++ " + "workThread " + " --> " + "position = " + currProgress);

                            Intent intent = new Intent("com.ielts.listening.new.update.progress");

                            intent.putExtra("currentProgress", currProgress);

                            intent.putExtra("currentDuration", duration);

                            sendBroadcast(intent);

                            //是否单句播放
                            if(mSingleStopTime > 0) {

                                // Single-sentence stop: once the reported position reaches the
                                // stop time, the player is paused and a done broadcast is sent.
                                // The pause ends the inner loop at its next check. A stop time of
                                // -1 or 0 turns this off.
                                if(currProgress >= mSingleStopTime) {

                                    if(isPlayerCanUse) {

                                        player.pause();
                                    }

                                    Intent doneIntent = new Intent("com.tarena.action.single.update.done");

                                    sendBroadcast(doneIntent);
                                }
                            }

                            // Percent broadcast, computed as currProgress * 100 / duration in
                            // integer math; for example 98000 ms of 245000 ms gives 40. The
                            // duration check avoids dividing by zero while the length is still
                            // unknown.
                            if(duration > 0) {

                                Intent intentTrue = new Intent("com.ielts.listening.new.update.true");

                                intentTrue.putExtra("currentProgress", currProgress * 100 / duration);

                                intentTrue.putExtra("currentDuration", duration);

                                sendBroadcast(intentTrue);
                            }


                            //记录真实时长
                            mListenTime += SEED_PROGRESS_GAP;

                            // Each tick adds 600 ms of wall time, whatever the playback speed. At
                            // 120000 ms (200 ticks, two minutes) the total is written to
                            // preferences and the counter restarts at 0, so at most two minutes
                            // are held only in memory.
                            if(mListenTime >= 120000) {
                                setupListenTime();
                            }

                        }

                        try {
                            // An interrupt only cuts this tick short; the loop conditions are
                            // checked again afterwards.
                            sleep(SEED_PROGRESS_GAP);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    /**
                     * 进入队列，等待通知
                     */
                    synchronized (this) {
                        try {
                            // The check is repeated under the lock that notify() also needs. If
                            // play() started the player before this point, the thread does not
                            // wait; if it starts after, its notify blocks until wait() releases
                            // the lock and then wakes the thread. A cleared isLoop also skips the
                            // wait.
                            if(isLoop && !(needUpdate && player.isPlaying())) {
                                wait();
                            }
                        } catch (InterruptedException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        workThread.start();

        return START_NOT_STICKY;
    }

    /**
     * Clears the public static flags first, so other classes see nothing playing and nothing
     * loaded. It then ends the worker, stops and releases the player, and finally gives up audio
     * focus and unregisters both receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        L.e(TAG, " ########### MusicServiceSpeed onDestroy 1########### ");

        isMusicSpeekPlay = false;

        isUnLoadedMusic = true;

        // isLoop and needUpdate are cleared before the notify below. The woken worker then leaves
        // both loops instead of waiting again, and it has ended before the player is released.
        isLoop = false;

        needUpdate = false;

        endWorker(workThread);

        if(player != null) {

            if(player.isPlaying()) {

                player.stop();
            }

            // release() frees the player's resources; setting the field to null afterwards keeps a
            // second pass through onDestroy from touching it.
            player.release();

            player = null;
            L.e(TAG, " ########### " + "player" + " ########### ");
        }

        L.e(TAG, " ########### MusicServiceSpeed onDestroy 1########### ");

        mAudioManager.abandonAudioFocus(afChangeListener);

        unregisterReceiver(receiver);

        mAudioManager.unregisterMediaButtonEventReceiver(mHeadsetReceiver);

    }

    /**
     * Returns null, so clients cannot bind and must use the start intent and the broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Records the recent play and requests focus on every call, even when the track is already
     * playing. The start and the worker wake-up happen only when the track is paused or stopped.
     * Playback starts whatever requestFocus returns.
     */
    public void play() {

        addRecentPlay();

        requestFocus();

        isMusicSpeekPlay = true;

        if (isPause || !player.isPlaying()) {

            long currPositon = player.getCurrentPosition();

            L.e(TAG, " ++++++++++++++++++++++++  play  " + "currPositon = " + currPositon);

            player.start();

            isPause = false;

            // notify() must be called while holding the monitor of the same object the worker
            // waits on, which is the thread object itself.
            synchronized (workThread) {

                try {

                    L.e(TAG, " ++++++++++++++++++++++++  workThread  " + " synchronized");

                    workThread.notify();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Asks for permanent focus on the music stream, with afChangeListener as the callback. Returns
     * true only when the request is granted.
     */
    private boolean requestFocus() {

        // Request audio focus for playback
        int result = mAudioManager.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Does nothing until a track is prepared. Otherwise it saves the position and sends the pause
     * action instead of calling pause(), so the stop goes through InnerReceiver like a user
     * command.
     */
    private void otherPlayerPause() {

        if(player == null || !isPlayerCanUse) {

            return;
        }

        long position = player.getCurrentPosition();

        IELTSPreferences.getInstance().setCurrPlayerPlayPositon(position);

        Intent intent = new Intent();

        intent.setAction("com.ielts.listening.new.pause");

        sendBroadcast(intent);

    }

    /**
     * Also works when already paused: only the flags change. Flushing listen time here writes out
     * any amount below the two-minute threshold.
     */
    public void pause() {

        if (player.isPlaying()) {
            player.pause();
        }

        isPause = true;

        isMusicSpeekPlay = false;

        setupListenTime();

    }

    /**
     * 计算并记录时间
     */
    private void setupListenTime() {

        // Writes the counter to preferences as it is, then sets it to zero; whether the stored
        // value is added up or replaced depends on setmListenTime.
        L.e(TAG, " +++++++++++++++++++++ " + "setupListenTime " + " mListenTime = " + mListenTime);

        IELTSPreferences.getInstance().setmListenTime(mListenTime);

        mListenTime = 0;
    }

    /**
     * Takes milliseconds. Values below 0, or at or beyond the duration, are ignored; with a 245000
     * ms track, 245000 does nothing and 244999 seeks. After seeking it broadcasts the new position
     * on two actions. If playback was not paused, it calls play() and wakes the worker.
     */
    public void seekTo(long progress) {

        if (progress < 0 || progress >= player.getDuration()) {

        } else {

            player.seekTo(progress);

            Intent intent = new Intent("com.tarena.action.PLAY_UPDATE_PROGRESS");

            intent.putExtra("currentProgress", (int)player.getCurrentPosition());

            sendBroadcast(intent);

            intent = new Intent("com.ielts.listening.new.update.progress");

            intent.putExtra("currentProgress", (int)player.getCurrentPosition());

            intent.putExtra("currentDuration", (int) player.getDuration());

            sendBroadcast(intent);

            // play() skips start() while the player is still playing, so this extra notify wakes
            // the worker even in that case.
            if (!isPause) {

                play();
                isPause = false;
                synchronized (workThread) {
                    try {
                        this.workThread.notify();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * 重置
     */
    private void reset() {

        // Closing the gate first makes the receiver ignore further actions until a later prepare.
        // pause() inside this method also flushes listen time.
        isPlayerCanUse = false;

        if (player.isPlaying()) {
            pause();
        }

        isMusicSpeekPlay = false;

        isUnLoadedMusic = true;

        player.reset();
    }

    /**
     * 通过 pid 替换播放音频
     * @param pid
     */
    private void changeMusicByPid(String pid) {


        // Looks up the pid's index in the shared playlist, makes that entry current and loads its
        // English mp3 path with a synchronous prepare(). It runs on the separate thread started by
        // the pop action, so prepare() blocks that thread rather than onReceive.
        L.e(TAG, " +++++++++++++++++++++" + "changeMusicByPid " + " pid = " + pid);

        // An empty or null pid returns before anything is paused or reset.
        if(TextUtils.isEmpty(pid)) {
            return;
        }

        try {

            isPlayerCanUse = false;

            pause();

            isPause = true;

            String mp3Path;

            L.e(TAG, " +++++++++++++++++++++" + "changeMusicByPid " + " player.reset() --- ");

            player.reset();

            isDirectPlay = true;

            int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);

            ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(position);

            String currPlayMusicPid = currListenCommon.getmPid();

            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

            mp3Path = currListenCommon.getmEnMp3Path();

            L.e(TAG, " +++++++++++++++++++++" + "changeMusicByPid " + " 1mp3Path = " + mp3Path);

            // Only a file that exists on disk is loaded. Otherwise the player stays reset and
            // isPlayerCanUse stays false, so the receiver keeps ignoring actions.
            File mp3File = new File(mp3Path);

            if(mp3File.exists()) {

                L.e(TAG, " +++++++++++++++++++++" + "changeMusicByPid " + " 2mp3Path = " + mp3Path);

                player.setDataSource(mp3Path);

                L.e(TAG, " +++++++++++++++++++++" + "changeMusicByPid " + " 3mp3Path = " + mp3Path);

                player.prepare();

                L.e(TAG, " +++++++++++++++++++++" + "changeMusicByPid " + " 4mp3Path = " + mp3Path);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * 下一首
     * @param isFromCompletion 是否由播放完成触发
     */
    public void goNext(boolean isFromCompletion) {

        // Closes the receiver gate and flushes listen time before switching. The chosen entry is
        // made current in the playlist manager and loaded with a synchronous prepare(), and
        // isDirectPlay makes the prepared track start.
        isPlayerCanUse = false;

        setupListenTime();

        String mp3Path = "";

        L.e(TAG, " ++++++++" + "goNext " +
                "MusicServiceSpeed.currPlayMode = " + currPlayMode);

        isDirectPlay = true;

        // List loop moves to the next index and wraps from the last to 0. Single loop reloads the
        // same track on completion, but behaves like list loop when the user asks for next. Random
        // picks any index, which may be the current one.
        switch(currPlayMode) {

            case GlobalConsts.ACTION_NEW_MODE_CIRCLE: // 列表循环
                try {


                    String currListenPid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();

                    // Index of the current pid in the full list. With 5 entries, index 4 is the
                    // last, so the next track is index 0; index 2 leads to 3.
                    int currPlayListPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(currListenPid);

                    // 判断 列表是否 最后一条 当前播放音频 是否是最后一条
                    if(currPlayListPosition >= ListenPlayListManager.getInstance().getAllListenPlayList().size() - 1) {
                        /*跳到第一条*/
                        if(player.isPlaying()) {

                            player.pause();
                        }

                        player.reset();

                        ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(0);

                        String currPlayMusicPid = currListenCommon.getmPid();

                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

                        mp3Path = currListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);

                        player.prepare();

                    } else {

                        if(player.isPlaying()) {

                            player.pause();
                        }


                        player.reset();

                        ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(currPlayListPosition + 1);

                        String currPlayMusicPid = currListenCommon.getmPid();

                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

                        mp3Path = currListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);

                        player.prepare();

                    }


                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
            // On completion the current entry is reloaded. The current pid does not change, so it
            // is not set again.
            case GlobalConsts.ACIION_NEW_MODE_SINGLE: // 单曲循环
                if(isFromCompletion) {

                    try {

                        if(player.isPlaying()) {

                            player.pause();
                        }

                        player.reset();

                        String currListenPid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();

                        int currPlayListPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(currListenPid);

                        ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(currPlayListPosition);

                        mp3Path = currListenCommon.getmEnMp3Path();

                        player.setDataSource(mp3Path);

                        player.prepare();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                } else { // 用户切换下一首

                    try {

                        String currListenPid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();

                        int currPlayListPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(currListenPid);

                        // 判断 列表是否 最后一条 当前播放音频 是否是最后一条
                        if(currPlayListPosition >= ListenPlayListManager.getInstance().getAllListenPlayList().size() - 1) {
                            /*跳到第一条*/
                            if(player.isPlaying()) {

                                player.pause();
                            }

                            player.reset();


                            ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(0);

                            String currPlayMusicPid = currListenCommon.getmPid();

                            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

                            mp3Path = currListenCommon.getmEnMp3Path();
                            player.setDataSource(mp3Path);

                            player.prepare();

                        } else {

                            if(player.isPlaying()) {

                                player.pause();
                            }


                            player.reset();

                            ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(currPlayListPosition + 1);

                            String currPlayMusicPid = currListenCommon.getmPid();

                            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

                            mp3Path = currListenCommon.getmEnMp3Path();
                            player.setDataSource(mp3Path);

                            player.prepare();

                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                break;
            case GlobalConsts.ACTION_NEW_MODE_RANDOM: // 随机播放


                try {

                    int mCurrPlaySize;

                    mCurrPlaySize = ListenPlayListManager.getInstance().getAllListenPlayList().size();

                    if(player.isPlaying()) {

                        player.pause();
                    }

                    player.reset();

                    Random rand = new Random();

                    // nextInt(size) returns a value from 0 to size - 1. An empty list makes it
                    // throw IllegalArgumentException, which the catch only logs; by then the
                    // player has already been reset.
                    int mRandomPlayPosition = rand.nextInt(mCurrPlaySize);

                    L.e(TAG, " ++++++++++  random  " +
                            "mRandomPlayPosition = " + mRandomPlayPosition);
                    L.e(TAG, " ++++++++++  random  " +
                            "mCurrPlaySize = " + mCurrPlaySize);

                    ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mRandomPlayPosition);

                    String currPlayMusicPid = currListenCommon.getmPid();

                    ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

                    mp3Path = currListenCommon.getmEnMp3Path();

                    player.setDataSource(mp3Path);

                    player.prepare();

                } catch (Exception e) {

                    e.printStackTrace();
                }



                break;

        }


        // Records whichever entry is current after the switch. Listeners are told to refresh even
        // when loading failed, since the errors above are only logged.
        addRecentPlay();

        Intent refreshIntent = new Intent();

        refreshIntent.setAction("com.ielts.listening.new.next.refresh");

        sendBroadcast(refreshIntent);
    }

    /**
     * 上一首
     */
    public void goPrevious() {

        // Mirror of goNext: closes the gate, clears a positive saved position to -1 and flushes
        // listen time. It then loads the previous, wrapped or random entry with isDirectPlay set.
        isPlayerCanUse = false;

        long currPlayerPlayPosition = IELTSPreferences.getInstance().getCurrPlayerPlayPositon();

        L.e(TAG, " ++++++++++++++++++++++" + "  " +
                "goPrevious  currPlayerPlayPosition " + " = " + currPlayerPlayPosition);

        // Only a positive saved position is reset to -1; 0 and negative values stay as they are.
        if(currPlayerPlayPosition > 0) {

            IELTSPreferences.getInstance().setCurrPlayerPlayPositon(-1);
        }


        String mp3Path = "";


        setupListenTime();

        L.e(TAG, " ++++++++" + "goPrevious " +
                "MusicServiceSpeed.currPlayMode = " + currPlayMode);

        isDirectPlay = true;


        // Single loop and list loop both step back. An index of 0 or below wraps to size - 1, so
        // with 5 entries index 0 goes to 4, and index 3 goes to 2.
        switch(currPlayMode) {

            case GlobalConsts.ACIION_NEW_MODE_SINGLE:
                try {

                    String currListenPid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();

                    int currPlayListPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(currListenPid);

                    int size = ListenPlayListManager.getInstance().getAllListenPlayList().size();

                    L.e(TAG, " +++++++++  " + "mCurrPlayPosition = " + currPlayListPosition);

                    // 判断 列表是否 第一条 当前播放音频 是否是第一条
                    if(currPlayListPosition <= 0) {
                        /*跳到最后一条*/
                        if(player.isPlaying()) {

                            player.pause();
                        }

                        player.reset();


                        ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(size - 1);

                        String currPlayMusicPid = currListenCommon.getmPid();

                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

                        mp3Path = currListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);

                        player.prepare();

                    } else {

                        if(player.isPlaying()) {

                            player.pause();
                        }


                        player.reset();

                        ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(currPlayListPosition - 1);

                        String currPlayMusicPid = currListenCommon.getmPid();

                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

                        mp3Path = currListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);

                        player.prepare();

                    }


                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
            case GlobalConsts.ACTION_NEW_MODE_RANDOM:


                try {

                    int mCurrPlaySize;

                    mCurrPlaySize = ListenPlayListManager.getInstance().getAllListenPlayList().size();

                    if(player.isPlaying()) {

                        player.pause();
                    }

                    player.reset();

                    Random rand = new Random();

                    // Same random pick as in goNext; the result may be the current entry, and an
                    // empty list throws into the catch.
                    int mRandomPlayPosition = rand.nextInt(mCurrPlaySize);

                    L.e(TAG, " ++++++++++  random  " +
                            "mRandomPlayPosition = " + mRandomPlayPosition);
                    L.e(TAG, " ++++++++++  random  " +
                            "mCurrPlaySize = " + mCurrPlaySize);

                    ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mRandomPlayPosition);

                    String currPlayMusicPid = currListenCommon.getmPid();

                    ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

                    mp3Path = currListenCommon.getmEnMp3Path();

                    player.setDataSource(mp3Path);

                    player.prepare();

                } catch (Exception e) {

                    e.printStackTrace();
                }

                break;
            case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
                try {

                    String currListenPid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();

                    int currPlayListPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(currListenPid);

                    int size = ListenPlayListManager.getInstance().getAllListenPlayList().size();

                    // 判断 列表是否 第一条 当前播放音频 是否是第一条
                    if(currPlayListPosition <= 0) {
                        /*跳到最后一条*/
                        if(player.isPlaying()) {

                            player.pause();
                        }

                        player.reset();

                        ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(size - 1);

                        String currPlayMusicPid = currListenCommon.getmPid();

                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

                        mp3Path = currListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);

                        player.prepare();

                    } else {

                        if(player.isPlaying()) {

                            player.pause();
                        }


                        player.reset();

                        ListenCommon currListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(currPlayListPosition - 1);

                        String currPlayMusicPid = currListenCommon.getmPid();

                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(currPlayMusicPid);

                        mp3Path = currListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);

                        player.prepare();

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }



                break;

        }



        // Sends the same refresh action as goNext, so listeners handle both directions in one
        // place.
        addRecentPlay();

        Intent refreshIntent = new Intent();

        refreshIntent.setAction("com.ielts.listening.new.next.refresh");

        sendBroadcast(refreshIntent);
    }

    /**
     * 当播放时，添加最近播放
     */
    private void addRecentPlay() {

        // Keeps one row per pid and uid. Any existing row is deleted and a fresh one inserted,
        // which moves the entry to the newest insertion; both branches insert. A null current
        // entry skips recording.
        ListenCommon listenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();

        if(listenCommon == null) {
            return;
        }

        String pid = listenCommon.getmPid();

        String querySql = "select * from Recentplay where pid = ?  and uid = ?";

        Cursor cursor = null;

        try {

            // The pid and current uid are bound as query arguments; String.valueOf turns a null
            // pid into the text "null" rather than failing.
            cursor = CustomDatabaseManager.getInstance().execRawQuery(querySql, new String[] {
                    String.valueOf(pid), String.valueOf(IELTSPreferences.getInstance().getmCurrUid())});


            if(cursor != null && cursor.moveToNext()) {

                // 表里边已经有了 这条数据  先删除  然后再 重新添加(调整时间)
                CustomDatabaseManager.getInstance().delete("Recentplay", "pid = ? and uid = ?", new String[] {
                        pid, String.valueOf(IELTSPreferences.getInstance().getmCurrUid())});

                saveRecentPlay(listenCommon);

            } else {

                saveRecentPlay(listenCommon);
            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            // The cursor is closed in every case, including when the delete or insert throws.
            if(cursor != null) {

                cursor.close();
            }
        }
    }


    /**
     * 保存最近播放
     * @param listenCommon
     */
    private void saveRecentPlay(ListenCommon listenCommon) {

        // Copies the entry's identity, titles, image path, base and download paths, subject and
        // album into one Recentplay row for the current uid. addRecentPlay removes any older row
        // first.
        ContentValues values = new ContentValues();

        values.put("pid", listenCommon.getmPid());

        values.put("uid", IELTSPreferences.getInstance().getmCurrUid());

        values.put("title", listenCommon.getmTitle());

        values.put("sub_title", listenCommon.getmSubTitle());

        values.put("source", listenCommon.getmImagePath());

        // 添加下载基础路径
        values.put("base_path", listenCommon.getBasePath());

        values.put("down_url", listenCommon.getmDownloadUrl());

        values.put("subject_id", listenCommon.getmSubjectId());

        values.put("subject_name", listenCommon.getmSubjectName());

        values.put("album_id", listenCommon.getmAlbumId());

        values.put("album_name", listenCommon.getmAlbumName());

        CustomDatabaseManager.getInstance().insert("Recentplay", values);

    }


    /**
     * Dispatches control actions on the thread that delivers broadcasts for this registration.
     * Every action, including stop.service, is dropped until the current track is prepared.
     */
    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            VdsAgent.onBroadcastReceiver(this, context, intent);

            if(!isPlayerCanUse) {

                L.e(TAG, " ++++++++++++++++++++" + "  onReceive" +
                        "  not  isPlayerCanUse = " + isPlayerCanUse);

                return;
            }

            String action = intent.getAction();

            if("com.ielts.listening.new.play".equals(action)) {

                play();

            } else if("com.ielts.listening.new.pause".equals(action)) {

                pause();
            } else if("com.ielts.listening.new.seek.to".equals(action)) {

                int progress = intent.getIntExtra("currentProgress", 0);

                L.e(TAG, " ++++++++++++++++++++" +
                        "  " + "ACTION_SEEKTO --> " + "progress = " + progress);

                // The seek.to action carries a percentage from 0 to 100. The duration is divided
                // by 100 first and then multiplied: 245000 ms gives 2450, so 40 percent seeks to
                // 98000 ms. Dividing first drops the remainder, so with 245050 ms, 100 percent
                // gives 245000, which seekTo accepts. With an exact multiple such as 245000, 100
                // percent equals the duration and seekTo ignores it.
                long duration = player.getDuration() / 100;

                L.e(TAG, " ++++++++++++++++++++" +
                        "  " + "ACTION_SEEKTO --> " + "duration = " + duration);

                progress = progress * (int) duration;

                L.e(TAG, " ++++++++++++++++++++" +
                        "  " + "ACTION_SEEKTO --> " + "progress = " + progress);

                seekTo(progress);

            } else if("com.ielts.listening.new.seek.to.time".equals(action)) {

                // Here the extra is already in milliseconds and goes to seekTo unchanged. When the
                // start flag is set and the player is idle, play() starts it.
                int progress = intent.getIntExtra("currentProgress", 0);

                boolean autoStart = intent.getBooleanExtra("com.ielts.listening.new.seek.to.time.start", false);

                L.e(TAG, " +++++++++++++++++++++++++" +
                        "ACTION_SEEKTOTIME " + " progress = " + progress);

                seekTo(progress);

                // 带有自动播放命令
                if(autoStart) {
                    if(!player.isPlaying()) {
                        play();
                    }
                }
            }else if("com.ielts.listening.new.stop.service".equals(action)) {

                stopSelf();
            } else if("com.ielts.listening.new.play.speed".equals(action)) {

                // A missing speed extra gives 0, which is stored and passed to the player as it
                // is.
                float currSpeed = intent.getFloatExtra("com.ielts.listening.new.play.speed.num",
                        0);

                mCurrMusicSpeed = currSpeed;
                player.setPlaybackSpeed(mCurrMusicSpeed);

            } else if("com.ielts.listening.new.previous".equals(action)) {

                goPrevious();

            } else if("com.ielts.listening.new.next".equals(action)) {

                // A user-initiated next passes false, so single-loop mode moves on instead of
                // repeating the track.
                goNext(false);

            } else if("com.ielts.listening.new.reset".equals(action)) {

                reset();

            } else if("com.ielts.listening.new.pop".equals(action)) {

                L.e(TAG, " +++++++++++++++++  " +
                        "" + "ACTION_NEW_POP" + "  " + "+++++++++++++++++++++ ");

                // The pid is read here on the receiver thread and captured as final for the worker
                // thread below.
                final String pid = intent.getStringExtra("com.ielts.listening.new.pop.pid");

                L.e(TAG, " +++++++++++++++++  " +
                        "" + "ACTION_NEW_POP" + "  " + "+++++++++++++++++++++" + " pid = " + pid +  " " + "*********** ");

                // changeMusicByPid runs on a new thread, so its synchronous prepare() stays off
                // the receiver's thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();



                        changeMusicByPid(pid);

                    }
                }.start();

            } else if("com.ielts.listening.new.get.position".equals(action)) {


                if(player != null) {

                    if(!isPlayerCanUse) {

                        return;
                    }
                }

                L.e("dev_trace", " ++++++++++++++++++++++++++++" + " MusicServiceSpeed " + " ACTION_NEW_GET_POSITION" + " ---- "  + " ");

                // Sends, on request, the same two broadcasts as a worker tick, so a screen can
                // refresh while playback is paused; the percent uses the same integer formula.
                int position =(int)player.getCurrentPosition();

                L.e("dev_trace", " ++++++++++++++++++++++++++++" + " MusicServiceSpeed "  + " ACTION_NEW_GET_POSITION" + " position = " + position);

                Intent intentProgress = new Intent("com.ielts.listening.new.update.progress");

                intentProgress.putExtra("currentProgress", (int)player.getCurrentPosition());

                intentProgress.putExtra("currentDuration", (int) player.getDuration());

                sendBroadcast(intentProgress);

                int duration = (int) player.getDuration();

                if(duration > 0) {

                    Intent intentTrue = new Intent("com.ielts.listening.new.update.true");

                    intentTrue.putExtra("currentProgress", position * 100 / duration);

                    intentTrue.putExtra("currentDuration", duration);

                    sendBroadcast(intentTrue);
                }


            }else if("com.ielts.listening.new.anti".equals(action)) {

                // Toggle: sends the play or pause action rather than calling play() or pause(), so
                // the command comes back through this receiver by the normal path.
                if(player.isPlaying()) {

                    Intent intentPause = new Intent();

                    intentPause.setAction("com.ielts.listening.new.pause");

                    sendBroadcast(intentPause);

                } else {

                    Intent intentStart = new Intent();

                    intentStart.setAction("com.ielts.listening.new.play");

                    sendBroadcast(intentStart);
                }
            }
        }
    }
}
