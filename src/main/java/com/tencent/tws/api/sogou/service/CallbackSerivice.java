/*
 * Pipe-exposed service that receives location results and errors pushed through CallbackInterface
 * and hands them to the process-wide LocationCallback listeners. Each incoming call only posts a
 * task to a private HandlerThread made in onCreate. Listener code therefore runs off the caller's
 * thread, in arrival order.
 */
package com.tencent.tws.api.sogou.service;

import android.os.Handler;
import android.os.HandlerThread;

import com.alvalin.api.env.EnvManager;
import com.tencent.tws.api.sogou.rpcinterface.impl.LocationCallback;
import com.tencent.tws.pipe.sdk.call.Call;
import com.tencent.tws.pipe.sdk.service.BasePipeService;

import HttpData.JceInt;
import HttpData.JceString;

import sogou.alvalin.com.commonjce.sdkinerface.CallbackInterface;

import pelrarex.SGLocationInfo;

/**
 * 定位数据回调
 */

public class CallbackSerivice extends BasePipeService implements CallbackInterface {

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    public CallbackSerivice () {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must exist before any callback arrives, since both callback methods post to mHandler.
        mHandlerThread = new HandlerThread("callback_thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        //EnvManager 初始化
        EnvManager.getInstance().init(getApplicationContext());
    }

    @Override
    protected Class<?> getInterface() {
        return CallbackInterface.class;
    }

    @Override
    protected Object getObject() {
        // The service itself is the object served for the interface returned by getInterface.
        return this;
    }

    @Override
    public Call<Void> onLocationUpdate(final SGLocationInfo info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LocationCallback.getInstance().onLocationChanged(info);
            }
        });
        // Returns null right after posting, so the caller gets no Call to wait on; delivery
        // happens later on callback_thread.
        return null;
    }

    @Override
    public Call<Void> onError(final JceInt code, final JceString msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unwraps the Jce boxes into a plain int and String for the listeners.
                LocationCallback.getInstance().onLocationError(code.iVal, msg.sVal);
            }
        });
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quitSafely lets tasks that are already due finish and then stops the thread; tasks
        // posted after that do not run.
        mHandlerThread.quitSafely();
    }
}
