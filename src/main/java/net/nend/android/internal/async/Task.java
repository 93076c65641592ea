package net.nend.android.internal.async;

import java.util.concurrent.Executor;

/**
 * The consumer's side of a task: listeners for its result or error.
 *
 * @param <T> Type of task result
 */
interface Task<T> {
    /**
     * Sets the executor the listeners run on.
     */
    Task<T> setExecutor(Executor executor);

    /**
     * Runs the action with the value if the task succeeds.
     */
    Task<T> whenSuccess(Callback<? super T> action);

    /**
     * Runs the action with the error if the task fails, including when it is cancelled.
     */
    Task<T> whenFailure(Callback<Throwable> action);

    /**
     * The action gets the value and the error; one of them is null.
     */
    Task<T> whenComplete(BiCallback<? super T, Throwable> action);

    /**
     * Turns an error into a value.
     */
    Task<T> exceptionally(Mapper<Throwable, ? extends T> recover);

    /**
     * @return a task that completes as the task the composer makes from this task's value
     */
    <R> Task<R> thenCompose(Mapper<? super T, ? extends Task<? extends R>> composer);

    /**
     * @return a task that completes as the task the factory makes from this task's value and error
     */
    <R> Task<R> handle(BiMapper<? super T, Throwable, ? extends Task<? extends R>> factory);

    /**
     * True until the task is completed, failed or cancelled.
     */
    boolean isPending();

    /**
     * Fails the pending task with a CancellationException.
     *
     * @return false if the task was already done
     */
    boolean cancel();
}
