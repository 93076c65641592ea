/* Stand-in for ExoPlayer 2 (not served as a package): only the members this project calls; playback is handed to android.media.MediaPlayer. */
package com.google.android.exoplayer2;

/** The format of the video track: its size as MediaPlayer reports it. */
public final class Format {

    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;

    public Format(int width, int height, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }
}
