/*
 * Plays a chosen time range of one audio source through an IjkMediaPlayer, controlled by
 * broadcasts. onStartCommand loads the source named in the "music" extra and prepares it
 * asynchronously, pausing once it is ready. It then starts a worker thread that, while isPlay is
 * true, broadcasts the position every 100 ms and pauses when playback nears finishTime.
 * playSentence seeks to a start time, and the seek-complete listener calls play(), which sets
 * isPlay and wakes the worker waiting on its own monitor. The worker reads isPlay, isLoop and
 * needUpdate, which the receiver and lifecycle methods write.
 */
package com.telroro.LeListening.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.activity.base.BaseService;
import com.drasato.ielts.tools.L;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicServiceLocal extends BaseService {

	private final static String TAG = MusicServiceLocal.class.getSimpleName();

	/**
	 * Range bounds in the units of player.getCurrentPosition(), set by playSentence; both are -1
	 * until the first range request.
	 */
	private double startTime;
	private double finishTime;
	
	private IjkMediaPlayer player;
	private InnerReceiver receiver;

	// 工作线程
	private volatile Thread workThread;

	/**
	 * The worker's loops run only while these are true; onDestroy clears both so the worker can
	 * exit.
	 */
	private volatile boolean needUpdate;
	private volatile boolean isLoop;

	public final static String MUSIC = "music";
	public final static String MUSIC_DURATION = "music_duration";

	/**
	 * Static so other code can read whether this service is playing; only play() and pause()
	 * change it after onStartCommand.
	 */
	public static volatile boolean isPlay;
	/**
	 * While true, a finished seek does not start playback; playSentence clears it and onCompletion
	 * sets it again.
	 */
	private boolean isPause;

	private String musicUrl;

	@Override
	public void onCreate() {
		super.onCreate();
		this.startTime = -1;
		this.finishTime = -1;

		this.isPause = true;
		this.isPlay = false;
		
		player = new IjkMediaPlayer();
		// At the end of the source, isPause is set before the rewind to 0, so that seek's
		// onSeekComplete does not restart playback; the done broadcast then tells listeners the
		// range is over.
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(IMediaPlayer mp) {
				isPause = true;
				player.seekTo(0);
				
				Intent intent = new Intent("com.tarena.action.single.update.done");
				sendBroadcast(intent);
			}
		});
		
		// A completed seek starts playback unless the source has ended. playSentence relies on
		// this so a range only starts once the seek has landed.
		player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {

			// Calls play() only while isPause is false, which holds after playSentence and until
			// the source completes.
			@Override
			public void onSeekComplete(IMediaPlayer mp) {

				L.e(TAG, " ++++++++++++++++++++++++++++  onSeekTo play --- ");
				if (!isPause) {
					play();
				}
			}
		});
		

		// 注册接收器, 用来接收service要接收的指令
		this.receiver = new InnerReceiver();
		// Four actions reach InnerReceiver: toggle to play, play a range, pause, and stop the
		// service.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tarena.action.single.play.pause");
		filter.addAction("com.tarena.action.single.play.xxx");
		filter.addAction("com.tarena.action.single.pause");
		filter.addAction("com.tarena.action.single.stop");
		this.registerReceiver(this.receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		VdsAgent.onServiceStartCommand(this, intent, flags, startId);

		try {

			// With no source in the extra, the service stops at once and no worker is created.
			musicUrl = intent.getStringExtra(MUSIC);
			
			if(musicUrl == null) {
				stopSelf();
				return MusicServiceLocal.START_NOT_STICKY;
			}
			
			// reset() lets a reused player take a new data source; every load failure below stops
			// the service and returns before a worker exists. The prepared listener pauses, so a
			// freshly loaded source waits for a range request.
			player.reset();
			player.setDataSource(musicUrl);
			player.prepareAsync();
			player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(IMediaPlayer mp) {
					L.e(TAG, " ++++++++++++++++++++++++++++++++++++ setOnPreparedListener pause --- ");
					pause();
				}
			});

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			stopSelf();
			return MusicServiceLocal.START_NOT_STICKY;
		} catch (SecurityException e) {
			e.printStackTrace();
			stopSelf();
			return MusicServiceLocal.START_NOT_STICKY;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			stopSelf();
			return MusicServiceLocal.START_NOT_STICKY;
		} catch (IOException e) {
			e.printStackTrace();
			stopSelf();
			return MusicServiceLocal.START_NOT_STICKY;
		}

		L.e(TAG, " ++++++++++++++++++++++++++++++++++++  musicUrl = " + musicUrl);

		isLoop = true;
		needUpdate = true;
		isPlay = false;

		// The previous worker is kept so it can be interrupted after the new one is installed; its
		// loops test workThread == this and end once replaced.
		Thread oldThread = workThread;
		workThread = new Thread() {

			public void run() {
				while (isLoop && workThread == this) {
					
					L.e(TAG, " ++++++++++++++++++++++++++++++++++++  player.isPlaying() = " + player.isPlaying());
					

					// Example: finishTime 5000 gives a cutoff of 4880, so at position 4900 the
					// worker pauses and broadcasts done. If finishTime is still -1 the cutoff is
					// -121, so the first pass pauses playback.
					while (needUpdate && isPlay && workThread == this) {
						Intent intent = new Intent(
								"com.tarena.action.single.update.progress");
						intent.putExtra("currentProgress",
								player.getCurrentPosition());
						sendBroadcast(intent);

						int mCurrPositionInt = (int) player.getCurrentPosition();
						int mFinishPositionInt = (int) finishTime;
						mFinishPositionInt = mFinishPositionInt - 120;

						L.e(TAG, " ++++++++++++++++++++  mCurrPositionInt = " + mCurrPositionInt);
						L.e(TAG, " ++++++++++++++++++++  mFinishPositionInt = " + mFinishPositionInt);

						if (mCurrPositionInt >= mFinishPositionInt) {
							
							L.e(TAG, " ++++++++++++++++++++  mCurrPositon >= finishTime ---  ");
							
							pause();
							
							Intent intent2 = new Intent("com.tarena.action.single.update.done");
							MusicServiceLocal.this.sendBroadcast(intent2);
						}

						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Waits on the worker's own monitor while not playing; play() synchronizes on
					// workThread and calls notify() to wake it, and the loop re-checks the
					// condition after each wakeup.
					synchronized (this) {
						
						try {
							while (isLoop && !isPlay && workThread == this) {
								wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// The interrupt wakes the old worker from wait() or sleep(); it then sees workThread !=
		// this and returns.
		if (oldThread != null) {
			oldThread.interrupt();
		}
		workThread.start();

		return MusicServiceLocal.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		L.e(TAG, " +++++++++++++++++++++++++++++++++++ MusicServiceLocal  stop --- ");

		// The flags are cleared before endWorker so the worker's loops can finish; the player is
		// released and the receiver unregistered afterward.
		isLoop = false;
		needUpdate = false;

		endWorker(workThread);

		player.release();

		unregisterReceiver(receiver);
	}

	/**
	 * 暂停
	 */
	private void pause() {
		// The worker also calls this when a range ends; clearing isPlay sends the worker back to
		// waiting.
		this.player.pause();
		this.isPlay = false;
	}

	/**
	 * 播放
	 */
	private void play() {

		// Starting the player and then notifying the worker's monitor resumes progress broadcasts;
		// workThread is null until a successful onStartCommand has created one.
		this.player.start();
		this.isPlay = true;
		if (workThread != null) {
			synchronized (workThread) {
				
				try {
					L.e(TAG, " ++++++++++++++++++++++++  workThread   synchronized");
					workThread.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 播放单一句子
	 * @param startTime
	 * @param finishTime
	 */
	private void playSentence(double startTime, double finishTime) {

		// Clearing isPause lets the seek-complete callback call play(). Pausing first sets isPlay
		// to false, so the worker stops checking the new cutoff until the seek has landed.
		this.startTime = startTime;
		this.finishTime = finishTime;
		this.isPause = false;
		
        if (this.player.isPlaying()) {
    		pause();
        }
        
        // The start time is truncated to a whole number, e.g. 1234.9 seeks to 1234.
        long startTimeInt = (long) this.startTime;

        L.w(TAG, " ++++++++++++++++++++++++++++++ startTimeInt = " + startTimeInt);
    	// seekTo 方法会在引擎内部中断播放，所以播放应该在seek完成后的回调中
    	player.seekTo(startTimeInt);
	}
	

	/**
	 * 内部接收器
	 * 
	 */
	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);

			String action = intent.getAction();

			// Missing range extras default to -1.
			if ("com.tarena.action.single.play.xxx".equals(action)) {

				L.e(TAG, " ++++++++++++++++++++++++  ACTION_PLAY_SINGLE --- ");
				
				double startTime = intent.getDoubleExtra(
						"com.tarena.action.single.play.start.time", -1);
				double finishTime = intent.getDoubleExtra(
						"com.tarena.action.single.play.finish.time", -1);
				
				playSentence(startTime, finishTime);

			} else if ("com.tarena.action.single.stop".equals(action)) {

				L.e(TAG, " ++++++++++++++++++++++++  ACTION_STOP_SERVICE_SINGLE --- ");
				
				MusicServiceLocal.this.stopSelf();

			} else if ("com.tarena.action.single.pause".equals(action)) {

				L.e(TAG, " ++++++++++++++++++++++++  ACTION_PAUSE_SINGLE --- ");
				
				// Both pause and toggle-play are guarded by isPlaying(), so a repeated request
				// changes nothing.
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
}
