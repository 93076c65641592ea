package com.inmobi.a;

import com.inmobi.commons.core.network.HttpRequest;
import com.inmobi.commons.core.utilities.uid.UidMap;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ReportRequest extends HttpRequest {
    private static final String TAG = "j";

    int appId, siteId;

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/a/j;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/a/j;-><clinit>()V");
            safedk_j_clinit_271b056927c60ac54f79a6e89bc4eb2b();
            instance.stopMeasure("Lcom/inmobi/a/j;-><clinit>()V");
        }
    }

    /**
     * Creates a POST request.
     *
     * @param requestUrl The url to which the request is made.
     * @param payload The payload whose string form is posted.
     */
    ReportRequest(String requestUrl, int appId, int siteId,
      UidMap uids, NotInstalledAppsReport payload) {
        super("POST", requestUrl, true, uids);

        // Kept on the request; the constructor does not add them to the payload.
        this.appId = appId;
        this.siteId = siteId;
        // The payload is turned into a string once, here, so later changes to it do not reach the
        // stored string.
        parameters.put("payload", payload.toJson().toString());
    }

    static void safedk_j_clinit_271b056927c60ac54f79a6e89bc4eb2b() {
    }
}
