package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import unnamed.VideoPlayerListener;

/**
 * A video view over ijkplayer: it holds the SurfaceView the video is drawn on, and each
 * {@link #load()} opens the file in a new player that starts playing once prepared, as ijkplayer
 * does by default. Player events go to the {@link VideoPlayerListener}.
 */
public class VideoPlayerIJK extends FrameLayout {

    private IMediaPlayer player;
    private VideoPlayerListener listener;
    private SurfaceView surfaceView;
    private String path = "";

    public VideoPlayerIJK(Context context) {
        super(context);
    }

    public VideoPlayerIJK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the file to play and shows {@code surfaceView} inside this view. */
    public void setVideoPath(String path, SurfaceView surfaceView) {
        this.path = path;
        if (this.surfaceView != surfaceView) {
            removeAllViews();
            addView(surfaceView);
            this.surfaceView = surfaceView;
        }
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /** Opens the file from the start in a fresh player; playback begins when it is prepared. */
    public void load() {
        release();
        IMediaPlayer mp = new IjkMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            p.start();
            if (listener != null) listener.onPrepared(p);
        });
        mp.setOnCompletionListener(p -> {
            if (listener != null) listener.onCompletion(p);
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (listener != null) listener.onBufferingUpdate(p, percent);
        });
        mp.setOnSeekCompleteListener(p -> {
            if (listener != null) listener.onSeekComplete(p);
        });
        mp.setOnVideoSizeChangedListener((p, width, height, sarNum, sarDen) -> {
            if (listener != null) listener.onVideoSizeChanged(p, width, height, sarNum, sarDen);
        });
        mp.setOnErrorListener((p, what, extra) -> listener != null && listener.onError(p, what, extra));
        mp.setOnInfoListener((p, what, extra) -> listener != null && listener.onInfo(p, what, extra));
        try {
            mp.setDataSource(path);
        } catch (IOException e) {
            if (listener != null) listener.onError(mp, 1, 0);
            return;
        }
        mp.setDisplay(surfaceView.getHolder());
        mp.prepareAsync();
    }

    public void start() {
        if (player != null) player.start();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void stop() {
        if (player != null) player.stop();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Playback length in ms, 0 with no player. */
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /** Whether the video is playing now. */
    public boolean getStatus() {
        return player != null && player.isPlaying();
    }
}
