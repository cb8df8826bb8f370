/*
 * Defines one step of the command pipeline: each interceptor reads the request from its chain and
 * may pass it on through process.
 */
package com.alvalin.http.cmdproxy.internal;

import java.io.IOException;

public interface ICmdInterceptor {

    CmdResponse intercept(Chain chain) throws IOException;

    interface Chain {
        CmdRequest getRequest();

        CmdResponse process(CmdRequest request) throws IOException;
    }
}
