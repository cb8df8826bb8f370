/*
 * Builds an object through the public constructor whose parameter types match exactly.
 */
package com.alvalin.http.common;

public class ReflectUtil {

    /**
     * cls.getConstructor(types).newInstance(args), or null when that fails.
     */
    public static Object getObjectByConstructor(Class<?> cls, Class<?>[] types, Object[] args) {
        try {
            return cls.getConstructor(types).newInstance(args);
        } catch (Exception e) {
            // Any failure, such as no matching public constructor or a constructor that throws, is
            // printed and turned into null.
            e.printStackTrace();
            return null;
        }
    }
}
