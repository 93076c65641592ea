package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.TextureView;

/**
 * The surface a VideoPlayer draws into (fn). It keeps the placeholder's aspect ratio inside the
 * space it is given and hands its Surface to the player bound to it.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Gets the new Surface, or null when the current one is about to be released and must no
     * longer be drawn into.
     */
    interface SurfaceListener {
        void onSurfaceChanged(@Nullable Surface surface);
    }

    private int placeholderWidth;
    private int placeholderHeight;
    @Nullable
    private Surface surface;
    @Nullable
    private SurfaceListener surfaceListener;

    public VideoTextureView(@NonNull Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /**
     * A side of 0 or less leaves measuring to TextureView; requestLayout applies the new ratio.
     */
    public void setPlaceholderSize(int width, int height) {
        placeholderWidth = width;
        placeholderHeight = height;
        requestLayout();
    }

    /**
     * The frame on screen now, or null before the surface exists.
     */
    @Nullable
    public Bitmap getScreenShot() {
        return isAvailable() ? getBitmap() : null;
    }

    /**
     * Binds a player: it gets the current surface at once and every later change.
     */
    void setSurfaceListener(@Nullable SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
        if (surfaceListener != null) {
            // This may pass null when the texture is not available yet.
            surfaceListener.onSurfaceChanged(surface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The listener hears null before release, so it stops drawing before the surface goes.
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Fits the placeholder ratio inside the given space. For a 1280x720 placeholder, 1000x1000
     * becomes 1000x563, and 2000x500 becomes 889x500.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (placeholderWidth <= 0 || placeholderHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // A side with UNSPECIFIED mode falls back to the placeholder's own size.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? placeholderWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? placeholderHeight : MeasureSpec.getSize(heightMeasureSpec);
        float ratio = (float) placeholderWidth / placeholderHeight;
        if (width > height * ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        setMeasuredDimension(width, height);
    }
}
