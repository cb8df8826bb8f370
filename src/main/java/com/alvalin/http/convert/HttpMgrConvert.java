/*
 * Converts an HttpPackage, whose HTTP data string is parsed into HttpRequestGeneralParams, into
 * OkHttp objects and from them into HttpData types, and passes responses back into a package. The
 * client side gets only a connect timeout, and the request side gets a URL, headers and an
 * optional POST body. Each of the two paths parses the data string on its own. Response handling
 * is handed to the response converters.
 */
package com.alvalin.http.convert;

import HttpData.HttpReq;
import HttpData.HttpRsp;
import HttpData.HttpSetting;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alvalin.http.common.Constants;
import com.alvalin.http.okhttp.OkHttpConstants;
import com.tencent.tws.api.HttpPackage;
import com.tencent.tws.api.HttpRequestGeneralParams;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http包解析
 *
 */

public class HttpMgrConvert {

    //HttpPackage -> OkHttpClient.Builder -> HttpSetting
    public static HttpSetting getHttpSettingFromHttpPackage(HttpPackage packet) {
        // Only the connect timeout comes from the package; the built client is then turned into an
        // HttpSetting.
        return OkHttpConvert.OkHttpClient2HttpSetting(getClientSettingFromHttpPackage(packet).build(false), null);
    }

    //HttpPackage -> Request -> HttpReq
    public static HttpReq getHttpReqFromHttpPackage(HttpPackage params) {
        Request srcRequset = getRequestFromHttpPackage(params);
        return OkHttpConvert.Request2HttpReq(srcRequset);
    }

    // HttpRsp -> Response -> HttpPackage
    public static void  handHttpRsp(HttpRsp rsp, HttpPackage packet) {
        HttpMgrHttpRspConvert.onParseResponse(rsp, packet);
    }

    // Response -> HttpPackage
    public static void  handResponse(Response rsp, HttpPackage packet) {
        HttpMgrResponseConvert.onParseResponse(rsp, packet);
    }

    public static OkHttpClient.Builder getClientSettingFromHttpPackage(HttpPackage packet) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpRequestGeneralParams param = HttpRequestGeneralParams.StringToHttpRequestGeneralParams(packet.getHttpData());

        parseHttpParam(builder, param, param.mMaskFlag);
        return builder;
    }

    public static Request getRequestFromHttpPackage(HttpPackage params) {
        Request.Builder requestBuilder = new Request.Builder();
        parseHttpRequest(requestBuilder, params);

        return requestBuilder.build();
    }

    private static void parseHttpParam(OkHttpClient.Builder builder, HttpRequestGeneralParams _params, int _maskFlag) {
        // Default connect timeout of 6000 ms, used when the mask lacks the timeout bit.
        long connectionTimeout = 6000;
        // For example, with the bit set and requestTimeOut 3000, the connect timeout is 3000 ms;
        // the other client timeouts keep OkHttp's defaults.
        if ((HttpRequestGeneralParams.CONTROL_TIMEOUT & _maskFlag) != 0) {
            builder.connectTimeout(_params.requestTimeOut, TimeUnit.MILLISECONDS);
            Log.d(Constants.TAG, "load requestTimeout +" + _params.requestTimeOut);
        } else {
            builder.connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * When the body bit is not set in the mask, no body is added, so the request keeps OkHttp's
     * default GET method.
     */
    private static void parseHttpRequest(Request.Builder builder, HttpPackage pack) {
        HttpRequestGeneralParams _params = HttpRequestGeneralParams.StringToHttpRequestGeneralParams(pack.getHttpData());
        int _maskFlag = _params.mMaskFlag;
        String url = _params.URl;
        builder.url(url);

        if (!TextUtils.isEmpty(_params.UserAgent)) {
            // Removing first leaves a single User-Agent; a User-Agent entry in the header map
            // below is added as an extra value.
            builder.removeHeader("User-Agent").addHeader("User-Agent", _params.UserAgent);
        }

        // header
        if (!_params.getHeader().isEmpty()) {
            // Headers are added rather than set, so each map entry adds a value alongside any
            // existing one.
            for (Map.Entry<String, String> entry : _params.getHeader().entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                builder.addHeader(key, val);
                Log.i(Constants.TAG, "head (" + key + "," + val + ")");
            }

        }

        // body
        if (0 != (HttpRequestGeneralParams.BODYMASK & _maskFlag)) {
            // An entity body is typed by the package type, or sent as text in its string encoding
            // when one is given.
            if (0 != (HttpRequestGeneralParams.BODYPART_WITHENTITY & _maskFlag)) {
                if (TextUtils.isEmpty(_params.mBodyEntityStringEncoding)) {
                    builder.post(fillBodyEntityByType(pack.getType(), _params.mBodyEntity));
                } else {
                    Log.i(Constants.TAG, "we have body entry,now give value: " + _params.mBodyEntity + " , encoding: " + _params.mBodyEntityStringEncoding);
                    // For example, encoding "UTF-8" gives the media type "text/plain;
                    // charset=UTF-8".
                    builder.post(RequestBody.create(MediaType.parse("text/plain; charset=" + _params.mBodyEntityStringEncoding), _params.mBodyEntity));
                }
            } else {
                // Otherwise the body parameters become form fields; an empty map still posts an
                // empty form.
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : _params.getBodyParamete().entrySet()) {
                    bodyBuilder.add(entry.getKey(), entry.getValue());
                    Log.i(Constants.TAG, "body (" + entry.getKey() + "," + entry.getValue() + ")");
                }
                builder.post(bodyBuilder.build());
            }
        }
    }

    private static RequestBody fillBodyEntityByType(int type, String strBody) {
        RequestBody body = null;
        MediaType target = OkHttpConstants.TEXT;
        // The case values are used as they stand. The first group sends the string under the JSON
        // media type, the second Base64-decodes it and sends the bytes under the STREAM type, and
        // any other type sends the string under the TEXT type.
        switch (type) {
            case 65537:
            case 65539:
            case 131073:
            case 131330:
                Log.d(Constants.TAG, "get text");
                body = RequestBody.create(OkHttpConstants.JSON, strBody);
                break;
            case 65538:
            case 131074:
            case 131329:
            case 131331:
                Log.d(Constants.TAG, "post/get stream return");
                target = OkHttpConstants.STREAM;
                // Base64.decode throws IllegalArgumentException on malformed input, and the
                // exception propagates to whoever is building the request.
                body = RequestBody.create(target, Base64.decode(strBody, Base64.DEFAULT));
                break;
            default:
                body = RequestBody.create(target, strBody);
                break;
        }

        return body;
    }
}
