package com.bribetra.sdk.video.exoplayer;

/**
 * The states of a PlayerController; a terminal state accepts no more playback commands.
 */
public enum PlayerState {
    IDLE(false),
    LOADING(false),
    LOADED(false),
    READY(false),
    STARTED(false),
    COMPLETED(true),
    STOPPED(true),
    ERROR(true),
    RELEASED(true);

    public final boolean isTerminal;

    PlayerState(boolean isTerminal) {
        this.isTerminal = isTerminal;
    }
}
