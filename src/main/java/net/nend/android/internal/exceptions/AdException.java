package net.nend.android.internal.exceptions;

import net.nend.android.internal.utilities.LogMessage;

/**
 * A failure of the SDK, named by its log message.
 */
public class AdException extends Exception {

    /**
     * Keeps the LogMessage text as the exception message; no cause is attached.
     */
    public AdException(LogMessage message) {
        super(message.getMessage());
    }
}
