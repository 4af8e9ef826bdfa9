/*
 * Plays one span of a given audio file at a time with a MediaPlayer in a started service that
 * takes its commands from in-app broadcasts. A play request reloads the source synchronously and
 * converts the start and finish extras from seconds to milliseconds. It then seeks and starts
 * through playSentence(), which also wakes the worker. The single worker, created on the first
 * onStartCommand, checks every 250 ms while the player runs and pauses it once the position
 * reaches finishTime; otherwise it waits on its own monitor.
 */
package com.telroro.LeListening.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.activity.base.BaseService;
import com.drasato.ielts.tools.L;

public class MusicServiceLib extends BaseService {
    private static final String TAG = MusicService.class.getSimpleName();
    private MediaPlayer player;//媒体播放器对象
    public static final String MUSIC = "music";//音乐路径
    public static final String MUSIC_DURATION = "music_duration";//音乐总时长
    private volatile boolean isLoop;//服务是否在工作
    private volatile boolean needUpdate;//播放音乐时是否需要更新界面
    private Thread workThread;//主工作线程
    private InnerReceiver receiver;//广播接收者
    private String musicUrl;//播放音乐的路径
    private boolean isPause;//音乐是否暂停
    /**
     * Span bounds in milliseconds, -1 until the first play request.
     */
    private double startTime;
    private double finishTime;

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = -1;
        finishTime = -1;
        isPause = true;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Rewinding on completion leaves the player at the start of the file; no broadcast
                // is sent here.
                player.seekTo(0);
                isPause = true;

            }
        });
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tarena.action.lib.play");
        filter.addAction("com.tarena.action.lib.stop");
        filter.addAction("com.tarena.action.lib.pause");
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
        isLoop = true;
        needUpdate = true;
        // Later starts only refresh the flags and keep the worker made by the first start, so each
        // service instance has one worker.
        if (workThread != null) {
            return START_NOT_STICKY;
        }
        workThread = new Thread() {
            @Override
            public void run() {
                while (isLoop) {
                    while (needUpdate && player.isPlaying()) {
                        // With a finish extra of 3.5 the limit is 3500 ms, and playback pauses at
                        // the first check at or past it, up to 250 ms late. A missing finish extra
                        // gives -1000 ms, so playback pauses at the first check.
                        if (player.getCurrentPosition()>=finishTime){
                            player.pause();
                        }
                        try {
                            sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    synchronized (this) {
                        try {
                            // The condition is checked again under the lock, so a player already
                            // started by playSentence() skips the wait.
                            if (isLoop && !(needUpdate && player.isPlaying())) {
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
     * 广播接收者
     */
    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if ("com.tarena.action.lib.play".equals(action)) {
                try {
                    // The whole reload runs on the receiver's main thread, and prepare() blocks
                    // until the source is ready; any failure returns before playSentence() runs.
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    musicUrl = intent.getStringExtra(MUSIC);
                    L.e(TAG, " ++++++++++++++++++++++++++++++  lib  musicUrl = " + musicUrl);
                    player.reset();
                    player.setDataSource(musicUrl);
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                double startTime = intent.getDoubleExtra("com.tarena.action.single.play.start.time", -1);
                double finishTime = intent.getDoubleExtra("com.tarena.action.single.play.finish.time", -1);
                // These extras are in seconds: 12.4 becomes 12400 ms.
                double startTimeMs = startTime * 1000;
                double finishTimeMs = finishTime * 1000;
                L.e(TAG, " ++++++++++++++++++++++++++++++  lib  startTime = " + startTimeMs);
                L.e(TAG, " ++++++++++++++++++++++++++++++  lib  finishTime = " + finishTimeMs);
                playSentence(startTimeMs, finishTimeMs);
            } else if ("com.tarena.action.lib.stop".equals(action)) {
                MusicServiceLib.this.stopSelf();
            } else if ("com.tarena.action.lib.pause".equals(action)) {
                if(player.isPlaying()){
                    player.pause();
                    isPause=true;
                }
            }
        }

    }
    private void playSentence(double startTime, double finishTime) {
        this.startTime = startTime;
        this.finishTime = finishTime;
        if(player.isPlaying()){
            player.pause();
        }
        int startTimeInt = (int) this.startTime;
        L.e(TAG, " ++++++++++++++++++++++++++++++ startTimeInt = " + startTimeInt);
        player.seekTo(startTimeInt);
        player.start();
        // Waking the worker after start() lets it see isPlaying() as true and begin checking the
        // finish time; onStartCommand must have run first so that workThread exists.
        synchronized (workThread) {
            try {
                L.e(TAG, " ++++++++++++++++++++++++  workThread   synchronized");
                workThread.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++ MusicServiceLib stop --- ");
        // Both flags are cleared first so that the worker ends its loops once woken.
        isLoop = false;
        needUpdate = false;
        // 唤醒线程,让线程自然死亡
        endWorker(workThread);
        player.release();
        unregisterReceiver(receiver);
    }

}
