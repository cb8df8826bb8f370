/*
 * When the deferred forcing of Wi-Fi finishes, clears the owning WifiMonitor's forceDefer and
 * ignores the result.
 */
package com.evrovan.map.loc;

import com.evrovan.map.loc.pdefer.DeferListener;
import com.evrovan.map.loc.pmonitor.WifiMonitor;

class WifiForceDeferListener
implements DeferListener<Boolean> {
	WifiForceDeferListener(WifiMonitor owner) {
		this.owner = owner;
	}

	public void onFinish(Boolean e) {
		owner.forceDefer = null;
	}

	final WifiMonitor owner;
}
