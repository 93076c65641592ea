package com.safedk.android.analytics;

import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the instrumented calls: startMeasure and stopMeasure run on the same thread around a call's
 * body, and the time it took is reported under the library's package and the call's signature.
 */
public class StartTimeStats {
    private static final StartTimeStats instance = new StartTimeStats();

    /**
     * One map per thread, so a start on one thread is never ended by a stop on another.
     */
    private final ThreadLocal<Map<String, Object[]>> started = new ThreadLocal<Map<String, Object[]>>() {
        @Override
        protected Map<String, Object[]> initialValue() {
            return new HashMap<String, Object[]>();
        }
    };

    public static StartTimeStats getInstance() {
        return instance;
    }

    public void startMeasure(String sdkPackage, String signature) {
        // Keyed by signature only; a nested start with the same signature on this thread replaces
        // the outer one, and only the first stop reports.
        started.get().put(signature, new Object[]{sdkPackage, System.nanoTime()});
    }

    public void stopMeasure(String signature) {
        // A stop with no matching start, for example when the library was off, reports nothing.
        Object[] start = started.get().remove(signature);
        if (start != null) {
            // Nanoseconds to microseconds; 2,500,000 ns gives 2500us.
            long micros = (System.nanoTime() - (Long) start[1]) / 1000;
            Logger.d("SafeDKTimes", start[0] + " " + signature + " took " + micros + "us");
        }
    }
}
