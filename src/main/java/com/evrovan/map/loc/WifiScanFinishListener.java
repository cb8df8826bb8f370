/*
 * Cleans up when a Wi-Fi scan deferral finishes. It clears scanDefer, resolves a still-pending
 * forceDefer as failed and cancels the scan timeout. If Wi-Fi was forced on, it re-enables the
 * networks that WifiStateReceiver disabled and turns forcing off.
 */
package com.evrovan.map.loc;

import java.util.Iterator;

import com.evrovan.map.loc.pdefer.DeferListener;
import com.evrovan.map.loc.pdomain.ScanRecordVO;
import com.evrovan.map.loc.pmonitor.WifiMonitor;

class WifiScanFinishListener
implements DeferListener<ScanRecordVO> {
	WifiScanFinishListener(WifiMonitor owner) {
		this.owner = owner;
	}

	public void onFinish(ScanRecordVO e) {
		owner.scanDefer = null;

		if (owner.forceDefer != null) {
			owner.forceDefer.resolve(false);
		}

		owner.touchCancel(owner.scanTimeout);

		// undo the forced wifi state: re-enable the networks disabled for the scan
		if (owner.forceon) {
			Iterator<Integer> iter = owner.disabledNetIds.iterator();
			while (iter.hasNext()) {
				int netId = iter.next();
				owner.mWifiManager.enableNetwork(netId, false);
			}
			// The set is emptied so that a later forced session starts with no stale IDs.
			owner.disabledNetIds.clear();
			
			owner.forceWifi(false);
			owner.forceon = false;
		}
	}

	final WifiMonitor owner;
}
