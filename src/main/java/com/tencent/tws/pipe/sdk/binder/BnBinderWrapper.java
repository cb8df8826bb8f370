/*
 * Receives binder transactions and dispatches them by numeric method id to methods of a target
 * object. The constructor validates the interface and maps each OneAnnotation methodId to its
 * declared Method. onTransact, for FIRST_CODE, reads a Bundle and extracts the Methodinfo. It then
 * decodes each parameter as a JceStruct, in order, from one shared argument buffer, and invokes
 * the method. Finally it writes a CallReturn back as a Bundle. Reflection failures and unknown ids
 * are reported inside that reply instead of being thrown to the caller.
 */
package com.tencent.tws.pipe.sdk.binder;

import Rpc.CallReturn;
import Rpc.E_RPC_ERROR_TPYE;
import Rpc.E_RPC_STATE;
import Rpc.ErrorMsg;
import Rpc.Methodinfo;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.tws.pipe.sdk.annotation.OneAnnotation;
import com.tencent.tws.pipe.sdk.call.Call;
import com.tencent.tws.pipe.sdk.util.ParamUtil;
import com.tencent.tws.pipe.sdk.util.TypeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class BnBinderWrapper extends Binder {
    /**
     * Interface token checked by enforceInterface and returned for INTERFACE_TRANSACTION. Callers
     * must write exactly this string before the payload.
     */
    public static final String DESCRIPTOR = "com.tencent.tws.pipe.manager.PipeMgrService";
    public static final int FIRST_CODE = 1;
    private final static String TAG = BnBinderWrapper.class.getSimpleName();
    private Class<?> mTargetClass;
    /**
     * Holds only annotated methods. If two methods share an id, the one seen later in
     * getDeclaredMethods order replaces the earlier one, and that order is not defined.
     */
    private SparseArray<Method> mMethodHashMap = new SparseArray<Method>();
    /**
     * Receiver passed to Method.invoke for every dispatched call.
     */
    Object object;

    public BnBinderWrapper(Class<?> clientClass, Object object) {
        mTargetClass = clientClass;
        this.object = object;
        // A null owner means queryLocalInterface returns null, so even in-process callers go
        // through transact and onTransact.
        this.attachInterface(null, DESCRIPTOR);
        TypeUtils.validateServiceInterface(clientClass);
        // Must run after mTargetClass is assigned, since it reads the declared methods of that
        // class.
        parseMethod();
    }

    private void parseMethod() {
        Method[] declaredMethods = mTargetClass.getDeclaredMethods();
        for (int i = 0; i < declaredMethods.length; i++) {
            OneAnnotation oneAnnotation = declaredMethods[i].getAnnotation(OneAnnotation.class);
            // An id of -1 means "not registered", so an annotation whose methodId is itself -1 is
            // skipped just like a missing annotation.
            int methodid = oneAnnotation != null ? oneAnnotation.methodId() : -1;
            if (methodid != -1) {
                mMethodHashMap.put(methodid, declaredMethods[i]);
            }
        }
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Log.d(TAG, "code:" + code);
        switch (code) {
            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case FIRST_CODE: {
                // Throws SecurityException if the caller wrote a different interface token.
                data.enforceInterface(DESCRIPTOR);
                Bundle param = Bundle.CREATOR.createFromParcel(data);
                Methodinfo methodInfo = ParamUtil.getMethodInfo(param);
                // SparseArray returns null for an unknown id, which leads to the method-not-found
                // branch below.
                Method method = mMethodHashMap.get(methodInfo.getIMethodID());
                CallReturn result = new CallReturn();
                ErrorMsg errorMsg = new ErrorMsg();
                try {
                    if (method != null) {
                        // Makes non-public methods callable, so invoke does not fail with
                        // IllegalAccessException.
                        if (!method.isAccessible()) {
                            Log.d(TAG, "method find:" + method.toGenericString());
                            method.setAccessible(true);
                        }
                        Type[] types = method.getGenericParameterTypes();
                        Log.d(TAG, "getGenericParameterTypes:" + (types != null ? types.length : null));
                        if (types != null) {
                            Object retobj = null;
                            if (types.length > 0) {
                                // Parameters are read one after another from a single stream, so
                                // the client must write them in declaration order. Each parameter
                                // type needs a no-argument constructor, or newInstance throws
                                // InstantiationException, which is reported as a remote exception.
                                JceInputStream jceInputStream = new JceInputStream(methodInfo.getVArgsBuffuer());
                                Object[] objects = new Object[types.length];
                                for (int i = 0; i < types.length; i++) {
                                    Class<?> type = TypeUtils.getRawType(types[i]);
                                    Object targetInstance = type.newInstance();
                                    JceStruct jt = (JceStruct) targetInstance;
                                    jt.readFrom(jceInputStream);
                                    objects[i] = jt;
                                }
                                retobj = method.invoke(object, objects);

                            } else {
                                // A method with no parameters is invoked directly, and the
                                // argument buffer is never read.
                                retobj = method.invoke(object);
                            }
                            Class<?> returnType = TypeUtils.getRawType(method.getGenericReturnType());
                            Type responseType = TypeUtils.getCallResponseType(method.getGenericReturnType());
                            Log.d(TAG, "call retur instanceof call ?" + (returnType == Call.class) + "body:" + (responseType != Void.class) + "obj:" + retobj);

                            // When the invoked method returns null, neither a state nor a body
                            // flag is set here, and CallReturn keeps whatever values it already
                            // had.
                            if (retobj != null) {
                                // Only a Call return type with a non-Void response type carries a
                                // body. Its payload is the serialized response body, or null if
                                // that body is null.
                                if (returnType == Call.class && responseType != Void.class) {
                                    result.setIHasBody(1);
                                    Call<?> call = (Call<?>) retobj;
                                    JceStruct body = (JceStruct) call.getResonseBody();
                                    byte[] payLoad = body != null ? body.toByteArray() : null;
                                    result.setVReturnPayLoad(payLoad);
                                } else {
                                    result.setIHasBody(0);
                                }

                                result.setIRturnState(E_RPC_STATE._ETEC_SUCCESS);

                            }
                        }
                    } else {
                        result.setIRturnState(E_RPC_STATE._ETEC_ERROR);
                        errorMsg.setIType(E_RPC_ERROR_TPYE._ETEC_METHOD_NOT_FIND);
                        errorMsg.setSErrorMsg("Method Not Find ---->methodid:" + methodInfo.getIMethodID() + "reason:接口定义不正确，是否传错接口，或者接口和客户端没对齐");
                    }

                } catch (InstantiationException e) {
                    result.setIRturnState(E_RPC_STATE._ETEC_ERROR);
                    errorMsg.setIType(E_RPC_ERROR_TPYE._ETEC_REMOTE_EXCEPTION);
                    errorMsg.setSErrorMsg(e.getMessage());
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    result.setIRturnState(E_RPC_STATE._ETEC_ERROR);
                    errorMsg.setIType(E_RPC_ERROR_TPYE._ETEC_REMOTE_EXCEPTION);
                    errorMsg.setSErrorMsg(e.getMessage());
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // An exception thrown inside the invoked method arrives here wrapped in
                    // InvocationTargetException, and its message is what gets reported.
                    result.setIRturnState(E_RPC_STATE._ETEC_ERROR);
                    errorMsg.setIType(E_RPC_ERROR_TPYE._ETEC_REMOTE_EXCEPTION);
                    errorMsg.setSErrorMsg(e.getMessage());
                    e.printStackTrace();
                }
                result.setSErrorMsg(errorMsg);
                Bundle bundle = ParamUtil.wrapperResult(result);
                // The no-exception marker comes first so the client can check for an exception
                // before it unparcels the result Bundle.
                reply.writeNoException();
                bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;

            }
        }
        // Codes other than the two handled above fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);

    }

}
