/*
 * Serves one client session: its HTTP calls, its large-body forwarding and its WebSocket. The
 * constructor builds a RealHttpCall from the OkHttp builder the settings convert to. When that
 * conversion yields null, execute returns an error, sendWsData returns false and newWebSocket does
 * nothing. execute converts the request, runs it, converts the reply and passes its body through
 * HttpFileTransfer, returning errors as an HttpRsp carrying a JceException instead of throwing.
 * newWebSocket binds a remote callback in the client's package and forwards every socket event to
 * it, tagged with the session id.
 */
package com.alvalin.http.imp;

import HttpData.HttpReq;
import HttpData.HttpRsp;
import HttpData.HttpRspBody;
import HttpData.HttpSetting;
import HttpData.JceBytes;
import HttpData.JceException;
import HttpData.JceInt;
import HttpData.JceLong;
import HttpData.JceString;

import android.content.Context;
import android.util.Log;

import com.alvalin.http.IRemoteWebSocketClient;
import com.alvalin.http.common.Constants;
import com.alvalin.http.convert.OkHttpConvert;
import com.alvalin.http.filetransfer.HttpFileTransfer;
import com.alvalin.http.filetransfer.IHttpFileTransfer;
import com.alvalin.http.rpc.RpcCallClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 每个客户端会话对应一个session对象，用来处理该会话的http和WebSocket请求。
 *
 */
public class HttpSession implements IHttpSession {

    private RealHttpCall mRealHttpCall = null;
    private boolean  isSessionAvailble = false;

    private long mSessionId = 0;
    private IRemoteWebSocketClient   mRemoteClient = null;
    private Context mContext = null;
    private IHttpFileTransfer mFileTransfer = null;
    private String mClientPackageName = null;

    public HttpSession(Context context, HttpSetting httpSetting) {

        Log.d(Constants.TAG, "newHttpSesion");

        // step 1, 确定网络对象
        mContext = context;
        mFileTransfer = new HttpFileTransfer(context);

        // The setting's client info supplies the package that WebSocket callbacks are bound to and
        // the session id stamped on them.
        mClientPackageName = httpSetting.getClientInf().getSPackageName();
        mSessionId = httpSetting.getClientInf().getLSessionId();
        OkHttpClient.Builder  builder = OkHttpConvert.HttpSetting2OkHttpClient(httpSetting);
        if (builder != null) {
            mRealHttpCall = new RealHttpCall(builder);
            isSessionAvailble = true;
        }

    }

    @Override
    public boolean isAvailble() {
        return isSessionAvailble;
    }


    /**
     * Has no effect in this class.
     */
    @Override
    public void destroy(String id) {

    }

    /**
     * Packs a failure as a response: the exception's class name and message go into a
     * JceException, which WupHttpClient rethrows as IOException when the name is non-empty.
     */
    private HttpRsp throwExceptionRsp(Class<?> className, String desc) {

        HttpRsp rsp = new HttpRsp();
        rsp.setException(new JceException(className.getName(), desc));
        return rsp;
    }


    // 1, 请求构造
    // 2，结果处理
    public  HttpRsp execute(HttpReq httpReq) {

        HttpRsp response;

        Log.d(Constants.TAG, "execute ,begin");
        if (mRealHttpCall == null) {
            String desc = "execute real http call,but mRealHttpCall is null";
            Log.e(Constants.TAG, desc);
            response = throwExceptionRsp(NullPointerException.class, desc);

        } else {


            Response okhttpResponse;
            try {
                Request request = OkHttpConvert.HttpReq2Request(httpReq);
                // Any exception from building or running the request ends the call here with an
                // error response; its message may be null.
                okhttpResponse = mRealHttpCall.execute(request);

            } catch (Exception e) {
                e.printStackTrace();
                response = throwExceptionRsp(e.getClass(), e.getMessage());
                return  response;
            }


            // 1，获取response
            if (okhttpResponse != null) {
                Log.e(Constants.TAG, "execute ,response is not null");
            }


            // 2，结果转化
            response = OkHttpConvert.Response2HttpRsp(okhttpResponse);
            if (response == null) {
                Log.e(Constants.TAG, "execute err ,rsp is null!!!");
                response = throwExceptionRsp(NullPointerException.class, "HttpRsp is Null");
            }
            // Runs on the converted response and on the substitute error response alike.
            preHandleResponseIfNeed(response);
        }

        return response;
    }

    private void preHandleResponseIfNeed(HttpRsp response) {

        // A missing body or one below the size limit comes back as skip and the response is left
        // alone; a failed transfer also leaves the original body in place.
        IHttpFileTransfer.TransferRet ret = mFileTransfer.transmit(response.getRspBody());
        if (!ret.isSkip()) {
            if (ret.isSuc()) {
                String fileName = ret.getContent();

                // On success the body becomes the watch-side file path, as bytes in the platform
                // default charset, marked with the flag_transfer_rsp string.
                HttpRspBody rspBody = new HttpRspBody(fileName.getBytes(), "flag_transfer_rsp");
                response.setRspBody(rspBody);
            }
        }
    }

    @Override
    public boolean sendWsData(byte[] bs, int type) {

        // False when the session has no HTTP client; otherwise RealHttpCall decides, writing to
        // the most recently opened socket.
        return mRealHttpCall == null ? false : mRealHttpCall.send(bs, type);

    }

    // 创建WebSocket，需要HttpSetting参数,HttpSetting在创建的时候就已经
    // 创建好了
    @Override
    public void newWebSocket(HttpReq req) {

        // Returns quietly, with no callback at all, when the session has no HTTP client.
        if (!isSessionAvailble || mRealHttpCall == null) return;
        RpcCallClient realCall = new RpcCallClient(mContext, IRemoteWebSocketClient.class, mClientPackageName, "com.alvalin.action_ws_callback");
        // Each call replaces mRemoteClient, and the listeners read that field when an event
        // arrives, so events from an earlier socket go to the latest remote client.
        mRemoteClient = (IRemoteWebSocketClient) realCall.getRemoteImpl();

        Request request = OkHttpConvert.HttpReq2Request(req);
        WebSocketListener listener = new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (mRemoteClient != null) {
                    mRemoteClient.onOpen(new JceLong(mSessionId), OkHttpConvert.Response2HttpRsp(response));
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (mRemoteClient != null) {
                    mRemoteClient.onMessage(new JceLong(mSessionId), new JceString(text));
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (mRemoteClient != null) {
                    mRemoteClient.onMessage(new JceLong(mSessionId), new JceBytes(bytes.toByteArray()));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                if (mRemoteClient != null) {
                    mRemoteClient.onClosing(new JceLong(mSessionId), new JceInt(code), new JceString(reason));
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (mRemoteClient != null) {
                    mRemoteClient.onClosed(new JceLong(mSessionId), new JceInt(code), new JceString(reason));
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (mRemoteClient != null) {
                    // A failure without an HTTP response sends an empty HttpRsp.
                    mRemoteClient.onFailure(new JceLong(mSessionId), new JceString(t.getMessage()),
                            response == null ? new HttpRsp() : OkHttpConvert.Response2HttpRsp(response));
                }
            }


        };

        // RealHttpCall keeps only this new socket for later sends.
        mRealHttpCall.newWebSocket(request, listener);
    }

}
