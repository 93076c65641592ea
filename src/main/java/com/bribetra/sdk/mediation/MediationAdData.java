package com.bribetra.sdk.mediation;

/**
 * The parsed per-placement configuration of an adapter.
 */
public interface MediationAdData {
}
