package com.safedk.android.utils;

import java.lang.reflect.Field;

/**
 * Reads a field by name, also a private or protected one declared by a superclass.
 */
public class g {
    public static Object a(Object target, String fieldName) {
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
                // a module that is not open to reflection: read the field's memory instead
                return unsafeRead(target, field);
            }
        }
        return null;
    }

    private static Object unsafeRead(Object target, Field field) {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class).invoke(unsafe, field);
            String type = field.getType().isPrimitive() ? field.getType().getName() : "object";
            String getter = "get" + Character.toUpperCase(type.charAt(0)) + type.substring(1);
            return unsafeClass.getMethod(getter, Object.class, long.class).invoke(unsafe, target, offset);
        } catch (Exception e) {
            Logger.d("SafeDK", "cannot read field " + field.getName() + ": " + e);
            return null;
        }
    }
}
