// Stand-in for the watch link (the phone's Bluetooth device-manager framework): a handler the
// dispatcher keeps per command.
package com.tencent.tws.framework.common;

public abstract class CommandHandler implements ICommandHandler {
}
