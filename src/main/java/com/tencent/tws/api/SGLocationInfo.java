/*
 * Carries one location result as public fields and converts it to and from a JSON string.
 * StringToSGLocationInfo fills a new instance from JSON keys, and SGLocationInfoToString writes
 * those keys plus outCoord. resp appears in neither form. The getters expose the fields to the
 * package, reading latitude and longitude from outY and outX rather than the std fields.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SGLocationInfo implements Parcelable {
    /**
     * Result codes: hasError treats every value except CODE_OK (0) as an error.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_PERMISSION_DENIED = 1;
    public static final int CODE_POSITION_UNAVAILABLE = 2;
    public static final int CODE_TIMEOUT = 3;
    /**
     * Confidence runs from 1 (low) to 3 (high), and the field default 0 matches none of these.
     */
    public static final byte CONFIDENCE_HIGH = (byte) 3;
    public static final byte CONFIDENCE_LOW = (byte) 1;
    public static final byte CONFIDENCE_MEDIUM = (byte) 2;
    /**
     * Values for type; the field default 0 matches neither.
     */
    public static final byte TYPE_GPS = (byte) 4;
    public static final byte TYPE_NET = (byte) 5;
    public String address = "";
    public float accuracy = 0.0f;
    public double altitude = 0.0d;
    public float bearing = 0.0f;
    public String city = "";
    public int code = 0;
    public byte confidence = (byte) 0;
    public String county = "";
    public long createClock = 0;
    public long createTime = 0;
    public String message = "";
    public Coord outCoord = Coord.LL;
    public double outX = 0.0d;
    public double outY = 0.0d;
    public String province = "";
    /**
     * Package-private and left out of both JSON methods.
     */
    JSONObject resp;
    public float speed = 0.0f;
    public double stdLatitude = 0.0d;
    public double stdLongitude = 0.0d;
    public byte type = (byte) 0;
    /**
     * Starts at 1 here, but StringToSGLocationInfo sets it to 0 when the JSON lacks the key,
     * because optInt falls back to 0.
     */
    public int wifiChangeState = 1;

    public enum Coord {
        SG,
        LL,
        GCJ02
    }

    public SGLocationInfo() {
    }

    /**
     * Copies each field by assignment, so resp ends up as one JSONObject shared by both instances.
     */
    private SGLocationInfo(SGLocationInfo other) {
        this.code = other.code;
        this.message = other.message;
        this.type = other.type;
        this.createTime = other.createTime;
        this.createClock = other.createClock;
        this.stdLatitude = other.stdLatitude;
        this.stdLongitude = other.stdLongitude;
        this.outCoord = other.outCoord;
        this.outX = other.outX;
        this.outY = other.outY;
        this.altitude = other.altitude;
        this.accuracy = other.accuracy;
        this.speed = other.speed;
        this.bearing = other.bearing;
        this.confidence = other.confidence;
        this.province = other.province;
        this.city = other.city;
        this.county = other.county;
        this.address = other.address;
        this.wifiChangeState = other.wifiChangeState;
        this.resp = other.resp;
    }

    int getCode() {
        return this.code;
    }

    String getMessage() {
        return this.message;
    }

    boolean hasError() {
        return this.code != 0;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    long getCreateClock() {
        return this.createClock;
    }

    public byte getType() {
        return this.type;
    }

    public byte getConfidence() {
        return this.confidence;
    }

    /**
     * Returns outY, not stdLatitude; the two fields are set separately.
     */
    public double getLatitude() {
        return this.outY;
    }

    public double getLongitude() {
        return this.outX;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public float getSpeed() {
        return this.speed;
    }

    public float getBearing() {
        return this.bearing;
    }

    public String getProvince() {
        return this.province;
    }

    public String getCity() {
        return this.city;
    }

    public String getCounty() {
        return this.county;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Returns null when mData cannot be parsed as a JSON object. Missing keys take opt defaults: 0
     * for ints and longs, an empty string for strings, and NaN for doubles. For example,
     * {"code":3} gives code 3, an empty message, outX and outY of NaN, and wifiChangeState 0.
     */
    public static SGLocationInfo StringToSGLocationInfo(String mData) {
        SGLocationInfo mSGL = new SGLocationInfo();
        try {
            JSONObject resultJson = new JSONObject(mData);
            mSGL.code = resultJson.optInt("code");
            mSGL.message = resultJson.optString("message");
            mSGL.createTime = resultJson.optLong("createTime");
            mSGL.createClock = resultJson.optLong("createClock");
            // The int is narrowed to a byte, so values above 127 wrap; for example, 200 becomes
            // -56.
            mSGL.type = (byte) resultJson.optInt("type");
            mSGL.stdLatitude = resultJson.optDouble("stdLatitude");
            mSGL.stdLongitude = resultJson.optDouble("stdLongitude");
            mSGL.outX = resultJson.optDouble("outX");
            mSGL.outY = resultJson.optDouble("outY");
            mSGL.altitude = resultJson.optDouble("altitude");
            // A missing accuracy, speed or bearing becomes Float.NaN after the cast.
            mSGL.accuracy = (float) resultJson.optDouble("accuracy");
            mSGL.speed = (float) resultJson.optDouble("speed");
            mSGL.bearing = (float) resultJson.optDouble("bearing");
            mSGL.confidence = (byte) resultJson.optInt("confidence");
            mSGL.province = resultJson.optString("province");
            mSGL.city = resultJson.optString("city");
            mSGL.county = resultJson.optString("county");
            mSGL.address = resultJson.optString("address");
            mSGL.wifiChangeState = resultJson.optInt("wifiChangeState");
            return mSGL;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the parser's keys plus outCoord, which the parser does not read, so a round trip
     * resets outCoord to LL.
     */
    public static String SGLocationInfoToString(SGLocationInfo location) {
        JSONObject resultJson = new JSONObject();
        // put throws JSONException for a NaN or infinite number, so one such double or float field
        // makes this method print the stack trace and return null. An instance parsed from JSON
        // without outX is one example.
        try {
            resultJson.put("code", location.code);
            resultJson.put("message", location.message);
            resultJson.put("createTime", location.createTime);
            resultJson.put("createClock", location.createClock);
            resultJson.put("type", location.type);
            resultJson.put("stdLatitude", location.stdLatitude);
            resultJson.put("stdLongitude", location.stdLongitude);
            resultJson.put("outCoord", location.outCoord);
            resultJson.put("outX", location.outX);
            resultJson.put("outY", location.outY);
            resultJson.put("altitude", location.altitude);
            resultJson.put("accuracy", location.accuracy);
            resultJson.put("speed", location.speed);
            resultJson.put("bearing", location.bearing);
            resultJson.put("confidence", location.confidence);
            resultJson.put("province", location.province);
            resultJson.put("city", location.city);
            resultJson.put("county", location.county);
            resultJson.put("address", location.address);
            resultJson.put("wifiChangeState", location.wifiChangeState);
            return resultJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int describeContents() {
        // Zero means the parcelled form holds no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
