/*
 * Lets the phone report each websocket lifecycle event back to the client, tagged with the session
 * id so the client can route it to the right socket. Each method carries a fixed methodId that
 * names it on the pipe, and a 5000 ms timeout. Open, message, closing, closed and failure follow
 * the order of the local listener's callbacks.
 */
package com.alvalin.http;

import HttpData.HttpRsp;
import HttpData.JceBytes;
import HttpData.JceInt;
import HttpData.JceLong;
import HttpData.JceString;

import com.tencent.tws.pipe.sdk.annotation.OneAnnotation;
import com.tencent.tws.pipe.sdk.call.Call;

/**
 * Websocket events the phone sends back to the client's WebSocketClient, keyed by session id.
 */
public interface IRemoteWebSocketClient {
    @OneAnnotation(methodId = 1, timeOut = 5000)
    Call<Void> onOpen(JceLong session, HttpRsp response);

    @OneAnnotation(methodId = 2, timeOut = 5000)
    Call<Void> onMessage(JceLong session, JceString text);

    /**
     * Binary frames; only methodId 3 tells this overload apart from the text one above.
     */
    @OneAnnotation(methodId = 3, timeOut = 5000)
    Call<Void> onMessage(JceLong session, JceBytes msgFramwork);

    @OneAnnotation(methodId = 4, timeOut = 5000)
    Call<Void> onClosing(JceLong session, JceInt intCode, JceString text);

    @OneAnnotation(methodId = 5, timeOut = 5000)
    Call<Void> onClosed(JceLong session, JceInt intCode, JceString text);

    @OneAnnotation(methodId = 6, timeOut = 5000)
    Call<Void> onFailure(JceLong session, JceString text, HttpRsp response);
}
