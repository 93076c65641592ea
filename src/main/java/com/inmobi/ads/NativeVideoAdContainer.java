package com.inmobi.ads;

import android.view.View;

/**
 * The container of a native video ad.
 */
class NativeVideoAdContainer implements AdContainer {
    private final NativeVideoWrapper videoContainerView;
    /** True while the video plays in another (fullscreen) container. */
    boolean fullScreen;

    /**
     * The wrapper is kept for the container's life; fullScreen starts false.
     */
    NativeVideoAdContainer(NativeVideoWrapper videoContainerView) {
        this.videoContainerView = videoContainerView;
    }

    /**
     * Returns the wrapper given at construction, typed as a plain View.
     */
    View getVideoContainerView() {
        return videoContainerView;
    }

    /** True while the video has moved to another container, whose tracking goes on. */
    boolean isInFullScreen() {
        return fullScreen;
    }
}
