/*
 * Receives the WebSocket events a remote HttpSession forwards over the pipe and hands each to the
 * local listener registered for that session id. Listeners live in one static map filled by add,
 * so every instance of this service sees the same entries. onClosed and onFailure remove the entry
 * as they dispatch, so any later event for that id finds no listener. Events without a listener
 * are ignored, and each method returns an empty CallWrapper.
 */
package com.alvalin.http.imp;

import HttpData.HttpRsp;
import HttpData.JceBytes;
import HttpData.JceInt;
import HttpData.JceLong;
import HttpData.JceString;

import com.alvalin.http.ILocalWebSocketListener;
import com.alvalin.http.IRemoteWebSocketClient;
import com.tencent.tws.pipe.sdk.call.Call;
import com.tencent.tws.pipe.sdk.call.CallWrapper;
import com.tencent.tws.pipe.sdk.service.BasePipeService;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc: WebSocketClient
 *
 */
public class WebSocketClient extends BasePipeService implements IRemoteWebSocketClient {

    private  static ConcurrentHashMap<Long, ILocalWebSocketListener>    mAppCallbackMap = new ConcurrentHashMap<>();

    @Override
    protected Object getObject() {
        return this;
    }

    @Override
    protected Class<?> getInterface() {
        return IRemoteWebSocketClient.class;
    }

    @Override
    public Call<Void> onOpen(JceLong session, HttpRsp response) {

        ILocalWebSocketListener target = findTargetListener(session.getLVal());
        if (target != null) {
            target.onWSOpen(response);
        }
        return new CallWrapper<>(null);

    }

    @Override
    public Call<Void> onMessage(JceLong session, JceString text) {

        ILocalWebSocketListener  target = findTargetListener(session.getLVal());
        if (target != null) {
            target.onWSMessage(text.getSVal());
        }

        return new CallWrapper<Void>(null);
    }

    @Override
    public Call<Void> onMessage(JceLong session, JceBytes msgFramwork) {

        ILocalWebSocketListener  target = findTargetListener(session.getLVal());
        if (target != null) {
            target.onWSMessage(msgFramwork.getVBsVal());
        }

        return new CallWrapper<Void>(null);
    }

    @Override
    public Call<Void> onClosing(JceLong session, JceInt intCode, JceString text) {

        ILocalWebSocketListener  target = findTargetListener(session.getLVal());
        if (target != null) {
            // Closing still finds the listener; only the final onClosed or onFailure releases it.
            target.onWSClosing( intCode.getIVal(), text.getSVal());
        }

        return new CallWrapper<Void>(null);
    }

    @Override
    public Call<Void> onClosed(JceLong session, JceInt intCode, JceString text) {

        // the socket is done, so its listener is released
        ILocalWebSocketListener  target = mAppCallbackMap.remove(session.getLVal());
        if (target != null) {
            target.onWSClosed( intCode.getIVal(), text.getSVal());
        }

        return new CallWrapper<Void>(null);

    }

    @Override
    public Call<Void> onFailure(JceLong session, JceString text, HttpRsp response) {

        // the socket is done, so its listener is released
        ILocalWebSocketListener  target = mAppCallbackMap.remove(session.getLVal());
        if (target != null) {
            target.onWSFailure(text.getSVal(), response);
        }

        return new CallWrapper<Void>(null);
    }

    /**
     * Registering again for the same id replaces the earlier listener; this lock and the one in
     * findTargetListener keep the check and the read there from interleaving with a put.
     */
    public static void add(long session, ILocalWebSocketListener call) {
        synchronized (mAppCallbackMap) {
            mAppCallbackMap.put(session, call);
        }
    }

    /**
     * Returns null when no listener is registered, in which case the caller drops the event.
     */
    private ILocalWebSocketListener findTargetListener(long session) {
        synchronized (mAppCallbackMap) {
            return mAppCallbackMap.containsKey(session) ? mAppCallbackMap.get(session) : null;
        }
    }
}
