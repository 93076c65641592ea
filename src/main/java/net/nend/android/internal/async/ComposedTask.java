package net.nend.android.internal.async;

/**
 * A task that completes as the task made from another task's outcome: from its value only
 * (thenCompose; an error passes through) or from its value and error (handle).
 *
 * @param <R> Type of task result
 */
class ComposedTask<R> extends CompletableTask<R> {

    <T> ComposedTask(Task<T> source, final Mapper<? super T, ? extends Task<? extends R>> composer) {
        // An error from the source skips the composer and fails this task directly.
        source.whenComplete(new BiCallback<T, Throwable>() {
            @Override
            public void call(T value, Throwable error) {
                if (error != null) {
                    completeExceptionally(error);
                } else {
                    follow(composer, value);
                }
            }
        });
    }

    <T> ComposedTask(Task<T> source, final BiMapper<? super T, Throwable, ? extends Task<? extends R>> factory) {
        // The factory runs on success and on failure alike, so it can recover from an error.
        source.whenComplete(new BiCallback<T, Throwable>() {
            @Override
            public void call(final T value, final Throwable error) {
                // Wrapping the factory as a Mapper lets follow catch its runtime exceptions too.
                follow(new Mapper<Void, Task<? extends R>>() {
                    @Override
                    public Task<? extends R> map(Void unused) {
                        return factory.map(value, error);
                    }
                }, null);
            }
        });
    }

    /**
     * A RuntimeException from the mapper fails this task instead of escaping into the source's
     * listener.
     */
    private <A> void follow(Mapper<? super A, ? extends Task<? extends R>> mapper, A value) {
        Task<? extends R> next;
        try {
            next = mapper.map(value);
        } catch (RuntimeException e) {
            completeExceptionally(e);
            return;
        }
        // This task ends with the inner task's value or error.
        next.whenComplete(new BiCallback<R, Throwable>() {
            @Override
            public void call(R result, Throwable error) {
                if (error != null) {
                    completeExceptionally(error);
                } else {
                    complete(result);
                }
            }
        });
    }
}
