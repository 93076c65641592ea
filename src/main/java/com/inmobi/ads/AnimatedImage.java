package com.inmobi.ads;

import android.graphics.Canvas;

/**
 * An image that plays frames.
 */
public interface AnimatedImage {
    void start();

    /**
     * true pauses and false resumes; the listener is told of either change.
     */
    void setPaused(boolean paused);

    int getWidth();

    int getHeight();

    void draw(Canvas canvas, float left, float top);

    boolean isPlaying();

    /** Moves to the frame of the current time. */
    void updateFrame();

    void setListener(Listener listener);

    interface Listener {
        /** Playback was paused or resumed, or reached its end. */
        void onPlaybackStateChanged();
    }
}
