package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location request between watch and phone, and the reply to it. mRequestHead: 3 starts
 * periodic results, 4 cancels them, any other value asks once; a reply carries 1 with the
 * SGLocationInfo string in mData, or -1 with the error message.
 */
public class SGLocationPackage implements Parcelable {
    /**
     * These start non-null, but CREATOR stores null for any string that was written as null.
     */
    public String mSGIds = "";
    public String mPackageName = "";
    public int mRequestHead = 0;
    public String mData = "";
    public int mExtra = 0;
    public int mStrategy = 0;
    public String mKey = "";
    public long mTimeInterval = 0;

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both, or every later field is read wrong.
     */
    public static final Parcelable.Creator<SGLocationPackage> CREATOR = new Parcelable.Creator<SGLocationPackage>() {
        public SGLocationPackage createFromParcel(Parcel in) {
            SGLocationPackage p = new SGLocationPackage();
            p.mSGIds = in.readString();
            p.mPackageName = in.readString();
            p.mRequestHead = in.readInt();
            p.mData = in.readString();
            p.mExtra = in.readInt();
            p.mStrategy = in.readInt();
            p.mKey = in.readString();
            p.mTimeInterval = in.readLong();
            return p;
        }

        public SGLocationPackage[] newArray(int size) {
            return new SGLocationPackage[size];
        }
    };

    /**
     * CREATOR and the JSON parser need this; they fill the fields afterwards.
     */
    public SGLocationPackage() {
    }

    /**
     * Missing keys take org.json defaults. Returns null when mData is null, empty or not a JSON
     * object.
     */
    public static SGLocationPackage StringToSGLocationPackage(String mData) {
        // A null or empty string returns null before any parse is tried.
        if (TextUtils.isEmpty(mData)) {
            return null;
        }
        SGLocationPackage mSGP = new SGLocationPackage();
        try {
            JSONObject resultJson = new JSONObject(mData);
            mSGP.mSGIds = resultJson.optString("mSGIds");
            mSGP.mPackageName = resultJson.optString("mPackageName");
            mSGP.mRequestHead = resultJson.optInt("mRequestHead");
            mSGP.mData = resultJson.optString("mData");
            mSGP.mExtra = resultJson.optInt("mExtra");
            mSGP.mStrategy = resultJson.optInt("mStrategy");
            mSGP.mKey = resultJson.optString("mKey");
            mSGP.mTimeInterval = resultJson.optLong("mTimeInterval");
            // Unlike HttpRequestGeneralParams, a bad string gives null here and not a default
            // object, so callers must check for null.
            return mSGP;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Key names must match those read by StringToSGLocationPackage for a round trip.
     */
    public static String SGLocationPackageToString(SGLocationPackage mPackage) {
        // A null package throws NullPointerException at the first field read.
        JSONObject resultJson = new JSONObject();
        try {
            // With org.json, putting a null value removes the key. A null field is then missing
            // from the text and reads back as "".
            resultJson.put("mSGIds", mPackage.mSGIds);
            resultJson.put("mPackageName", mPackage.mPackageName);
            resultJson.put("mRequestHead", mPackage.mRequestHead);
            resultJson.put("mData", mPackage.mData);
            resultJson.put("mExtra", mPackage.mExtra);
            resultJson.put("mStrategy", mPackage.mStrategy);
            resultJson.put("mKey", mPackage.mKey);
            resultJson.put("mTimeInterval", mPackage.mTimeInterval);
            return resultJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * No file descriptors are written, so 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order CREATOR reads them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSGIds);
        dest.writeString(mPackageName);
        dest.writeInt(mRequestHead);
        dest.writeString(mData);
        dest.writeInt(mExtra);
        dest.writeInt(mStrategy);
        dest.writeString(mKey);
        dest.writeLong(mTimeInterval);
    }
}
