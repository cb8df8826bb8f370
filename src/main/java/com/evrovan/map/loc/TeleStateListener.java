/*
 * Forwards every cell location change to TeleMonitor.updateCell and prints any exception instead
 * of letting it escape the callback. Signal strength changes arrive here but are ignored.
 */
package com.evrovan.map.loc;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.evrovan.map.loc.pmonitor.TeleMonitor;

class TeleStateListener
extends PhoneStateListener {
	TeleStateListener(TeleMonitor owner) {
		this.owner = owner;
	}

	public void onCellLocationChanged(CellLocation location) {
		try {
			owner.updateCell(location);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onSignalStrengthsChanged(SignalStrength sStrength) {
	}

	final TeleMonitor owner;
}
