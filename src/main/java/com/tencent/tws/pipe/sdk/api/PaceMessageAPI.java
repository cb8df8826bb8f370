/*
 * Gives client code typed proxies for annotated service interfaces, whose calls travel through a
 * content provider addressed by package and action. The nested Builder collects the package, the
 * action, the context and two executors, and fills in default executors before constructing. The
 * instance holds one RemoteInfo with the package and action. getInterfaceImpl hands that
 * RemoteInfo and the instance itself to BpBindProxyWrapper, so each generated call object can
 * reach this API's executors. getBtState queries the same provider URI directly, and
 * isAppInstalled is a standalone package-manager helper.
 */
package com.tencent.tws.pipe.sdk.api;

import Rpc.RemoteInfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.tencent.tws.pipe.sdk.binder.BpBindProxyWrapper;
import com.tencent.tws.pipe.sdk.executor.AndroidCallBackExecutor;
import com.tencent.tws.pipe.sdk.executor.ConcurrencyCallExecutor;
import com.tencent.tws.pipe.sdk.executor.SerialCallExecutor;
import com.tencent.tws.pipe.sdk.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class PaceMessageAPI {
    private String mAction = null;
    private String mPackege = null;
    private Executor mCallbackExecutor;
    private RemoteInfo mRemoteInfo;
    private Context mContext;
    /**
     * Declared volatile so that a change made through setIndepent on one thread is visible to
     * readers on other threads.
     */
    private volatile boolean isIndepent = false;
    private Executor mCallExecutor;
    /**
     * Provider address used by getBtState. The proxies returned by getInterfaceImpl also go
     * through this context's ContentResolver.
     */
    private Uri mUri = Uri.parse("content://com.tencent.tws.pipe.serviceproxy.dispatcher.RPCProvider");

    private PaceMessageAPI(Builder builder) {
        mAction = builder.action;
        mPackege = builder.mPcakge;
        // Built once from builder values that build() has already checked are non-null. It is only
        // read afterwards.
        mRemoteInfo = new RemoteInfo();
        mRemoteInfo.setSAction(mAction);
        mRemoteInfo.setSPackage(mPackege);
        mContext = builder.context;
        mCallbackExecutor = builder.callBackExcutor;
        isIndepent = builder.isIndependent;
        mCallExecutor = builder.mCallExecutor;
    }

    public boolean isIndepent() {
        return isIndepent;
    }

    public void setIndepent(boolean isIndepent) {
        this.isIndepent = isIndepent;
    }

    /**
     * Collects the name of every installed package and tests membership. A null package list
     * yields false, because the name list then stays empty.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks for no extra package details, since only packageName is read.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    public Executor getCallbackExecutor() {
        return this.mCallbackExecutor;
    }

    public Executor getCallExecutor() {
        return this.mCallExecutor;
    }

    /**
     * Each method call on the returned proxy gets a RemoteInfo of its own with this instance's
     * action and package.
     */
    public <T> T getInterfaceImpl(final Class<T> service) {
        TypeUtils.validateServiceInterface(service);
        // Picks the ContentResolver overload, so each interface call produces a ProviderCall
        // rather than a BinderCall.
        Object proxyService = BpBindProxyWrapper.getProxyService(mContext.getContentResolver(),
                mRemoteInfo,
                service, service.getClassLoader(), this);
        // Returns null when proxy creation threw, because getProxyService catches the exception
        // and returns null.
        return (T) proxyService;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean getBtState() {
        // ContentResolver.call needs API level 11, hence the TargetApi annotation. A missing
        // BT_STATE key reads as false.
        Bundle call = mContext.getContentResolver().call(mUri, "getBtState", null, null);
        return call.getBoolean("BT_STATE", false);
    }

    /**
     * Package and action are mandatory. Either executor may be left unset, and build() then
     * supplies a default.
     */
    public static class Builder {
        String action = null;
        String mPcakge = null;
        boolean isIndependent = false;
        private Executor mCallExecutor;
        Context context;
        Executor callBackExcutor;

        public Builder(Context context) {
            // Keeps only the application context, so the built API does not hold on to a
            // shorter-lived context such as an Activity.
            this.context = context.getApplicationContext();
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setPackage(String packageName) {
            this.mPcakge = packageName;
            return this;
        }

        public Builder setCallExecutor(Executor callExecutor) {
            this.mCallExecutor = callExecutor;
            return this;
        }

        public Builder setIsIndependent(boolean isIndependent) {
            this.isIndependent = isIndependent;
            return this;
        }

        public Builder setSerialCall(boolean isSerialCall) {
            // Overwrites any executor set through setCallExecutor. Whichever of the two setters
            // runs last decides the call executor.
            this.mCallExecutor = isSerialCall ? new SerialCallExecutor() : new ConcurrencyCallExecutor();
            return this;
        }

        public Builder setCallBackExcutor(Executor executor) {
            this.callBackExcutor = executor;
            return this;
        }

        public PaceMessageAPI build() {
            // Defaults are filled in only for executors left null. If the package or the action is
            // missing, a RuntimeException is thrown instead.
            if (mPcakge != null && action != null) {
                if (callBackExcutor == null) {
                    callBackExcutor = new AndroidCallBackExecutor();
                }

                if (mCallExecutor == null) {
                    mCallExecutor = new ConcurrencyCallExecutor();
                }
                return new PaceMessageAPI(this);
            }
            throw new RuntimeException("class pacakge or action must not be  null !!!!");
        }
    }
}
