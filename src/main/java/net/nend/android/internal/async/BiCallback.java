package net.nend.android.internal.async;

/**
 * A listener with two arguments; whenComplete passes it a value and an error.
 */
public interface BiCallback<A, B> {
    void call(A first, B second);
}
