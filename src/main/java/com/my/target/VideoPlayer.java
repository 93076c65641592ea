package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.models.VideoData;

/**
 * A video player of the promo screens (hq): plays a VideoData into a VideoTextureView and reports
 * to its PlayerListener.
 */
public interface VideoPlayer {

    /**
     * Plays videoData into the surface of textureView, which hands its Surface to the player bound
     * to it as soon as the surface exists.
     */
    void playVideo(@NonNull VideoData videoData, @NonNull VideoTextureView textureView);

    void pause();

    void resume();

    void stop();

    void destroy();

    boolean isPlaying();

    boolean isPaused();

    boolean isStarted();

    void mute();

    void unmute();

    /**
     * Lowers the volume without muting it.
     */
    void cutVolume();

    void setListener(@Nullable PlayerListener listener);

    /**
     * Receives the player's state changes and errors; pass null to setListener to detach it.
     */
    interface PlayerListener {

        void notifyStarted();

        void notifyPaused();

        void notifyResumed();

        void notifyStopped();

        /**
         * The player holds no media any more (after an error).
         */
        void notifyIdle();

        void notifyError(String message);

        void notifyVolumeChanged(float volume);

        void notifySizeChanged(float width, float height);

        void onComplete();
    }
}
