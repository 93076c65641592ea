package com.inmobi.a;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class j extends com.inmobi.commons.core.network.c {
    private static final String c = "j";

    int a, b;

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
    j(String requestUrl, int appId, int siteId,
      com.inmobi.commons.core.utilities.uid.d trackerGenerator, k payload) {
        super("POST", requestUrl, true, trackerGenerator);

        // Kept on the request; the constructor does not add them to the payload.
        this.a = appId;
        this.b = siteId;
        // The payload is turned into a string once, here, so later changes to it do not reach the
        // stored string.
        String payloadStr = payload.a().toString();
        n.put("payload", payloadStr);
    }

    static void safedk_j_clinit_271b056927c60ac54f79a6e89bc4eb2b() {
    }
}
