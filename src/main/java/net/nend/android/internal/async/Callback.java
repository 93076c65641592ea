package net.nend.android.internal.async;

/**
 * A one-argument listener, used for either a task's value or its error.
 */
public interface Callback<T> {
    void call(T value);
}
