package com.galtenor.kxqp.util;

import java.lang.reflect.Method;

/** Reflection through the class loader that holds the loaded dynamic jars. */
public class ReflectUtil {
    public static ClassLoader classLoader;

    /** The class, or null if the current loader cannot find it. */
    public static Class findClass(String name) {
        try {
            return Class.forName(name, true, classLoader != null ? classLoader : ReflectUtil.class.getClassLoader());
        } catch (Throwable e) {
            return null;
        }
    }

    /** Calls the static method; null if it is missing or throws. */
    public static Object invokeStaticMethod(Class[] types, Object[] args, String name, Class target) {
        try {
            Method method = target.getMethod(name, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
