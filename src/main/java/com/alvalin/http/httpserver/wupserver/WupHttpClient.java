/*
 * Supplies the Apache-style execute that the WUP component calls, routing each POST by the
 * connection HttpRouter reports. On the remote route it converts the params and post into Jce
 * objects, runs them through HttpExecuteCall under this client's session id, and converts the
 * reply back. On the local route it runs the post directly with DefaultHttpClient, and with
 * neither route it throws IOException.
 */
package com.alvalin.http.httpserver.wupserver;

import HttpData.E_HTTP_REQ_TYPE;
import HttpData.HttpReq;
import HttpData.HttpRsp;
import HttpData.HttpSetting;
import HttpData.JceException;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alvalin.http.common.Constants;
import com.alvalin.http.convert.ApachConvert;
import com.alvalin.http.router.HttpRouter;
import com.alvalin.http.rpc.HttpExecuteCall;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

import qrom.component.wup.apiv2.IApacheHttpClient;

/**
 * Desc: 最基本的Http客户端，
 *
 */
public class WupHttpClient implements IApacheHttpClient {

    private Context mContext = null;
    private long mSessionId = 0;

    public WupHttpClient(Context context){
        mContext = context;
        // Construction time in milliseconds becomes this instance's session id and is sent with
        // every remote call it makes.
        mSessionId = System.currentTimeMillis();
    }

    @Override
    public HttpResponse execute(HttpParams httpParams, HttpPost httpPost) throws IOException {

        HttpResponse response;

        // The remote route is checked first, so it wins when both routes are available.
        if (HttpRouter.get().isRemoteHttpCall(mContext)) {
            HttpSetting httpSetting = ApachConvert.HttpParams2HttpSetting(httpParams);
            HttpReq httpReq = ApachConvert.HttpPost2HttpReq(httpSetting, httpPost);

            // 网络逻辑
            HttpExecuteCall lsnCall = new HttpExecuteCall(mContext, mSessionId, E_HTTP_REQ_TYPE._EHRT_APACH, httpSetting);
            HttpRsp httpRsp = lsnCall.invoke(httpReq);
            if (httpRsp != null && httpRsp.getException() != null) {
                JceException ex = httpRsp.getException();
                // Only an exception with a non-empty class name is raised, as an IOException with
                // its message; otherwise the response is converted as it is.
                if (!TextUtils.isEmpty(ex.getClassName())){
                    throw new IOException(ex.getMsg());
                }
            }
            response = ApachConvert.HttpRsp2HttpResponse(httpRsp);

        } else if (HttpRouter.get().isLocalHttpCall(mContext)) {

            // invoke origin system call
            response = invokeOriginCall(httpParams, httpPost);

        } else {
            // 都没有网络环境
            throw  new IOException("please check your bluetooth or net environment");
        }

        return  response;

    }

    private HttpResponse invokeOriginCall(HttpParams httpParams, HttpPost httpPost) throws IOException {

        // A new DefaultHttpClient is built from the caller's params on each call; both exception
        // types are logged and rethrown unchanged.
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        try {
            return httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            Log.e(Constants.TAG,"ClientProtocolException:" + e.getMessage());
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            Log.e(Constants.TAG,"IOException:" + e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }
}
