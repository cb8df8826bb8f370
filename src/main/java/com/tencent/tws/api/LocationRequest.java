/*
 * Builds a location request whose settings live in a Bundle, holding only an update interval in
 * milliseconds that defaults to 2000.
 */
package com.tencent.tws.api;

import android.os.Bundle;

public class LocationRequest {
    private static final int DEFAULT_UPDATE_FREQUENCY = 2000;
    private static final String UPDATE_FREQUENCY_MILLIS_KEY = "UPDATE_FREQUENCY_MILLIS";
    private Bundle mBundle = new Bundle();

    private LocationRequest() {
        // Setting the default here means getIntervalMillis never meets a missing key, where getInt
        // would return 0.
        setIntervalMillis(DEFAULT_UPDATE_FREQUENCY);
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    Bundle asBundle() {
        // Returns the live bundle, not a copy, so later setIntervalMillis calls change what the
        // holder sees.
        return this.mBundle;
    }

    public int getIntervalMillis() {
        return this.mBundle.getInt(UPDATE_FREQUENCY_MILLIS_KEY);
    }

    public LocationRequest setIntervalMillis(int intervalMillis) {
        this.mBundle.putInt(UPDATE_FREQUENCY_MILLIS_KEY, intervalMillis);
        return this;
    }

    public String toString() {
        return this.mBundle.toString();
    }
}
