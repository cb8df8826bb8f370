/*
 * Result of one RPC: success with a possibly null body from the body constructor, or failure from
 * the no-argument constructor or setErrorMsg.
 */
package com.tencent.tws.pipe.sdk.call;

import Rpc.ErrorMsg;

/**
 * 表示一次rpc请求的结果
 */
public final class Response<T> {
    private ErrorMsg errorMsg;
    private T body = null;
    private boolean isSuccess = false;

    public Response(){

    }
    /**
     * A null body still marks success; both call types build this when no body came back.
     */
    public Response(T body){
        this.body = body;
        isSuccess = true;
    }
    //失败信息
    public Response<T>setErrorMsg(ErrorMsg aErrorMsg){
        errorMsg = aErrorMsg;
        isSuccess = false;
        return this;
    }

    //是否成功
    public boolean isSuccessful(){
        return isSuccess;
    }
    //返回包体
    public T body(){
        return body;
    }

    public ErrorMsg getErrorMsg(){
     return errorMsg;
    }
}
