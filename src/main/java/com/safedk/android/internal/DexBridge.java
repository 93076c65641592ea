package com.safedk.android.internal;

import android.content.Context;

import com.safedk.android.SafeDK;
import com.safedk.android.SafeDKSettings;
import com.safedk.android.analytics.StartTimeStats;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The library switch of the instrumented classes, and the placeholders their disabled paths return.
 */
public class DexBridge {

    public static boolean isSDKEnabled(String sdkPackage) {
        return SafeDKSettings.isEnabled(SafeDKSettings.SDK, sdkPackage);
    }

    /** Takes "package|signature"; starts the measure and returns true when the library is on. */
    public static boolean startMeasureIfSDKEnabled(String packageAndSignature) {
        // "com.my.target|foo()V" gives the package "com.my.target" and the signature "foo()V".
        int bar = packageAndSignature.indexOf('|');
        // Without a bar the whole string is the package, and, since bar + 1 is 0, also the
        // signature.
        String sdkPackage = bar < 0 ? packageAndSignature : packageAndSignature.substring(0, bar);
        // No measure is started for a disabled library, so its stopMeasure reports nothing.
        if (!isSDKEnabled(sdkPackage)) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure(sdkPackage, packageAndSignature.substring(bar + 1));
        return true;
    }

    /**
     * A placeholder of the type named by a type descriptor ("Ljava/lang/String;", "[I", ...): "",
     * zero, an empty array or collection, the first enum constant, an interface whose methods
     * return default values, or an instance built without its constructor's work. Null when the
     * class is unknown or abstract.
     */
    public static Object generateEmptyObject(String descriptor) {
        try {
            // A void ("V") or unknown descriptor gives no type and so null; an empty descriptor
            // throws and is caught.
            Class<?> type = typeOf(descriptor);
            return type == null ? null : emptyOf(type);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Class<?> typeOf(String descriptor) throws ClassNotFoundException {
        switch (descriptor.charAt(0)) {
            case 'Z': return boolean.class;
            case 'B': return byte.class;
            case 'C': return char.class;
            case 'S': return short.class;
            case 'I': return int.class;
            case 'J': return long.class;
            case 'F': return float.class;
            case 'D': return double.class;
            // Recursive: "[[I" gives the class of int[][].
            case '[': return Array.newInstance(typeOf(descriptor.substring(1)), 0).getClass();
            case 'L':
                // "Ljava/lang/String;" loses its leading L and trailing semicolon and gives
                // "java.lang.String".
                String name = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
                // The class is loaded without running its static initialisers.
                return Class.forName(name, false, DexBridge.class.getClassLoader());
            default: return null;
        }
    }

    private static Object emptyOf(Class<?> type) throws Exception {
        if (type.isPrimitive()) {
            // Array.get of a new one-element array gives the boxed zero of that primitive type.
            return type == boolean.class ? Boolean.FALSE : type == char.class ? (Object) '\0'
                    : Array.get(Array.newInstance(type, 1), 0);
        }
        if (type.isArray()) return Array.newInstance(type.getComponentType(), 0);
        if (type == String.class || type == CharSequence.class) return "";
        if (type.isEnum()) {
            Object[] constants = type.getEnumConstants();
            return constants.length > 0 ? constants[0] : null;
        }
        // Any supertype of ArrayList, Object included, gets an empty ArrayList, so these checks
        // must stay ahead of the interface and constructor cases.
        if (type.isAssignableFrom(ArrayList.class)) return new ArrayList<Object>();
        if (type.isAssignableFrom(HashMap.class)) return new HashMap<Object, Object>();
        if (type.isAssignableFrom(HashSet.class)) return new HashSet<Object>();
        if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // equals is identity and hashCode the identity hash, so a proxy works as a map
                    // key.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                : "placeholder " + method.getDeclaringClass().getName();
                    }
                    Class<?> returnType = method.getReturnType();
                    // Non-primitive return types give null, not a nested placeholder.
                    return returnType == void.class ? null : returnType.isPrimitive() ? emptyOf(returnType) : null;
                }
            });
        }
        if (Modifier.isAbstract(type.getModifiers())) return null;
        Context context = SafeDK.getInstance().getApplicationContext();
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            Class<?>[] params = c.getParameterTypes();
            // A Context constructor is tried only when the application context is known.
            if (params.length == 0 || (params.length == 1 && params[0] == Context.class && context != null)) {
                try {
                    c.setAccessible(true);
                    return params.length == 0 ? c.newInstance() : c.newInstance(context);
                } catch (Throwable e) {
                    // try the next constructor, then an instance without one
                }
            }
        }
        // The last resort: an instance with every field at its default and no constructor run. If
        // this fails, generateEmptyObject returns null.
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        return unsafeClass.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), type);
    }
}
