// Stand-in for the watch link (the phone's Bluetooth device-manager framework): a message from the
// watch, a header followed by the JCE body.
package com.tencent.tws.framework.common;

import com.qq.taf.jce.JceStruct;

import java.nio.ByteBuffer;

public class TwsMsg {
    private final int mCmd;
    private final byte[] mMsgByte;
    private final int mStartPosOfContent;

    public TwsMsg(int cmd, byte[] msgByte, int startPosOfContent) {
        mCmd = cmd;
        mMsgByte = msgByte;
        mStartPosOfContent = startPosOfContent;
    }

    /** The message the watch sends: the command as a 4-byte header, then the body. */
    public static TwsMsg of(int cmd, JceStruct body) {
        byte[] content = body.toByteArray();
        return new TwsMsg(cmd, ByteBuffer.allocate(4 + content.length).putInt(cmd).put(content).array(), 4);
    }

    public int cmd() {
        return mCmd;
    }

    public byte[] msgByte() {
        return mMsgByte;
    }

    public int startPosOfContent() {
        return mStartPosOfContent;
    }
}
