package net.nend.android.internal.async;

/**
 * A one-argument function; thenCompose uses it to make the next task from a value.
 */
public interface Mapper<A, B> {
    B map(A value);
}
