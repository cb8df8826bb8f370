package com.tencent.tws.pipe.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a pipe interface method with its method id and timeout (ms); client and service read it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OneAnnotation {
    /**
     * Should not be -1, because ParamUtil gives that id to a request without method info.
     */
    int methodId();

    /**
     * Milliseconds.
     */
    long timeOut();
}
