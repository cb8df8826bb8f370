package com.tencent.tws.pipe.sdk.exception;

/**
 * The remote side has no method for the call's method id.
 */
public class TargetMethodNotFind extends Exception {
    /**
     * A request without method info has id -1, which no service registers.
     */
    public TargetMethodNotFind(String msg) {
        super(msg);
    }
}
