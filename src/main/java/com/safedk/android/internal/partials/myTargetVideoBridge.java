/*
 * Wraps MediaPlayer.start for one package, passing the player to CreativeInfoManager.onVideoStart
 * before starting playback.
 */
package com.safedk.android.internal.partials;

import android.media.MediaPlayer;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class myTargetVideoBridge {
    private static final String MYTARGET_PACKNAME = "com.my.target";

    public static void MediaPlayerStart(MediaPlayer mp) throws IllegalStateException {
        Logger.d("myTargetVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/myTargetVideoBridge;->" + "MediaPlayerStart(Landroid/media/MediaPlayer;)V");

        // a failure while reporting must not keep the player from starting
        try {
            Logger.d("VideoBridge", "MediaPlayerStart: " + mp);
            CreativeInfoManager.onVideoStart(MYTARGET_PACKNAME, mp);
        } catch (Exception e) {
            Logger.d("VideoBridge", "exception in MediaPlayerStart: " + e.getMessage());
        }

        // Reached even when onVideoStart throws an Exception, since the catch only logs its
        // message; an Error is not caught and would skip the start.
        mp.start();
    }
}
