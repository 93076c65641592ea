package com.bribetra.sdk.mediation.nativead;

/**
 * Receives the clicks on a native adapter's ads.
 */
public interface NativeAdEventListener {

    /**
     * Receives the clicked ad itself, not the adapter.
     */
    void onAdClicked(MediationNativeAd ad);
}
