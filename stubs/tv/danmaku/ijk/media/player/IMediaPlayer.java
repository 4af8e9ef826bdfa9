// Stand-in for tv.danmaku.ijk.media.player.IMediaPlayer (ijkplayer), written from the app's
// callers (service/MusicServiceLocal, service/MusicServiceFollowRead); not the library's code.
package tv.danmaku.ijk.media.player;

/**
 * A media player as its listeners see it. The app calls the player through IjkMediaPlayer and
 * uses this type only for the listeners below.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
}
