package com.bribetra.sdk.mediation;

/**
 * Tells the mediation core that an adapter's load succeeded or failed.
 */
public interface AdapterListener {

    /**
     * Receives the MediationContext the adapter was built with.
     */
    void onAdLoaded(MediationContext adapter);

    void onAdLoadFailed(MediationError error);
}
