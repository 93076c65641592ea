/*
 * Wraps Executor.execute for one package: it logs, calls ThreadBridge.sendThreadReport with the
 * package constant, then hands the runnable to the given executor unchanged, so the report always
 * comes before the submission and nothing is blocked.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

/**
 * Mediation partial for Thread system class
 */
public class myTargetThreadBridge {
    private static final String THREAD_PACKNAME = "com.my.target";

    public static void executorExecute(Executor targetInstance, Runnable runnable)
    {
        Logger.d("myTargetThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/"
                + "myTargetThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");

        ThreadBridge.sendThreadReport(THREAD_PACKNAME);
        targetInstance.execute(runnable);
    }
}
