package com.tencent.tws.pipe.sdk.exception;

/**
 * The pipe link (Bluetooth) is down.
 */
public class BtException extends Exception {
    /**
     * ParamUtil.getResult reports a missing reply with the BT exception error type.
     */
    public BtException(String msg) {
        super(msg);
    }
}
