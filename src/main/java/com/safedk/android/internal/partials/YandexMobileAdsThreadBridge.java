/*
 * Wraps Thread.start and Executor.execute for the "com.yandex.mobile.ads" package. Each method
 * logs the call, reports thread use through ThreadBridge.sendThreadReport, and then always
 * performs the original call, so the wrapper observes threads but never blocks them.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class YandexMobileAdsThreadBridge {
    public static void threadStart(Thread targetInstance) {
        Logger.d("YandexMobileAdsThread" + "|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/YandexMobileAdsThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("com.yandex.mobile.ads");

        targetInstance.start();
    }

    public static void executorExecute(Executor targetInstance, Runnable runnable) {
        Logger.d("YandexMobileAdsThread" + "|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/YandexMobileAdsThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        // The report is made before execute, so it is sent even if the executor rejects the task
        // by throwing.
        ThreadBridge.sendThreadReport("com.yandex.mobile.ads");

        targetInstance.execute(runnable);
    }
}
