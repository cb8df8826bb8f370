/*
 * Walks a list of interceptors by index. process hands the request to the interceptor at the
 * current index, giving it a new chain one position further on that carries that request. An
 * interceptor that does not call process ends the walk.
 */
package com.alvalin.http.cmdproxy.internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CmdProxyChain implements ICmdInterceptor.Chain {
    private CmdRequest mCmdRequest = null;
    private List<ICmdInterceptor> mCmdInterceptors = new ArrayList<ICmdInterceptor>();
    private int mCurIndex = -1;

    public CmdProxyChain(CmdRequest request, List<ICmdInterceptor> interceptors, int index) {
        mCmdRequest = request;
        mCmdInterceptors = interceptors;
        mCurIndex = index;
    }

    @Override
    public CmdRequest getRequest() {
        return this.mCmdRequest;
    }

    @Override
    public CmdResponse process(CmdRequest request) throws IOException {

        // Calling process from the last interceptor leaves no interceptor to run and fails here.
        if (mCurIndex >= mCmdInterceptors.size()) {
            throw new AssertionError();
        }
        CmdProxyChain next = new CmdProxyChain(request, mCmdInterceptors, mCurIndex + 1);
        ICmdInterceptor interceptor = mCmdInterceptors.get(mCurIndex);

        return interceptor.intercept(next);
    }
}
