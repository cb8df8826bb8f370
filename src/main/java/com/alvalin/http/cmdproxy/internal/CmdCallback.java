/*
 * Receives the outcome of an enqueued call as its response code, where zero means success.
 */
package com.alvalin.http.cmdproxy.internal;

import java.io.IOException;

public interface CmdCallback {
    void onCallback(CmdCall cmdCall, int statusCode) throws IOException;
}
