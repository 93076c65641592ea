/* Stand-in for ExoPlayer 2 (not served as a package): only the members this project calls; playback is handed to android.media.MediaPlayer. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.Map;

/** An HLS (.m3u8) media source; MediaPlayer reads HLS playlists itself. */
public final class HlsMediaSource extends MediaSource {

    private HlsMediaSource(Uri uri, Map<String, String> headers) {
        super(uri, headers);
    }

    public static final class Factory {

        private final HlsDataSourceFactory dataSourceFactory;

        public Factory(HlsDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory.createDataSource(0).getRequestHeaders());
        }
    }
}
