package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

/**
 * A banner with a media file (a video): the media, its preview, its length in seconds, whether it
 * plays by itself, and the section settings copied onto it.
 */
public class MediaBanner<T> extends Banner {

    @Nullable
    private T mediaData;
    @Nullable
    private ImageData preview;
    /**
     * Defaults until section settings are copied: autoplay, closing and pausing allowed, no close
     * delay.
     */
    private boolean autoPlay = true;
    /**
     * Length in seconds, 0 until set.
     */
    private float duration;
    private boolean allowClose = true;
    private float allowCloseDelay;
    private boolean allowPause = true;
    private boolean directLink;
    private boolean openInBrowser;
    @NonNull
    private String closeActionText = "Close";
    /**
     * point and pointP start at -1, while the other numbers start at 0.
     */
    private float point = -1;
    private float pointP = -1;

    @NonNull
    public static MediaBanner<VideoData> newVideoBanner() {
        return new MediaBanner<>();
    }

    @Nullable
    public T getMediaData() {
        return mediaData;
    }

    public void setMediaData(@Nullable T mediaData) {
        this.mediaData = mediaData;
    }

    @Nullable
    public ImageData getPreview() {
        return preview;
    }

    public void setPreview(@Nullable ImageData preview) {
        this.preview = preview;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public void setAllowCloseDelay(float allowCloseDelay) {
        this.allowCloseDelay = allowCloseDelay;
    }

    public void setAllowPause(boolean allowPause) {
        this.allowPause = allowPause;
    }

    public void setDirectLink(boolean directLink) {
        this.directLink = directLink;
    }

    public void setOpenInBrowser(boolean openInBrowser) {
        this.openInBrowser = openInBrowser;
    }

    public void setCloseActionText(@NonNull String closeActionText) {
        this.closeActionText = closeActionText;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public void setPointP(float pointP) {
        this.pointP = pointP;
    }
}
