package com.bribetra.sdk.mediation;

/**
 * One network's shared state; each adapter hands back the one it was created with.
 */
public interface MediationSession {
}
