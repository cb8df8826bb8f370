/*
 * Lets callers use a pipe interface like a plain object. The constructor builds the SDK
 * implementation for the given action and package with serial calls on. It then wraps it in a
 * dynamic proxy of the same interface, which calls through and enqueues each resulting Call with
 * one shared callback. getRemoteImpl hands out that proxy for the caller to cast to the interface
 * it passed in.
 */
package com.alvalin.http.rpc;

import android.content.Context;
import android.util.Log;

import com.alvalin.http.common.Constants;
import com.tencent.tws.pipe.sdk.api.PaceMessageAPI;
import com.tencent.tws.pipe.sdk.call.Call;
import com.tencent.tws.pipe.sdk.call.Callback;
import com.tencent.tws.pipe.sdk.call.Response;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Fire-and-forget client of a pipe interface: every call on the remote impl is sent at once, in
 * call order, and its result is dropped; a failure is only logged.
 */
public class RpcCallClient {

    private static final Callback<Object> IGNORE = new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            Log.e(Constants.TAG, "rpc call failed:" + t.getMessage());
        }
    };

    private Object mRemoteImpl = null;

    /**
     * iface must be an interface, since Proxy.newProxyInstance rejects classes.
     */
    public RpcCallClient(Context context, Class<?> iface, String packageName, String action) {
        final Object remote = new PaceMessageAPI.Builder(context)
                .setAction(action)
                .setPackage(packageName)
                .setSerialCall(true)
                .build()
                .getInterfaceImpl(iface);
        mRemoteImpl = Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Each method of iface is expected to return a Call; the SDK implementation
                // creates it, and nothing has been sent yet.
                Call<Object> call = (Call<Object>) method.invoke(remote, args);
                // Enqueue starts the call asynchronously; with serial calls set on the builder,
                // calls leave in the order they were made here.
                call.enqueue(IGNORE);
                // The Call is still returned to the caller, with IGNORE already attached as its
                // callback.
                return call;
            }
        });
    }

    public Object getRemoteImpl() {
        return mRemoteImpl;
    }
}
