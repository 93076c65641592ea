package com.bribetra.sdk.mediation.adapter;

import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationError;

/**
 * Receives the show events of a full-screen adapter.
 */
public interface MediationEventHandler {

    /**
     * Each show event carries the adapter; a show error carries it in MediationError.context.
     */
    void onAdShown(MediationContext adapter);

    void onAdClicked(MediationContext adapter);

    void onAdClosed(MediationContext adapter);

    void onAdCompleted(MediationContext adapter);

    void onShowError(MediationError error);
}
