/*
 * Sets up command receiving and creates calls for sending commands. Building a CmdAPI registers
 * its receive command and handler with one client shared by all instances, and that client is
 * created from the first builder's application context. newCall wraps a request in a RealCmdCall
 * that uses the shared client. newBuilder starts a builder that keeps this instance's receive
 * settings but takes a new context.
 */
package com.alvalin.http.cmdproxy.internal;

import android.content.Context;

import com.alvalin.http.cmdproxy.CmdProxy;
import com.alvalin.http.cmdproxy.CmdProxyClient;

public class CmdAPI implements CmdCall.Factory {
    private int mRecvCmd;
    private CmdProxy.ICmdRecv mRecvFunc;
    private Context mContext;
    /**
     * Created lazily by the first init and then kept; contexts passed in later do not replace it.
     */
    private static CmdProxyClient sCmdProxyClient = null;


    private CmdAPI(Builder builder) {
        init(builder);
    }

    private void init(Builder builder) {
        this.mRecvCmd = builder.recvCmd;
        this.mRecvFunc = builder.recvFunc;
        this.mContext = builder.mContext;
        // The builder's context must be non-null while the shared client does not yet exist.
        if (null == sCmdProxyClient) {
            sCmdProxyClient = new CmdProxyClient(mContext.getApplicationContext());
        }

        sCmdProxyClient.addReceiver(mRecvFunc, mRecvCmd);
    }

    @Override
    public CmdCall newCall(CmdRequest request) {
        return new RealCmdCall(mContext, request, CmdAPI.sCmdProxyClient);
    }

    public Builder newBuilder(Context context) {
        return new Builder(context, this);
    }


    public static class Builder {
        private int recvCmd;
        private CmdProxy.ICmdRecv recvFunc;
        private Context mContext = null;

        public Builder(Context context) {
            mContext = context;
        }

        Builder(Context context, CmdAPI cmdAPI) {
            this(context);
            this.recvCmd = cmdAPI.mRecvCmd;
            this.recvFunc = cmdAPI.mRecvFunc;
        }

        public Builder addRecvCmd(int cmd) {
            this.recvCmd = cmd;
            return this;
        }

        public Builder addRecvFunc(CmdProxy.ICmdRecv recver) {
            this.recvFunc = recver;
            return this;
        }

        public CmdAPI build() {
            return new CmdAPI(this);
        }
    }


}
