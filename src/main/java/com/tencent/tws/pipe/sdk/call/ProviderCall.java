/*
 * Carries out one RPC through a ContentProvider call. The RemoteInfo is packed into a Bundle and
 * passed as the extras of ContentResolver.call on a fixed content URI with method "rpc", and the
 * returned Bundle becomes a CallReturn. Success with a body yields a JCE struct of the class
 * derived from the interface method's generic return type, while failure states become exceptions
 * or a failed Response. execute runs on the caller's thread; enqueue repeats the steps on the call
 * executor and reports through the callback executor, both taken from the PaceMessageAPI.
 */
package com.tencent.tws.pipe.sdk.call;

import Rpc.CallReturn;
import Rpc.E_RPC_ERROR_TPYE;
import Rpc.E_RPC_STATE;
import Rpc.ErrorMsg;
import Rpc.RemoteInfo;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.tws.pipe.sdk.api.PaceMessageAPI;
import com.tencent.tws.pipe.sdk.exception.BtException;
import com.tencent.tws.pipe.sdk.exception.TargetMethodNotFind;
import com.tencent.tws.pipe.sdk.exception.TimeOutException;
import com.tencent.tws.pipe.sdk.exception.UnknownRPCException;
import com.tencent.tws.pipe.sdk.util.ParamUtil;
import com.tencent.tws.pipe.sdk.util.TypeUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * provider机制的rpc请求实现
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class ProviderCall<T> implements Call<T> {
    private final String TAG = "ProviderCall";
    protected static final String DESCRIPTOR = "com.tencent.tws.pipe.manager.PipeMgrService";

    public static final int FIRST_CODE = 1;
    private ContentResolver mRemote;
    private Method mMethod;
    private RemoteInfo  mRemoteInfo;
    private Executor mCallBackExecutor;
    /**
     * Content URI of the dispatcher provider, parsed once in the constructor and used for every
     * call.
     */
    private Uri mUri;

    Executor mCallExecutor = null;
    /**
     * api must be non-null, because both executors are read from it here; nothing is sent until
     * execute or enqueue.
     */
    public ProviderCall(ContentResolver remote, RemoteInfo remoteInfo, Method method,PaceMessageAPI api) {
        mUri  = Uri.parse("content://com.tencent.tws.pipe.serviceproxy.dispatcher.RPCProvider");
        mRemote = remote;
        mRemoteInfo = remoteInfo;
        mCallBackExecutor = api.getCallbackExecutor();
        mMethod = method;
        mCallExecutor = api.getCallExecutor();
    }

    /**
     * Derives through TypeUtils the raw class to fill from the payload; it needs an accessible
     * no-argument constructor for newInstance.
     */
    private Class<?> getResponseClass(Type returntype){
        Type responseType = TypeUtils.getCallResponseType(returntype);
        return TypeUtils.getRawType(responseType);
    }

    @Override
    public Response<T> execute() throws TimeOutException, BtException,TargetMethodNotFind, UnknownRPCException {
        try {
            // Blocks on ContentResolver.call; the request is rebuilt from mRemoteInfo, so a
            // setTimeOut change takes effect on the next call.
            CallReturn ret = ParamUtil.getResult(transact(DESCRIPTOR,mRemote, getRequstBundle()));
            if(ret.iRturnState==E_RPC_STATE._ETEC_SUCCESS){
                if(ret.getIHasBody()==1){
                    Class<?> response = getResponseClass(mMethod.getGenericReturnType());
                    JceStruct jce = (JceStruct) response.newInstance();
                    JceInputStream inputStream = new JceInputStream(ret.getVReturnPayLoad());
                    if(ret.vReturnPayLoad!=null) {
                        jce.readFrom(inputStream);
                    }
                    return new Response<T>((T)jce);
                }else{
                    // A success with no body flag is still successful, with a null body.
                    return new Response<T>(null);
                }
            }else{
                if(ret.sErrorMsg!=null){
                    switch (ret.sErrorMsg.iType){
                        case E_RPC_ERROR_TPYE._ETEC_METHOD_BT_EXCEPTION:
                            throw new BtException(ret.sErrorMsg.sErrorMsg);
                        case E_RPC_ERROR_TPYE._ETEC_METHOD_NOT_FIND:
                            throw new TargetMethodNotFind(ret.sErrorMsg.sErrorMsg);
                        case E_RPC_ERROR_TPYE._ETEC_TIME_OUT:
                            throw new TimeOutException(ret.sErrorMsg.sErrorMsg);
                        case E_RPC_ERROR_TPYE._ETEC_CLASS_NOT_FOUND_EXCEPTION:
                        case E_RPC_ERROR_TPYE._ETEC_INTERFACE_CAST_EXCEPTION:
                            // 不抛异常，返回空结果
                            break;
                        // Both remote-exception and unlisted types become UnknownRPCException
                        // here, whereas BinderCall throws RemoteRPCException or
                        // TargetMethodNotFind for them.
                        case E_RPC_ERROR_TPYE._ETEC_REMOTE_EXCEPTION:
                            throw new UnknownRPCException(ret.sErrorMsg.getSErrorMsg());
                        default:throw new UnknownRPCException(ret.sErrorMsg.getSErrorMsg());
                    }
                }
                // Reached for the class-not-found or interface-cast types, or when no ErrorMsg
                // came back; the Response is unsuccessful and carries the possibly null ErrorMsg.
                return new Response<T>().setErrorMsg(ret.getSErrorMsg());
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (RuntimeException e){
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Transport, reflection and runtime failures are only printed and end here as an
        // unsuccessful Response with no ErrorMsg.
        return new Response<T>();
    }

    Bundle getRequstBundle(){
        return ParamUtil.wrapperParams(mRemoteInfo);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        // Exactly one callback fires on the callback executor.
        mCallExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response = null;
                // A one-slot array lets the inner Runnable, limited to effectively final captures,
                // read the exception picked here.
                final Exception[] es = new Exception[1];
                try {
                    CallReturn ret = ParamUtil.getResult(transact(DESCRIPTOR,mRemote, getRequstBundle()));
                    if(ret.iRturnState!=E_RPC_STATE._ETEC_SUCCESS){
                        // Types -5, -4 and -3 get specific exceptions. Every other type, or no
                        // error message, becomes UnknownRPCException.
                        es[0] = ret.sErrorMsg!=null ? getException(ret.sErrorMsg) : new UnknownRPCException("return state " + ret.iRturnState);
                        mCallBackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(ProviderCall.this,es[0]);
                            }
                        });
                        return;
                    }
                    if(ret.getIHasBody()==1){
                        Class<?> clz = getResponseClass(mMethod.getGenericReturnType());
                        JceStruct jce = (JceStruct) clz.newInstance();
                        JceInputStream inputStream = new JceInputStream(ret.getVReturnPayLoad());
                        jce.readFrom(inputStream);
                        response = new Response<T>((T)jce);
                    }else{
                        response = new Response<T>(null);
                    }
                }catch (final Exception e){
                    e.printStackTrace();
                    mCallBackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(ProviderCall.this,e);
                        }
                    });
                    return ;
                }

                // A final copy is needed for capture by the anonymous Runnable.
                final Response<T> finalResponse = response;
                mCallBackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(ProviderCall.this,finalResponse);
                    }
                });
            }
        });
    }

    @Override
    public boolean isExecuted() {
        // Always false; no field tracks whether the call has run.
        return false;
    }


    /**
     * Only enqueue uses this mapping, and it returns the exception rather than throwing it; for
     * example, a time-out type gives a TimeOutException carrying the remote message.
     */
    private Exception getException(ErrorMsg msg){
        Exception e;
        switch (msg.iType){
            case E_RPC_ERROR_TPYE._ETEC_METHOD_BT_EXCEPTION: e = new BtException(msg.sErrorMsg);break;
            case E_RPC_ERROR_TPYE._ETEC_METHOD_NOT_FIND:e = new TargetMethodNotFind(msg.sErrorMsg);break;
            case E_RPC_ERROR_TPYE._ETEC_TIME_OUT: e = new TimeOutException(msg.sErrorMsg);break;
            case E_RPC_ERROR_TPYE._ETEC_CLASS_NOT_FOUND_EXCEPTION:
            case E_RPC_ERROR_TPYE._ETEC_INTERFACE_CAST_EXCEPTION: e = new UnknownRPCException(msg.sErrorMsg);break;
            case E_RPC_ERROR_TPYE._ETEC_REMOTE_EXCEPTION: e = new UnknownRPCException(msg.sErrorMsg);break;
            default:e = new UnknownRPCException(msg.sErrorMsg);break;
        }
        return e;
    }

    @Override
    public void cancel() {
        // Only sets the flag that isCanceled reports.
        mIscanceled = true;
    }
    /**
     * volatile so a cancel on one thread is seen by isCanceled on another.
     */
    private volatile boolean mIscanceled = false;
    @Override
    public boolean isCanceled() {
        return mIscanceled;
    }

    @Override
    public Call<T> clone() {
        try {
            // Shallow copy through Object.clone: the clone shares the resolver, mRemoteInfo,
            // mMethod, mUri and both executors.
            return (Call<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public T getResonseBody() {
        // Always null; bodies arrive only through a Response.
        return null;
    }

    private Bundle transact(String descriptor, ContentResolver remote,Bundle param) throws RuntimeException,RemoteException {

        // Sends param as the extras, with method "rpc" and a null arg, and passes on whatever
        // Bundle the provider returns, including null.
        Bundle _result = mRemote.call(mUri,"rpc",null,param);
        Log.d(TAG,"transact");
        return _result;
    }

    @Override
    public void setTimeOut(long timeout) {
        // The RemoteInfo is shared with clones, so the new timeout applies to every later request
        // from any of them.
        mRemoteInfo.sMethodinfo.lTimeOut = timeout;
    }
}
