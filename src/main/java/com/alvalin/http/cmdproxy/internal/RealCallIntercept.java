/*
 * Ends the interceptor chain by carrying out the request. The payload goes to the local handler
 * when one applies, and otherwise to the command client, whose return code becomes the response
 * code. It never calls further along the chain.
 */
package com.alvalin.http.cmdproxy.internal;

import android.content.Context;

import com.alvalin.http.cmdproxy.CmdProxyClient;
import com.alvalin.http.cmdproxy.IndepentHandler;
import com.alvalin.http.router.HttpRouter;
import com.qq.taf.jce.JceStruct;

import java.io.IOException;

public class RealCallIntercept implements ICmdInterceptor {
    private static final String TAG = RealCallIntercept.class.getSimpleName();
    private CmdProxyClient mClient = null;
    private Context mContext = null;

    public RealCallIntercept(Context context, CmdProxyClient client) {
        mContext = context;
        mClient = client;
    }

    /**
     * Without a context, local handling never applies, so every request goes to the client.
     */
    public RealCallIntercept(CmdProxyClient client) {
        this.mClient = client;
    }

    private boolean fetchLocalIfNeed(CmdRequest request) {
        final IndepentHandler indepentHandler = request.getIndepentHandler();
        // Local handling needs a context, a handler on the request, and the router reporting that
        // calls are not made remotely.
        if (null != mContext
                && null != indepentHandler
                && !HttpRouter.get().isRemoteHttpCall(mContext)) {
            indepentHandler.onSelfHandle(request.getSendData());
            return true;
        }

        return false;
    }

    @Override
    public CmdResponse intercept(Chain chain) throws IOException {
        CmdRequest request = chain.getRequest();
        int cmd = request.getSendCmd();
        JceStruct dat = request.getSendData();

        if (!fetchLocalIfNeed(request)) {
            if (null == mClient) {
                // Code -3 marks the missing client; since it is non-zero, it is retried like any
                // other failure.
                return new CmdResponse(-3, "");
            }

            int c = mClient.sendData(cmd, dat);
            return new CmdResponse(c, "");
        }
        // Local handling is a success, so it is not retried.
        return new CmdResponse(0, "");
    }
}
