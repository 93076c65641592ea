package com.inmobi.a;

import com.inmobi.commons.core.network.HttpRequest;
import com.inmobi.commons.core.utilities.uid.UidMap;

/**
 * GET of the list of apps to check.
 */
class AppListRequest extends HttpRequest {
    final int appId, siteId;

    AppListRequest(String url, int appId, int siteId, UidMap uids) {
        super("GET", url, true, uids);
        this.appId = appId;
        this.siteId = siteId;
    }
}
