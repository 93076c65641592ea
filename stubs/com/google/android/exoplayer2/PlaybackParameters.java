/* Stand-in for ExoPlayer 2 (not served as a package): only the members this project calls; playback is handed to android.media.MediaPlayer. */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
