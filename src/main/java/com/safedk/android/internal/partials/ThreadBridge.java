package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

/** Reports the threads and tasks the libraries start. */
public class ThreadBridge {
    public static void sendThreadReport(String sdkPackage) {
        // Names the calling thread, not the one being started.
        Logger.d("SafeDKThreads", sdkPackage + " starts a thread from " + Thread.currentThread().getName());
    }
}
