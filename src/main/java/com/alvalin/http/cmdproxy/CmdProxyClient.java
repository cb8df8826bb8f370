package com.alvalin.http.cmdproxy;

import android.content.Context;
import android.util.SparseArray;

import com.qq.taf.jce.JceStruct;
import com.tencent.tws.framework.common.CommandHandler;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;

import java.util.Arrays;

/**
 * Sends commands to the connected device and hands incoming ones to their receivers, over the
 * watch link.
 */
public class CmdProxyClient {
    /**
     * The watch link needs no context here.
     */
    public CmdProxyClient(Context appCtx) {
    }

    /**
     * A null receiver or cmd 0 registers nothing; registering a cmd again replaces its receiver.
     */
    public void addReceiver(final CmdProxy.ICmdRecv recv, int cmd) {
        if (null == recv || 0 == cmd) {
            return;
        }
        // A fresh map per call, so each receiver is appended to the dispatcher as its own handler
        // set.
        SparseArray<CommandHandler> handlers = new SparseArray<>();
        handlers.put(cmd, new CommandHandler() {
            @Override
            public boolean doCommand(TwsMsg msg, Device dev) {
                // Copies from the content start to the end, so the receiver gets only the body and
                // may keep the array.
                recv.onRecvCmd(msg.cmd(), Arrays.copyOfRange(msg.msgByte(), msg.startPosOfContent(), msg.msgByte().length));
                return true;
            }
        });
        MsgDispatcher.getInstance().appendPluginRecvMsg(handlers);
    }

    /**
     * Returns 0 when sent, -1 when no device is connected.
     */
    public int sendData(int cmd, JceStruct data) {
        Device dev = DevMgr.getInstance().connectedDev();
        if (null == dev) {
            return -1;
        }
        // The null callback leaves the send result unobserved; 0 only means a device was
        // connected.
        MsgSender.getInstance().sendCmd(dev, cmd, data, null);
        return 0;
    }
}
