package net.nend.android.internal.async;

/**
 * The producer's side of a task: it gives the task its result or error.
 *
 * @param <T> Type of task result
 */
interface TaskCompleter<T> {
    /**
     * Completes the task with a value.
     */
    void complete(T value);

    /**
     * Completes the task with an error.
     */
    void completeExceptionally(Throwable error);

    /**
     * @return the task the listeners are registered on
     */
    Task<T> toFuture();
}
