/*
 * Reports each thread start or executor submission for the key "com.inmobi" through
 * ThreadBridge.sendThreadReport and then starts the thread or runs the command; there is no gate,
 * so the call goes through after the report.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class inMobiThreadBridge {
    public static void threadStart(Thread target) {
        Logger.d("inMobiThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/inMobiThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("com.inmobi");
        target.start();
    }
    public static void executorExecute(Executor target, Runnable command) {
        Logger.d("inMobiThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/inMobiThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        ThreadBridge.sendThreadReport("com.inmobi");
        target.execute(command);
    }
}
