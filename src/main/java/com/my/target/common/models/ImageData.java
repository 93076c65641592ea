package com.my.target.common.models;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * An image of an ad: its URL, its size as the server gives it, and the bitmap once loaded.
 */
public class ImageData {

    @NonNull
    private final String url;
    private int width;
    private int height;
    /**
     * Volatile so a bitmap set on one thread is seen by readers on another.
     */
    @Nullable
    private volatile Bitmap bitmap;

    /**
     * The size stays 0x0 until the setters or setBitmap fill it.
     */
    public ImageData(@NonNull String url) {
        this.url = url;
    }

    public ImageData(@NonNull String url, int width, int height) {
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

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A size the server left out is taken from the bitmap.
     */
    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
        // Both sides are replaced if either is 0: a server size of 100x0 with a 320x240 bitmap
        // becomes 320x240.
        if (bitmap != null && (width == 0 || height == 0)) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }
}
