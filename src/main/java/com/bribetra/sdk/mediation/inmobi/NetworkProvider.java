package com.bribetra.sdk.mediation.inmobi;

import com.bribetra.sdk.mediation.MediationSession;

/**
 * The InMobi network in the mediation: the session its adapters are created with.
 */
public final class NetworkProvider implements MediationSession {

    /**
     * Fixed name, the same for every instance.
     */
    public String getNetworkName() {
        return "InMobi";
    }
}
