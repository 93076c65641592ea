package com.bribetra.sdk.model.banner;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bribetra.sdk.model.Dimension;

/**
 * Banner sizes in density-independent pixels.
 */
public enum BannerSize {
    BANNER_320x50(320, 50);

    private final int width;
    private final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The size in pixels on the context's screen, truncated.
     */
    public Dimension toDimension(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, at density 2.0, 320x50 dp gives 640x100 px; at 2.625 the height 131.25
        // becomes 131.
        return new Dimension((int) (this.width * displayMetrics.density), (int) (this.height * displayMetrics.density));
    }
}
