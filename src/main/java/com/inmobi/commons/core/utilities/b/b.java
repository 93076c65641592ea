package com.inmobi.commons.core.utilities.b;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's media volume.
 */
public final class b {
    private b() {
    }

    /** The current media (music stream) volume, 0 when muted. */
    public static int a(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
