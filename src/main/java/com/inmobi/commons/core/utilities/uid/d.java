package com.inmobi.commons.core.utilities.uid;

import java.util.Collections;
import java.util.Map;

/**
 * The device identifiers that a request carries, as request parameters.
 */
public final class d {
    public final Map<String, String> a;

    public d(Map<String, String> ids) {
        this.a = Collections.unmodifiableMap(ids);
    }
}
