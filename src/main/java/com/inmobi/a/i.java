package com.inmobi.a;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Wrapper around a {@link j} request.
 */
public class i {
    static final String a;

    j b_3;

    static {
        // Assigned before the SDK check, so the tag is set even when measuring is skipped.
        a = "i";
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/a/i;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/a/i;-><clinit>()V");
            safedk_i_clinit_3fc7ceb5428dc78a21cffbc169e28ea7();
            instance.stopMeasure("Lcom/inmobi/a/i;-><clinit>()V");
        }
    }

    i(j req) {
        // Keeps the given request reference as is; it is not copied.
        b_3 = req;
    }

    static void safedk_i_clinit_3fc7ceb5428dc78a21cffbc169e28ea7() {
    }
}
