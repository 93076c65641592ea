package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.models.ImageData;

/**
 * One card of the interstitial carousel: image, texts, store rating or web domain, and the parts
 * that take a click.
 */
public class InterstitialAdCard {

    @Nullable
    private ImageData image;
    @NonNull
    private String title = "";
    @NonNull
    private String description = "";
    @NonNull
    private String ctaText = "";
    @NonNull
    private String domain = "";
    @NonNull
    private String navigationType = "web";
    private float rating;
    @NonNull
    private ClickArea clickArea = new ClickArea();

    @Nullable
    public ImageData getImage() {
        return image;
    }

    public void setImage(@Nullable ImageData image) {
        this.image = image;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    public void setDescription(@NonNull String description) {
        this.description = description;
    }

    @NonNull
    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(@NonNull String ctaText) {
        this.ctaText = ctaText;
    }

    @NonNull
    public String getDomain() {
        return domain;
    }

    public void setDomain(@NonNull String domain) {
        this.domain = domain;
    }

    @NonNull
    public String getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(@NonNull String navigationType) {
        this.navigationType = navigationType;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    @NonNull
    public ClickArea getClickArea() {
        return clickArea;
    }

    public void setClickArea(@NonNull ClickArea clickArea) {
        this.clickArea = clickArea;
    }
}
