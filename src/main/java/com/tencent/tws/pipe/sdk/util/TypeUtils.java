package com.tencent.tws.pipe.sdk.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * Reflection helpers for pipe interfaces and their Call<X> return types.
 */
public class TypeUtils {
    /**
     * Only methods declared on the interface itself get registered, so it must not extend others.
     */
    public static <T> void validateServiceInterface(Class<T> service) {
        // Example: a class, or an interface that extends another interface, throws here.
        if (!service.isInterface() || service.getInterfaces().length > 0) {
            throw new IllegalArgumentException(service + " must be an interface that extends no other");
        }
    }

    public static Class<?> getRawType(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Anything else, such as a type variable, gives Object.
        return type instanceof Class ? (Class<?>) type : Object.class;
    }

    /**
     * Call<X> gives X; a return type without a type argument gives Void.
     */
    public static Type getCallResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            return Void.class;
        }
        // Only the first type argument is read, since Call takes one.
        Type type = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        // Call<? extends Foo> gives Foo, and Call<?> gives Object, its upper bound.
        return type instanceof WildcardType ? ((WildcardType) type).getUpperBounds()[0] : type;
    }
}
