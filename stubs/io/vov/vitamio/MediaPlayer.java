// Stand-in for io.vov.vitamio.MediaPlayer (Vitamio player), written from the app's callers
// (service/MusicServiceSpeed); not the library's code. Playback is handed on to
// android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Audio player with a settable playback speed, on top of android.media.MediaPlayer. prepare()
 * prepares at once and reports onPrepared afterwards from the creating thread's looper, so a
 * listener set right after prepare() still hears it. The speed is applied through PlaybackParams
 * while playing (setting it on a paused platform player would start it).
 */
public class MediaPlayer {

    private final android.media.MediaPlayer mPlayer;
    private final Handler mHandler;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private float mSpeed = 1.0f;
    // counts prepare/reset/release, so a posted onPrepared of an earlier source is dropped
    private int mPrepareCount;
    // a seek asked while not playing, done again at start(): Robolectric's MediaPlayer, started before that seek
    // completes, times the track's end from where it stood, so it would end early and start over
    private long mPausedSeek = -1;

    public MediaPlayer(Context context) {
        mPlayer = new android.media.MediaPlayer();
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(MediaPlayer.this);
                }
            }
        });
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void prepare() throws IOException {
        mPlayer.prepare();
        final int prepareCount = ++mPrepareCount;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (prepareCount == mPrepareCount && mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(MediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        mPlayer.start();
        applySpeed();
        if (mPausedSeek >= 0) {
            mPlayer.seekTo((int) mPausedSeek);
            mPausedSeek = -1;
        }
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void reset() {
        mPrepareCount++;
        mPlayer.reset();
    }

    public void release() {
        mPrepareCount++;
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        mPausedSeek = mPlayer.isPlaying() ? -1 : msec;
        mPlayer.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    /**
     * 1.0f is normal speed. Takes effect at once while playing, otherwise at the next start().
     */
    public void setPlaybackSpeed(float speed) {
        mSpeed = speed;
        if (mPlayer.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
}
