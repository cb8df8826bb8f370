/*
 * Flattens an SGLocationInfo into an Android Bundle under fixed keys and gives typed read access
 * to such a bundle. generateBundle builds the bundle, while fromBundle wraps one without copying,
 * so later changes to it show through the getters. Each getter returns zero or an empty string
 * when its key is absent.
 */
package com.tencent.tws.api;

import android.os.Bundle;

public class LocationInfo {
    private static final String ACCURACY_KEY = "accuracy";
    private static final String ADDRESS_KEY = "address";
    private static final String ALTITUDE_KEY = "altitude";
    private static final String BEARING_KEY = "bearing";
    private static final String CITY_KEY = "city";
    private static final String CODE_KEY = "code";
    private static final String CONFIDENCE_KEY = "confidence";
    private static final String COUNTRY_KEY = "country";
    private static final String CREATE_CLOCK_KEY = "create_clock";
    private static final String CREATE_TIME_KEY = "create_time";
    private static final String LATITUDE_KEY = "latitude";
    /**
     * generateBundle writes none of the lat/lng degree, GCJ02 or ori_location keys, so on its
     * bundles those getters return 0.0 or null.
     */
    private static final String LAT_DEG = "lat_deg";
    private static final String LAT_GCJ02 = "lat_gcj02";
    private static final String LNG_DEG = "lng_deg";
    private static final String LNG_GCJ02 = "lng_gcj02";
    private static final String LONGITUDE_KEY = "longitude";
    private static final String MESSAGE_KEY = "message";
    private static final String ORI_LOCATION_KEY = "ori_location";
    private static final String PROVINCE_KEY = "province";
    private static final String SPEED_KEY = "speed";
    private static final String TYPE_KEY = "type";
    private final Bundle mBundle;

    /**
     * Latitude and longitude come from the info's outY and outX through its getters. For example,
     * outY 39.9 and outX 116.3 store latitude 39.9 and longitude 116.3. A null argument throws
     * NullPointerException.
     */
    public static Bundle generateBundle(SGLocationInfo mInfo) {
        Bundle mBundle = new Bundle();
        mBundle.putFloat(ACCURACY_KEY, mInfo.getAccuracy());
        mBundle.putString(ADDRESS_KEY, mInfo.getAddress());
        mBundle.putDouble(ALTITUDE_KEY, mInfo.getAltitude());
        mBundle.putFloat(BEARING_KEY, mInfo.getBearing());
        mBundle.putString(CITY_KEY, mInfo.getCity());
        mBundle.putInt(CODE_KEY, mInfo.getCode());
        // Confidence and type are stored as bytes and must be read with getByte. A getter of
        // another type finds a type mismatch and returns its default.
        mBundle.putByte(CONFIDENCE_KEY, mInfo.getConfidence());
        // The county value goes under COUNTRY_KEY, the same key getCounty reads.
        mBundle.putString(COUNTRY_KEY, mInfo.getCounty());
        mBundle.putLong(CREATE_CLOCK_KEY, mInfo.getCreateClock());
        mBundle.putLong(CREATE_TIME_KEY, mInfo.getCreateTime());
        mBundle.putDouble(LATITUDE_KEY, mInfo.getLatitude());
        mBundle.putDouble(LONGITUDE_KEY, mInfo.getLongitude());
        mBundle.putString(MESSAGE_KEY, mInfo.getMessage());
        mBundle.putString(PROVINCE_KEY, mInfo.getProvince());
        mBundle.putFloat(SPEED_KEY, mInfo.getSpeed());
        mBundle.putByte(TYPE_KEY, mInfo.getType());
        return mBundle;
    }

    private LocationInfo(Bundle bundle) {
        this.mBundle = bundle;
    }

    /**
     * The constructor is private, so outside this class a bundle can only be wrapped through this
     * package-private factory.
     */
    static LocationInfo fromBundle(Bundle bundle) {
        return new LocationInfo(bundle);
    }

    public float getAccuracy() {
        return this.mBundle.getFloat(ACCURACY_KEY, 0.0f);
    }

    public String getAddress() {
        // getString with a default returns an empty string both for a missing key and for a stored
        // null, so a null address from generateBundle reads back as empty.
        return this.mBundle.getString(ADDRESS_KEY, "");
    }

    public double getAltitude() {
        return this.mBundle.getDouble(ALTITUDE_KEY, 0.0d);
    }

    public float getBearing() {
        return this.mBundle.getFloat(BEARING_KEY, 0.0f);
    }

    public String getCity() {
        return this.mBundle.getString(CITY_KEY, "");
    }

    public int getCode() {
        return this.mBundle.getInt(CODE_KEY, 0);
    }

    public byte getConfidence() {
        return this.mBundle.getByte(CONFIDENCE_KEY, (byte) 0);
    }

    public String getCounty() {
        return this.mBundle.getString(COUNTRY_KEY, "");
    }

    public long getCreateClock() {
        return this.mBundle.getLong(CREATE_CLOCK_KEY, 0);
    }

    public long getCreateTime() {
        return this.mBundle.getLong(CREATE_TIME_KEY, 0);
    }

    public double getLatitude() {
        return this.mBundle.getDouble(LATITUDE_KEY, 0.0d);
    }

    public double getLatitudeDegrees() {
        return this.mBundle.getDouble(LAT_DEG, 0.0d);
    }

    public double getLatitudeGcj02() {
        return this.mBundle.getDouble(LAT_GCJ02, 0.0d);
    }

    public double getLongitude() {
        return this.mBundle.getDouble(LONGITUDE_KEY, 0.0d);
    }

    public double getLongitudeDegrees() {
        return this.mBundle.getDouble(LNG_DEG, 0.0d);
    }

    public double getLongitudeGcj02() {
        return this.mBundle.getDouble(LNG_GCJ02, 0.0d);
    }

    public String getMessage() {
        return this.mBundle.getString(MESSAGE_KEY, "");
    }

    public LocationInfo getOriLocation() {
        // Returns null when the key is absent. Otherwise the nested bundle is wrapped in a new
        // LocationInfo that shares it.
        return !this.mBundle.containsKey(ORI_LOCATION_KEY) ? null : new LocationInfo(this.mBundle.getBundle(ORI_LOCATION_KEY));
    }

    public String getProvince() {
        return this.mBundle.getString(PROVINCE_KEY, "");
    }

    public float getSpeed() {
        return this.mBundle.getFloat(SPEED_KEY, 0.0f);
    }

    public byte getType() {
        return this.mBundle.getByte(TYPE_KEY, (byte) 0);
    }

    public String toString() {
        // Prints the bundle's contents, which hold all of this object's state.
        return this.mBundle.toString();
    }
}
