package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Checks a parsed result before it is delivered.
 */
public interface Validator<T> {
    /**
     * @return the result with what can't be shown removed, or null when nothing is left
     */
    @Nullable
    T validate(@NonNull T result, @NonNull AdConfig adConfig, @NonNull Context context);
}
