/*
 * Owns the OkHttpClient of one session and the WebSocket it opened last. Before each request the
 * client may be rebuilt with TLS settings, and send writes to the current socket.
 */
package com.alvalin.http.imp;

import android.util.Log;

import com.alvalin.http.common.Constants;
import com.alvalin.http.ssl.NewSSLModel;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class RealHttpCall {

    private OkHttpClient   mOkHttpClient = null;
    private WebSocket      mWebSocket = null;
    private boolean        mIsHttps = false;

    public RealHttpCall(OkHttpClient.Builder builder) {

        if (builder == null) {
            mOkHttpClient = new OkHttpClient();
        } else {
            mOkHttpClient = builder.build(false);
        }
    }


    /**
     * mIsHttps records whether the client has been rebuilt for HTTPS. The first HTTPS request
     * rebuilds it with a verifier that delegates to the platform default and with NewSSLModel's
     * socket factory. A later HTTP request changes nothing and leaves the flag set. The method is
     * synchronized so two requests cannot rebuild the client at once.
     */
    private synchronized void addSSlFactoryIfNeed(Request request) {

        boolean  httpsUrl = request.url().isHttps();
        Log.d(Constants.TAG, "addsslFactoryIfNeed:" + httpsUrl);

        if (mIsHttps == httpsUrl) {
            Log.d(Constants.TAG, "addsslFactoryIfNeed, no change so return");
            return;
        }


        OkHttpClient.Builder builder = new OkHttpClient.Builder(mOkHttpClient);
        if (httpsUrl) {
            Log.d(Constants.TAG, "addsslFactoryIfNeed, set default ssl param now");
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });

            builder.sslSocketFactory(NewSSLModel.getDefaultSSLSocketFactory());
            mOkHttpClient = builder.build(false);
            mIsHttps = httpsUrl;
        }

    }

    public Response execute(Request request) throws Exception {

        addSSlFactoryIfNeed(request);
        return mOkHttpClient.newCall(request).execute();
    }

    public void newWebSocket(Request request, WebSocketListener listener) {
        // Replaces any earlier socket reference; only the latest socket receives send calls.
        mWebSocket = mOkHttpClient.newWebSocket(request, listener);
    }

    // send data to server
    public boolean send(byte[] bs, int type) {
        boolean ret = false;
        if (mWebSocket != null) {

            // Type 1 sends the bytes as text decoded with the platform default charset, and type 2
            // sends them as a binary frame; any other type, or no open socket, returns false.
            if (type == 1) {
                ret = mWebSocket.send(new String(bs));
            } else if (type == 2) {
                ret = mWebSocket.send(ByteString.of(bs));
            }
        }

        return  ret;
    }
}
