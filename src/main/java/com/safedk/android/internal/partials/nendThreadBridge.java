package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class nendThreadBridge {
    private static final String THREAD_PACKNAME = "net.nend.android";

    public static void executorExecute(Executor targetInstance, Runnable runnable)
    {
        Logger.d("nendThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/"
                + "nendThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");

        // The report comes first; the task always runs, since no switch is checked.
        ThreadBridge.sendThreadReport(THREAD_PACKNAME);
        targetInstance.execute(runnable);
    }
}
