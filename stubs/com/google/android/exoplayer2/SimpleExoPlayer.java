/* Stand-in for ExoPlayer 2 (not served as a package): only the members this project calls; playback is handed to android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays a MediaSource with android.media.MediaPlayer and reports ExoPlayer's states: BUFFERING
 * while preparing, READY once prepared (playing while playWhenReady), ENDED at the end, IDLE after
 * stop or an error. Events come on the looper of the thread that prepared it.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private VideoRendererEventListener videoDebugListener;
    private MediaPlayer mediaPlayer;
    private MediaSource mediaSource;
    private Surface surface;
    private SurfaceView surfaceView;
    private Format videoFormat;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private float volume = 1f;
    private long pendingSeekMs = -1;

    /**
     * Events come on the looper of the thread calling prepare, where the MediaPlayer is made,
     * unlike ExoPlayer, which uses the looper of the thread that built the player.
     */
    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        this.videoDebugListener = listener;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        this.surfaceView = null;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.surface = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceView == null ? null : surfaceView.getHolder());
        }
    }

    /**
     * With resetPosition false, play still starts over unless a seek is pending, unlike ExoPlayer,
     * which keeps the current position.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releasePlayer();
        this.mediaSource = mediaSource;
        this.videoFormat = null;
        if (resetPosition) {
            pendingSeekMs = -1;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    onPreparedInternal();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    setState(STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    SimpleExoPlayer.this.onError(new IOException("MediaPlayer error " + what + ", " + extra));
                }
                return true;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mp == mediaPlayer && videoDebugListener != null && width > 0 && height > 0) {
                    // Rotation 0 and ratio 1 are fixed here, whereas ExoPlayer passes the stream's
                    // own values.
                    videoDebugListener.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
        try {
            if (surfaceView != null) {
                player.setDisplay(surfaceView.getHolder());
            } else if (surface != null) {
                player.setSurface(surface);
            }
            player.setVolume(volume, volume);
            player.setDataSource(context, mediaSource.getUri(), mediaSource.getRequestHeaders());
            setState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    private void onPreparedInternal() {
        // Pixel ratio is always 1 here; ExoPlayer reads it from the stream.
        videoFormat = new Format(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), 1f);
        if (videoDebugListener != null) {
            videoDebugListener.onVideoInputFormatChanged(videoFormat);
        }
        if (pendingSeekMs >= 0) {
            mediaPlayer.seekTo((int) pendingSeekMs);
            pendingSeekMs = -1;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        }
        setState(STATE_READY);
    }

    private void onError(IOException error) {
        if (mediaSource instanceof ExtractorMediaSource) {
            ((ExtractorMediaSource) mediaSource).onLoadError(error);
        }
        releasePlayer();
        playbackState = STATE_IDLE;
        ExoPlaybackException exception = new ExoPlaybackException(error.getMessage());
        for (EventListener listener : listeners) {
            listener.onPlayerError(exception);
        }
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        setState(playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public Format getVideoFormat() {
        return videoFormat;
    }

    public void seekTo(long positionMs) {
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                setState(STATE_READY);
                if (playWhenReady) {
                    mediaPlayer.start();
                }
            }
        } else {
            pendingSeekMs = positionMs;
        }
    }

    /** Milliseconds played; the duration once ended, 0 before it is prepared. */
    public long getCurrentPosition() {
        if (playbackState == STATE_ENDED) {
            return getDuration();
        }
        return playbackState == STATE_READY ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Milliseconds, or 0 while not known. */
    public long getDuration() {
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            return Math.max(0, mediaPlayer.getDuration());
        }
        return 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void stop() {
        releasePlayer();
        if (playbackState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public void release() {
        releasePlayer();
        playbackState = STATE_IDLE;
        listeners.clear();
        videoDebugListener = null;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }
}
