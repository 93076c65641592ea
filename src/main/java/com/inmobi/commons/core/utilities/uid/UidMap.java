package com.inmobi.commons.core.utilities.uid;

import java.util.Collections;
import java.util.Map;

/**
 * The device identifiers that a request carries, as request parameters.
 */
public final class UidMap {
    public final Map<String, String> ids;

    public UidMap(Map<String, String> ids) {
        // Callers cannot change ids through this view, but later changes to the given map still
        // show through it.
        this.ids = Collections.unmodifiableMap(ids);
    }
}
