package com.bribetra.sdk.video.exoplayer;

import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * A video player that plays one video and reports its progress through a Listener.
 */
public interface PlayerController {

    interface Listener {

        void onStateChanged(PlayerController controller, PlayerState state);

        void onError(PlayerErrorEvent event);
    }

    void setListener(Listener listener);

    PlayerState getState();

    void setVideoUri(Uri uri);

    void setVideoSurface(Surface surface);

    void setVideoSurfaceView(SurfaceView videoSurfaceView);

    void play();

    void pause();

    void stop();

    void seekTo(long position);

    void setVolume(float volume);

    void release();

    int getVideoWidth();

    int getVideoHeight();

    long getPosition();

    boolean isPlaying();

    String getPlayerName();
}
