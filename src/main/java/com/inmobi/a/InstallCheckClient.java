package com.inmobi.a;

import com.inmobi.commons.core.network.NetworkRequest;

/**
 * Sends the requests of the installed-app check, on the calling thread.
 */
class InstallCheckClient {
    AppListResponse fetchAppList(AppListRequest request) {
        return new AppListResponse(new NetworkRequest(request).execute());
    }

    ReportResult postReport(ReportRequest request) {
        new NetworkRequest(request).execute();
        return new ReportResult(request);
    }
}
