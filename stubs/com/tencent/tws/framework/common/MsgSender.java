// Stand-in for the watch link (the phone's Bluetooth device-manager framework): sends a command to
// the watch; here each send is recorded so a run can read what the watch got.
package com.tencent.tws.framework.common;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.List;

public class MsgSender {
    private static final MsgSender sInstance = new MsgSender();
    private final List<Sent> mSent = new ArrayList<>();

    public static class Sent {
        public final Device dev;
        public final int cmd;
        public final byte[] body;

        Sent(Device dev, int cmd, byte[] body) {
            this.dev = dev;
            this.cmd = cmd;
            this.body = body;
        }
    }

    public static MsgSender getInstance() {
        return sInstance;
    }

    /** listener: the send listener of the link; no caller passes one. */
    public synchronized void sendCmd(Device dev, int cmd, JceStruct body, Object listener) {
        mSent.add(new Sent(dev, cmd, body.toByteArray()));
    }

    public synchronized List<Sent> getSent() {
        return new ArrayList<>(mSent);
    }

    public synchronized void clearSent() {
        mSent.clear();
    }
}
