package com.alvalin.http.cmdproxy;

import com.qq.taf.jce.JceStruct;

/**
 * Handles a command on this device instead of sending it to the other one.
 */
public interface IndepentHandler {
    /**
     * Receives the command body that would otherwise have been sent.
     */
    void onSelfHandle(JceStruct data);
}
