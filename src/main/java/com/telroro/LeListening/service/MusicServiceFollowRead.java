/*
 * Plays chosen spans of one audio file with an IjkMediaPlayer in a started service that takes its
 * commands from in-app broadcasts. onStartCommand loads the "music" URL with prepareAsync and
 * pauses once preparation is done. A sentence request pauses the player and seeks to the span's
 * start, and the seek-complete listener then resumes playback. A worker thread sends the position
 * every 100 ms while isPlay and needUpdate hold, and it pauses playback and broadcasts done once
 * the position is within 120 ms of the finish time. Between spans the worker waits on its own
 * monitor until play() wakes it.
 */
package com.telroro.LeListening.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.activity.base.BaseService;
import com.drasato.ielts.tools.L;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicServiceFollowRead extends BaseService {
    private static final String TAG = MusicServiceFollowRead.class.getSimpleName();
    private IjkMediaPlayer player;//媒体播放器对象
    public static final String MUSIC = "music";//音乐路径
    public static final String MUSIC_DURATION = "music_duration";//音乐总时长
    private volatile boolean isLoop;//服务是否在工作
    private volatile boolean needUpdate;//播放音乐时是否需要更新界面
    private Thread workThread;//主工作线程
    private InnerReceiver receiver;//广播接收者
    private String musicUrl;//播放音乐的路径
    /**
     * Cleared by playSentence() and set on completion; only the seek-complete listener reads it,
     * to decide whether to resume.
     */
    private boolean isPause;//音乐是否暂停
    /**
     * Set by play() and cleared by pause(); the worker reads this flag instead of
     * player.isPlaying() to decide whether to report progress.
     */
    private volatile boolean isPlay;
    /**
     * Span bounds in milliseconds, -1 until the first sentence request.
     */
    private double startTime;
    private double finishTime;

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = -1;
        finishTime = -1;
        isPause = true;
        isPlay = false;
        player = new IjkMediaPlayer();
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                isPause = true;
                // isPause is set before the rewind, so the seek-complete callback from this seek
                // does not restart playback.
                player.seekTo(0);
                // 广播音乐播放完成
                Intent intent = new Intent("com.tarena.action.single.update.done");
                sendBroadcast(intent);
            }
        });

        // A completed seek restarts playback unless the track has ended, so playSentence() only
        // has to pause and seek.
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                L.e(TAG, " ++++++++++++++++++++++++++++  onSeekTo play --- ");
                if (!isPause) {
                    play();
                }
            }
        });
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tarena.action.single.play.pause");
        filter.addAction("com.tarena.action.single.play.xxx.follow");
        filter.addAction("com.tarena.action.single.pause.follow");
        filter.addAction("com.tarena.action.single.stop.follow");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        try {
            musicUrl = intent.getStringExtra(MUSIC);
            L.e(TAG, " ++++++++++++++++++++++++++++++++++++ 1  musicUrl = " + musicUrl);

            // Only null stops the service here; an empty string goes on to setDataSource().
            if (null == musicUrl) {
                stopSelf();
                return START_NOT_STICKY;
            }
            // reset() clears any source left by an earlier start before the new one is set.
            player.reset();
            player.setDataSource(musicUrl);
            player.prepareAsync();
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++ setOnPreparedListener pause --- ");
                    // Pausing once prepared keeps the file loaded but silent until a sentence or
                    // play request, and clears isPlay so the worker stays idle.
                    pause();
                }
            });
        } catch (IOException e1) {
            e1.printStackTrace();
            L.e(TAG, " ++++++++++++++++++++++++++++++++++++  e1.getMessage() = " + e1.getMessage());
        }
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++  2 musicUrl = " + musicUrl);
        isLoop = true;
        needUpdate = true;
        isPlay = false;
        // Interrupting the previous worker makes its sleep or wait throw, and both handlers
        // return, so only the new thread keeps running.
        if (workThread != null) {
            workThread.interrupt();
        }
        workThread = new Thread() {
            @Override
            public void run() {
                while (isLoop) {
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++  player.isPlaying() = " + player.isPlaying());
                    while (needUpdate && isPlay) {

                        Intent intent = new Intent("com.tarena.action.single.update.progress.follow");
                        intent.putExtra("currentProgress", player.getCurrentPosition());
                        sendBroadcast(intent);

                        int mCurrPositionInt = (int) player.getCurrentPosition();
                        // Playback stops 120 ms early: with finishTime 5000 the span ends once the
                        // position reaches 4880. Until a sentence sets finishTime it is -1, which
                        // gives -121, so a play request before any sentence pauses on the first
                        // tick.
                        int mFinishPositionInt = (int) finishTime - 120;
                        L.e(TAG, " ++++++++++++++++++++  mCurrPositionInt = " + mCurrPositionInt);
                        L.e(TAG, " ++++++++++++++++++++  mFinishPositionInt = " + mFinishPositionInt);
                        if (mCurrPositionInt >= mFinishPositionInt) {
                            L.e(TAG, " ++++++++++++++++++++  mCurrPositon >= finishTime ---  ");
                            // pause() clears isPlay, so the inner loop ends after this tick's
                            // sleep.
                            pause();
                            Intent done_intent = new Intent("com.tarena.action.single.update.done");
                            sendBroadcast(done_intent);
                        }

                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    synchronized (this) {
                        try {
                            // The condition is checked again under the lock, so if play() has
                            // already set isPlay by this point the worker skips the wait instead
                            // of missing that wake-up.
                            if (isLoop && !(needUpdate && isPlay)) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }

                    }
                }
            }
        };
        workThread.start();
        return START_NOT_STICKY;
    }

    /**
     * 广播接收者
     */
    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if ("com.tarena.action.single.play.xxx.follow".equals(action)) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_PLAY_SINGLE_FOLLOW --- ");
                // These times are used as milliseconds without scaling; a missing extra gives -1.
                double startTime = intent.getDoubleExtra("com.tarena.action.single.play.start.time", -1);
                double finishTime = intent.getDoubleExtra("com.tarena.action.single.play.finish.time", -1);
                playSentence(startTime, finishTime);
            } else if ("com.tarena.action.single.stop.follow".equals(action)) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_STOP_SERVICE_SINGLE_FOLLOW --- ");
                MusicServiceFollowRead.this.stopSelf();
            } else if ("com.tarena.action.single.pause.follow".equals(action)) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_PAUSE_SINGLE_FOLLOW --- ");
                // Both requests are checked against the player's own state, so a repeated pause or
                // play leaves it unchanged.
                if (player.isPlaying()) {
                    pause();
                }
            } else if ("com.tarena.action.single.play.pause".equals(action)) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_PLAY_WITH_PAUSE_SINGLE --- ");
                if (!player.isPlaying()) {
                    play();
                }
            }
        }

    }

    // 播放音乐
    private void play() {
        player.start();
        isPlay = true;
        // 唤醒线程
        synchronized (workThread) {
            try {
                L.e(TAG, " ++++++++++++++++++++++++  workThread   synchronized");
                workThread.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void pause() {
        player.pause();
        isPlay = false;
    }

    private void playSentence(double startTime, double finishTime) {
        this.startTime = startTime;
        this.finishTime = finishTime;
        // Clearing isPause tells the seek-complete listener to call play() once the seek reaches
        // startTime, so this method never starts playback itself.
        isPause = false;
        if (player.isPlaying()) {
            pause();
        }

        // The start time is truncated to whole milliseconds for seekTo(long).
        long startTimeInt =(long) this.startTime;
        L.w(TAG, " ++++++++++++++++++++++++++++++ startTimeInt = " + startTimeInt);
        player.seekTo(startTimeInt);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++ MusicServiceLocal  stop --- ");

        // With both flags false, the notified worker leaves its wait and both of its loops end
        // before the player is released.
        isLoop = false;
        needUpdate = false;
        // 唤醒线程,让线程自然死亡
        if (workThread != null) {
            synchronized (workThread) {
                try {
                    workThread.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        player.release();
        unregisterReceiver(receiver);
    }

}
