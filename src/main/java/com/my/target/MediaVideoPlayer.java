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
public class MediaVideoPlayer extends BaseVideoPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null between release and the next playVideo; every callback compares its player with this
     * field, so events from a released player are dropped.
     */
    @Nullable
    private MediaPlayer mediaPlayer;
    @Nullable
    private Surface surface;
    private boolean prepared;
    /**
     * Kept so each new MediaPlayer starts at the last volume set.
     */
    private float volume = 1f;

    private MediaVideoPlayer() {
    }

    @NonNull
    public static VideoPlayer create() {
        return new MediaVideoPlayer();
    }

    @Override
    public void playVideo(@NonNull VideoData videoData, @NonNull VideoTextureView textureView) {
        // Releases the previous player first, so only one plays and its late callbacks are
        // ignored.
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
        // Prefers the cached copy over the URL.
        String source = videoData.getData() != null ? videoData.getData() : videoData.getUrl();
        try {
            // The surface may still be null here; onSurfaceChanged hands it over when it arrives.
            player.setSurface(surface);
            player.setVolume(volume, volume);
            player.setDataSource(textureView.getContext(), Uri.parse(source));
            // Prepares without blocking the caller; playback starts in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure of setup releases the player before the error is reported.
            release();
            if (listener != null) {
                listener.notifyError("unable to play " + source + ": " + e);
            }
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
        // A pause that came during preparation keeps the player waiting until resume.
        if (!paused) {
            start();
        }
    }

    private void start() {
        myTargetVideoBridge.MediaPlayerStart(mediaPlayer);
        // notifyStarted fires on the first start only, not on each resume.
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
            // Released before the listener hears the error, so it finds no player.
            release();
            if (listener != null) {
                listener.notifyError("MediaPlayer error " + what + ", " + extra);
                listener.notifyIdle();
            }
        }
        // Returning true keeps MediaPlayer from calling onCompletion after an error.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mediaPlayer && listener != null) {
            listener.notifySizeChanged(width, height);
        }
    }

    @Override
    void pausePlayer() {
        // MediaPlayer throws IllegalStateException on pause outside a valid state, hence the
        // checks.
        if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    void resumePlayer() {
        if (prepared && mediaPlayer != null) {
            start();
        }
    }

    @Override
    void stopPlayer() {
        release();
    }

    @Override
    void release() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // Cleared before release so callbacks of this player fail the identity check.
            mediaPlayer = null;
            player.release();
        }
    }

    @Override
    void applyVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && started && !paused;
    }
}
