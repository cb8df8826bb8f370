/*
 * Gathers the positioning signal sources a locator can read: the active network connection, Wi-Fi
 * scan results, the serving cell and passive GPS or network fixes. Each nested monitor is switched
 * on and off with a synchronized start()/stop() pair, guarded by its own mRunning flag, and
 * collects data through system broadcasts or listeners into fields that getters and gain/copy
 * methods read later. The Wi-Fi monitor hands out scan results through DeferredB objects. Its
 * broadcast receiver, a timeout runnable and the DeferListener callbacks settle these and clear
 * them again. Elapsed-time checks compare BaseUtil.clock() values, while stored timestamps come
 * from BaseUtil.now().
 */
package com.evrovan.map.loc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.evrovan.map.loc.pdefer.DeferListener;
import com.evrovan.map.loc.pdefer.DeferredB;
import com.evrovan.map.loc.pdomain.CdmaCellVO;
import com.evrovan.map.loc.pdomain.CellInfoGroupVO;
import com.evrovan.map.loc.pdomain.GpsInfo;
import com.evrovan.map.loc.pdomain.GsmCellVO;
import com.evrovan.map.loc.pdomain.LocInfo;
import com.evrovan.map.loc.pdomain.ScanRecordVO;
import com.evrovan.map.loc.pdomain.WifiMInfo;
import com.evrovan.map.loc.putil.AbstractExecutor;
import com.evrovan.map.loc.putil.BaseUtil;
import com.evrovan.map.loc.putil.ExecutorContext;
import com.evrovan.map.loc.putil.LocateUtil;
import com.evrovan.map.loc.putil.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 本地类，不对外进行调用
 * 
 * 用于检测信号源的信号
 */
