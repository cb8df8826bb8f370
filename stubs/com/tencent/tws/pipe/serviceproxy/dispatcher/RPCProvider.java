// Stand-in for the pipe dispatcher provider of the watch-connection manager (another program): it
// carries a pipe call to the service that the app's manifest registers for the call's action and
// package, creating that service on the main thread the first time, and answers the link state.
package com.tencent.tws.pipe.serviceproxy.dispatcher;

import Rpc.CallReturn;
import Rpc.E_RPC_ERROR_TPYE;
import Rpc.E_RPC_STATE;
import Rpc.ErrorMsg;
import Rpc.RemoteInfo;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.tencent.tws.pipe.sdk.binder.BnBinderWrapper;
import com.tencent.tws.pipe.sdk.util.ParamUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class RPCProvider extends ContentProvider {
    public static final String AUTHORITY = "com.tencent.tws.pipe.serviceproxy.dispatcher.RPCProvider";
    private static volatile boolean sBtState = true;
    private final Map<String, IBinder> mBinders = new ConcurrentHashMap<>();

    public static void setBtState(boolean on) {
        sBtState = on;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("getBtState".equals(method)) {
            Bundle state = new Bundle();
            state.putBoolean("BT_STATE", sBtState);
            return state;
        }
        if (!"rpc".equals(method)) {
            return null;
        }
        RemoteInfo remoteInfo = ParamUtil.getRemoteInfo(extras);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = bind(remoteInfo.sAction, remoteInfo.sPackage);
            if (binder == null) {
                return error(E_RPC_ERROR_TPYE._ETEC_CLASS_NOT_FOUND_EXCEPTION, "no service " + remoteInfo.sAction + "/" + remoteInfo.sPackage);
            }
            data.writeInterfaceToken(BnBinderWrapper.DESCRIPTOR);
            extras.writeToParcel(data, 0);
            binder.transact(BnBinderWrapper.FIRST_CODE, data, reply, 0);
            reply.readException();
            return Bundle.CREATOR.createFromParcel(reply);
        } catch (Exception e) {
            return error(E_RPC_ERROR_TPYE._ETEC_REMOTE_EXCEPTION, e.toString());
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    private static Bundle error(int type, String msg) {
        return ParamUtil.wrapperResult(new CallReturn(E_RPC_STATE._ETEC_ERROR, 0, null, new ErrorMsg(type, msg)));
    }

    /** Returns the cached binder, or creates and binds the service on the main thread; null if none is declared. */
    private IBinder bind(final String action, final String pkg) throws Exception {
        final String key = action + "/" + pkg;
        IBinder binder = mBinders.get(key);
        if (binder != null) {
            return binder;
        }
        FutureTask<IBinder> task = new FutureTask<>(() -> {
            IBinder b = mBinders.get(key);
            Intent intent = new Intent(action).setPackage(pkg);
            List<ResolveInfo> found = getContext().getPackageManager().queryIntentServices(intent, 0);
            if (b == null && !found.isEmpty()) {
                Application app = (Application) getContext().getApplicationContext();
                Service service = (Service) Class.forName(found.get(0).serviceInfo.name, true, app.getClassLoader())
                        .getDeclaredConstructor().newInstance();
                service.attach(app.getBaseContext(), null, service.getClass().getName(), null, app, null);
                service.onCreate();
                b = service.onBind(intent);
                mBinders.put(key, b);
            }
            return b;
        });
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
        return task.get(10, TimeUnit.SECONDS);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
