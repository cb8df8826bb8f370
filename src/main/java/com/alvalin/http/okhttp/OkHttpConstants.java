/*
 * Media types for okhttp request bodies; STREAM reuses CommonUtil's instance, so both names refer
 * to one object.
 */
package com.alvalin.http.okhttp;

import com.alvalin.http.constants.CommonUtil;

import okhttp3.MediaType;

public class OkHttpConstants {
    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType STREAM = CommonUtil.STREAM;
}
