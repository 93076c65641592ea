package com.bribetra.sdk.model.consent;

/**
 * The user's answer to the consent question.
 */
public enum ConsentStatus {
    /**
     * VungleSession.setConsent stores any of these, UNKNOWN included.
     */
    UNKNOWN,
    ACCEPTED,
    DECLINED
}
