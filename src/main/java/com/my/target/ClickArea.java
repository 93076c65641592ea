package com.my.target;

import android.support.annotation.NonNull;

/**
 * Which parts of a banner take a tap as an ad click (ca). With allClickable the whole banner does.
 */
public class ClickArea {

    /**
     * Each flag marks one part of the banner as taking a click. All start false, so a fresh
     * ClickArea makes nothing clickable.
     */
    public boolean allClickable;
    public boolean bannerClickable;
    public boolean mediaClickable;
    public boolean iconClickable;
    public boolean titleClickable;
    public boolean descriptionClickable;
    public boolean ctaClickable;
    public boolean ageRestrictionsClickable;
    public boolean ratingClickable;
    public boolean votesClickable;
    public boolean domainClickable;

    /**
     * For debug logs. Lists every flag under a short name.
     */
    @NonNull
    public String describe() {
        return "ClickArea{all=" + allClickable + ", banner=" + bannerClickable + ", media=" + mediaClickable
                + ", icon=" + iconClickable + ", title=" + titleClickable + ", description=" + descriptionClickable
                + ", cta=" + ctaClickable + ", ageRestrictions=" + ageRestrictionsClickable + ", rating="
                + ratingClickable + ", votes=" + votesClickable + ", domain=" + domainClickable + "}";
    }
}
