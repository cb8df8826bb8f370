package com.tencent.tws.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Request part of an HttpPackage. mMaskFlag says which parts are set: CONTROL_TIMEOUT for
 * requestTimeOut (ms), a BODYMASK bit for a POST body: mBodyEntity with BODYPART_WITHENTITY,
 * else (0x2) the bodyParamete form.
 */
public class HttpRequestGeneralParams {
    /**
     * Bits of mMaskFlag. Example: 0x5 sets a timeout and an entity body, 0x2 a form body, and 0
     * sends no body at all.
     */
    public static final int CONTROL_TIMEOUT = 0x1;
    public static final int BODYMASK = 0x6;
    public static final int BODYPART_WITHENTITY = 0x4;

    public int mMaskFlag = 0;
    public long requestTimeOut = 0;
    public String URl = "";
    public String UserAgent = "";
    public String mBodyEntity = "";
    public String mBodyEntityStringEncoding = "";
    /**
     * Final and returned by the getters, so callers fill these maps in place.
     */
    private final Map<String, String> mHeader = new HashMap<String, String>();
    private final Map<String, String> mBodyParamete = new HashMap<String, String>();

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public Map<String, String> getBodyParamete() {
        return mBodyParamete;
    }

    /**
     * Keys are the field names, "header" and "bodyParamete" being objects of strings. Missing keys
     * keep the defaults; a string that is not a JSON object gives an all-default object.
     */
    public static HttpRequestGeneralParams StringToHttpRequestGeneralParams(String mData) {
        HttpRequestGeneralParams params = new HttpRequestGeneralParams();
        try {
            JSONObject json = new JSONObject(mData);
            params.mMaskFlag = json.optInt("mMaskFlag");
            params.requestTimeOut = json.optLong("requestTimeOut");
            params.URl = json.optString("URl");
            params.UserAgent = json.optString("UserAgent");
            params.mBodyEntity = json.optString("mBodyEntity");
            params.mBodyEntityStringEncoding = json.optString("mBodyEntityStringEncoding");
            // optJSONObject gives null for a missing or non-object value, and putAll skips it.
            putAll(json.optJSONObject("header"), params.mHeader);
            putAll(json.optJSONObject("bodyParamete"), params.mBodyParamete);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Adds to the map without clearing it, so entries already there stay unless the JSON has the
     * same key.
     */
    private static void putAll(JSONObject json, Map<String, String> map) {
        if (json == null) {
            return;
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns a value that is not a string into its text, so 1 is stored as "1".
            map.put(key, json.optString(key));
        }
    }
}
