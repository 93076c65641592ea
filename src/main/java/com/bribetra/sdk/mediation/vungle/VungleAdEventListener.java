/*
 * Turns Vungle load and play callbacks into the mediation base class's events for one placement.
 * The load helper hands each load result to all registered listeners, and Vungle calls the play
 * callback given to playAd, so every handler first compares the reported placement id with the id
 * the adapter's configure copied in and ignores any other. Each handler catches any throwable,
 * then logs and reports it, so a failure on the mediation side is not thrown back into the Vungle
 * or helper code that called it.
 */
package com.bribetra.sdk.mediation.vungle;

import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.util.AdLogger;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;

public final class VungleAdEventListener extends MediationAdapter {

    /**
     * The adapter constructs this with itself as the context, which the error handlers below pass
     * into each MediationError.
     */
    public VungleAdEventListener(MediationContext mediationContext) {
        super(mediationContext);
    }

    /**
     * Its owner registers this with the load helper, which forwards every Vungle load result here;
     * with listeners for placements A and B both registered, a load of A reaches both, and only
     * A's passes the id check and reports loaded.
     */
    public final LoadAdCallback loadListener = new LoadAdCallback() {

        @Override
        public final void onAdLoad(String placementId) {
            try {
                if (placementId.equals(VungleAdEventListener.this.placementId)) {
                    VungleAdEventListener.this.onAdLoaded();
                }
            } catch (Throwable t) {
                AdLogger.error("VungleAdEventListenerHelper.LoadAdCallback.onAdLoad", t);
                ErrorReportingHelper.report("VungleAdEventListenerHelper.LoadAdCallback.onAdLoad", t);
            }
        }

        // Any load failure for this placement is reported as PLACEMENT_NOT_FOUND, whatever the
        // throwable says; the throwable is kept inside the error.
        @Override
        public final void onError(String placementId, Throwable throwable) {
            try {
                if (placementId.equals(VungleAdEventListener.this.placementId)) {
                    VungleAdEventListener.this.onLoadError(new MediationError(
                            VungleAdEventListener.this.mediationContext,
                            MediationError.MediationErrorType.PLACEMENT_NOT_FOUND,
                            throwable
                    ));
                }
            } catch (Throwable t) {
                AdLogger.error("VungleAdEventListenerHelper.LoadAdCallback.onError", t);
                ErrorReportingHelper.report("VungleAdEventListenerHelper.LoadAdCallback.onError", t);
            }
        }
    };

    public final PlayAdCallback playListener = new PlayAdCallback() {

        @Override
        public final void onAdStart(String placementId) {
            try {
                if (placementId.equals(VungleAdEventListener.this.placementId)) {
                    VungleAdEventListener.this.onAdShown();
                }
            } catch (Throwable t) {
                AdLogger.error("VungleAdEventListenerHelper.PlayAdCallback.onAdStart", t);
                ErrorReportingHelper.report("VungleAdEventListenerHelper.PlayAdCallback.onAdStart", t);
            }
        }

        // A click is reported before the close, and completion after it; for example, completed
        // true and isCTAClicked false gives onAdClosed then onAdCompleted, while both false gives
        // only onAdClosed.
        @Override
        public final void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            try {
                if (placementId.equals(VungleAdEventListener.this.placementId)) {
                    if (isCTAClicked) {
                        VungleAdEventListener.this.onAdClicked();
                    }
                    VungleAdEventListener.this.onAdClosed();
                    if (completed) {
                        VungleAdEventListener.this.onAdCompleted();
                    }
                }
            } catch (Throwable t) {
                AdLogger.error("VungleAdEventListenerHelper.PlayAdCallback.onAdEnd", t);
                ErrorReportingHelper.report("VungleAdEventListenerHelper.PlayAdCallback.onAdEnd", t);
            }
        }

        // Play failures become SHOW_ERROR, kept apart from the load path's PLACEMENT_NOT_FOUND.
        @Override
        public final void onError(String placementId, Throwable throwable) {
            try {
                if (placementId.equals(VungleAdEventListener.this.placementId)) {
                    VungleAdEventListener.this.onShowError(new MediationError(
                            VungleAdEventListener.this.mediationContext,
                            MediationError.MediationErrorType.SHOW_ERROR,
                            throwable
                    ));
                }
            } catch (Throwable t) {
                AdLogger.error("VungleAdEventListenerHelper.PlayAdCallback.onError", t);
                ErrorReportingHelper.report("VungleAdEventListenerHelper.PlayAdCallback.onError", t);
            }
        }

    };
}
