/* Stand-in for ExoPlayer 2 (not served as a package): only the members this project calls; playback is handed to android.media.MediaPlayer. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Any Uri (file, content, http); http requests send the given user agent. */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory httpFactory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.httpFactory = new DefaultHttpDataSourceFactory(userAgent);
    }

    @Override
    public DataSource createDataSource() {
        // Every Uri scheme gets the http source here, unlike ExoPlayer.
        return httpFactory.createDataSource();
    }
}
