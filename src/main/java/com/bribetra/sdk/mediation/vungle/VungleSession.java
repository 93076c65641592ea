package com.bribetra.sdk.mediation.vungle;

import android.content.Context;

import com.bribetra.sdk.mediation.MediationSession;
import com.bribetra.sdk.model.consent.ConsentStatus;

/**
 * The Vungle network in the mediation: its config and the one load helper that every Vungle
 * adapter of the session shares.
 */
public final class VungleSession implements MediationSession {

    final VungleConfig config;
    final VungleLoadHelper loadHelper;

    public VungleSession(Context context, VungleConfig config) {
        this.config = config;
        // One helper per session, shared by every Vungle adapter of that session.
        this.loadHelper = new VungleLoadHelper(context, config);
    }

    /**
     * Before init the helper sends the consent when it starts the SDK; after init it is sent at
     * once.
     */
    public void setConsent(ConsentStatus consent) {
        // Locking the shared helper keeps the consent write and the initialized check together.
        // Consent set before init stays stored for the helper to use later.
        synchronized (this.loadHelper) {
            this.loadHelper.consent = consent;
            if (this.loadHelper.initialized) {
                this.loadHelper.updateConsent();
            }
        }
    }
}
