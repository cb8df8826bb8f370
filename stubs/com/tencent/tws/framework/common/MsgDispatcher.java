// Stand-in for the watch link (the phone's Bluetooth device-manager framework): hands each message
// from the watch to the handler registered for its command.
package com.tencent.tws.framework.common;

import android.util.SparseArray;

public class MsgDispatcher {
    private static final MsgDispatcher sInstance = new MsgDispatcher();
    private final SparseArray<CommandHandler> mHandlers = new SparseArray<>();

    public static MsgDispatcher getInstance() {
        return sInstance;
    }

    /** Adds the handlers; a command registered again gets the new handler. */
    public synchronized void appendPluginRecvMsg(SparseArray<CommandHandler> handlers) {
        for (int i = 0; i < handlers.size(); i++) {
            mHandlers.put(handlers.keyAt(i), handlers.valueAt(i));
        }
    }

    /** Delivers a message from the watch on the caller's thread; false when no handler takes it. */
    public boolean dispatch(TwsMsg msg, Device dev) {
        CommandHandler handler;
        synchronized (this) {
            handler = mHandlers.get(msg.cmd());
        }
        return handler != null && handler.doCommand(msg, dev);
    }
}
