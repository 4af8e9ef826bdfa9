/*
 * Plays one audio source in a started service with MediaPlayer and takes its commands from in-app
 * broadcasts, since onBind returns null. onStartCommand loads the URL from the "music" extra,
 * prepares the player on a separate thread and starts a worker thread that broadcasts the playback
 * position once a second while playing and while a screen wants updates. InnerReceiver maps
 * incoming actions to play, pause, seekTo, goNext and stop. Each method that may resume playback
 * notifies the worker on its own monitor. Completion, track changes and the new duration are
 * reported back by broadcast.
 */
package com.telroro.LeListening.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.activity.base.BaseService;
import com.drasato.ielts.tools.L;

import java.io.IOException;

public class MusicService extends BaseService {
    private static final String TAG = MusicService.class.getSimpleName();
    private MediaPlayer player;//媒体播放器对象
    public static final String MUSIC = "music";//音乐路径
    public static final String MUSIC_DURATION = "music_duration";
    private volatile boolean isLoop;//服务是否在工作
    /**
     * Set false by ACTIVITY_STOP and true by onStartCommand and ACTIVITY_STARTED; while it is
     * false the worker sends no progress and waits.
     */
    private volatile boolean needUpdate;//播放音乐时是否需要更新界面
    private Thread workThread;//主工作线程
    private InnerReceiver receiver;//广播接收者
    private String musicUrl;//播放音乐的路径
    /**
     * Gates play(): true after creation, completion, pause and goNext, false once play() starts
     * the player. It can differ from player.isPlaying(), and ACTIVITY_STARTED uses that difference
     * to choose between states 2 and 3.
     */
    private boolean isPause;//音乐是否暂停

