package com.yandex.mobile.ads;

/**
 * The banner's events, delivered on the main thread.
 */
public interface AdEventListener {
    /**
     * Also called for each later load of the same view.
     */
    void onAdLoaded();

    void onAdFailedToLoad(String error);
}
