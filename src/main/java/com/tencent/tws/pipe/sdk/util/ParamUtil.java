package com.tencent.tws.pipe.sdk.util;

import Rpc.CallReturn;
import Rpc.E_RPC_ERROR_TPYE;
import Rpc.E_RPC_STATE;
import Rpc.ErrorMsg;
import Rpc.Methodinfo;
import Rpc.RemoteInfo;

import android.os.Bundle;

import com.qq.taf.jce.JceInputStream;

/**
 * The Bundles a pipe call travels in: the request carries the RemoteInfo bytes, the reply the
 * CallReturn bytes, so the host forwards them without knowing the structs.
 */
public class ParamUtil {
    /**
     * Both sides must use the same keys. A Bundle without a key reads as empty or as an error.
     */
    private static final String KEY_REMOTE_INFO = "rpc_remote_info";
    private static final String KEY_CALL_RETURN = "rpc_call_return";

    public static Bundle wrapperParams(RemoteInfo remoteInfo) {
        Bundle bundle = new Bundle();
        // Strings inside are encoded as UTF8.
        bundle.putByteArray(KEY_REMOTE_INFO, remoteInfo.toByteArray("UTF8"));
        return bundle;
    }

    public static RemoteInfo getRemoteInfo(Bundle bundle) {
        RemoteInfo remoteInfo = new RemoteInfo();
        // A null bundle or a missing key gives a default RemoteInfo rather than an exception.
        byte[] bytes = bundle != null ? bundle.getByteArray(KEY_REMOTE_INFO) : null;
        if (bytes != null) {
            remoteInfo.readFrom(new JceInputStream(bytes));
        }
        return remoteInfo;
    }

    /**
     * A request without method info gives id -1, which no service registers.
     */
    public static Methodinfo getMethodInfo(Bundle bundle) {
        Methodinfo info = getRemoteInfo(bundle).sMethodinfo;
        // The fallback has id -1, a null second argument, an empty string and 0.
        return info != null ? info : new Methodinfo(-1, null, "", 0);
    }

    public static Bundle wrapperResult(CallReturn callReturn) {
        Bundle bundle = new Bundle();
        bundle.putByteArray(KEY_CALL_RETURN, callReturn.toByteArray("UTF8"));
        return bundle;
    }

    /**
     * No reply (no pipe host answering) reads as a link error.
     */
    public static CallReturn getResult(Bundle bundle) {
        byte[] bytes = bundle != null ? bundle.getByteArray(KEY_CALL_RETURN) : null;
        // Example: a null bundle gives an error state with the BT exception type and never a
        // success.
        if (bytes == null) {
            return new CallReturn(E_RPC_STATE._ETEC_ERROR, 0, null, new ErrorMsg(E_RPC_ERROR_TPYE._ETEC_METHOD_BT_EXCEPTION, "pipe host unavailable"));
        }
        CallReturn callReturn = new CallReturn();
        callReturn.readFrom(new JceInputStream(bytes));
        return callReturn;
    }
}
