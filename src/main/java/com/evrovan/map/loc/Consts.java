package com.evrovan.map.loc;

import android.util.Log;

/**
 * Settings of the location SDK. serverUrl comes from the system property evrovan.loc.serverUrl
 * (loopback by default); code in this package may assign it.
 */
class Consts {
    /**
     * Read once when the class loads; a property set later is seen only if code here reassigns the
     * field.
     */
    static String serverUrl = System.getProperty("evrovan.loc.serverUrl", "http://127.0.0.1:8080/loc");
    /** raw query string appended to serverUrl */
    static String extra = "";
    /** ms a finished locate result is reused */
    static long cacheExpire = 1000L;
    static boolean adjustFlag = false;
    static boolean enableSdcardLog = false;
    static boolean enableUpDebug = false;
    /** lowest android.util.Log level that LogUtil prints */
    static int logLevel = Log.INFO;
    static String fileDirPath = "";
    static boolean monitorWifiChange = false;
}
