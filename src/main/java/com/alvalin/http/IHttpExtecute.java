package com.alvalin.http;

import HttpData.HttpReq;
import HttpData.HttpRsp;
import HttpData.HttpSetting;
import HttpData.JceBoolean;
import HttpData.JceBytes;
import HttpData.JceInt;
import HttpData.JceLong;

import com.tencent.tws.pipe.sdk.annotation.OneAnnotation;
import com.tencent.tws.pipe.sdk.call.Call;

/**
 * Declares three remote methods for the pipe SDK. Each OneAnnotation gives a method id and a
 * timeout, and each method returns a Call typed with its result: an HTTP response, a boolean for
 * sent data, or nothing when opening a WebSocket.
 */
public interface IHttpExtecute {
    @OneAnnotation(methodId = 1, timeOut = 10000)
    Call<HttpRsp> execute(HttpSetting httpSetting, HttpReq httpReq);

    @OneAnnotation(methodId = 3, timeOut = 5000)
    Call<JceBoolean> sendWSData(JceLong sessionId, JceBytes bs, JceInt type);

    @OneAnnotation(methodId = 2, timeOut = 10000)
    Call<Void> newWebSocket(HttpSetting httpSetting, HttpReq httpReq);
}
