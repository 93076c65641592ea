/* Stand-in for ExoPlayer 2 (not served as a package): only the members this project calls; playback is handed to android.media.MediaPlayer. */
package com.google.android.exoplayer2.upstream;

import java.util.Map;

/** Where media is read from: here, the request headers that MediaPlayer sends with it. */
public interface DataSource {

    Map<String, String> getRequestHeaders();

    interface Factory {
        DataSource createDataSource();
    }
}
