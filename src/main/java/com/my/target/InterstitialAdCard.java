package com.my.target;

import android.support.annotation.NonNull;

/**
 * One card of the interstitial carousel: a banner of its own (image, texts, store rating or web
 * domain) and the parts that take a click.
 */
public class InterstitialAdCard extends Banner {

    /**
     * Never null. It starts with every flag false, so nothing takes a click until set.
     */
    @NonNull
    private ClickArea clickArea = new ClickArea();

    @NonNull
    public ClickArea getClickArea() {
        return clickArea;
    }

    public void setClickArea(@NonNull ClickArea clickArea) {
        this.clickArea = clickArea;
    }
}
