package com.my.target.instreamads;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A player of in-stream video ads: plays an ad video Uri and reports to an AdPlayerListener.
 * Duration and position are in seconds.
 */
public interface InstreamAdPlayer {

    @Nullable
    AdPlayerListener getAdPlayerListener();

    /**
     * Both duration and position are in seconds.
     */
    float getAdVideoDuration();

    float getAdVideoPosition();

    @NonNull
    View getView();

    void playAdVideo(@NonNull Uri uri, int width, int height);

    /**
     * position, in seconds, is where playback starts; the other overload has none.
     */
    void playAdVideo(@NonNull Uri uri, int width, int height, float position);

    void pauseAdVideo();

    void resumeAdVideo();

    void stopAdVideo();

    void destroy();

    void setAdPlayerListener(@Nullable AdPlayerListener listener);

    void setVolume(float volume);

    interface AdPlayerListener {

        void onAdVideoStarted();

        void onAdVideoPaused();

        void onAdVideoResumed();

        void onAdVideoStopped();

        void onAdVideoCompleted();

        /**
         * The message is never null, so listeners need no null check.
         */
        void onAdVideoError(@NonNull String message);

        void onVolumeChanged(float volume);
    }
}
