/* Stand-in for ExoPlayer 2 (not served as a package): only the members this project calls; playback is handed to android.media.MediaPlayer. */
package com.google.android.exoplayer2.upstream;

import java.util.Collections;
import java.util.Map;

/** Http(s) sources that send the given user agent. */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        final Map<String, String> headers = userAgent == null
                ? Collections.<String, String>emptyMap()
                : Collections.singletonMap("User-Agent", userAgent);
        return new DataSource() {
            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }
}
