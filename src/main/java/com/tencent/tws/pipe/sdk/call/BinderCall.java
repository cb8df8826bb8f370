/*
 * Carries out one RPC over an Android Binder. The RemoteInfo is packed into a Bundle and sent in a
 * synchronous transaction to the remote IBinder, and the reply Bundle is turned into a CallReturn.
 * A success state with a body yields a JCE struct, whose class is derived from the interface
 * method's generic return type. Failure states become exceptions or a failed Response. execute
 * does this on the caller's thread, while enqueue runs the same steps on the call executor and
 * reports through the callback executor; both executors come from the PaceMessageAPI at
 * construction.
 */
package com.tencent.tws.pipe.sdk.call;

import Rpc.CallReturn;
import Rpc.E_RPC_ERROR_TPYE;
import Rpc.E_RPC_STATE;
import Rpc.ErrorMsg;
import Rpc.RemoteInfo;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.tws.pipe.sdk.api.PaceMessageAPI;
import com.tencent.tws.pipe.sdk.exception.BtException;
import com.tencent.tws.pipe.sdk.exception.RemoteRPCException;
import com.tencent.tws.pipe.sdk.exception.TargetMethodNotFind;
import com.tencent.tws.pipe.sdk.exception.TimeOutException;
import com.tencent.tws.pipe.sdk.util.ParamUtil;
import com.tencent.tws.pipe.sdk.util.TypeUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * binder机制的rpc请求实现
 *
 */
public final class BinderCall<T> implements Call<T> {
    private final String TAG = "BinderCall";
    /**
     * Written as the interface token at the head of every request parcel, ahead of the request
     * Bundle.
     */
    protected static final String DESCRIPTOR = "com.tencent.tws.pipe.manager.PipeMgrService";

    /**
     * Transaction code passed to IBinder.transact for every request; 1 equals
     * IBinder.FIRST_CALL_TRANSACTION, the lowest code available to user-defined transactions.
     */
    public static final int FIRST_CODE = 1;
    private IBinder mRemote;
    private Method mMethod;
    private RemoteInfo mRemoteInfo;
    private Executor mCallBackExecutor;
    /**
     * Package-private, unlike the other fields; enqueue submits the whole transaction to it.
     */
    Executor mCallExecutor;

    /**
     * Only stores references, so no Binder traffic happens until execute or enqueue; api must be
     * non-null because both executors are read from it here.
     */
    public BinderCall(IBinder remote, RemoteInfo remoteInfo, Method method,PaceMessageAPI api) {
        mRemote = remote;
        mRemoteInfo = remoteInfo;
        mCallBackExecutor = api.getCallbackExecutor();
        mCallExecutor = api.getCallExecutor();
        mMethod = method;
    }

    /**
     * Derives through TypeUtils the raw class to fill from the reply payload; that class needs an
     * accessible no-argument constructor, because callers create it with newInstance.
     */
    private Class<?> getResponseClass(Type returntype){
        Type responseType = TypeUtils.getCallResponseType(returntype);
        return TypeUtils.getRawType(responseType);
    }

