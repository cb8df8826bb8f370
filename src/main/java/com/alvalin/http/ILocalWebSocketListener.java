package com.alvalin.http;

import HttpData.HttpRsp;

/**
 * Client-side socket that receives the websocket events relayed from the phone.
 */
public interface ILocalWebSocketListener {
    void onWSOpen(HttpRsp httpRsp);

    void onWSMessage(String text);

    /**
     * Binary frames arrive here; text frames go to the String overload.
     */
    void onWSMessage(byte[] msgFramwork);

    void onWSClosing(int code, String reason);

    void onWSClosed(int code, String reason);

    void onWSFailure(String msg, HttpRsp rsp);
}
