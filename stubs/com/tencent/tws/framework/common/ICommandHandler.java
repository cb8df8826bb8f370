// Stand-in for the watch link (the phone's Bluetooth device-manager framework): the handler of a
// watch message.
package com.tencent.tws.framework.common;

public interface ICommandHandler {
    boolean doCommand(TwsMsg msg, Device dev);
}
