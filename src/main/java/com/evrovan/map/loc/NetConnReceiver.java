/*
 * On each connectivity-change broadcast, refreshes the owning NetConnMonitor's active network. If
 * a Wi-Fi listener is registered, it also tells that listener whether Wi-Fi is connected. Other
 * actions are ignored, and any throwable is printed and not rethrown.
 */
package com.evrovan.map.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evrovan.map.loc.pmonitor.NetConnMonitor;
import com.evrovan.map.loc.putil.LogUtil;

final class NetConnReceiver extends BroadcastReceiver {
	NetConnReceiver(NetConnMonitor owner) {
		this.owner = owner;
	}

	public void onReceive(Context c, Intent intent) {
		try {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Stored before the callbacks run, so onWifiConnected receives the fresh value.
				// The value is null when there is no connectivity manager.
				owner.mNowNetwork = owner.mConnManager == null ? null : owner.mConnManager.getActiveNetworkInfo();
				if (owner.mWifiConnectListener != null) {
					// Every connectivity broadcast fires one of the two callbacks, even when the
					// Wi-Fi state has not changed.
					if (owner.isWifiConnected()) {
						LogUtil.log("trigger onWifiConnected");
						System.out.println("trigger onWifiConnected");
						owner.mWifiConnectListener.onWifiConnected(owner.mNowNetwork);
					} else {
						LogUtil.log("trigger onWifiDisconnected");
						System.out.println("trigger onWifiDisconnected");
						owner.mWifiConnectListener.onWifiDisconnected();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	final NetConnMonitor owner;
}
