package unnamed;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Every ijkplayer callback in one listener, as VideoPlayerIJK hands them on.
 */
public interface VideoPlayerListener extends IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {
}
