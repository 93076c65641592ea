package com.my.target;

import android.support.annotation.Nullable;

import com.my.target.common.models.ImageData;

/**
 * One card of a promo slider: its image, the images fitted to each orientation, and its age label.
 */
public class PromoCard {

    /**
     * Each field starts null and stays null until its setter is called; getters return whatever
     * was set last.
     */
    @Nullable
    private ImageData image;
    @Nullable
    private ImageData optimalLandscapeImage;
    @Nullable
    private ImageData optimalPortraitImage;
    @Nullable
    private String ageRestrictions;

    @Nullable
    public ImageData getImage() {
        return image;
    }

    public void setImage(@Nullable ImageData image) {
        this.image = image;
    }

    @Nullable
    public ImageData getOptimalLandscapeImage() {
        return optimalLandscapeImage;
    }

    public void setOptimalLandscapeImage(@Nullable ImageData optimalLandscapeImage) {
        this.optimalLandscapeImage = optimalLandscapeImage;
    }

    @Nullable
    public ImageData getOptimalPortraitImage() {
        return optimalPortraitImage;
    }

    public void setOptimalPortraitImage(@Nullable ImageData optimalPortraitImage) {
        this.optimalPortraitImage = optimalPortraitImage;
    }

    @Nullable
    public String getAgeRestrictions() {
        return ageRestrictions;
    }

    public void setAgeRestrictions(@Nullable String ageRestrictions) {
        this.ageRestrictions = ageRestrictions;
    }
}
