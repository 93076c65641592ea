package net.nend.android.internal.async;

/**
 * A two-argument function; handle passes it a task's value and error.
 */
public interface BiMapper<A, B, C> {
    C map(A first, B second);
}
