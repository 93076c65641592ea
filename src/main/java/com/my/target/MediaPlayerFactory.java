package com.my.target;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.my.target.common.models.VideoData;
import com.safedk.android.internal.partials.myTargetVideoBridge;

/**
 * The VideoPlayer on android.media.MediaPlayer, used where ExoPlayer is not available. It plays the
 * cached copy of a video when there is one, else its URL.
 */
public class MediaPlayerFactory implements VideoPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, VideoTextureView.SurfaceListener {

    @Nullable
    private MediaPlayer mediaPlayer;
    @Nullable
    private PlayerListener listener;
    @Nullable
    private VideoTextureView textureView;
    @Nullable
    private Surface surface;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private float volume = 1f;

    private MediaPlayerFactory() {
    }

    @NonNull
    public static VideoPlayer create() {
        return new MediaPlayerFactory();
    }

    @Override
    public void playVideo(@NonNull VideoData videoData, @NonNull VideoTextureView textureView) {
        release();
        bind(textureView);
        started = false;
        paused = false;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        String source = videoData.getData() != null ? videoData.getData() : videoData.getUrl();
        try {
            player.setSurface(surface);
            player.setVolume(volume, volume);
            player.setDataSource(textureView.getContext(), Uri.parse(source));
            player.prepareAsync();
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.notifyError("unable to play " + source + ": " + e);
            }
        }
    }

    private void bind(@Nullable VideoTextureView view) {
        if (textureView != null && textureView != view) {
            textureView.setSurfaceListener(null);
        }
        textureView = view;
        if (view != null) {
            view.setSurfaceListener(this);
        }
    }

    @Override
    public void onSurfaceChanged(@Nullable Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (!paused) {
            start();
        }
    }

    private void start() {
        myTargetVideoBridge.MediaPlayerStart(mediaPlayer);
        if (!started) {
            started = true;
            if (listener != null) {
                listener.notifyStarted();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            release();
            if (listener != null) {
                listener.notifyError("MediaPlayer error " + what + ", " + extra);
                listener.notifyIdle();
            }
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mediaPlayer && listener != null) {
            listener.notifySizeChanged(width, height);
        }
    }

    @Override
    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (listener != null) {
            listener.notifyPaused();
        }
    }

    @Override
    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (prepared && mediaPlayer != null) {
            start();
        }
        if (listener != null) {
            listener.notifyResumed();
        }
    }

    @Override
    public void stop() {
        release();
        started = false;
        paused = false;
        if (listener != null) {
            listener.notifyStopped();
        }
    }

    @Override
    public void destroy() {
        release();
        bind(null);
        listener = null;
    }

    private void release() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }

    private void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
        if (listener != null) {
            listener.notifyVolumeChanged(volume);
        }
    }

    @Override
    public void mute() {
        setVolume(0f);
    }

    @Override
    public void unmute() {
        setVolume(1f);
    }

    @Override
    public void cutVolume() {
        setVolume(ExoPlayerFactory2.CUT_VOLUME);
    }

    @Override
    public boolean isPlaying() {
        return prepared && started && !paused;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void setListener(@Nullable PlayerListener listener) {
        this.listener = listener;
    }
}
