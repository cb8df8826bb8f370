/*
 * Carries an outgoing command: its number, payload, optional local handler, retry count and a send
 * callback. There are no setters, so the values are fixed once built from a Builder, and any field
 * left unset in the Builder is zero or null.
 */
package com.alvalin.http.cmdproxy.internal;

import com.alvalin.http.cmdproxy.CmdProxy;
import com.alvalin.http.cmdproxy.IndepentHandler;
import com.qq.taf.jce.JceStruct;

public class CmdRequest {
    private int mSendCmd = 0;
    /**
     * Number of extra attempts after the first failed send; zero means a single attempt.
     */
    private int mRetryTimes = 0;
    private CmdProxy.ICmdSendCallback mSendCallback;
    private JceStruct mSendData;
    /**
     * When set and local handling applies, the payload is given to this handler instead of being
     * sent.
     */
    private IndepentHandler mIndepentHandler;

    CmdRequest(Builder builder) {
        this.mSendCmd = builder.mSendCmd;
        this.mSendCallback = builder.mSendCallback;
        this.mSendData = builder.mSendData;
        this.mIndepentHandler = builder.mIndepentHandler;
        this.mRetryTimes = builder.mRetryTimes;
    }

    public int getSendCmd() {
        return mSendCmd;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    public CmdProxy.ICmdSendCallback getSendCallback() {
        return mSendCallback;
    }

    public JceStruct getSendData() {
        return mSendData;
    }

    public IndepentHandler getIndepentHandler() {
        return mIndepentHandler;
    }

    public static class Builder {
        private int mSendCmd = 0;
        private int mRetryTimes = 0;
        private CmdProxy.ICmdSendCallback mSendCallback;
        private JceStruct mSendData;
        private IndepentHandler mIndepentHandler;


        public Builder withSendCmd(int cmd) {
            this.mSendCmd = cmd;
            return this;
        }

        public Builder withSendData(JceStruct data) {
            this.mSendData = data;
            return this;
        }

        public Builder withIndepentHandler(IndepentHandler handler) {
            this.mIndepentHandler = handler;
            return this;
        }

        /**
         * With times 2, a command that keeps failing is sent three times in total.
         */
        public Builder withRetryTimes(int times) {
            this.mRetryTimes = times;
            return this;
        }

        public CmdRequest build() {
            return new CmdRequest(this);
        }
    }
}
