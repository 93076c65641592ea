/*
 * Wraps Executor.execute and Thread.start so that ThreadBridge.sendThreadReport is called with a
 * fixed package key before the work is handed off; neither call is ever blocked, unlike the file
 * and network wrappers.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class imobilemaioThreadBridge {
	public static void executorExecute(Executor executor, Runnable command) {
        Logger.d("imobilemaioThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/imobilemaioThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        ThreadBridge.sendThreadReport("jp.maio.sdk.android");
		executor.execute(command);
	}
    
    public static void threadStart(Thread thread) {
        Logger.d("imobilemaioThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/imobilemaioThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("jp.maio.sdk.android");
        thread.start();
    }   
}