    @Override
    public void onCreate() {
        super.onCreate();
        isPause = true;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Rewinding on completion leaves the player stopped at 0, and setting isPause lets
                // the next play() call start() so the track begins again.
                player.seekTo(0);
                isPause = true;
                // 广播音乐播放完成
                Intent intent = new Intent("com.tarena.action.ACTION_MUSIC_DONE");
                sendBroadcast(intent);
            }
        });
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tarena.action.NEXT");
        filter.addAction("com.tarena.action.PAUSE");
        filter.addAction("com.tarena.action.PLAY");
        filter.addAction("com.tarena.action.PLAY_MODE_CHANGED");
        filter.addAction("com.tarena.action.PREVIOUS");
        filter.addAction("com.tarena.action.SEEKTO");
        filter.addAction("com.tarena.action.SEEKTOTIME");
        filter.addAction("com.tarena.action.PLAY_STOP_SERVICE");
        filter.addAction("com.tarena.action.POSITION");
        filter.addAction("com.tarena.action.ACTIVITY_STARTED");
        filter.addAction("com.tarena.action.ACTIVITY_STOP");
        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits these actions to broadcasts sent from within the app.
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
            // TextUtils.isEmpty already covers null, so a missing or empty URL stops the service
            // before anything is prepared or any worker is started.
            if (TextUtils.isEmpty(musicUrl) || musicUrl == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            player.setDataSource(musicUrl);
            // prepare() blocks until the source is ready, so it runs on its own thread rather than
            // on the main thread that calls onStartCommand; any failure there is only printed.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        player.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // Reports the total duration in milliseconds, the same unit as the currentProgress
            // values that the worker sends.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    //通知界面 更换ui数据
                    Intent intent = new Intent("com.tarena.action.CURRENT_MUSIC_CHANGED");
                    //返回歌曲总时长
                    intent.putExtra(MUSIC_DURATION, player.getDuration());
                    sendBroadcast(intent);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++  musicUrl = " + musicUrl);
        isLoop = true;
        needUpdate = true;
        workThread = new Thread() {
            @Override
            public void run() {
                while (isLoop) {
                    // Sends the position every 1000 ms while a screen wants updates and the player
                    // runs; once playback stops or needUpdate is cleared, the worker drops to the
                    // wait below.
                    while (needUpdate && player.isPlaying()) {
                        //获取播放进度,给进度条做进度更新
                        Intent intent = new Intent("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE");
                        intent.putExtra("currentProgress", player.getCurrentPosition());
                        sendBroadcast(intent);
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Inside this anonymous Thread subclass, this is the worker itself, the same
                    // object that the receiver, play() and seekTo() lock and notify through
                    // workThread. Only isLoop guards the wait, so the worker moves on only after
                    // one of those notifies.
                    synchronized (this) {
                        try {
                            if (isLoop) {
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
            if ("com.tarena.action.PLAY".equals(action)) {
                play();
            } else if ("com.tarena.action.PAUSE".equals(action)) {
                pause();
            } else if ("com.tarena.action.SEEKTO".equals(action)) {
                // SEEKTO carries a percentage: with 40 and a 250000 ms track the target is 40 *
                // 250000 / 100 = 100000 ms. A value of 100 maps to the full duration, which
                // seekTo() drops because it accepts only positions below it.
                int progress = intent.getIntExtra("currentProgress", 0);
                progress = progress * player.getDuration() / 100;
                seekTo(progress);
            } else if ("com.tarena.action.SEEKTOTIME".equals(action)) {
                // SEEKTOTIME carries an absolute position in milliseconds and is passed on
                // unchanged.
                int progress = intent.getIntExtra("currentProgress", 0);
                L.e(TAG, " +++++++++++++++++++++++++  progress = " + progress);
                seekTo(progress);
            } else if ("com.tarena.action.PLAY_STOP_SERVICE".equals(action)) {
                MusicService.this.stopSelf();
            } else if ("com.tarena.action.ACTIVITY_STARTED".equals(action)) {
                // Turns progress broadcasts back on for a screen that has just started, and wakes
                // the worker so it checks isPlaying() again.
                needUpdate = true;
                synchronized (workThread) {
                    try {
                        workThread.notify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent playI = new Intent("com.tarena.action.PLAY_STATE");
                // Reports 1 while playing, 2 when stopped with isPause set (the current position
                // is sent too) and 3 when stopped with isPause clear.
                int playState;
                if (!player.isPlaying()) {
                    if (isPause) {
                        playState = 2;
                        playI.putExtra("currentProgress", player.getCurrentPosition());
                    } else {
                        playState = 3;
                    }
                } else {
                    playState = 1;
                }
                playI.putExtra("playState", playState);
                context.sendBroadcast(playI);
                //界面停止时 将needUpdate标志位置为false
            } else if ("com.tarena.action.ACTIVITY_STOP".equals(action)) {
                needUpdate = false;
            } else if ("com.tarena.action.NEXT".equals(action)) {
                musicUrl = intent.getStringExtra(MUSIC);
                goNext(musicUrl);
            }
        }

    }

    // 播放音乐
    public void play() {
        // start() is called only from the paused state, so a repeated PLAY does not restart a
        // running player; the worker is notified either way.
        if (isPause) {
            player.start();
            isPause = false;
        }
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

    /**
     * 暂停
     */
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
            isPause = true;
        }
    }

    /**
     * 进度调节
     *
     * @param duration
     */
    public void seekTo(int duration) {
        // Positions outside 0 to duration - 1 are dropped and nothing is broadcast. After a seek,
        // the new position is broadcast at once instead of waiting up to a second for the worker.
        if (duration >= 0 && duration < player.getDuration()) {
            player.seekTo(duration);
            // 更新进度
            Intent intent = new Intent("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE");
            intent.putExtra("currentProgress", player.getCurrentPosition());
            sendBroadcast(intent);
            // If playback was running it continues from the new position and the worker is woken;
            // a paused player stays paused at the target.
            if (!isPause) {
                player.start();
                isPause = false;
                synchronized (workThread) {
                    try {
                        workThread.notify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 切换到下一个音频
     * @param musicUrl 音频播放地址
     */
    public void goNext(String musicUrl){
        try {
            // Marking the player paused lets a later play() start the new track, and the done
            // broadcast closes out the previous one before the source changes.
            isPause=true;
            //先发一下上一首播放完成的广播
            sendBroadcast(new Intent("com.tarena.action.ACTION_MUSIC_DONE"));
            // reset() returns the player to the idle state, the only state in which setDataSource
            // is accepted. prepare() then runs on its own thread, which blocks until the source is ready.
            player.reset();
            player.setDataSource(musicUrl);
            // Here the duration broadcast is sent from this thread right after prepare() returns,
            // and it is skipped when prepare() throws.
            new Thread() {
                @Override
                public void run() {
                    try {
                        player.prepare();
                        Intent intent = new Intent("com.tarena.action.CURRENT_MUSIC_CHANGED");
                        //返回歌曲总时长
                        intent.putExtra(MUSIC_DURATION, player.getDuration());
                        sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both flags are cleared before the worker is woken, so that when it resumes both of its
        // loops end instead of waiting again.
        isLoop = false;
        needUpdate = false;
        // 唤醒线程,让线程自然死亡
        endWorker(workThread);
        // The player is released only after the worker has ended, and the receiver is
        // unregistered last.
        player.release();
        unregisterReceiver(receiver);
    }

}
