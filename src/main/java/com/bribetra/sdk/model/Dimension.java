package com.bribetra.sdk.model;

/**
 * A width and height in pixels.
 */
public class Dimension {

    public final int width;
    public final int height;

    /**
     * Neither value is checked.
     */
    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
