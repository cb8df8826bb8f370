/*
 * Tracks whether the connected device (called the watch throughout) is connected or paired, and
 * passes each change on to registered listeners. It also offers a few environment checks: network,
 * NFC, an iOS platform flag and a DM version threshold. init stores the context, reads the current
 * connection state through a content provider call and, for a new context, registers two broadcast
 * receivers. Both init and the receivers post message codes to a main-looper Handler, which
 * updates mWatchConnected and then calls the matching listener fan-out method. Most instance
 * methods read mContext, so init must run first.
 */
package com.alvalin.api.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the public API and IEnvManagerListener at once, so its own on* methods are the points
 * that relay each event to every registered listener.
 */
public class EnvManager
        implements IEnvManager, IEnvManagerInner, IEnvManagerListener {
    private static final String ANDROID_GA_DM_MIN_VERSION_SUPPORT = "3.0.170228.70";
    public static final String DEVICE_ACTIVE_DISCONNECTED = "Action.Tws.device_active_disconnected";
    public static final String DEVICE_CONNECTED = "Action.Tws.device_connected";
    public static final String DEVICE_PASSIVE_DISCONNECTED = "Action.Tws.device_passive_disconnected";
    private static final String IOS_GA_DM_MIN_VERSION_SUPPORT = "1.3.1049";
    public static final String IOS_PHONE_OS_VERSION = "IOS_PHONE_OS_VERSION";
    /**
     * Handler message codes that init and the receivers post, so that the state changes and
     * listener calls run on the main looper.
     */
    private static final int MSG_WATCH_CONNECTED = 4000;
    private static final int MSG_WATCH_DISCONNECTED = 4001;
    private static final int MSG_WATCH_PAIRED = 4002;
    private static final int MSG_WATCH_UNPAIRED = 4003;
    public static final String PHONE_PLATFORM_TYPE = "phone_platform_type";
    public static final int PLATFORM_IOS = 2;
    public static final int PLATFORM_NULL = 0;
    private static final String TAG = "EnvManager";
    /**
     * Volatile so that getInstance's double-checked locking never publishes a partly built
     * instance.
     */
    private static volatile EnvManager sInstance = null;
    private Context mContext;
    /**
     * Guarded by synchronizing on the list itself in the register, unregister and fan-out methods.
     */
    private final ArrayList<IEnvManagerListener> mListeners = new ArrayList();
    private Handler mHandler = null;
    private volatile boolean mIsNetWorkOnLine = false;
    /**
     * Cached connection state, written by init and by the main-thread handler. It is volatile
     * because isWatchConnected may read it from any thread.
     */
    private volatile boolean mWatchConnected = false;

    /**
     * Returns true as soon as any NetworkInfo reported by ConnectivityManager is connected. A
     * missing service, a null array or an empty array gives false.
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo[] netInfo = mConnectivityManager.getAllNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        int length = netInfo.length;
        int i = 0;
        while (i < length) {
            if (netInfo[i].isConnected()) {
                return true;
            }
            i++;
        }
        return false;
    }

    private EnvManager() {
        // Bound to the main looper, so the watch callbacks run on the main thread whichever thread
        // posted. Unknown message codes are ignored.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_WATCH_CONNECTED:
                        EnvManager.this.onWatchConnected();
                        return;
                    case MSG_WATCH_DISCONNECTED:
                        EnvManager.this.onWatchDisconnected();
                        return;
                    case MSG_WATCH_PAIRED:
                        EnvManager.this.onWatchPaired();
                        return;
                    case MSG_WATCH_UNPAIRED:
                        EnvManager.this.onWatchUnPaired();
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Sends the initial connection state as a message rather than calling listeners directly, so
     * listeners registered right after init on the main thread still receive it. The receivers
     * are registered once per context, so a second init with the same context doesn't double
     * events.
     */
    public void init(Context context) {
        // This is a reference comparison. The first call (mContext still null) and any call with a
        // different Context object register a new pair of receivers on that context.
        boolean newContext = this.mContext != context;
        this.mContext = context;
        // This is a snapshot taken only here; nothing in the class refreshes it later.
        this.mIsNetWorkOnLine = isNetConnected(this.mContext);
        boolean connect = isDeviceConnected();
        if (connect) {
            // The flag is set right away so that isWatchConnected reflects it before the queued
            // message runs. The handler then sets it again and notifies listeners.
            this.mHandler.sendEmptyMessage(MSG_WATCH_CONNECTED);
            this.mWatchConnected = true;
        } else {
            this.mHandler.sendEmptyMessage(MSG_WATCH_DISCONNECTED);
            this.mWatchConnected = false;
        }
        if (newContext) {
            monitorWatchConnection();
            monitorWathPair();
        }
    }

    private final void onWatchPaired() {
        onNewWatchPaired();
    }

    private final void onWatchUnPaired() {
        onOldWatchUnpaired();
    }

    /**
     * Turns the two pairing actions into MSG_WATCH_PAIRED and MSG_WATCH_UNPAIRED. Actions are
     * matched ignoring case, and intents without an action are dropped.
     */
    private final void monitorWathPair() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_first_connect_by_scan");
        intentFilter.addAction("action_unpair_device");
        this.mContext.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    String action = intent.getAction();
                    if (action.equalsIgnoreCase("action_first_connect_by_scan")) {
                        EnvManager.this.mHandler.sendEmptyMessage(MSG_WATCH_PAIRED);
                    } else if (action.equalsIgnoreCase("action_unpair_device")) {
                        EnvManager.this.mHandler.sendEmptyMessage(MSG_WATCH_UNPAIRED);
                    }
                }
            }
        }, intentFilter);
    }

    /**
     * Both disconnect actions, active and passive, collapse into the same MSG_WATCH_DISCONNECTED,
     * so listeners cannot tell them apart.
     */
    private final void monitorWatchConnection() {
        Log.d(TAG, "monitorWatchConnection");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DEVICE_CONNECTED);
        intentFilter.addAction(DEVICE_ACTIVE_DISCONNECTED);
        intentFilter.addAction(DEVICE_PASSIVE_DISCONNECTED);
        this.mContext.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    String action = intent.getAction();
                    Log.d(EnvManager.TAG, "monitorWatchConnection onReceive action:" + action);
                    if (action.equalsIgnoreCase(DEVICE_CONNECTED)) {
                        EnvManager.this.mHandler.sendEmptyMessage(MSG_WATCH_CONNECTED);
                    } else if (action.equalsIgnoreCase(DEVICE_ACTIVE_DISCONNECTED) || action.equalsIgnoreCase(DEVICE_PASSIVE_DISCONNECTED)) {
                        EnvManager.this.mHandler.sendEmptyMessage(MSG_WATCH_DISCONNECTED);
                    }
                }
            }
        }, intentFilter);
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the singleton
     * exists.
     */
    public static EnvManager getInstance() {
        if (sInstance == null) {
            synchronized (EnvManager.class) {
                if (sInstance == null) {
                    sInstance = new EnvManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the same singleton, typed as the interface that adds the NFC checks.
     */
    public static IEnvManagerInner getInstanceInner() {
        return getInstance();
    }

    /**
     * Returns false for null or for a listener already present (contains uses equals); otherwise
     * returns the result of ArrayList.add.
     */
    public boolean registerEnvManagerListener(IEnvManagerListener listener) {
        Log.d(TAG, "registerEnvManagerListener");
        if (listener == null) {
            return false;
        }
        synchronized (this.mListeners) {
            if (this.mListeners.contains(listener)) {
                return false;
            }
            return this.mListeners.add(listener);
        }
    }

    /**
     * Returns false for null or when no equal listener is registered. Only the first equal entry
     * is removed.
     */
    public boolean unRegisterEnvManagerListener(IEnvManagerListener listener) {
        Log.d(TAG, "unregisterEnvManagerListener");
        if (listener == null) {
            return false;
        }
        boolean remove;
        synchronized (this.mListeners) {
            remove = this.mListeners.remove(listener);
        }
        return remove;
    }

    /**
     * Listeners are called while holding the mListeners lock, over a copy of the list, so a
     * listener may register or unregister from inside its callback.
     */
    public boolean onNewWatchPaired() {
        Log.d(TAG, "onNewWatchPaired");
        synchronized (this.mListeners) {
            Iterator it = new ArrayList(this.mListeners).iterator();
            if (it != null) {
                while (it.hasNext()) {
                    IEnvManagerListener listener = (IEnvManagerListener) it.next();
                    if (listener != null) {
                        listener.onNewWatchPaired();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Uses the same fan-out pattern as onNewWatchPaired and passes the flag through unchanged. It
     * returns true whatever the listeners return.
     */
    public boolean onWatchIdentified(boolean succeed) {
        Log.d(TAG, String.format("onWatchIdentified succeed:%b ", succeed));
        synchronized (this.mListeners) {
            Iterator it = new ArrayList(this.mListeners).iterator();
            if (it != null) {
                while (it.hasNext()) {
                    IEnvManagerListener listener = (IEnvManagerListener) it.next();
                    if (listener != null) {
                        listener.onWatchIdentified(succeed);
                    }
                }
            }
        }
        return true;
    }

    public boolean onOldWatchUnpaired() {
        Log.d(TAG, "onOldWatchUnpaired");
        synchronized (this.mListeners) {
            Iterator it = new ArrayList(this.mListeners).iterator();
            if (it != null) {
                while (it.hasNext()) {
                    IEnvManagerListener listener = (IEnvManagerListener) it.next();
                    if (listener != null) {
                        listener.onOldWatchUnpaired();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Called from the handler's connected and disconnected paths with the freshly updated flag.
     */
    public boolean onWatchConnection(boolean connected) {
        Log.d(TAG, "onWatchConnection :  " + connected);
        synchronized (this.mListeners) {
            Iterator it = new ArrayList(this.mListeners).iterator();
            if (it != null) {
                while (it.hasNext()) {
                    IEnvManagerListener listener = (IEnvManagerListener) it.next();
                    if (listener != null) {
                        listener.onWatchConnection(connected);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Asks the content provider through ContentResolver.call. Any exception, including a null
     * mContext before init, is logged and treated as not connected. A null bundle or a missing key
     * also gives false.
     */
    public boolean isDeviceConnected() {
        Bundle result = null;
        try {
            result = this.mContext.getContentResolver().call(Uri.parse("content://com.tencent.tws.api"), "METHOD_IS_DEVICE_CONNECTED", "", null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("isDeviceConnected", e.getMessage());
        }
        if (result != null) {
            return result.getBoolean("EXTRA_BOOLEAN_IS_CONNECTED", false);
        }
        return false;
    }

    /**
     * True if either the live provider query or the cached flag says connected. For example, a
     * failing provider call still yields true after a DEVICE_CONNECTED broadcast has been handled.
     */
    public final boolean isWatchConnected() {
        return isDeviceConnected() || this.mWatchConnected;
    }

    /**
     * Runs on the main thread via the handler. The flag is cleared before listeners are called, so
     * a listener that queries the state sees the new value.
     */
    private void onWatchDisconnected() {
        Log.d(TAG, "onWatchDisconnected");
        this.mWatchConnected = false;
        onWatchConnection(this.mWatchConnected);
    }

    private void onWatchConnected() {
        Log.d(TAG, "onWatchConnected");
        this.mWatchConnected = true;
        onWatchConnection(this.mWatchConnected);
    }

    public boolean isConnectedIos(Context context) {
        // Reads the platform type written to system settings; a missing value reads as
        // PLATFORM_NULL.
        return Settings.System.getInt(context.getContentResolver(), PHONE_PLATFORM_TYPE, PLATFORM_NULL) == PLATFORM_IOS;
    }

    /**
     * Compares the two versions numerically, segment by segment, over the shorter length. The
     * first differing segment decides. If all compared segments are equal, a shorter current
     * version loses and an equal or longer one wins. For example, 3.0.170300.1 beats 3.0.170228.70
     * at the third segment, while 3.0.170228 against 3.0.170228.70 gives false. A non-numeric
     * segment makes Integer.parseInt throw NumberFormatException to the caller.
     */
    private boolean versionCompare(String[] curVer, String[] miniRequiredVer) {
        int v_count = curVer.length;
        if (curVer.length > miniRequiredVer.length) {
            v_count = miniRequiredVer.length;
        }
        for (int j = 0; j < v_count; j++) {
            if (Integer.parseInt(curVer[j]) > Integer.parseInt(miniRequiredVer[j])) {
                return true;
            }
            if (Integer.parseInt(curVer[j]) < Integer.parseInt(miniRequiredVer[j])) {
                return false;
            }
        }
        if (curVer.length < miniRequiredVer.length) {
            return false;
        }
        return true;
    }

    public boolean isDMVersionSupport(String version) {
        Log.d(TAG, "current dm Version: " + version);
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // Removes every v or V anywhere in the string, not only a leading one, so V3.0.170228.70
        // compares as 3.0.170228.70 and passes.
        String strVersion = version.replaceAll("(?i)V", "");
        String android_ver = ANDROID_GA_DM_MIN_VERSION_SUPPORT;
        Log.d(TAG, "min dm android Version: " + android_ver);
        String[] curAndroidVer = strVersion.split("\\.");
        String[] miniRequiredAndroidVer = android_ver.split("\\.");
        return versionCompare(curAndroidVer, miniRequiredAndroidVer);
    }

    /**
     * The no-argument form required by IEnvManager always returns false.
     */
    public boolean isDMVersionSupport() {
        return false;
    }

    /**
     * Requires both a default NfcAdapter and the FEATURE_NFC system feature.
     */
    public boolean isNFCSupport() {
        if (NfcAdapter.getDefaultAdapter(this.mContext) == null || !this.mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            return false;
        }
        return true;
    }

    /**
     * Gives false on devices without NFC, and otherwise reports whether the adapter is currently
     * enabled.
     */
    public boolean isNFCOn() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this.mContext);
        return adapter != null && adapter.isEnabled();
    }
}
