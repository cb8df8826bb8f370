// Stand-in for the watch link (the phone's Bluetooth device-manager framework): a handler that
// passes each message to a handler class named by the plugin, got through its getInstance().
package com.tencent.tws.framework.proxy;

import android.content.Context;
import android.util.Log;

import com.tencent.tws.framework.common.CommandHandler;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.TwsMsg;

public class PluginCommandHandler extends CommandHandler {
    private final Context mContext;
    private final String mClassName;
    private ICommandHandler mTarget;

    public PluginCommandHandler(Context ctx, String className) {
        mContext = ctx;
        mClassName = className;
    }

    @Override
    public synchronized boolean doCommand(TwsMsg msg, Device dev) {
        if (mTarget == null) {
            try {
                Class<?> cls = Class.forName(mClassName, true, mContext.getClassLoader());
                mTarget = (ICommandHandler) cls.getMethod("getInstance").invoke(null);
            } catch (ReflectiveOperationException e) {
                Log.e("PluginCommandHandler", "no handler " + mClassName, e);
                return false;
            }
        }
        return mTarget.doCommand(msg, dev);
    }
}
