/*
 * Detaches the GPSMonitor's listeners from its location manager and then closes the handler it was
 * given. The passive listeners are removed only when GPSMonitor.hasPassive is set. Each removal
 * has its own try block, so a failure in one still lets the status-listener removal and the
 * handler close run.
 */
package com.evrovan.map.loc;

import android.os.Handler;

import com.evrovan.map.loc.pmonitor.GPSMonitor;
import com.evrovan.map.loc.putil.BaseUtil;
import com.evrovan.map.loc.putil.LogUtil;

final class GpsStopRunnable
implements Runnable {
	public void run() {
		try {
			if (GPSMonitor.hasPassive) {
				owner.mLocationManager.removeUpdates(owner.passiveListener);
				owner.mLocationManager.removeUpdates(owner.passiveListener4Log);
				LogUtil.log("pmonitor.GPSMonitor.stop().removeUpdates()");
			}
		} catch (Exception e) {
		}
		try {
			owner.mLocationManager.removeGpsStatusListener(owner.gpsStatusListener);
			LogUtil.log("pmonitor.GPSMonitor.stop().removeGpsStatusListener()");
		} catch (Exception e) {
		}

		// The handler is closed last, after both listener removals have been attempted.
		BaseUtil.closeLoopHandler(asyncHandler);
	}

	GpsStopRunnable(GPSMonitor owner, Handler asyncHandler) {
		this.owner = owner;
		this.asyncHandler = asyncHandler;
	}

	final GPSMonitor owner;
	private final Handler asyncHandler;
}
