package com.bribetra.sdk.mediation.inmobi;

import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationError;
import com.inmobi.ads.InMobiAdRequestStatus;

/**
 * Relays an InMobi adapter's load result to the core, turning InMobi's request status into a
 * mediation error.
 */
final class InMobiLoadHelper {

    private final MediationContext adapter;
    /**
     * Package-private and null until set; results that come before it is set are dropped.
     */
    AdapterListener listener = null;

    InMobiLoadHelper(MediationContext adapter) {
        this.adapter = adapter;
    }

    void onLoaded() {
        if (this.listener != null) {
            this.listener.onAdLoaded(this.adapter);
        }
    }

    void onLoadFailed(InMobiAdRequestStatus status) {
        if (this.listener == null) {
            return;
        }
        MediationError.MediationErrorType type;
        // NO_FILL maps to NO_FILL and NETWORK_UNREACHABLE to NETWORK_ERROR. Every other status
        // code maps to LOAD_ERROR.
        switch (status.getStatusCode()) {
            case NO_FILL:
                type = MediationError.MediationErrorType.NO_FILL;
                break;
            case NETWORK_UNREACHABLE:
                type = MediationError.MediationErrorType.NETWORK_ERROR;
                break;
            default:
                type = MediationError.MediationErrorType.LOAD_ERROR;
                break;
        }
        // InMobi's status message is kept as the cause's message.
        this.listener.onAdLoadFailed(new MediationError(this.adapter, type, new Exception(status.getMessage())));
    }
}
