package com.bribetra.sdk.mediation;

import com.bribetra.sdk.mediation.adapter.MediationEventHandler;

/**
 * Relays one adapter's load results to its AdapterListener and its show events to its
 * MediationEventHandler; events that come before either is set are dropped.
 */
public abstract class MediationAdapter {

    protected final MediationContext mediationContext;
    public String placementId;
    /**
     * Public and read on every load result; while it is null, load results are dropped.
     */
    public AdapterListener adapterListener;
    /**
     * Settable only through setEventHandler; while it is null, every show event and show error is
     * dropped.
     */
    private MediationEventHandler eventHandler;

    protected MediationAdapter(MediationContext mediationContext) {
        this.mediationContext = mediationContext;
    }

    public void setEventHandler(MediationEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Public, unlike the other relays. It passes the MediationContext given at construction.
     */
    public void onAdLoaded() {
        if (this.adapterListener != null) {
            this.adapterListener.onAdLoaded(this.mediationContext);
        }
    }

    protected void onLoadError(MediationError error) {
        if (this.adapterListener != null) {
            this.adapterListener.onAdLoadFailed(error);
        }
    }

    protected void onAdShown() {
        if (this.eventHandler != null) {
            this.eventHandler.onAdShown(this.mediationContext);
        }
    }

    protected void onAdClicked() {
        if (this.eventHandler != null) {
            this.eventHandler.onAdClicked(this.mediationContext);
        }
    }

    protected void onAdClosed() {
        if (this.eventHandler != null) {
            this.eventHandler.onAdClosed(this.mediationContext);
        }
    }

    protected void onAdCompleted() {
        if (this.eventHandler != null) {
            this.eventHandler.onAdCompleted(this.mediationContext);
        }
    }

    protected void onShowError(MediationError error) {
        if (this.eventHandler != null) {
            this.eventHandler.onShowError(error);
        }
    }
}
