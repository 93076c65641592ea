package com.bribetra.sdk.mediation.interstitial;

/**
 * Receives the show events of an interstitial adapter.
 */
public interface MediationEventHandler {

    /**
     * Takes no adapter, unlike onAdClosed and onAdClicked.
     */
    void onAdShown();

    void onAdClosed(MediationAdapterApi adapter);

    void onAdClicked(MediationAdapterApi adapter);
}
