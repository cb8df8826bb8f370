/*
 * Reacts to the outcome of forcing Wi-Fi on. On success it starts a scan while holding scanLock.
 * If the scan is refused, or forcing failed, the pending scanDefer is resolved with null. If the
 * scan is accepted, its start clock is recorded and scanTimeout is scheduled 5000 later.
 */
package com.evrovan.map.loc;

import android.util.Log;

import com.evrovan.map.loc.pdefer.DeferListener;
import com.evrovan.map.loc.pmonitor.WifiMonitor;
import com.evrovan.map.loc.putil.BaseUtil;
import com.evrovan.map.loc.putil.LogUtil;

class WifiForceResultListener
implements DeferListener<Boolean> {
	WifiForceResultListener(WifiMonitor owner) {
		this.owner = owner;
	}

	public void onFinish(Boolean success) {
		// Only Boolean.TRUE counts as success; false and null both take the failure branch.
		if (Boolean.TRUE == success) {
			synchronized (owner.scanLock) {
				boolean result = owner.mWifiManager.startScan();
				LogUtil.log(Log.INFO, "locate", "startScan() " + result
						+ (!result && owner.scanDefer != null ? ", scan reject" : ""));
				if (!result) {
					if (owner.scanDefer != null) {
						owner.scanDefer.resolve(null);
					}
				} else {
					// WifiScanTimeoutTask compares this start clock against mLastScanGotClock.
					owner.mLastScanStartClock = BaseUtil.clock();
					// give up on the scan if no results arrive in time
					owner.touchUni(owner.scanTimeout, 5000);
				}
			}
		} else {
			if (owner.scanDefer != null) {
				LogUtil.log("force fail, scan reject");
				owner.scanDefer.resolve(null);
			}
		}
	}

	final WifiMonitor owner;
}
