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
public class ExoVideoPlayer extends BaseVideoPlayer implements ExoPlayer.EventListener, VideoRendererEventListener {

    @NonNull
    private final Context context;
    @NonNull
    private final SimpleExoPlayer player;

    private ExoVideoPlayer(@NonNull Context context) {
        this.context = context;
        // Listeners are attached once here. The same player serves every play call until release.
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), new DefaultLoadControl());
        player.addListener(this);
        player.setVideoDebugListener(this);
    }

    @NonNull
    public static ExoVideoPlayer create(@NonNull Context context) {
        return new ExoVideoPlayer(context);
    }

    @Override
    public void playVideo(@NonNull VideoData videoData, @NonNull VideoTextureView textureView) {
        play(ExoMediaSourceHelper.createMediaSource(videoData, context), textureView);
    }

    public void play(@NonNull Uri uri, @NonNull VideoTextureView textureView) {
        play(ExoMediaSourceHelper.createMediaSourceForUri(uri, context), textureView);
    }

    /**
     * started is cleared so the first READY state of the new media reports notifyStarted again.
     */
    private void play(@NonNull MediaSource mediaSource, @NonNull VideoTextureView textureView) {
        bind(textureView);
        started = false;
        paused = false;
        player.setPlayWhenReady(true);
        // resetPosition and resetState are both true, so the previous media and position are
        // dropped and playback starts from the beginning.
        player.prepare(mediaSource, true, true);
    }

    @Override
    public void onSurfaceChanged(@Nullable Surface surface) {
        player.setVideoSurface(surface);
    }

    @Override
    void pausePlayer() {
        player.setPlayWhenReady(false);
    }

    @Override
    void resumePlayer() {
        player.setPlayWhenReady(true);
    }

    @Override
    void stopPlayer() {
        player.stop();
    }

    @Override
    void release() {
        player.release();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /**
     * Seconds, 0 while not known.
     */
    public float getDuration() {
        // ExoPlayer reports milliseconds. For example, 15500 ms becomes 15.5 s.
        return player.getDuration() / 1000f;
    }

    /**
     * Milliseconds.
     */
    public long getPosition() {
        return player.getCurrentPosition();
    }

    @Override
    void applyVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public boolean isPlaying() {
        // Counts as playing only after the start was reported, while not paused, and while the
        // player is ready rather than buffering or ended.
        return started && !paused && player.getPlaybackState() == ExoPlayer.STATE_READY;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Without a listener, state changes are not tracked, so started stays unset too.
        if (listener == null) {
            return;
        }
        // notifyStarted fires once per play call, because started stays true until the next play
        // or an error.
        if (playbackState == ExoPlayer.STATE_READY && playWhenReady && !started) {
            started = true;
            listener.notifyStarted();
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            // ENDED reports completion whether or not a start was reported.
            listener.onComplete();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Cleared so a later READY state reports a new start.
        started = false;
        if (listener != null) {
            // getMessage may be null, and String.valueOf turns that into "null".
            listener.notifyError(String.valueOf(error.getMessage()));
            listener.notifyIdle();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (listener != null) {
            // Width is scaled by the pixel aspect ratio, so the size is in square pixels. For
            // example, 720x576 with ratio 1.0667 gives about 768x576.
            listener.notifySizeChanged(width * pixelWidthHeightRatio, height);
        }
    }
}
