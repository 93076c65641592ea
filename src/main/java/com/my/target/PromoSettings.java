package com.my.target;

import android.support.annotation.Nullable;

import com.my.target.common.models.ImageData;

/**
 * Look of the fullscreen promo screen (cy): close icon, background and page dot colours.
 */
public class PromoSettings {

    /**
     * Null until set.
     */
    @Nullable
    private ImageData closeIcon;
    /**
     * Colours are ARGB ints; all three defaults are opaque and apply until a setter replaces them.
     */
    private int backgroundColor = 0xffffffff;
    private int unselectedDotColor = 0xffcccccc;
    private int selectedDotColor = 0xff1a78d0;

    @Nullable
    public ImageData getCloseIcon() {
        return closeIcon;
    }

    public void setCloseIcon(@Nullable ImageData closeIcon) {
        this.closeIcon = closeIcon;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getUnselectedDotColor() {
        return unselectedDotColor;
    }

    public void setUnselectedDotColor(int unselectedDotColor) {
        this.unselectedDotColor = unselectedDotColor;
    }

    public int getSelectedDotColor() {
        return selectedDotColor;
    }

    public void setSelectedDotColor(int selectedDotColor) {
        this.selectedDotColor = selectedDotColor;
    }
}
