package com.alvalin.http.okhttp;

import android.content.Context;

import com.alvalin.http.bean.OkHttpExtraParam;
import com.alvalin.http.router.HttpRouter;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RealCall;
import okhttp3.Request;

/**
 * Call of NewOkHttpClient: runs the client's interceptors, then, when HttpRouter says remote, the
 * request on the phone through RemoteHttpInterceptor, else the plain network call.
 */
public class NewRealCall extends RealCall {

    private Context mContext = null;
    private OkHttpExtraParam mExtraParam = null;
    private long mSessionId = 0;

    public NewRealCall(Context context, OkHttpClient client, Request request, boolean forWebSocket,
                       OkHttpExtraParam extraParam, long sessionId) {
        super(client, request);
        mContext = context;
        mExtraParam = extraParam;
        mSessionId = sessionId;
    }

    @Override
    protected Interceptor lastInterceptor() {
        // The route is read when the chain asks for its last interceptor, so it follows the
        // network state at that moment.
        if (HttpRouter.get().isRemoteHttpCall(mContext)) {
            // Stands in for okhttp's own network interceptor; mSessionId ties the call to its
            // session on the phone.
            return new RemoteHttpInterceptor(mContext, client, mExtraParam, mSessionId);
        }
        return super.lastInterceptor();
    }
}
