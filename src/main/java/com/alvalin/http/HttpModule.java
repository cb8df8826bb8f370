/*
 * Runs an HttpPackage request off the calling thread and hands the filled-in package to a
 * callback. HttpRouter decides on each call whether the request goes remote, through
 * HttpExecuteCall with the session id, or local, through an OkHttp call. Both paths convert the
 * package into request objects and write the result back into the same package. Failures are
 * marked with status code -1.
 */
package com.alvalin.http;

import HttpData.E_HTTP_REQ_TYPE;
import HttpData.HttpReq;
import HttpData.HttpSetting;

import android.content.Context;

import com.alvalin.http.common.ThreadExecutors;
import com.alvalin.http.convert.HttpMgrConvert;
import com.alvalin.http.convert.HttpMgrHttpRspConvert;
import com.alvalin.http.imp.RealHttpCall;
import com.alvalin.http.router.HttpRouter;
import com.alvalin.http.rpc.HttpExecuteCall;
import com.tencent.tws.api.HttpPackage;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpModule {
    private static volatile HttpModule sInstance = null;
    /**
     * Set once to the construction time in milliseconds and sent with every remote call, so all
     * remote requests from this singleton share one id.
     */
    private long mSessionId = 0;

    public interface IHttpInvokeCallback {
        void onCallback(HttpPackage httpPackage);
    }

    private HttpModule() {
        this.mSessionId = System.currentTimeMillis();
    }

    public static HttpModule get() {
        if (sInstance == null) {
            synchronized (HttpModule.class) {
                if (sInstance == null) {
                    sInstance = new HttpModule();
                }
            }
        }
        return sInstance;
    }

    /**
     * Uses two nested background submissions: the outer task only schedules the inner one, which
     * performs the call and delivers the result on a background thread. With a null callback the
     * request is never executed.
     */
    public void invokeHttp(final Context context, final HttpPackage source, final IHttpInvokeCallback callback) {
        ThreadExecutors.background()
                .execute(new Runnable() {
                    public void run() {
                        ThreadExecutors.background()
                                .execute(new Runnable() {
                                    public void run() {
                                        if (callback != null) {
                                            callback.onCallback(HttpModule.this.invokeHttpCallInternal(context, source));
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * The remote route takes precedence. Otherwise the local path runs and checks its own routing
     * condition.
     */
    private HttpPackage invokeHttpCallInternal(Context context, HttpPackage packet) {
        HttpPackage httpPackage;
        if (HttpRouter.get()
                .isRemoteHttpCall(context)) {
            httpPackage = invokeRemoteCall(context, packet);
        } else {
            httpPackage = invokeLocalCall(context, packet);
        }
        return httpPackage;
    }

    /**
     * If the router also refuses a local call, the packet comes back with status -1 and no request
     * is sent. An exception during execution also gives -1; otherwise handResponse copies the
     * response into the packet.
     */
    private HttpPackage invokeLocalCall(Context context, HttpPackage packet) {
        if (HttpRouter.get()
                .isLocalHttpCall(context)) {
            OkHttpClient.Builder httpClientBuilder = HttpMgrConvert.getClientSettingFromHttpPackage(packet);
            Request request = HttpMgrConvert.getRequestFromHttpPackage(packet);
            Response response;
            try {
                response = new RealHttpCall(httpClientBuilder).execute(request);
            } catch (Exception e) {
                e.printStackTrace();
                packet.setStatusCode(-1);
                return packet;
            }
            HttpMgrConvert.handResponse(response, packet);
        } else {
            packet.setStatusCode(-1);
        }
        return packet;
    }

    /**
     * Only IOException is caught and turned into status -1; any other exception propagates into
     * the background task.
     */
    private HttpPackage invokeRemoteCall(Context context, HttpPackage packet) {
        HttpSetting clientSetting = HttpMgrConvert.getHttpSettingFromHttpPackage(packet);
        HttpReq request = HttpMgrConvert.getHttpReqFromHttpPackage(packet);
        try {
            HttpMgrHttpRspConvert.onParseResponse(new HttpExecuteCall(context, this.mSessionId, E_HTTP_REQ_TYPE._EHRT_HTTPMANAGER, clientSetting)
                    .invoke(request), packet);
        } catch (IOException e) {
            e.printStackTrace();
            packet.setStatusCode(-1);
        }
        return packet;
    }
}
