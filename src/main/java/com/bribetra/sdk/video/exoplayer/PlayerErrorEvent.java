package com.bribetra.sdk.video.exoplayer;

import android.net.Uri;

/**
 * A playback failure: which player, which video and why.
 */
public class PlayerErrorEvent {

    public final PlayerController source;
    public final Uri uri;
    public final Throwable error;

    public PlayerErrorEvent(PlayerController source, Uri uri, Throwable error) {
        this.source = source;
        this.uri = uri;
        this.error = error;
    }
}
