package com.inmobi.a;

import com.inmobi.commons.core.utilities.uid.UidMap;

import java.util.List;

/**
 * POST of the apps of a {@link AppListResponse} reply that are not installed.
 */
class NotInstalledAppsRequest extends ReportRequest {
    NotInstalledAppsRequest(String url, int appId, int siteId, UidMap uids, List entries, AppListResponse response) {
        super(url, appId, siteId, uids, new NotInstalledAppsReport(entries, response));
    }
}
