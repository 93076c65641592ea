/*
 * Holds the ReportRequest it was built with; loading the class logs a debug line and, only when
 * DexBridge reports the com.inmobi SDK enabled, times the static hook call through StartTimeStats.
 */
package com.inmobi.a;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Wrapper around a {@link ReportRequest}.
 */
public class ReportResult {
    static final String TAG;

    ReportRequest request;

    static {
        TAG = "i";
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/a/i;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            // startMeasure and stopMeasure bracket the hook call, so its time is recorded under
            // the com.inmobi SDK.
            instance.startMeasure("com.inmobi", "Lcom/inmobi/a/i;-><clinit>()V");
            safedk_i_clinit_3fc7ceb5428dc78a21cffbc169e28ea7();
            instance.stopMeasure("Lcom/inmobi/a/i;-><clinit>()V");
        }
    }

    /**
     * The request is stored as given, with no null check.
     */
    ReportResult(ReportRequest req) {
        request = req;
    }

    static void safedk_i_clinit_3fc7ceb5428dc78a21cffbc169e28ea7() {
    }
}
