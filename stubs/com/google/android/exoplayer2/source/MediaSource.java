/* Stand-in for ExoPlayer 2 (not served as a package): only the members this project calls; playback is handed to android.media.MediaPlayer. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.Map;

/** A media Uri and the headers to request it with; MediaPlayer does the loading. */
public interface MediaSource {

    Uri getUri();

    Map<String, String> getRequestHeaders();
}
