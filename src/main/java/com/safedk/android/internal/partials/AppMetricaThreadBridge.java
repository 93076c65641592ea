/*
 * Wraps Thread.start and Executor.execute for the "com.yandex.metrica" package. Each method logs
 * the call and reports thread use through ThreadBridge.sendThreadReport, then always performs the
 * original call, so nothing is blocked here.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class AppMetricaThreadBridge {
    public static void threadStart(Thread targetInstance) {
        Logger.d("AppMetricaThread" + "|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/AppMetricaThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        // The report is sent before start, so it is recorded even when start throws, as
        // Thread.start does for a thread that was already started.
        ThreadBridge.sendThreadReport("com.yandex.metrica");

        targetInstance.start();
    }

    public static void executorExecute(Executor targetInstance, Runnable runnable) {
        Logger.d("AppMetricaThread" + "|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/AppMetricaThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        ThreadBridge.sendThreadReport("com.yandex.metrica");

        targetInstance.execute(runnable);
    }
}
