package com.alvalin.http.cmdproxy.internal;

import java.io.IOException;

/**
 * Repeats the rest of the chain while the response is not successful, up to a fixed number of
 * extra attempts, and returns the last response.
 */
public class RetryCallIntercept implements ICmdInterceptor {
    private int mMaxRetryNum = 0;
    /**
     * Counts retries across every intercept call on this instance and is never reset.
     */
    private int retryNum = 0;
    public RetryCallIntercept(int maxTryNum) {
        mMaxRetryNum = maxTryNum;
    }
    @Override
    public CmdResponse intercept(Chain chain) throws IOException {
        CmdRequest request = chain.getRequest();
        CmdResponse targetRet = chain.process(request);

        while (!targetRet.isSuc()
                && retryNum < mMaxRetryNum
                ) {
            retryNum++;
            targetRet = chain.process(request);
        }
        return targetRet;
    }
}
