package com.my.target;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.my.target.common.models.VideoData;

/**
 * The VideoPlayer on ExoPlayer (hs). Media sources come from ExoMediaSourceHelper. Duration is
 * given in seconds, position in milliseconds.
 */
public class ExoPlayerFactory2 implements VideoPlayer, ExoPlayer.EventListener, VideoRendererEventListener,
        VideoTextureView.SurfaceListener {

    static final float CUT_VOLUME = 0.3f;

    @NonNull
    private final Context context;
    @NonNull
    private final SimpleExoPlayer player;
    @Nullable
    private PlayerListener listener;
    @Nullable
    private VideoTextureView textureView;
    private boolean started;
    private boolean paused;

    private ExoPlayerFactory2(@NonNull Context context) {
        this.context = context;
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), new DefaultLoadControl());
        player.addListener(this);
        player.setVideoDebugListener(this);
    }

    @NonNull
    public static ExoPlayerFactory2 create(@NonNull Context context) {
        return new ExoPlayerFactory2(context);
    }

    @Override
    public void playVideo(@NonNull VideoData videoData, @NonNull VideoTextureView textureView) {
        play(ExoMediaSourceHelper.createMediaSource(videoData, context), textureView);
    }

    public void play(@NonNull Uri uri, @NonNull VideoTextureView textureView) {
        play(ExoMediaSourceHelper.createMediaSourceForUri(uri, context), textureView);
    }

    private void play(@NonNull MediaSource mediaSource, @NonNull VideoTextureView textureView) {
        bind(textureView);
        started = false;
        paused = false;
        player.setPlayWhenReady(true);
        player.prepare(mediaSource, true, true);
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
        player.setVideoSurface(surface);
    }

    @Override
    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        player.setPlayWhenReady(false);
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
        player.setPlayWhenReady(true);
        if (listener != null) {
            listener.notifyResumed();
        }
    }

    @Override
    public void stop() {
        player.stop();
        started = false;
        paused = false;
        if (listener != null) {
            listener.notifyStopped();
        }
    }

    @Override
    public void destroy() {
        bind(null);
        listener = null;
        player.release();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /**
     * Seconds, 0 while not known.
     */
    public float getDuration() {
        return player.getDuration() / 1000f;
    }

    /**
     * Milliseconds.
     */
    public long getPosition() {
        return player.getCurrentPosition();
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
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
        setVolume(CUT_VOLUME);
    }

    @Override
    public boolean isPlaying() {
        return started && !paused && player.getPlaybackState() == ExoPlayer.STATE_READY;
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

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (listener == null) {
            return;
        }
        if (playbackState == ExoPlayer.STATE_READY && playWhenReady && !started) {
            started = true;
            listener.notifyStarted();
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            listener.onComplete();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        started = false;
        if (listener != null) {
            listener.notifyError(String.valueOf(error.getMessage()));
            listener.notifyIdle();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (listener != null) {
            listener.notifySizeChanged(width * pixelWidthHeightRatio, height);
        }
    }
}
