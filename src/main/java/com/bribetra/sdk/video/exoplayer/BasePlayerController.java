package com.bribetra.sdk.video.exoplayer;

import android.content.Context;
import android.view.Surface;

/**
 * The state machine shared by the players: IDLE, LOADING, LOADED, READY, STARTED, then a
 * terminal state. Each notify moves the state only from the state before it, and a change is told
 * to the listener.
 */
public abstract class BasePlayerController implements PlayerController {

    protected final Context context;
    protected PlayerState state = PlayerState.IDLE;
    private Listener listener = null;

    protected BasePlayerController(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public PlayerState getState() {
        return this.state;
    }

    @Override
    public void setVideoSurface(Surface surface) {
        this.applyVideoSurface(surface);
    }

    protected abstract void applyVideoSurface(Surface surface);

    @Override
    public void stop() {
        this.moveTo(PlayerState.STOPPED);
    }

    @Override
    public void release() {
        this.state = PlayerState.RELEASED;
        this.listener = null;
    }

    protected void notifyLoading() {
        if (this.state == PlayerState.IDLE) {
            this.moveTo(PlayerState.LOADING);
        }
    }

    protected void notifyLoaded() {
        if (this.state == PlayerState.LOADING) {
            this.moveTo(PlayerState.LOADED);
        }
    }

    protected void notifyReady() {
        if (this.state == PlayerState.LOADED) {
            this.moveTo(PlayerState.READY);
        }
    }

    /**
     * Playing starts only from READY; a call in an earlier state, or again while STARTED, does
     * nothing.
     */
    protected void notifyPlaying() {
        if (this.state == PlayerState.READY) {
            this.moveTo(PlayerState.STARTED);
        }
    }

    protected void notifyCompleted() {
        this.moveTo(PlayerState.COMPLETED);
    }

    protected void notifyError(PlayerErrorEvent event) {
        if (this.state.isTerminal) {
            return;
        }
        this.state = PlayerState.ERROR;
        if (this.listener != null) {
            this.listener.onError(event);
        }
    }

    /**
     * Moves to the state unless the current one is terminal.
     */
    private void moveTo(PlayerState next) {
        if (this.state.isTerminal) {
            return;
        }
        this.state = next;
        if (this.listener != null) {
            this.listener.onStateChanged(this, next);
        }
    }
}
