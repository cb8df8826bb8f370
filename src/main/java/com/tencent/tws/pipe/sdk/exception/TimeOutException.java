package com.tencent.tws.pipe.sdk.exception;

/**
 * The call got no answer in time.
 */
public class TimeOutException extends Exception {
    /**
     * The limit is the method's OneAnnotation timeOut, in milliseconds.
     */
    public TimeOutException(String msg) {
        super(msg);
    }
}
