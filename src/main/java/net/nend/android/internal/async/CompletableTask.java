/*
 * Holds the single outcome of an asynchronous operation, a value or a Throwable, and passes it to
 * listeners registered before or after it arrives. complete and completeExceptionally set the
 * outcome once under this object's monitor, and later calls are ignored. Each listener kind has
 * one slot: an action registered before completion is stored and replaces any earlier one, while
 * one registered after completion runs at once. With an executor set, listeners are posted to it;
 * otherwise they run on the thread that completes or registers, still holding the monitor.
 * exceptionally installs a mapper that turns an error into a value.
 */
package net.nend.android.internal.async;

import com.safedk.android.internal.partials.nendThreadBridge;

import java.util.Timer;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * CompletableTask propagates a result or an error.
 * Listeners are executed in executor, if exists
 *
 * Listeners run on the calling thread if no executor is set.
 *
 * @param <T> Type of task result
 */
class CompletableTask<T> implements TaskCompleter<T>, Task<T> {

    /**
     * The outcome fields are guarded by this object's monitor; after completion value is null on
     * failure, and error is null on success or recovery.
     */
    private T value = null;
    private Throwable error = null;
    private boolean done = false;

    private Timer timer;

    /**
     * One slot per listener kind: a second registration before completion overwrites the first, so
     * only the last action of each kind is ever called.
     */
    private Callback<? super T> onSuccess = null;
    private Callback<Throwable> onFailure = null;
    private BiCallback<? super T, Throwable> onResult = null;
    private Mapper<Throwable, ? extends T> onRecover = null;
    private Executor executor = null;

    /**
     * {@inheritDoc}
     *
     * If operation has finished, just ignore the value.
     */
    @Override
    public void complete(final T val) {
        synchronized (this) {
            if (!done) {
                cancelTimer();
                setValue(val);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * If operation has finished, just ignore the error.
     */
    @Override
    public void completeExceptionally(final Throwable err) {
        synchronized (this) {
            if (!done) {
                cancelTimer();
                // With a recovery mapper, the error becomes a value, so success and complete
                // listeners see the mapped value and the failure listener is not called. Example:
                // a mapper returning a default gives onResult (default, null).
                if (onRecover != null) {
                    setValue(onRecover.map(err));
                } else {
                    setError(err);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<T> setExecutor(Executor executor) {
        synchronized (this) {
            this.executor = executor;
            return this;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<T> whenSuccess(final Callback<? super T> action) {
        if (action == null) {
            return this;
        }
        synchronized (this) {
            if (done) {
                // Once done, the action runs only for a successful outcome; after a failure it is
                // dropped, not stored.
                if (error == null) {
                    if (executor != null) {
                        // With an executor the callback runs later on it and reads value at that
                        // time; without one it runs right here, inside the synchronized block.
                        nendThreadBridge.executorExecute(executor, new Runnable() {
                            @Override
                            public void run() {
                                action.call(value);
                            }
                        });
                    } else {
                        action.call(value);
                    }
                }
            } else {
                onSuccess = action;
            }
            return this;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<T> whenFailure(final Callback<Throwable> action) {
        if (action == null) {
            return this;
        }
        synchronized (this) {
            if (done) {
                // Mirrors whenSuccess: after completion the action runs only if an error is
                // stored, and is dropped otherwise.
                if (error != null) {
                    if (executor != null) {
                        nendThreadBridge.executorExecute(executor, new Runnable() {
                            @Override
                            public void run() {
                                action.call(error);
                            }
                        });
                    } else {
                        action.call(error);
                    }
                }
            } else {
                onFailure = action;
            }
            return this;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<T> whenComplete(final BiCallback<? super T, Throwable> action) {
        if (action == null) {
            return this;
        }
        synchronized (this) {
            if (done) {
                // Runs for either outcome, receiving the value and the error together, one of
                // which is null.
                if (executor != null) {
                    nendThreadBridge.executorExecute(executor, new Runnable() {
                        @Override
                        public void run() {
                            action.call(value, error);
                        }
                    });
                } else {
                    action.call(value, error);
                }
            } else {
                onResult = action;
            }
            return this;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<T> exceptionally(final Mapper<Throwable, ? extends T> recover) {
        synchronized (this) {
            if (done) {
                // After completion the mapper applies only to a stored error and rewrites it into
                // a value in place; listeners that already ran are not called again.
                if (error != null) {
                    value = recover.map(error);
                    error = null;
                }
            } else {
                onRecover = recover;
            }
            return this;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <R> Task<R> thenCompose(final Mapper<? super T, ? extends Task<? extends R>> composer) {
        // The composed task takes the executor as it is at this moment; a later setExecutor on
        // this task does not reach it.
        return new ComposedTask<>(this, composer).setExecutor(executor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <R> Task<R> handle(final BiMapper<? super T, Throwable, ? extends Task<? extends R>> factory) {
        return new ComposedTask<>(this, factory).setExecutor(executor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPending() {
        synchronized (this) {
            return !done;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean cancel() {
        synchronized (this) {
            // Returns false once any outcome is set. Otherwise the reentrant monitor lets the
            // nested completeExceptionally call enter, and the CancellationException takes the
            // same path as any error, including recovery.
            if (done) {
                return false;
            }
            // Cancel the pending operation
            completeExceptionally(new CancellationException());
            return true;
        }
    }

    private void setValue(T val) {
        this.value = val;
        // done must be true before dispatch, because whenSuccess and whenComplete store the action
        // rather than run it while done is false. The finally makes the complete listener run even
        // if the success listener throws.
        done = true;
        try {
            whenSuccess(onSuccess);
        } finally {
            whenComplete(onResult);
        }
    }

    private void setError(Throwable err) {
        this.error = err;
        // Same order as setValue: done first, then the failure listener, with the complete
        // listener guaranteed by the finally.
        done = true;
        try {
            whenFailure(onFailure);
        } finally {
            whenComplete(onResult);
        }
    }

    /**
     * Timer.cancel discards any scheduled task, so none runs after the outcome is fixed; the field
     * is cleared so this happens at most once.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return this
     */
    @Override
    public Task<T> toFuture() {
        return this;
    }

}
