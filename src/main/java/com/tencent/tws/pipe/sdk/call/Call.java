/*
 * Contract for one RPC request: it can run blocking through execute or asynchronously through
 * enqueue with a Callback, be cancelled or cloned, hold a ready response body, and take a timeout.
 */
package com.tencent.tws.pipe.sdk.call;

import com.tencent.tws.pipe.sdk.exception.BtException;
import com.tencent.tws.pipe.sdk.exception.RemoteRPCException;
import com.tencent.tws.pipe.sdk.exception.TargetMethodNotFind;
import com.tencent.tws.pipe.sdk.exception.TimeOutException;
import com.tencent.tws.pipe.sdk.exception.UnknownRPCException;

/**
 * 表示一个rpc请求
 */
public interface Call<T> extends Cloneable{

    Response<T> execute() throws TimeOutException, BtException, TargetMethodNotFind, RemoteRPCException, UnknownRPCException;

    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    T getResonseBody();

    void setTimeOut(long timeout);
}
