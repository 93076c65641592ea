package com.safedk.android.utils;

import java.lang.reflect.Field;

/**
 * Reads a field by name, also a private or protected one declared by a superclass.
 */
public class ReflectionUtils {
    /**
     * A null target throws. Null also comes back when no class declares the field, when it cannot
     * be read, or when it holds null.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        // The class that is walked first wins, so a subclass field hides a superclass field of the
        // same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            Field field;
            try {
                field = c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                continue; // declared further up
            }
            try {
                field.setAccessible(true);
                return field.get(target);
            } catch (Exception e) {
                Logger.d("SafeDK", "cannot read field " + fieldName + ": " + e);
                return null;
            }
        }
        return null;
    }
}
