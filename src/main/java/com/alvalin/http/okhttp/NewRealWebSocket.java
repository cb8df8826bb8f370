/*
 * A web socket that either uses RealWebSocket's own network path or, when HttpRouter reports
 * remote HTTP for the context, forwards connect and send to the remote side over HttpExcuteRPC.
 * The mode is chosen once in the constructor and never changes. In remote mode the socket
 * registers itself with WebSocketClient under its session id, and the remote events arriving
 * through the ILocalWebSocketListener methods are passed on to the OkHttp listener with this
 * socket as the source. Callers must connect before they send, because connect creates the RPC
 * client that sendInternal uses.
 */
package com.alvalin.http.okhttp;

import HttpData.ClientInfo;
import HttpData.E_HTTP_REQ_TYPE;
import HttpData.HttpRsp;
import HttpData.HttpSetting;
import HttpData.JceBoolean;
import HttpData.JceBytes;
import HttpData.JceInt;
import HttpData.JceLong;

import android.content.Context;

import com.alvalin.http.ILocalWebSocketListener;
import com.alvalin.http.convert.OkHttpConvert;
import com.alvalin.http.imp.WebSocketClient;
import com.alvalin.http.router.HttpRouter;
import com.alvalin.http.rpc.HttpExcuteRPC;
import com.tencent.tws.pipe.sdk.exception.BtException;
import com.tencent.tws.pipe.sdk.exception.RemoteRPCException;
import com.tencent.tws.pipe.sdk.exception.TargetMethodNotFind;
import com.tencent.tws.pipe.sdk.exception.TimeOutException;
import com.tencent.tws.pipe.sdk.exception.UnknownRPCException;

import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;

import okio.ByteString;

public class NewRealWebSocket extends RealWebSocket implements ILocalWebSocketListener {

    /**
     * True means the socket uses the normal network path; false means remote mode.
     */
    private boolean mNetAvailble = false;

    private Context mContext = null;

    private HttpExcuteRPC mRpcCallClient = null;

    private long mSessionId = 0;

    private Request mRequest = null;

    public NewRealWebSocket(Context context, long sessionId, Request request, WebSocketListener listener, Random random) {
        super(request, listener, random);
        mContext = context;

        mSessionId = sessionId;
        mRequest = request;
        // The routing decision is made once here. Later network changes do not switch the mode.
        mNetAvailble = !HttpRouter.get().isRemoteHttpCall(context);

        if (!mNetAvailble) {
            // Only remote-mode sockets register, because only they receive their events through
            // WebSocketClient.
            WebSocketClient.add(sessionId, this);
        }

    }


    @Override
    public void connect(OkHttpClient client) {
        if (mNetAvailble) {
            super.connect(client);
        } else {
           invokeRemoteWS(client);
        }
    }


    /**
     * Asks the phone to open the socket for this session; its events come back through
     * WebSocketClient. Sending before connect leaves mRpcCallClient null.
     */
    private void invokeRemoteWS(OkHttpClient client) {

        mRpcCallClient = new HttpExcuteRPC(mContext);
        // The extra param is passed as null, so builder SSL and connection-spec extras are not
        // sent when a web socket is opened.
        HttpSetting setting = OkHttpConvert.OkHttpClient2HttpSetting(client, null);
        // The session id in ClientInfo is what lets remote events be routed back to this socket in
        // WebSocketClient.
        setting.setClientInf(new ClientInfo(mSessionId, E_HTTP_REQ_TYPE._EHRT_OKHTTP, mContext.getPackageName()));
        try {
            mRpcCallClient.newWebSocket(setting, OkHttpConvert.Request2HttpReq(mRequest)).execute();
        } catch (Exception e) {
            // An RPC failure is reported as an ordinary listener failure with a null response.
            onWSFailure(e.getMessage(), null);
        }
    }


    @Override
    public boolean send(String text) {
        // The null check runs before the mode check, so both paths reject null in the same way.
        if (text == null) throw new NullPointerException("text == null");
        // 1: text frame
        return mNetAvailble ? super.send(text) : sendInternal(ByteString.encodeUtf8(text), 1);
    }

    @Override
    public boolean send(ByteString bytes) {
        if (bytes == null) throw new NullPointerException("bytes == null");
        // 2: binary frame
        return mNetAvailble ? super.send(bytes) : sendInternal(bytes, 2);
    }

    private boolean sendInternal(ByteString bytes, int type) {
        boolean ret = false;
        try {

            // Remote send succeeds only when the returned flag equals 1. The listed RPC exceptions
            // are printed and give false, while other runtime exceptions propagate.
            JceBoolean sendRet = mRpcCallClient.sendWSData(new JceLong(mSessionId),
                    new JceBytes(bytes.toByteArray()), new JceInt(type)).execute().body();

            ret = sendRet.getBVal() == 1;
        } catch (TimeOutException e) {
            e.printStackTrace();
        } catch (BtException e) {
            e.printStackTrace();
        } catch (TargetMethodNotFind e) {
            e.printStackTrace();
        } catch (RemoteRPCException e) {
            e.printStackTrace();
        } catch (UnknownRPCException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onWSOpen(HttpRsp httpRsp) {

        if (listener != null) {

            listener.onOpen(this, OkHttpConvert.HttpRsp2Response(httpRsp));
        }

    }

    @Override
    public void onWSMessage(String text) {

        if (listener != null) {

            listener.onMessage(this, text);
        }
    }

    @Override
    public void onWSMessage(byte[] msgFramwork) {
        if (listener != null) {
            listener.onMessage(this, ByteString.of(msgFramwork));
        }
    }

    @Override
    public void onWSClosing(int code, String reason) {
        if (listener != null) {
            listener.onClosing(this, code, reason);
        }
    }

    @Override
    public void onWSClosed(int code, String reason) {
        if (listener != null) {
            listener.onClosed(this, code, reason);
        }
    }

    @Override
    public void onWSFailure(String msg, HttpRsp rsp) {
        if (listener != null) {
            listener.onFailure(this, new Throwable(msg), OkHttpConvert.HttpRsp2Response(rsp));
        }
    }
}
