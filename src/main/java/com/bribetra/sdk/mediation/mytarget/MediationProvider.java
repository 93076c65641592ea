package com.bribetra.sdk.mediation.mytarget;

import com.bribetra.sdk.mediation.MediationSession;

/**
 * The myTarget network in the mediation: the session its adapters are created with.
 */
public final class MediationProvider implements MediationSession {

    /**
     * Fixed name, the same for every instance.
     */
    public String getNetworkName() {
        return "MailRu";
    }
}
