package com.bribetra.sdk.mediation;

/**
 * An adapter as the mediation core sees it in events and errors.
 */
public interface MediationContext {
}
