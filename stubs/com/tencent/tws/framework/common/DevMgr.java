// Stand-in for the watch link (the phone's Bluetooth device-manager framework): knows the watch
// connected now; a run sets or clears it.
package com.tencent.tws.framework.common;

public class DevMgr {
    private static final DevMgr sInstance = new DevMgr();
    private volatile Device mConnectedDev;

    public static DevMgr getInstance() {
        return sInstance;
    }

    /** The connected watch, or null when none is connected. */
    public Device connectedDev() {
        return mConnectedDev;
    }

    public void setConnectedDev(Device dev) {
        mConnectedDev = dev;
    }
}
