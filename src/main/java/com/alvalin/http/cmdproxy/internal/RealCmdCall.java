/*
 * Runs a command request through a fresh two-step pipeline: a retry step wrapping the step that
 * sends. execute does this on the calling thread and returns the response. enqueue does it on the
 * call's own executor and reports only the response code to the callback. The retry count is read
 * from the request once, at construction.
 */
package com.alvalin.http.cmdproxy.internal;

import android.content.Context;

import com.alvalin.http.cmdproxy.CmdProxyClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each call owns a single-thread executor, so its enqueued runs execute one after another, off the
 * caller's thread; the thread ends once no run is left.
 */
public class RealCmdCall implements CmdCall {
    private CmdProxyClient mCmdProxyClient = null;
    private CmdRequest mOriginRequest = null;
    private ExecutorService mSingleThreadExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    private int mDefaultRetryTimes = 0;
    private Context mContext = null;


    public RealCmdCall(Context context, CmdRequest request, CmdProxyClient client) {
        mContext = context;
        this.mCmdProxyClient = client;
        this.mOriginRequest = request;
        mDefaultRetryTimes = request.getRetryTimes();
    }

    @Override
    public CmdResponse execute() throws IOException {
        return invokeResponseInternal();
    }

    @Override
    public void enqueue(final CmdCallback callback) {
        this.mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null callback still queues a run, but nothing is sent.
                if (null != callback) {
                    try {
                        CmdResponse response = invokeResponseInternal();
                        callback.onCallback(RealCmdCall.this, response.getCode());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private CmdResponse invokeResponseInternal() throws IOException {
        // The list and its retry step are rebuilt on each run, so every execute or enqueue starts
        // with a zero retry counter.
        List<ICmdInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new RetryCallIntercept(mDefaultRetryTimes));
        interceptors.add(new RealCallIntercept(mContext, this.mCmdProxyClient));

        ICmdInterceptor.Chain chain = new CmdProxyChain(mOriginRequest, interceptors, 0);
        return chain.process(this.mOriginRequest);
    }
}
