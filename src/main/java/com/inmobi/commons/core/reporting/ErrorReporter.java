package com.inmobi.commons.core.reporting;

import android.content.Context;

import com.inmobi.commons.app.ContextProvider;
import com.inmobi.commons.core.event.ErrorEvent;
import com.inmobi.commons.core.event.EventDao;

/**
 * Keeps the exceptions that the library catches as error events in its database.
 */
public final class ErrorReporter {
    /**
     * Created eagerly with the class, so getInstance always returns this one instance.
     */
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /** Stores the event; without an application context there is nowhere to keep it. */
    public synchronized void report(ErrorEvent event) {
        // The context is read on every call; a report made before a context exists is dropped, not
        // queued.
        Context context = ContextProvider.getContext();
        if (context == null) {
            return;
        }
        // A new DAO per report. Because the method is synchronized, inserts from several threads
        // run one at a time.
        new EventDao(context).insert(event);
    }
}
