/*
 * Fills an HttpPackage from an HttpRsp by first converting it to an OkHttp Response, then
 * following the same path as Response handling.
 */
package com.alvalin.http.convert;

import HttpData.HttpRsp;

import com.tencent.tws.api.HttpPackage;

import okhttp3.Response;

/**
 * http rsp 包拼装 httpRsp -> response -> HttpPackage
 *
 */
public class HttpMgrHttpRspConvert {

    public static void onParseResponse(HttpRsp rsp, HttpPackage packet) {
        Response resp = OkHttpConvert.HttpRsp2Response(rsp);
        HttpMgrResponseConvert.onParseResponse(resp, packet);
    }

}
