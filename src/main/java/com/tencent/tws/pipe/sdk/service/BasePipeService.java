package com.tencent.tws.pipe.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.tws.pipe.sdk.binder.BnBinderWrapper;

/**
 * A service reached through the pipe: its binder dispatches calls on getInterface() to getObject().
 */
public abstract class BasePipeService extends Service {
    private BnBinderWrapper mBinder;

    protected abstract Class<?> getInterface();

    protected abstract Object getObject();

    @Override
    public IBinder onBind(Intent intent) {
        // Built once, on the first bind, and reused after that, so getInterface and getObject run
        // only once for each service instance.
        if (mBinder == null) {
            mBinder = new BnBinderWrapper(getInterface(), getObject());
        }
        return mBinder;
    }
}
