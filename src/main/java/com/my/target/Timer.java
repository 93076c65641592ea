package com.my.target;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls its callbacks on the main thread every period until they are removed. A callback that
 * must run once removes itself when it runs.
 */
public final class Timer {
    private final int period;
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final List<Runnable> callbacks = new ArrayList<>();
    @NonNull
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Iterates a copy, so a callback may remove itself or others while the tick runs.
            for (Runnable callback : new ArrayList<>(callbacks)) {
                callback.run();
            }
            // The next tick is posted only while callbacks remain.
            if (!callbacks.isEmpty()) {
                handler.postDelayed(this, period);
            }
        }
    };

    private Timer(int period) {
        this.period = period;
    }

    /**
     * @param period milliseconds between two calls
     */
    @NonNull
    public static Timer create(int period) {
        return new Timer(period);
    }

    /**
     * The first callback starts the count. Call from the main thread.
     */
    public void addCallback(@NonNull Runnable callback) {
        if (callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
        // Only the first callback posts the tick, so there is one tick chain; each later one waits
        // for the next tick.
        if (callbacks.size() == 1) {
            handler.postDelayed(tick, period);
        }
    }

    /**
     * Removing the last callback stops the count.
     */
    public void removeCallback(@NonNull Runnable callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            // Removes the pending tick; adding a callback again restarts a full period.
            handler.removeCallbacks(tick);
        }
    }
}