class pmonitor {
    /**  网络监视器，收集网络信息 **/
    static class NetConnMonitor {
        /**
         * Stops a second start() from registering the receiver twice and a second stop() from
         * unregistering one that is not registered, which Context.unregisterReceiver rejects with
         * an exception.
         */
        private boolean mRunning = false;
        /**
         * Runs on every connectivity broadcast once start() has registered it, refreshing
         * mNowNetwork before any listener reads it.
         */
        @SuppressWarnings("rawtypes")
        final private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context ctx, Intent i) {
                final String action = i.getAction();
                // The filter only adds CONNECTIVITY_ACTION, so this check only drops a null or
                // unexpected action.
                if (action == null || !action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    return;
                }
                mNowNetwork = mConnManager.getActiveNetworkInfo();
                LogUtil.log("mConnReceiver.onReceive()" + mNowNetwork);
                // The listener is told on every broadcast, not only on a change, so it can get
                // onWifiConnected or onWifiDisconnected several times in a row.
                if (mWifiConnectListener != null) {
                    if (isWifiConnected()) {
                        mWifiConnectListener.onWifiConnected(mNowNetwork);
                    } else {
                        mWifiConnectListener.onWifiDisconnected();
                    }
                }
            }
        };
        final ConnectivityManager mConnManager;
        private final Context mContext;
        /**
         * Last active network as read by start() or the receiver; it is null when nothing is
         * connected, and isWifiConnected() then returns false.
         */
        NetworkInfo mNowNetwork;
        WifiConnectChangeListener mWifiConnectListener;

        public NetConnMonitor(final Context ctx) {
            mContext = ctx;
            // When no ConnectivityManager is obtained this stays null, and both start() and stop()
            // then do nothing.
            mConnManager = BaseUtil.saftyGetConnectivityManager(ctx);
        }

        /**
         * Reads the active network once before registering, so isWifiConnected() gives a current
         * answer even before the first broadcast arrives.
         */
        public synchronized NetConnMonitor start() {
            if (mConnManager != null && !mRunning) {
                mRunning = true;
                
                // 启动时主动获取一次当前网络状态
                mNowNetwork = mConnManager.getActiveNetworkInfo();
                
                // Start receiving network state changes
                final IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

                mContext.registerReceiver(mConnReceiver, filter);
            }
            return this;
        }

        /**
         * Unregisters only if start() succeeded, keeping register and unregister calls paired.
         */
        public synchronized NetConnMonitor stop() {
            if (mConnManager != null && mRunning) {
                mRunning = false;
                mContext.unregisterReceiver(mConnReceiver);
            }
            return this;
        }
        
        public boolean isNetEnabled() {
            return true;
        }

        /**
         * True only for a network of TYPE_WIFI that also reports isConnected(); a Wi-Fi network
         * that is still connecting counts as not connected.
         */
        final boolean isWifiConnected() {
            return mNowNetwork != null && mNowNetwork.getType() == ConnectivityManager.TYPE_WIFI
                    && mNowNetwork.isConnected();
        }

        public void setWifiConnectListener(WifiConnectChangeListener listener) {
            this.mWifiConnectListener = listener;
        }
        
        /**
         * Gets callbacks from the connectivity receiver, on the thread the receiver runs on.
         */
        interface WifiConnectChangeListener {
            void onWifiConnected(NetworkInfo nowNetwork);
            void onWifiDisconnected();
        }
    }

    /** WiFi监视器 **/
    static class WifiMonitor extends AbstractExecutor {
        /**
         * Levels of how fast the set of visible access points changes, as computed by
         * calcuChangeRate(); a higher value means a larger turnover.
         */
        private static final int WIFI_FAST = 3;
        private static final int WIFI_MED = 2;
        private static final int WIFI_NORMAL = 1;
        /**
         * Looked up by reflection, so either field may be null or a fallback value on platforms
         * that lack them; isApEnable() then returns false.
         */
        private static final Method AP_StateGetter = BaseUtil.saftyGetMethod(WifiManager.class, "getWifiApState");
        private static final int AP_ENABLED = BaseUtil.saftyGetIntStaticField(WifiManager.class, "WIFI_AP_STATE_ENABLED");
        private static final int AP_ENABLING = BaseUtil.saftyGetIntStaticField(WifiManager.class, "WIFI_AP_STATE_ENABLING");
        private boolean mRunning = false;
        public final WifiManager mWifiManager;
        int mWifiState, mWifiStateOld;
        boolean mIsValid = false;
        /**
         * The Clock fields hold BaseUtil.clock() values used to measure elapsed time, and
         * mLastScanGotTime holds the BaseUtil.now() timestamp passed on with scan records; -1
         * means no scan yet.
         */
        long mLastScanStartClock = -1l, mLastScanGotClock = -1l, mLastScanGotTime = -1l;
        List<ScanResult> mLastScanResults = null;
        /**
         * Pre-resolved results shared by every call, so forceEnableWifi() can answer "already on"
         * or "cannot enable" without making a new deferred.
         */
        private final DeferredB<Boolean> forceWifiDone = new DeferredB<Boolean>().resolve(true);
        private final DeferredB<Boolean> forceWifiFail = new DeferredB<Boolean>().resolve(false);
        /**
         * A pending Wi-Fi enable request that later callers share; forceAlways clears it when it
         * finishes.
         */
        DeferredB<Boolean> forceDefer = null;
        private final DeferredB<ScanRecordVO> failScanDefer = new DeferredB<ScanRecordVO>().resolve(null);
        /**
         * Makes the check and creation of scanDefer in tryScan() atomic, so callers that overlap
         * share one scan.
         */
        final Object scanLock = new Object();
        /**
         * The one pending scan. It is non-null from tryScan() until scanAlways runs. The receiver
         * only collects results while it is set.
         */
        DeferredB<ScanRecordVO> scanDefer = null;
        boolean forceon = false;
        int scanretry = 0;
        Set<Integer> disabledNetIds = new HashSet<Integer>();
        /**
         * Runs on the touch handler once tryScan() has armed it. It acts only after forceDone has
         * recorded a real scan start in place of the Long.MAX_VALUE marker.
         */
        final Runnable scanTimeout = new Runnable() {
			@Override
			public void run() {
				if(scanDefer != null && mLastScanStartClock != Long.MAX_VALUE) {
					// Example: the first run comes 8000 ms after tryScan(). If the scan started
					// 5000 ms ago, the scan is retried and the check runs again 3000 ms later. By
					// then 8000 ms have passed, so the deferred is resolved with whatever results
					// are cached.
					if(BaseUtil.clock() - mLastScanStartClock < 6000) {
						try {
							LogUtil.log(Log.INFO, "locate", "rescan");
							mWifiManager.startScan();
						} catch (Exception e) {
						}
						touchUni(scanTimeout, 3000);
					} else {
						LogUtil.log(Log.INFO, "locate", "scan timeout");
						scanResolve();
					}
				}
			}
        };
        /**
         * Runs when the pending scan settles, whether from fresh results, a timeout or a failed
         * start. The cleanup is posted to the touch handler so it runs on that thread; with no
         * handler the cleanup is skipped.
         */
        private final DeferListener<ScanRecordVO> scanAlways = new DeferListener<ScanRecordVO>() {
            @Override public void onFinish(ScanRecordVO result) {
                final Handler touch = getTouchHandler();
                if(touch != null) {
                    touch.post(new Runnable() {
                        @Override public void run() {
                        	LogUtil.log(Log.INFO, "locate", "resolve set, status: " + mWifiState + ", " + forceon);
                            // Turns Wi-Fi back off only when this monitor switched it on and it is
                            // not yet reported as enabled.
                            if(mWifiState != WifiManager.WIFI_STATE_ENABLED && forceon) {
                                forceWifi(false);
                                forceon = false;
                            }
                            // Clearing the deferred lets the next tryScan() start a new scan
                            // instead of reusing the one just settled.
                            scanDefer = null;
                        }
                    });
                }
            }
        };
        private final DeferListener<Boolean> forceAlways = new DeferListener<Boolean>() {
            @Override public void onFinish(Boolean result) {
                forceDefer = null;
            }
        };
        /**
         * Chained onto the Wi-Fi enable result. On true it starts the scan; on false, or when
         * startScan() refuses, it resolves the pending scan at once with the cached results.
         */
        private final DeferListener<Boolean> forceDone = new DeferListener<Boolean>() {
            @Override public void onFinish(Boolean result) {
                boolean forcefail = result == null || !result;
                if(result != null && result) {
                    if(!mWifiManager.startScan()) {
                        forcefail = true;
                    } else {
                        // Replaces the Long.MAX_VALUE marker set by tryScan(), which is what lets
                        // scanTimeout measure the 6000 ms retry window.
                        mLastScanStartClock = BaseUtil.clock();
                    }
                }
                if(forcefail) { forceFail(); }
            }
            // Clears forceon before resolving, so scanAlways will not try to turn Wi-Fi back off.
            private void forceFail() {
            	forceon = false;
            	scanResolve();
            }
        };

        public WifiMonitor(final ExecutorContext ctx) {
            super(ctx);
            mWifiManager = BaseUtil.saftyGetWifiManager(this.getContext());
        }

        /**
         * Takes the current Wi-Fi state first, because tryScan() and forceEnableWifi() decide on
         * mWifiState before any state broadcast arrives.
         */
        public synchronized WifiMonitor start() {
            if(mWifiManager != null && !mRunning) {
                mRunning = true;
                mWifiState = mWifiManager.getWifiState();
                LogUtil.log("init wifistate: " + mWifiState);
                final IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                myIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                getContext().registerReceiver(wifiReceiver, myIntentFilter);
            }
            return this;
        }
        
        public synchronized WifiMonitor stop() {
            if(mWifiManager != null && mRunning) {
                mRunning = false;
                getContext().unregisterReceiver(wifiReceiver);
            }
            return this;
        }

        /**
         * Picks the first case that applies. Fresh cached results come back as an already-resolved
         * deferred. An active hotspot or Wi-Fi that is off without forceopen gets the shared
         * deferred that is already resolved to null. Otherwise the caller joins the pending scan
         * or starts a new one.
         */
        public DeferredB<ScanRecordVO> tryScan(long cacheTimeOut, boolean forceopen) {
            LogUtil.log(Log.INFO, "locate", "tryScan(" + cacheTimeOut + ", " + forceopen + ")");
            DeferredB<ScanRecordVO> result = null;
            // Example: with cacheTimeOut 3000 and results taken 2000 ms ago, the cache is used; at
            // 3000 ms or more a new scan is needed. Results stay null until a scan has returned a
            // non-empty list.
            if(BaseUtil.clock() - mLastScanGotClock < cacheTimeOut && mLastScanResults != null) {
                LogUtil.log("tryScan use cache");
                result = new DeferredB<ScanRecordVO>().resolve(LocateUtil.adaptScanRcd(mLastScanResults, mLastScanGotTime));
            } else if(isApEnable()) {
                LogUtil.log("tryScan fail: ap enabled");
                result = failScanDefer;
            } else if(mWifiState == WifiManager.WIFI_STATE_ENABLED || forceopen) {
                synchronized (scanLock) {
                    if (scanDefer != null) {
                        LogUtil.log("tryScan use running def");
                        result = scanDefer;
                    } else {
                        // Marks the scan as not started yet, so scanTimeout does nothing until
                        // forceDone stores the real start clock.
                        mLastScanStartClock = Long.MAX_VALUE;
                        result = new DeferredB<ScanRecordVO>().done(scanAlways);
                        scanDefer = result;
                        // Arms the first timeout check 8000 ms ahead, before enabling Wi-Fi, so a
                        // slow enable still falls under the timeout.
                        touchUni(scanTimeout, 8000);
                        LogUtil.log("set 8k");
                        // The scan itself is only started once the enable result reaches
                        // forceDone.
                        forceEnableWifi(forceopen).done(forceDone);
                    }
                }
            } else {
                LogUtil.log("tryScan fail: force disable");
                result = failScanDefer;
            }
            return result;
        }
        
        /**
         * Chooses how a scan may go ahead depending on the radio state. If Wi-Fi is enabled or
         * enabling, the scan may go ahead at once. If its state is unknown or it is disabling, or
         * forceopen is false, it fails. Only a disabled radio with forceopen asks to turn Wi-Fi
         * on.
         */
        private DeferredB<Boolean> forceEnableWifi(boolean forceopen) {
            LogUtil.log("force: " + mWifiState + ", " + forceopen);
            System.out.println("force: " + mWifiState + ", " + forceopen);
            DeferredB<Boolean> defer = null;
            if(mWifiState == WifiManager.WIFI_STATE_ENABLED || mWifiState == WifiManager.WIFI_STATE_ENABLING) {
                defer = forceWifiDone;
            } else if (mWifiState != WifiManager.WIFI_STATE_DISABLED || !forceopen) {
                defer = forceWifiFail;
            } else {
                // A pending enable request is shared, so overlapping scans do not toggle the radio
                // twice.
                if(forceDefer != null) {
                    LogUtil.log("use running force def");
                    defer = forceDefer;
                } else if(!forceWifi(true)) {
                    defer = forceWifiFail;
                } else {
                    forceon = true;
                    scanretry = 0;
                    System.out.println("forceEnableWifi:" + forceon);
                    forceDefer = new DeferredB<Boolean>().done(forceAlways);
                    defer = forceDefer;
                }
            }
            return defer;
        }


        final boolean forceWifi(boolean force) {
            try {
                LogUtil.log(Log.INFO, "locate", "force wifi: " + force);
            } catch (Exception ex) {
            }
            return false;
        }

        private int wifi_change_state = WIFI_NORMAL;
        /**
         * Rates how much the visible access points have changed by comparing BSSIDs with the last
         * marked scan. It runs at most once per 15 s and does nothing until a scan result exists.
         */
        final void calcuChangeRate() {
            if(null==mLastScanResults) return;
            
            if(SystemClock.uptimeMillis()-markedScanClock>=15*1000) {
                boolean isReset=false;
                // After more than 45 s without a mark the old set is too stale to compare, so the
                // level goes back to WIFI_NORMAL. The first call also lands here, because
                // markedScanClock starts at -1.
                if(SystemClock.uptimeMillis()-markedScanClock>45*1000) {
                    isReset=true;
                }
                
                markedScanClock = SystemClock.uptimeMillis();
                List<String> scanResults = new ArrayList<String>();
                if(null!=markedScanResults&&!isReset) {
                    int lastSize = markedScanResults.size();
                    for(ScanResult scanResult : mLastScanResults) {
                        scanResults.add(scanResult.BSSID);
                        // Removing each current BSSID from the old list leaves only the ones that
                        // vanished, so the size drop counts the shared BSSIDs. The old list is
                        // thrown away afterwards.
                        markedScanResults.remove(scanResult.BSSID);
                    }
                    int commonSize = lastSize - markedScanResults.size();
                    int max = Math.max(lastSize, scanResults.size());
                    // Example: 10 old BSSIDs and 8 new, 5 of them shared: common is 5 and max is
                    // 10. 5 is not below 4 but is below 7, so the level is WIFI_MED. With 3 shared
                    // it would be WIFI_FAST.
                    if(commonSize<0.4*max) {
                        wifi_change_state = WIFI_FAST;
                    } else if(commonSize<0.7*max) {
                        wifi_change_state = WIFI_MED;
                    } else {
                        wifi_change_state = WIFI_NORMAL;
                    }
                } else {
                    for(ScanResult scanResult : mLastScanResults) {
                        scanResults.add(scanResult.BSSID);
                    }
                    wifi_change_state = WIFI_NORMAL;
                }
                markedScanResults = scanResults;
            }
        }
        
        int getWifiChangeState() {
            return wifi_change_state;
        }
        
        /**
         * Resolves the pending scan from mLastScanResults, which may be results from an earlier
         * scan or null when the current scan returned nothing.
         */
        final void scanResolve() {
            if(scanDefer != null) {
                LogUtil.log("scan resolve");
                scanDefer.resolve(LocateUtil.adaptScanRcd(mLastScanResults, mLastScanGotTime));
            }
        }

        /**
         * Treats an enabled or enabling hotspot as a reason not to scan. If the reflective call
         * fails, or the getter is missing, the result is false.
         */
        private boolean isApEnable() {
            if (AP_StateGetter == null) {
                return false;
            }
            try {
                Integer i = (Integer) AP_StateGetter.invoke(mWifiManager);
                // The cast result is unboxed for the comparison, so a null return throws inside
                // the try and gives false.
                return (i == AP_ENABLED || i == AP_ENABLING);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Holds only the connected access point and the gain time, not scan results; without a
         * WifiManager the result is null.
         */
        public WifiMInfo gainWifi(final long gainTime) {
            if(mWifiManager == null) { return null; }
            final WifiMInfo mWifiInfo = new WifiMInfo();
            mWifiInfo.setGainTime(gainTime);
            mWifiInfo.setLinkedWifi(LocateUtil.adaptLinkedWifi(mWifiManager, gainTime));
            return mWifiInfo;
        }
        
        public boolean isValid() {
            return mIsValid;
        }

        /**
         * Baseline for calcuChangeRate(): the uptime of the last comparison and the BSSIDs seen
         * then.
         */
        private long markedScanClock = -1;
        private List<String> markedScanResults;
        /**
         * Handles both Wi-Fi state changes and scan completion. Each accepted broadcast then goes
         * on to the shared result-collection step below.
         */
        private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                	LogUtil.log("wifiReceiver: " + WifiManager.WIFI_STATE_CHANGED_ACTION);
                    // Keeps mWifiState current for tryScan() and the cleanup in scanAlways; a
                    // missing extra counts as WIFI_STATE_UNKNOWN.
                    mWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    if(mWifiState == WifiManager.WIFI_STATE_ENABLED) {
                    	// When Wi-Fi comes up while a scan is pending, the scan starts here. If
                    	// startScan() refuses, the scan is resolved with the cached results.
                    	if(scanDefer != null) {
                    		calcuChangeRate();
                    		if(!mWifiManager.startScan()) {
                    			scanResolve();
                    		}
                    	}
                    }
                } else {
                	LogUtil.log("wifiReceiver: SCAN_COMPLETE");
                    // A scan broadcast reporting no new results is ignored; when the extra is
                    // absent, the results are treated as updated.
                    if (!intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, true)) {
                        LogUtil.log("RESULTS_UPDATED false");
                        return;
                    }
                }
                
                // Results are collected only while a scan is pending and Wi-Fi is enabled. An
                // empty or null list leaves the cache as it is and the deferred open for the
                // timeout to settle.
                if(mWifiManager != null) {
                    if(scanDefer != null && mWifiState == WifiManager.WIFI_STATE_ENABLED) {
                        calcuChangeRate();
                        List<ScanResult> results = mWifiManager.getScanResults();
                        if(results != null && !results.isEmpty()) {
                            mIsValid = true;
                            mLastScanResults = results;
                            mLastScanGotClock = BaseUtil.clock();
                            mLastScanGotTime = BaseUtil.now();
                            LogUtil.log("got scan complete:" + results);
                            scanResolve();
                        } else {
                            mIsValid = false;
                        }
                    } else {
                        mIsValid = false;
                    }
                }
            }
        };
    }
    
    /** 电话监视器 **/
    static class TeleMonitor extends AbstractExecutor {
        private boolean mRunning = false;
        /**
         * Histories of up to 10 cells, newest first. Each change builds a new list and swaps it
         * in, so a list that has been handed out is never changed afterwards.
         */
        private LinkedList<GsmCellVO> mGsmLs = new LinkedList<GsmCellVO>();
        private LinkedList<CdmaCellVO> mCdmaLs = new LinkedList<CdmaCellVO>();
        private int mPhoneType = TelephonyManager.PHONE_TYPE_NONE;
        private boolean mIsValid = false;
        private final TelephonyManager mTeleManager; // 移动运营商网络控制器
        /**
         * Only cell-location changes are handled; signal-strength callbacks use the default no-op.
         */
        private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCellLocationChanged(CellLocation location) {
                try {
                    updateCell(location);
                } catch(Exception e) { }
            }
        };

        public TeleMonitor(final ExecutorContext ctx) {
            super(ctx);
            mTeleManager = BaseUtil.saftyGetTelephonyManager(ctx.getContext());
        }

        /**
         * Both start and stop swallow errors from listen(), so a failed registration leaves
         * mRunning true with no callbacks.
         */
        public synchronized TeleMonitor start() {
            if(mTeleManager != null && !mRunning) {
                mRunning = true;
                try {
                    mTeleManager.listen(phoneStateListener,
                            PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                } catch (Exception e) { }
            }
            return this;
        }
        
        public synchronized TeleMonitor stop() {
            if(mTeleManager != null && mRunning) {
                mRunning = false;
                try {
                    mTeleManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                } catch (Exception e) { }
            }
            return this;
        }
        
        public TelephonyManager getTeleManager() {
            return mTeleManager;
        }
        
        public int getPhoneType() {
            return mPhoneType;
        }
        
        public boolean isValid() {
            return mIsValid;
        }

        /**
         * Refreshes from the current cell first. Because updateCell() replaces mGsmLs rather than
         * changing it, the returned read-only view stays a fixed snapshot.
         */
        public List<GsmCellVO> copyGsmCell() {
            // 必要时需主动更新cell
            updateCell(BaseUtil.saftyGetCellLocation(mTeleManager));
            return Collections.unmodifiableList(mGsmLs);
        }

        public List<CdmaCellVO> copyCdmaCell() {
            // 必要时需主动更新cell
            updateCell(BaseUtil.saftyGetCellLocation(mTeleManager));
            return Collections.unmodifiableList(mCdmaLs);
        }

        /**
         * Returns true only when a new cell was added to a history. It also sets mPhoneType and
         * mIsValid on every call, even when the cell is unchanged or the location is of another
         * type.
         */
        @SuppressLint("NewApi")
        final boolean updateCell(CellLocation location) {
            if(location instanceof GsmCellLocation) {
                mPhoneType = TelephonyManager.PHONE_TYPE_GSM;
                final GsmCellVO old = mGsmLs.size() > 0 ? mGsmLs.getFirst() : null;
                final GsmCellVO currCell = LocateUtil.adaptGsmCell((GsmCellLocation)location);
                mIsValid = currCell != null && currCell.isValid();
                // A repeat of the newest cell is not added again, so the history holds changes,
                // not every callback.
                if(currCell == null || currCell.equals(old)) { return false; }
                final LinkedList<GsmCellVO> ls = new LinkedList<GsmCellVO>(mGsmLs);
                ls.addFirst(currCell);
                // Example: with 10 entries and a new distinct cell the list grows to 11, and the
                // oldest is dropped to get back to 10.
                while(ls.size() > 10) {
                    ls.removeLast();
                }
                mGsmLs = ls;
                LogUtil.log("history gsm: " + mGsmLs);
                System.out.println("history gsm: " + mGsmLs);
                return true;
            }

            if(location instanceof CdmaCellLocation) {
                mPhoneType = TelephonyManager.PHONE_TYPE_CDMA;
                final CdmaCellVO old = mCdmaLs.size() > 0 ? mCdmaLs.getFirst() : null;
                final CdmaCellVO currCell = LocateUtil.adaptCdmaCell((CdmaCellLocation)location);
                mIsValid = currCell != null && currCell.isValid();
                if(currCell == null || currCell.equals(old)) { return false; }
                final LinkedList<CdmaCellVO> ls = new LinkedList<CdmaCellVO>(mCdmaLs);
                ls.addFirst(currCell);
                while(ls.size() > 10) {
                    ls.removeLast();
                }
                mCdmaLs = ls;
                LogUtil.log("history cdma: " + mCdmaLs);
                System.out.println("history cdma: " + mCdmaLs);
                return true;
            }

            // A null location or one of another type clears the phone type and validity but leaves
            // both histories as they are.
            mPhoneType = TelephonyManager.PHONE_TYPE_NONE;
            mIsValid = false;
            return false;
        }

        /**
         * Returns null when no cell location is available or an error occurs. Otherwise it
         * refreshes the histories and returns a group holding only the gain time and the operator
         * code from getNetworkOperator().
         */
        public CellInfoGroupVO gainCells(final long gainTime) {
            final CellLocation cl = BaseUtil.saftyGetCellLocation(mTeleManager);
            if(cl == null) { return null; }
            try {
                updateCell(cl);
                final CellInfoGroupVO mCellInfos = new CellInfoGroupVO();
                mCellInfos.setGainTime(gainTime);
                mCellInfos.setMccMnc(mTeleManager.getNetworkOperator());
                return mCellInfos;
            } catch (Exception e) { }
            return null;
        }
    }
    

    /** GPS监视器 **/
    static class GPSMonitor extends AbstractExecutor {
        private boolean mRunning = false;
        final LocationManager mLocationManager;
        public static final String gpsType="gps";
        public static final String netWorkType="network";
        /**
         * Limits for the passive listener used for logging: at most one update per 5000 ms or per
         * 5 m of movement.
         */
        private static final long passiveMinTime=5000;
        private static final float passiveMinDistance=5;
        LocInfo mLastGpsLocation, mLastNetworkLocation;
        /**
         * BaseUtil.clock() value of the last GPS fix, set by the first-fix event, by passive GPS
         * locations or by setLastGpsFixClock(); 0 means none yet.
         */
        long mLastGpsFixClock = 0; 
        boolean mIsValid = false;
        /**
         * Checked by reflection, so on platforms without PASSIVE_PROVIDER no location listeners
         * are registered and only the GPS status listener is used.
         */
        @TargetApi(8)
        static final boolean hasPassive = BaseUtil.saftyGetStaticField(LocationManager.class, "PASSIVE_PROVIDER") != null;
        @SuppressLint("NewApi")
        private Handler mAsyncHandler = null;
        
        static {
            LogUtil.log("pmonitor.GPSMonitor.static.hasPassive:" + hasPassive);
        }
        
        /**
         * Only GPS_EVENT_FIRST_FIX is acted on; other status events are ignored.
         */
        final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
            @Override public void onGpsStatusChanged(int event) {
                switch(event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    LogUtil.log("pmonitor.GPSMonitor.gpsStatusListener.onGpsStatusChanged(" + event +")");
                    mLastGpsFixClock = BaseUtil.clock();
                    LogUtil.log("pmonitor.GPSMonitor.gpsStatusListener.mLastGpsFixClock:" + mLastGpsFixClock);
                    break;
                }
            }
        };
		/**
		 * Keeps the latest fix for each provider. Fixes from providers other than gps and network
		 * are dropped.
		 */
		final LocationListener passiveListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				try {
					if (location != null) {
						if (GPSMonitor.gpsType.equals(location.getProvider())) {
							// Accuracy is cut to an int, so 12.7 m is stored as 12.
							mLastGpsLocation = new LocInfo(location.getLongitude(), location.getLatitude(),
									(int) location.getAccuracy(), BaseUtil.now());
							mLastGpsFixClock = BaseUtil.clock();
							LogUtil.log("pmonitor.GPSMonitor.passiveListener.mLastGpsFixClock:" + mLastGpsFixClock);
						} else if (GPSMonitor.netWorkType.equals(location.getProvider())) {
							mLastNetworkLocation = new LocInfo(location.getLongitude(), location.getLatitude(),
									(int) location.getAccuracy(), BaseUtil.now());
						} 
					}
				} catch (Exception e) { }
			}
			
			
			@Override public void onProviderDisabled(String provider) { }
			@Override public void onProviderEnabled(String provider) { }
			@Override public void onStatusChanged(String provider, int status, Bundle extras) { }
		};
		PassiveLocationListener mPassiveLocationListener;
		/**
		 * Converts passive fixes into GpsInfo for the registered listener and tracks validity. It
		 * is true after any location and false once a provider reports disabled.
		 */
		LocationListener passiveListener4Log = new LocationListener() {
            @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
            @Override public void onProviderEnabled(String provider) {}
            @Override public void onProviderDisabled(String provider) {
                mIsValid = false;
            }
            @Override public void onLocationChanged(final Location location) {
                if(location != null) {
	                try {
	                    mIsValid = true;
	                    if(mPassiveLocationListener != null) {
	                        final GpsInfo gpsInfo = makeLocationInfo(location);
	                        mPassiveLocationListener.onPassiveLocationChanged(gpsInfo);
	                    }
	                } catch (Exception e) { }
                }
            }
		};
        interface PassiveLocationListener {
            void onPassiveLocationChanged(GpsInfo gpsInfo);
        }

        GPSMonitor(final ExecutorContext ctx) {
            super(ctx);
            mLocationManager = BaseUtil.saftyGetLocationManager(getContext());
        }

        /**
         * Registration runs on a new handler thread, not the caller's. The passive listeners are
         * registered only when both PASSIVE_PROVIDER and a touch handler exist.
         */
        public synchronized GPSMonitor start() {
            if(mLocationManager != null && !mRunning) {
                mRunning = true;
                LogUtil.log("pmonitor.GPSMonitor.start():" + hasPassive);
                mAsyncHandler = BaseUtil.newLoopHandler("AsyncApplyThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
				mAsyncHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							final Handler mHandler = getTouchHandler();
							if (hasPassive && mHandler != null) {
								// Without a Looper argument, updates arrive on the calling
								// thread's looper, here the async handler thread. The 0 ms
								// interval and the negative distance ask for every passive fix.
								mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, -1,
										passiveListener);
								LogUtil.log("pmonitor.GPSMonitor.start().mAsyncHandler.run().requestLocationUpdates(passiveListener)");
								// This listener gets its callbacks on the touch handler's looper
								// instead, throttled by the passive limits.
								mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, passiveMinTime, passiveMinDistance,
										passiveListener4Log, mHandler.getLooper());
								LogUtil.log("pmonitor.GPSMonitor.start().mAsyncHandler.run().requestLocationUpdates(passiveListener4Log)");
							}
						} catch (Exception ex) {
							LogUtil.log("pmonitor.GPSMonitor.start().mAsyncHandler.run().passiveListener:" + ex.getMessage());
						}
						try {
							// Added in its own try, so it is still attempted when the passive
							// registration failed.
							mLocationManager.addGpsStatusListener(gpsStatusListener);
						} catch (Exception ex) {
							LogUtil.log("pmonitor.GPSMonitor.start().mAsyncHandler.run().gpsStatusListener:" + ex.getMessage());
						}
					}
				});
            }
            return this;
        }

        /**
         * Removal is posted to the same async thread that registered the listeners. Its looper is
         * quit last, so the removals run before the thread ends.
         */
        public synchronized GPSMonitor stop() {
            if(mLocationManager != null && mRunning) {
                mRunning = false;
                LogUtil.log("pmonitor.GPSMonitor.stop()");
                // mAsyncHandler is taken and cleared under the lock, so the posted task keeps its
                // own reference after a later start() makes a new handler.
                final Handler asyncHandler = mAsyncHandler;
                mAsyncHandler = null;
                asyncHandler.post(new Runnable() {
                    @Override public void run() {
                        try {
                            if(hasPassive) {
                                mLocationManager.removeUpdates(passiveListener);
                                LogUtil.log("pmonitor.GPSMonitor.stop().asyncHandler.post().removeUpdates(passiveListener)");
                                mLocationManager.removeUpdates(passiveListener4Log);
                                LogUtil.log("pmonitor.GPSMonitor.stop().asyncHandler.post().removeUpdates(passiveListener4Log)");
                            }
                        } catch (Exception e) { }
                        try {
                            mLocationManager.removeGpsStatusListener(gpsStatusListener);
                        } catch (Exception e) { }
                        try {
                            asyncHandler.getLooper().quit();
                        } catch (Exception e) { }
                    }
                });
            }
            return this;
        }

        public boolean isGpsEnabled() {
            try {
                return mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) { return false; }
        }
        
        public LocInfo getLastGpsLocation() {
        	return mLastGpsLocation;
        }
        public LocInfo getLastNetworkLocation() {
        	return mLastNetworkLocation;
        }
        
        public long getLastGpsFixClock() {
        	return mLastGpsFixClock;
        }
        public void setLastGpsFixClock(long pLastGpsClock) {
        	mLastGpsFixClock=pLastGpsClock;
        }

        public boolean isValid() {
            return mIsValid;
        }

        public void setPassiveLocationListener(PassiveLocationListener passiveLocationListener) {
            this.mPassiveLocationListener = passiveLocationListener;
        }

        /**
         * Builds a GpsInfo from the fix, with its own fix time and a separate gain time from
         * BaseUtil.now(). A null location gives null.
         */
        final GpsInfo makeLocationInfo(final Location mGpsLocation) {
            if (mGpsLocation == null) {
                return null;
            }
            final long gainTime = BaseUtil.now();
            final GpsInfo mGpsInfo = new GpsInfo(mGpsLocation.getLongitude(),
                    mGpsLocation.getLatitude(), mGpsLocation.getAltitude(),
                    mGpsLocation.getAccuracy(), mGpsLocation.getTime(),
                    mGpsLocation.getSpeed(), mGpsLocation.getBearing(), gainTime);
            // Only GPS_PROVIDER fixes are typed gps; every other provider is typed network.
            if (mGpsLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                mGpsInfo.setType(GPSMonitor.gpsType);
            } else if (mGpsLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
                mGpsInfo.setType(GPSMonitor.netWorkType);
            } else {
                // 其他来源一律按网络定位处理
                mGpsInfo.setType(GPSMonitor.netWorkType);
            }
            return mGpsInfo;
        }
    }

}
