package com.inmobi.commons.core.utilities.b;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's media volume.
 */
public final class VolumeUtils {
    private VolumeUtils() {
    }

    /** The current media (music stream) volume, 0 when muted. */
    public static int getMediaVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service counts as muted, so callers always get a number.
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
