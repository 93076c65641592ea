package com.inmobi.a;

import com.inmobi.commons.core.utilities.uid.d;

/**
 * GET of the list of apps to check.
 */
class b_2 extends com.inmobi.commons.core.network.c {
    final int a, b;

    b_2(String url, int appId, int siteId, d uids) {
        super("GET", url, true, uids);
        this.a = appId;
        this.b = siteId;
    }
}
