/*
 * Wraps thread starts and AsyncTask launches for one package: each wrapper logs its signature,
 * calls ThreadBridge.sendThreadReport with the package constant, then performs the original call
 * unchanged. Nothing is blocked here, and the report always comes before the work is started.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

/**
 * Mediation partial for Thread system class
 */
public class ironSourceThreadBridge {
    private static final String IRONSOURCE_PACKNAME = "com.supersonicads";

    public static void threadStart(Thread targetInstance)
    {
        Logger.d("ironSourceThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/ironSourceThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport(IRONSOURCE_PACKNAME);
        targetInstance.start();
    }

    public static void asyncTaskExecute(Runnable runnable)
    {
        Logger.d("ironSourceThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/ironSourceThreadBridge;->asyncTaskExecute(Ljava/lang/Runnable;)V");

        ThreadBridge.sendThreadReport(IRONSOURCE_PACKNAME);
        AsyncTask.execute(runnable);
    }

    /**
     * Returns what execute returns, which is the task itself, so callers that chain on the result
     * keep working.
     */
    public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask targetInstance, Object... objects){
        Logger.d("ironSourceThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/ironSourceThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");

        ThreadBridge.sendThreadReport(IRONSOURCE_PACKNAME);
        return targetInstance.execute(objects);
    }
}
