/*
 * An OkHttp interceptor that sends the request to the remote side instead of calling
 * chain.proceed, so no interceptor after it runs. For each request it converts the original
 * client's settings, with the extra param, and the request into HttpData form. It invokes
 * HttpExecuteCall under the client's session id and converts the reply back into an OkHttp
 * Response. A remote exception with a non-empty message is rebuilt locally and thrown.
 */
package com.alvalin.http.okhttp;

import HttpData.E_HTTP_REQ_TYPE;
import HttpData.HttpReq;
import HttpData.HttpRsp;
import HttpData.HttpSetting;
import HttpData.JceException;

import android.content.Context;
import android.text.TextUtils;

import com.alvalin.http.bean.OkHttpExtraParam;
import com.alvalin.http.common.ReflectUtil;
import com.alvalin.http.convert.OkHttpConvert;
import com.alvalin.http.rpc.HttpExecuteCall;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteHttpInterceptor implements Interceptor {

    private OkHttpClient mOriginalOkHttpClient = null;

    private Context mContext = null;
    private OkHttpExtraParam mExtraParam = null;

    /**
     * This is the client's session id, shared by every request that passes through this
     * interceptor.
     */
    private long mSessionId = 0;

    public RemoteHttpInterceptor(Context context, OkHttpClient okHttpClient,
                                 OkHttpExtraParam extraParam, long sessionId) {
        mOriginalOkHttpClient = okHttpClient;
        mContext = context;
        mExtraParam = extraParam;
        mSessionId = sessionId;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        return invokeRemoteCall(chain);
    }

    /**
     * 远端http
     *
     * @param chain
     * @return
     * @throws IOException
     */
    private Response invokeRemoteCall(Chain chain) throws IOException {

        Request request = chain.request();

        HttpSetting setting = OkHttpConvert.OkHttpClient2HttpSetting(mOriginalOkHttpClient,
                mExtraParam);

        HttpReq httpReq = OkHttpConvert.Request2HttpReq(request);

        HttpRsp httpRsp = new HttpExecuteCall(mContext, mSessionId,
                E_HTTP_REQ_TYPE._EHRT_OKHTTP, setting).invoke(httpReq);

        if (httpRsp == null) {
            // A missing reply is raised as an IOException, which OkHttp callers already handle.
            throw new IOException("rsp is null");
        }

        JceException jceException = httpRsp.getException();

        // A remote exception with an empty or null message is ignored, and the response is
        // converted as normal.
        if (jceException != null && !TextUtils.isEmpty(jceException.getMsg())) {

            IOException io = null;

            try {
                Class exception = Class.forName(jceException.getClassName());

                // IOException subclasses are rebuilt through their String constructor. A remote
                // java.net.SocketTimeoutException with message "timeout" is thrown here as the
                // same type with the same message.
                if (IOException.class.isAssignableFrom(exception)) {
                    io = (IOException) ReflectUtil.getObjectByConstructor(exception,
                            new Class[]{String.class},
                            new String[]{jceException.getMsg()});
                } else if (RuntimeException.class.isAssignableFrom(exception)) {
                    // Runtime exceptions are thrown directly, because intercept may only declare
                    // IOException.
                    throw (RuntimeException) ReflectUtil.getObjectByConstructor(exception,
                            new Class[]{String.class},
                            new String[]{jceException.getMsg()});
                } else {
                    io = new IOException(jceException.getMsg());
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // A class that is unknown on this side falls back to a plain IOException carrying
                // the remote message.
                io = new IOException(jceException.getMsg());

            }

            throw io;
        }

        return OkHttpConvert.HttpRsp2Response(httpRsp);
    }
}
