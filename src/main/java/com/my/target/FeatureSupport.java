package com.my.target;

/**
 * Optional parts the app may leave out.
 */
public class FeatureSupport {

    /**
     * Whether ExoPlayer 2 is on the app's class path.
     */
    public static boolean isExoPlayerAvailable() {
        // Throwable is caught so linkage errors also count as absent, not only
        // ClassNotFoundException.
        try {
            Class.forName("com.google.android.exoplayer2.ExoPlayer");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
