/*
 * Lets a value already at hand stand where a Call is expected, so callers read it through
 * getResonseBody without any transport.
 */
package com.tencent.tws.pipe.sdk.call;

import com.tencent.tws.pipe.sdk.exception.BtException;
import com.tencent.tws.pipe.sdk.exception.TargetMethodNotFind;
import com.tencent.tws.pipe.sdk.exception.TimeOutException;

/**
 * 只持有现成的响应包体，其余调用操作均被拒绝
 */
public class CallWrapper<T> implements Call<T> {

    /**
     * Set once by the constructor; when it is null, getResonseBody returns null.
     */
    T rsp;
    @Override
    public Response<T> execute() throws TimeOutException, BtException, TargetMethodNotFind{
        // The rejection is an unchecked RuntimeException, not one of the declared checked types.
        throw new RuntimeException("reject to use");
    }

    public CallWrapper(T rsp){
        this.rsp = rsp;
    }

    @Override
    public void enqueue(Callback<T> callback) {
        throw new RuntimeException("reject to use");
    }

    @Override
    public boolean isExecuted() {
            throw new RuntimeException("reject to use");
    }

    @Override
    public void cancel() {
        throw new RuntimeException("reject to use");
    }

    @Override
    public boolean isCanceled() {
        // Unlike the other operations this does not throw, so cancellation checks on a wrapper
        // simply report false.
        return false;
    }

    @Override
    public Call<T> clone() {
        throw new RuntimeException("reject to use");
    }

    @Override
    public T getResonseBody() {
        return rsp;
    }

    @Override
    public void setTimeOut(long timeout) {
        throw new RuntimeException("reject to use");
    }
}
