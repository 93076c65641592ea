package com.bribetra.sdk.mediation.banner;

/**
 * Receives a banner adapter's clicks.
 */
public interface MediationBannerListener {

    /**
     * Clicks only; load results go through AdapterListener.
     */
    void onAdClicked(MediationBannerAdapter adapter, boolean testMode);
}
