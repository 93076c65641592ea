package com.bribetra.sdk.mediation;

/**
 * A load or show failure of one adapter.
 */
public class MediationError extends Exception {

    public enum MediationErrorType {
        NO_FILL,
        NETWORK_ERROR,
        LOAD_ERROR,
        PLACEMENT_NOT_FOUND,
        SHOW_ERROR
    }

    public final MediationContext context;
    public final MediationErrorType type;

    /**
     * type must not be null, because its name, such as "NO_FILL", becomes the exception message.
     */
    public MediationError(MediationContext context, MediationErrorType type, Throwable cause) {
        super(type.name(), cause);
        this.context = context;
        this.type = type;
    }
}
