package com.yandex.mobile.ads.nativeads;

/**
 * A view that shows the ad's star rating, such as a RatingBar.
 */
public interface Rating {
    /**
     * an calls this only on a rating view that implements it, with the "rating" asset as a float.
     */
    void setRating(float rating);
}
