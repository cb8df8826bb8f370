/*
 * Runs when the scan timeout fires and holds scanLock while it works. If a scan is still pending,
 * it calls scanResolve when results have arrived since the last scan start, and otherwise resolves
 * the scan with null.
 */
package com.evrovan.map.loc;

import android.util.Log;

import com.evrovan.map.loc.pmonitor.WifiMonitor;
import com.evrovan.map.loc.putil.LogUtil;

class WifiScanTimeoutTask
implements Runnable {
	public void run() {
		LogUtil.log(Log.INFO, "locate", "scan timeout");
		synchronized (owner.scanLock) {
			if (owner.scanDefer != null) {
				// Example: start clock 100 and got clock 120 means results came after the start,
				// so they are used. A got clock of 90 means the results are from an older scan, so
				// null is used.
				if (owner.mLastScanGotClock >= owner.mLastScanStartClock) {
					owner.scanResolve();
				} else {
					owner.scanDefer.resolve(null);
				}
			}
		}
	}

	WifiScanTimeoutTask(WifiMonitor owner) {
		this.owner = owner;
	}

	final WifiMonitor owner;
}
