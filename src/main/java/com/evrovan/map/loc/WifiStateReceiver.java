/*
 * Handles Wi-Fi state and scan-result broadcasts for the WifiMonitor and changes its shared fields
 * while holding scanLock. A state change records the new and previous state. It marks cached
 * results invalid when Wi-Fi leaves the enabled state outside forcing. While Wi-Fi is forced on it
 * disables configured networks, and it settles forceDefer and scanDefer according to the new
 * state. New scan results are stored with wall-time and clock stamps and then scanResolve runs; an
 * empty scan while forced on is retried once. Exceptions are swallowed.
 */
package com.evrovan.map.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import com.evrovan.map.loc.pmonitor.WifiMonitor;
import com.evrovan.map.loc.putil.BaseUtil;
import com.evrovan.map.loc.putil.LogUtil;

final class WifiStateReceiver extends BroadcastReceiver {
	WifiStateReceiver(WifiMonitor owner) {
		this.owner = owner;
	}

	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				// Both states default to UNKNOWN when the extra is missing. They are written
				// before the lock is taken.
				owner.mWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				owner.mWifiStateOld = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				LogUtil.log("WIFI_STATE_CHANGED_ACTION: " + owner.mWifiStateOld + " -> " + owner.mWifiState + ", " + owner.forceon);
                
				synchronized (owner.scanLock) {
					// Only a drop out of ENABLED that is not part of forcing invalidates the
					// cache, for example ENABLED to DISABLING.
					if (!owner.forceon) {
						// wifi was turned off by someone else: cached results are stale
						if (owner.mWifiState != WifiManager.WIFI_STATE_ENABLED
								&& owner.mWifiStateOld == WifiManager.WIFI_STATE_ENABLED) {
			                owner.mIsValid = false;
						}
					}
					
					switch (owner.mWifiState) {
					// No action while enabling; the ENABLED broadcast does the work.
					case WifiManager.WIFI_STATE_ENABLING:
						break;
					case WifiManager.WIFI_STATE_ENABLED:
						// keep a forced-on wifi from connecting to configured networks
						if (owner.forceon) {
							List<WifiConfiguration> configuredNetworks = owner.mWifiManager.getConfiguredNetworks();
							if (configuredNetworks != null) {
								Iterator<WifiConfiguration> iter = configuredNetworks.iterator();
								while (iter.hasNext()) {
									WifiConfiguration wc = iter.next();
		                			// Only networks that were not already disabled, and for which
		                			// disableNetwork succeeded, are recorded.
		                			// WifiScanFinishListener later re-enables exactly these.
		                			if (wc.status != WifiConfiguration.Status.DISABLED
		                					&& owner.mWifiManager.disableNetwork(wc.networkId)) {
		                				owner.disabledNetIds.add(wc.networkId);
		                			}
		                		}
							}
						}
						
						// The pending force request is marked as a success.
						if (owner.forceDefer != null) {
							owner.forceDefer.resolve(true);
						}
						break;
					// Disabling, disabled and unknown states all end any pending scan and force
					// request as failures.
					default:
						if (owner.scanDefer != null) {
							LogUtil.log("scan reject by wifistate");
							owner.scanDefer.resolve(null);
						}
						if (owner.forceDefer != null) {
							owner.forceDefer.resolve(false);
						}
						break;
					}
				}
			}
			else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				List<ScanResult> list = owner.mWifiManager.getScanResults();
				LogUtil.log("SCAN_RESULTS_AVAILABLE_ACTION, size: " + (list == null ? "null" : list.size()) + ", " + owner.mWifiState);
		        System.out.println("SCAN_RESULTS_AVAILABLE_ACTION, size: " + (list == null ? "null" : list.size()) + ", " + owner.mWifiState);
				if (list == null) {
					// With a null list nothing is stored, and a pending scan is left for the
					// timeout task to settle.
					return;
				}

				synchronized (owner.scanLock) {
					// Results gathered while Wi-Fi is forced on do not mark the cache valid. This
					// mirrors the invalidation rule above.
					if (!owner.forceon) {
						owner.mIsValid = true;
					}
					owner.mLastScanResults = list;
			        owner.mLastScanGotTime = BaseUtil.now();
			        owner.mLastScanGotClock = BaseUtil.clock();
					
					// an empty first scan after forcing wifi on is retried once
					if (owner.forceon && list.size() == 0
							&& owner.scanretry < 1) {
						++owner.scanretry;
						LogUtil.log(Log.INFO, "locate", "startScan again");
						System.out.println("startScan again");
						owner.mWifiManager.startScan();
						return;
					}
					
					owner.scanResolve();
				}

				// The change rate is computed outside the lock, and it is skipped on the early
				// returns above.
				if (Consts.monitorWifiChange) {
					owner.calcuChangeRate();
				}
			}
		} catch (Exception e) {
		}
	}

	final WifiMonitor owner;
}
