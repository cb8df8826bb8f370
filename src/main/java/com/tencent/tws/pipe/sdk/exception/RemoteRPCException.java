package com.tencent.tws.pipe.sdk.exception;

/**
 * The remote side failed while running the call.
 */
public class RemoteRPCException extends Exception {
    /**
     * Unlike TimeOutException, here the remote side did answer, with a failure.
     */
    public RemoteRPCException(String msg) {
        super(msg);
    }
}
