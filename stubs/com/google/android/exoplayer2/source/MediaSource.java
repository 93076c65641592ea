/* Stand-in for ExoPlayer 2 (not served as a package): only the members this project calls; playback is handed to android.media.MediaPlayer. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.Map;

/** A media Uri and the headers to request it with; MediaPlayer does the loading. */
public abstract class MediaSource {

    private final Uri uri;
    private final Map<String, String> headers;

    /**
     * In ExoPlayer, MediaSource is an interface instead.
     */
    protected MediaSource(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    public Uri getUri() {
        return uri;
    }

    public Map<String, String> getRequestHeaders() {
        return headers;
    }
}
