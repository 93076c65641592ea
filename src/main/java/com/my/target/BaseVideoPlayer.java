package com.my.target;

import android.support.annotation.Nullable;

/**
 * What the VideoPlayers share: the listener and what it is told, the bound VideoTextureView, the
 * started and paused states and the volume steps. Each subclass drives its own player.
 */
abstract class BaseVideoPlayer implements VideoPlayer, VideoTextureView.SurfaceListener {

    static final float CUT_VOLUME = 0.3f;

    @Nullable
    PlayerListener listener;
    @Nullable
    private VideoTextureView textureView;
    boolean started;
    boolean paused;

    /**
     * The previous view stops reporting surface events to this player. Rebinding the same view
     * keeps its listener.
     */
    void bind(@Nullable VideoTextureView view) {
        if (textureView != null && textureView != view) {
            textureView.setSurfaceListener(null);
        }
        textureView = view;
        if (view != null) {
            view.setSurfaceListener(this);
        }
    }

    abstract void pausePlayer();

    abstract void resumePlayer();

    abstract void stopPlayer();

    abstract void release();

    abstract void applyVolume(float volume);

    @Override
    public void pause() {
        // pause and resume act only on a change of state. Repeated calls reach neither the player
        // nor the listener.
        if (paused) {
            return;
        }
        paused = true;
        pausePlayer();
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
        resumePlayer();
        if (listener != null) {
            listener.notifyResumed();
        }
    }

    @Override
    public void stop() {
        // stop always resets both flags and always notifies, whatever the state.
        stopPlayer();
        started = false;
        paused = false;
        if (listener != null) {
            listener.notifyStopped();
        }
    }

    @Override
    public void destroy() {
        // The view and listener are dropped before release, so surface events and notifications
        // stop first.
        bind(null);
        listener = null;
        release();
    }

    /**
     * The listener hears the requested volume: 0 on mute, 1 on unmute, CUT_VOLUME (0.3) on
     * cutVolume.
     */
    public void setVolume(float volume) {
        applyVolume(volume);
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
