// Stand-in for the watch link (the phone's Bluetooth device-manager framework): a paired watch.
package com.tencent.tws.framework.common;

public class Device {
}
