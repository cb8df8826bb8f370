package com.tencent.tws.api;

/**
 * An HTTP request of a watch app and, once run, its answer. type selects how the request body is
 * sent and how the response is written back (see HttpMgrConvert / HttpMgrResponseConvert);
 * httpData holds the HttpRequestGeneralParams string, then the response; statusCode is the HTTP
 * status, or -1 on failure.
 */
public class HttpPackage {
    /**
     * 0 until set; the type must be set before the package is run.
     */
    private int mType = 0;
    /**
     * Starts empty rather than null, so a fresh package never gives null data.
     */
    private String mHttpData = "";
    /**
     * Stays 0 until a run sets the HTTP status or -1.
     */
    private int mStatusCode = 0;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getHttpData() {
        return mHttpData;
    }

    public void setHttpData(String httpData) {
        mHttpData = httpData;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }
}