    /**
     * Blocks the calling thread. An iRturnState of 0 means success, and the body is decoded only
     * when iHasBody is 1. Other states map the error type to an exception. Type -2, or a missing
     * error message, returns a failed Response that carries the ErrorMsg. RemoteException, runtime
     * and reflection failures are logged and end as a failed Response.
     */
    @Override
    public Response<T> execute() throws TimeOutException, BtException,TargetMethodNotFind,RemoteRPCException {
        try {
            // Blocks until the remote side replies; the request is rebuilt from mRemoteInfo on
            // each call, so a timeout set earlier through setTimeOut is included.
            CallReturn ret = ParamUtil.getResult(transact(DESCRIPTOR,mRemote, getRequstBundle()));
            Log.d(TAG,ret.toString());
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
                    // A reply with no body flag still counts as success, with a null body.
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
                           // 不抛异常，返回带失败信息的结果
                           break;
                       case E_RPC_ERROR_TPYE._ETEC_INTERFACE_CAST_EXCEPTION:
                       case E_RPC_ERROR_TPYE._ETEC_REMOTE_EXCEPTION:
                           throw new RemoteRPCException(ret.sErrorMsg.sErrorMsg);
                      default:throw new TargetMethodNotFind(ret.sErrorMsg.sErrorMsg);
                   }
               }
                // Reached after the class-not-found case or when no ErrorMsg came back;
                // setErrorMsg marks the Response unsuccessful even if the message it stores is
                // null.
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
        // Unlike the error-state path, this Response carries no ErrorMsg at all, so callers see
        // only isSuccessful false.
        return new Response<T>();
    }


    /**
     * Rebuilt on every call from the shared RemoteInfo through ParamUtil.
     */
    Bundle getRequstBundle(){
        return ParamUtil.wrapperParams(mRemoteInfo);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        // The transaction runs on the call executor, and results go to the callback executor.
        // Exactly one callback fires.
        mCallExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response = null;
                // A one-slot array lets the inner Runnable, which may capture only effectively
                // final locals, read the exception chosen here.
                final Exception[] es = new Exception[1];
                try {
                    CallReturn ret = ParamUtil.getResult(transact(DESCRIPTOR,mRemote, getRequstBundle()));
                    if(ret.iRturnState!=E_RPC_STATE._ETEC_SUCCESS){
                        // This mapping differs from execute: -2, -1 and unlisted types, or no
                        // error message, become a plain Exception.
                        es[0] = ret.sErrorMsg!=null ? getException(ret.sErrorMsg) : new Exception("未知异常");
                       mCallBackExecutor.execute(new Runnable() {
                           @Override
                           public void run() {
                               callback.onFailure(BinderCall.this,es[0]);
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
                            callback.onFailure(BinderCall.this,e);
                        }
                    });
                    return;
                }

                // Copied to a final local because the anonymous Runnable can capture only
                // effectively final variables.
                final Response<T> finalResponse = response;
               mCallBackExecutor.execute(new Runnable() {
                   @Override
                   public void run() {
                       callback.onResponse(BinderCall.this,finalResponse);
                   }
               });
            }
       });
    }

    @Override
    public boolean isExecuted() {
        // Always false; no field records that execute or enqueue has run.
        return false;
    }

    /**
     * Builds the exception for an ErrorMsg type without throwing it; only enqueue uses it, passing
     * the result to onFailure.
     */
    private Exception getException(ErrorMsg msg){
        Exception e;
        switch (msg.iType){
            case E_RPC_ERROR_TPYE._ETEC_METHOD_BT_EXCEPTION: e = new BtException(msg.sErrorMsg);break;
            case E_RPC_ERROR_TPYE._ETEC_REMOTE_EXCEPTION: e = new RemoteRPCException(msg.sErrorMsg);break;
            case E_RPC_ERROR_TPYE._ETEC_METHOD_NOT_FIND: e = new TargetMethodNotFind(msg.sErrorMsg);break;
            case E_RPC_ERROR_TPYE._ETEC_TIME_OUT: e = new TimeOutException(msg.sErrorMsg);break;
            default:e = new Exception("未知异常");break;
        }
        return e;
    }

    @Override
    public void cancel() {
        // Only sets the flag that isCanceled reports.
        mIscanceled = true;
    }
    /**
     * volatile so a cancel on one thread is visible to isCanceled on another, such as an executor
     * thread.
     */
    private volatile boolean mIscanceled = false;
    @Override
    public boolean isCanceled() {
        return mIscanceled;
    }

    @Override
    public Call<T> clone() {
        // Object.clone makes a shallow copy: the clone shares mRemote, mRemoteInfo, mMethod and
        // both executors, and starts with the current cancel flag.
        try {
            return (Call<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because Call extends Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public T getResonseBody() {
        return null;
    }

    private Bundle transact(String descriptor, IBinder remote,Bundle param) throws RuntimeException,RemoteException {
        // Parcels come from a pool and go back in the finally block, even when transact or
        // readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
            _data.writeInterfaceToken(descriptor);
            // The Bundle follows the token directly, so the receiving side reads the token first
            // and then the Bundle.
            param.writeToParcel(_data,0);
            // Flags 0 makes this a two-way call that blocks until the remote replies; a dead
            // remote surfaces as a RemoteException.
            mRemote.transact(FIRST_CODE, _data, _reply, 0);
            Log.d(TAG,"transact");
            // Rethrows an exception the remote side wrote into the reply, and must run before the
            // Bundle is read from the same parcel.
            _reply.readException();
            _result = Bundle.CREATOR.createFromParcel(_reply);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public void setTimeOut(long timeout) {
        // This changes the RemoteInfo shared by every later request from this call and its clones.
        mRemoteInfo.sMethodinfo.lTimeOut = timeout;
    }
}
