package com.my.target.common.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A video file of an ad: its URL, its size, and the local copy once cached (data).
 */
public class VideoData {

    @NonNull
    private final String url;
    private final int width;
    private final int height;
    /**
     * The only mutable field; url and size are fixed at construction.
     */
    @Nullable
    private String data;

    public VideoData(@NonNull String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The cached copy (a path or file Uri), or null while the video is only remote.
     */
    @Nullable
    public String getData() {
        return data;
    }

    /**
     * Null returns the video to remote only.
     */
    public void setData(@Nullable String data) {
        this.data = data;
    }
}
