package com.tencent.tws.pipe.sdk.exception;

/**
 * Any other call failure.
 */
public class UnknownRPCException extends Exception {
    /**
     * Covers everything else, so catch it after the specific pipe exceptions.
     */
    public UnknownRPCException(String msg) {
        super(msg);
    }
}
