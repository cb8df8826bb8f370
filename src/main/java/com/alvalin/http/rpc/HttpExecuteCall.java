package com.alvalin.http.rpc;

import HttpData.ClientInfo;
import HttpData.HttpReq;
import HttpData.HttpRsp;
import HttpData.HttpSetting;

import android.content.Context;

import com.tencent.tws.pipe.sdk.exception.TimeOutException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Runs one request on the phone's HttpExecute and waits for its reply; callType follows
 * HttpData.E_HTTP_REQ_TYPE. The reply may be null.
 */
public class HttpExecuteCall {

    private Context mContext = null;
    private long mSessionId = 0;
    private int mCallType = 0;
    private HttpSetting mSetting = null;

    public HttpExecuteCall(Context context, long sessionId, int callType, HttpSetting setting) {
        mContext = context;
        mSessionId = sessionId;
        mCallType = callType;
        mSetting = setting;
    }

    public HttpRsp invoke(HttpReq req) throws IOException {
        // The phone keys its session by this id and calls back the client's package.
        mSetting.setClientInf(new ClientInfo(mSessionId, mCallType, mContext.getPackageName()));
        try {
            // Blocks the calling thread until the phone replies or the pipe times out.
            return new HttpExcuteRPC(mContext).execute(mSetting, req).execute().body();
        } catch (TimeOutException e) {
            // Pipe timeouts become SocketTimeoutException, so okhttp callers see an ordinary
            // timeout.
            throw new SocketTimeoutException(e.getMessage());
        } catch (Exception e) {
            // Every other failure, runtime ones included, becomes an IOException that keeps the
            // cause.
            throw new IOException(e.getMessage(), e);
        }
    }
}
