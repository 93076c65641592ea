package com.inmobi.a;

import com.inmobi.commons.core.utilities.uid.d;

import java.util.List;

/**
 * POST of the apps of a {@link c} reply that are not installed.
 */
class f extends j {
    f(String url, int appId, int siteId, d uids, List entries, c response) {
        super(url, appId, siteId, uids, new k(entries, response));
    }
}
