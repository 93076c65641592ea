package com.bribetra.sdk.mediation;

/**
 * The size the core asks an adapter for; the adapters of this package ignore it.
 */
public class MediationAdSize {
}
