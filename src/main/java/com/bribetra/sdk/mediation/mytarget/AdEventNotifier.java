package com.bribetra.sdk.mediation.mytarget;

import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationError;

/**
 * Relays a myTarget adapter's load result to the core; myTarget's no-ad reason becomes a NO_FILL
 * error.
 */
final class AdEventNotifier {

    private final MediationContext adapter;
    /**
     * Package-private and null until set; results that come before it is set are dropped.
     */
    AdapterListener listener = null;

    AdEventNotifier(MediationContext adapter) {
        this.adapter = adapter;
    }

    void onLoaded() {
        if (this.listener != null) {
            this.listener.onAdLoaded(this.adapter);
        }
    }

    /**
     * Every failure becomes NO_FILL, whatever the reason; the reason is kept as the cause's
     * message.
     */
    void onLoadFailed(String reason) {
        if (this.listener != null) {
            this.listener.onAdLoadFailed(new MediationError(this.adapter,
                    MediationError.MediationErrorType.NO_FILL, new Exception(reason)));
        }
    }
}
