/*
 * The constructor binds a pipe interface to the phone service found through CommonUtil's action
 * and package. Each method passes its arguments unchanged to that binding. The caller chooses
 * whether to execute or enqueue the returned Call. Each new instance builds its own binding.
 */
package com.alvalin.http.rpc;

import HttpData.HttpReq;
import HttpData.HttpRsp;
import HttpData.HttpSetting;
import HttpData.JceBoolean;
import HttpData.JceBytes;
import HttpData.JceInt;
import HttpData.JceLong;

import android.content.Context;

import com.alvalin.http.IHttpExtecute;
import com.alvalin.http.constants.CommonUtil;
import com.tencent.tws.pipe.sdk.api.PaceMessageAPI;
import com.tencent.tws.pipe.sdk.call.Call;

/**
 * Client side of the phone's HttpExecute service; each method only builds the pipe call.
 */
public class HttpExcuteRPC implements IHttpExtecute {

    /**
     * SDK-generated implementation, set once in the constructor and reused by every forwarding
     * method.
     */
    private IHttpExtecute mRemote = null;

    public HttpExcuteRPC(Context context) {
        mRemote = new PaceMessageAPI.Builder(context)
                .setAction(CommonUtil.HTTP_SERVICE_ACTION)
                .setPackage(CommonUtil.HTTP_SERVICE_PACKAGE)
                .build()
                .getInterfaceImpl(IHttpExtecute.class);
    }

    @Override
    public Call<HttpRsp> execute(HttpSetting httpSetting, HttpReq httpReq) {
        return mRemote.execute(httpSetting, httpReq);
    }

    @Override
    public Call<JceBoolean> sendWSData(JceLong sessionId, JceBytes bs, JceInt type) {
        return mRemote.sendWSData(sessionId, bs, type);
    }

    @Override
    public Call<Void> newWebSocket(HttpSetting httpSetting, HttpReq httpReq) {
        return mRemote.newWebSocket(httpSetting, httpReq);
    }
}
