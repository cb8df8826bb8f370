/*
 * Defines a command call that runs synchronously through execute or asynchronously through
 * enqueue, plus a factory for calls.
 */
package com.alvalin.http.cmdproxy.internal;

import java.io.IOException;

public interface CmdCall {
    CmdResponse execute() throws IOException;

    void enqueue(CmdCallback callback);

    interface Factory {
        CmdCall newCall(CmdRequest request);
    }
}
