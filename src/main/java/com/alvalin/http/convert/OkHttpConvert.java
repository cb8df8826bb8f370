/*
 * Converts in both directions between OkHttp objects and the HttpData types (settings, requests,
 * responses, headers and bodies), so a call can be described as plain data and the reply turned
 * back into an OkHttp Response. Client settings become an OkHttpClient.Builder with timeouts, an
 * SSL socket factory, connection specs and an HTTP proxy. Requests carry URL, method, flattened
 * headers and body bytes. Responses carry code, message, protocol string, timestamps, headers, the
 * originating request and body bytes. Response2HttpRsp relies on Request2HttpReq and
 * HttpRsp2Response on HttpReq2Request, and converting a Response reads its body fully through
 * bytes(), so the original body cannot be read again.
 */
package com.alvalin.http.convert;

import HttpData.ConnectionSpec;
import HttpData.Headers;
import HttpData.HttpReq;
import HttpData.HttpReqBody;
import HttpData.HttpRsp;
import HttpData.HttpRspBody;
import HttpData.HttpSetting;
import HttpData.Protocol;
import HttpData.SSLParcelParam;

import android.text.TextUtils;
import android.util.Log;

import com.alvalin.http.bean.OkHttpExtraParam;
import com.alvalin.http.common.Constants;
import com.alvalin.http.constants.CommonUtil;
import com.alvalin.http.ssl.NewSSLModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class OkHttpConvert {

    /**
     * Timeouts are in milliseconds, and a value of zero or less leaves OkHttp's default in place;
     * connection specs replace the defaults only when the list is non-empty.
     */
    public static OkHttpClient.Builder HttpSetting2OkHttpClient(HttpSetting srcSetting) {
        OkHttpClient.Builder tarHttpClientBuilder = new OkHttpClient.Builder();
        if (srcSetting.connTimeOut > 0) {
            tarHttpClientBuilder.connectTimeout(srcSetting.connTimeOut, TimeUnit.MILLISECONDS);
        }
        if (srcSetting.readTimeOut > 0) {
            tarHttpClientBuilder.readTimeout(srcSetting.readTimeOut, TimeUnit.MILLISECONDS);
        }
        if (srcSetting.writeTimeOut > 0) {
            tarHttpClientBuilder.writeTimeout(srcSetting.writeTimeOut, TimeUnit.MILLISECONDS);
        }
        SSLParcelParam sslParcelParam = srcSetting.getSslParcelParam();
        if (sslParcelParam != null) {
            // The SSL socket factory and trust manager are built together from the parcel so that
            // OkHttp gets a matching pair.
            NewSSLModel.SSLParams sslParam = NewSSLModel.getSslSocketFactory(sslParcelParam);
            tarHttpClientBuilder.sslSocketFactory(sslParam.sSLSocketFactory, sslParam.trustManager);
        }
        List<ConnectionSpec> listconSpec = srcSetting.getVConnectionSpecs();
        if (listconSpec != null && listconSpec.size() > 0) {
            List<okhttp3.ConnectionSpec> targetConSpecs = new ArrayList<>();
            for (ConnectionSpec srcConSpec : listconSpec) {
                targetConSpecs.add(conSpecExchange(srcConSpec));
            }
            tarHttpClientBuilder.connectionSpecs(targetConSpecs);
        }
        String url = srcSetting.getProxy_url();
        int port = srcSetting.getPort();
        if (!TextUtils.isEmpty(url) && port > 0) {
            tarHttpClientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(url, port)));
        }
        return tarHttpClientBuilder;
    }

    /**
     * Only the three timeouts are read from the client itself; SSL parameters and connection specs
     * come from extraParam, each only when non-null, and no proxy is carried over.
     */
    public static HttpSetting OkHttpClient2HttpSetting(OkHttpClient srcClient, OkHttpExtraParam extraParam) {
        HttpSetting httpSetting = new HttpSetting();
        httpSetting.setConnTimeOut(srcClient.connectTimeout);
        httpSetting.setReadTimeOut(srcClient.readTimeout);
        httpSetting.setWriteTimeOut(srcClient.writeTimeout);
        //ssl
        if (extraParam != null && extraParam.getSSLParcelParam() != null) {
            httpSetting.setSslParcelParam(extraParam.getSSLParcelParam());
        }
        if (extraParam != null && extraParam.getConnectSpecList() != null) {
            httpSetting.setVConnectionSpecs(extraParam.getConnectSpecList());
        }
        return httpSetting;
    }

    /**
     * When the request has no body, the HttpReqBody holds null bytes and an empty media type
     * string.
     */
    public static HttpReq Request2HttpReq(Request request) {
        HttpReq tarReq = new HttpReq();

        tarReq.setSUrl(request.url().toString());
        tarReq.setSMethod(request.method());
        tarReq.setHeaders(toHttpDataHeaders(request.headers()));
        RequestBody srcReqBody = request.body();
        String mediaType = "";
        if (srcReqBody != null && srcReqBody.contentType() != null) {
            mediaType = srcReqBody.contentType().toString();
        }
        HttpReqBody tarReqBody = new HttpReqBody(getByteArrayFromRequestBody(srcReqBody), mediaType);
        tarReq.setReqBody(tarReqBody);
        return tarReq;
    }

    private static Headers toHttpDataHeaders(okhttp3.Headers srcHeaders) {
        ArrayList<String> _arrHeaders = new ArrayList<String>();
        for (String _tmp : srcHeaders.namesAndValues) {
            _arrHeaders.add(_tmp);
        }
        return new Headers(_arrHeaders);
    }

    private static okhttp3.Headers toOkHttpHeaders(Headers srcHeaders) {
        List<String> srcArrHeaders = srcHeaders.getNamesAndValues();
        String[] _tarArrHeaders = new String[srcArrHeaders.size()];
        for (int index = 0; index < srcArrHeaders.size(); index ++) {
            _tarArrHeaders[index] = srcArrHeaders.get(index);
        }
        // Headers.of pairs consecutive entries and throws IllegalArgumentException when given an
        // odd count or a null entry.
        return okhttp3.Headers.of(_tarArrHeaders);
    }

    public static Request HttpReq2Request(HttpReq req) {
        Request.Builder tarRequestBuidler = new Request.Builder();
        tarRequestBuidler.url(req.getSUrl());
        //headers exchange
        okhttp3.Headers tarHeaderBuilder = toOkHttpHeaders(req.getHeaders());
        tarRequestBuidler.headers(tarHeaderBuilder);

        //ReqBody exchange: GET -> get, otherwise the given method, with the body if there is one
        HttpReqBody body = req.getReqBody();
        String method = req.getSMethod();
        // GET drops any stored body; other methods get a null body when no bytes were captured,
        // and OkHttp's method() throws for methods such as POST that require one.
        if ("GET".equalsIgnoreCase(method)) {
            tarRequestBuidler.get();
        } else if (body == null || body.getVReqBody() == null) {
            tarRequestBuidler.method(method, null);
        } else {
            tarRequestBuidler.method(req.getSMethod(), HttpReqBody2RequestBody(req.getReqBody()));
        }

        return tarRequestBuidler.build();
    }

    public static HttpRsp Response2HttpRsp(Response rsp) {
        HttpRsp tarRsp = new HttpRsp();
        tarRsp.setCode(rsp.code());
        tarRsp.setMsg(rsp.message());

        // The protocol is kept as its string form, for example "http/1.1", which HttpRsp2Response
        // parses back with Protocol.get.
        Protocol protocol = new Protocol(rsp.protocol().toString());
        tarRsp.setProtocol(protocol);
        tarRsp.setSentRequestAtMillis(rsp.sentRequestAtMillis());
        tarRsp.setReceivedResponseAtMillis(rsp.receivedResponseAtMillis());

        okhttp3.Headers headers = rsp.headers();
        ArrayList<String> _arrHeaders = new ArrayList<String>();
        for (String _tmp : headers.namesAndValues) {
            _arrHeaders.add(_tmp);
        }
        Headers tarHeaders = new Headers(_arrHeaders);
        tarRsp.setHeaders(tarHeaders);

        Request request = rsp.request();
        // The nested request is converted with its own body bytes, so a reply also carries a full
        // copy of what was sent.
        HttpReq tarReq = Request2HttpReq(request);
        tarRsp.setRequest(tarReq);

        ResponseBody srcBody = rsp.body();
        if (srcBody != null) {
            HttpRspBody tarBody = ResonseBody2HttpRspBody(srcBody);
            tarRsp.setRspBody(tarBody);
        }
        return tarRsp;
    }

    public static Response HttpRsp2Response(HttpRsp rsp) {

        // an HttpRsp without its request (a failure reply) has no Response
        if (rsp == null || rsp.getRequest() == null) {
            return null;
        }

        Response.Builder targetBuilder = new Response.Builder();
        HttpReq srcReq = rsp.getRequest();
        targetBuilder.request(HttpReq2Request(srcReq));
        // Response.Builder needs the request, protocol and code before build(); the request is
        // rebuilt from its stored form.
        targetBuilder.headers(toOkHttpHeaders(rsp.getHeaders()));

        targetBuilder.code(rsp.getCode());
        try {
            // Protocol.get throws IOException for a string it does not recognise; the exception is
            // only printed here.
            okhttp3.Protocol protocol = okhttp3.Protocol.get(rsp.getProtocol().getProtocolStr());
            targetBuilder.protocol(protocol);
        } catch (IOException e) {
            e.printStackTrace();
        }
        targetBuilder.sentRequestAtMillis(rsp.getSentRequestAtMillis());
        targetBuilder.receivedResponseAtMillis(rsp.getReceivedResponseAtMillis());
        targetBuilder.message(rsp.getMsg());
        if (rsp.getRspBody() != null) {
            targetBuilder.body(HttpRspBody2ResponseBody(rsp.getRspBody()));
        }
        return targetBuilder.build();
    }

    /**
     * The body is written through a buffered okio sink into memory; the flush before toByteArray
     * is required because buffered bytes are not yet in the output stream. Returns null for a null
     * body or a write failure.
     */
    public static byte[] getByteArrayFromRequestBody(RequestBody body) {
        if (body == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Sink sink = Okio.sink(bos);
        BufferedSink bs = Okio.buffer(sink);
        try {
            body.writeTo(bs);
            bs.flush();
            byte[] bytes = bos.toByteArray();
            bs.close();
            bos.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static RequestBody HttpReqBody2RequestBody(HttpReqBody body) {
        // MediaType.parse returns null for a string it cannot parse, such as "", in which case the
        // body is created without a content type.
        MediaType mediaType = MediaType.parse(body.getSMediaType());
        return RequestBody.create(mediaType, body.getVReqBody());
    }

    /**
     * Integer flags map to booleans with any nonzero value as true, and the cipher suite and TLS
     * version lists are copied to arrays in the same order.
     */
    private static okhttp3.ConnectionSpec conSpecExchange(ConnectionSpec src) {
        boolean isTls = src.getIsTls() != 0;
        boolean supportsTls = src.getSupportsTlsExtensions() != 0;
        String[] _arrChiperSuite = src.getCipherSuites().toArray(new String[0]);
        String[] _arrTlsVers = src.getTlsVersions().toArray(new String[0]);

        okhttp3.ConnectionSpec.Builder spec = new okhttp3.ConnectionSpec.Builder(isTls)
                .supportsTlsExtensions(supportsTls)
                .cipherSuites(_arrChiperSuite)
                .tlsVersions(_arrTlsVers);

        return spec.build();
    }

    /**
     * Returns null when the named file does not exist, so the rebuilt Response then has no body.
     */
    private static ResponseBody HttpRspBody2ResponseBody(HttpRspBody srcBody) {
        ResponseBody body = null;
        String mediaType = srcBody.getSMediaType();
        Log.d(Constants.TAG, "HttpRspBody2ResponseBody,getMediaType:" + mediaType);
        // the body carries a local file path whose content becomes the response body
        if (!TextUtils.isEmpty(mediaType) && mediaType.equalsIgnoreCase("flag_transfer_rsp")) {
            // The path is decoded from the bytes with the platform default charset.
            String fileName = new String(srcBody.getVRspBody());
            Log.d(Constants.TAG, "HttpRspBody2ResponseBody,getfileName:" + fileName);
            File transFile = new File(fileName);
            if (!transFile.exists()) {
                Log.e(Constants.TAG, "transFile not exist");
                return body;
            }
            byte[] bsContent = null;
            try (InputStream inputSteam = new FileInputStream(transFile)) {
                ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // The file is read fully into memory in 1024-byte chunks and served with the
                // CommonUtil.STREAM media type instead of the stored one.
                while ((len = inputSteam.read(buffer)) > 0) {
                    outSteam.write(buffer, 0, len);
                }
                bsContent = outSteam.toByteArray();
                outSteam.close();
            } catch (IOException e) {
                Log.d(Constants.TAG, "readByteContents exception:" + e.getMessage());
                e.printStackTrace();
            }
            body = ResponseBody.create(CommonUtil.STREAM, bsContent);
        } else {
            // For any other media type the stored bytes are used as the body directly.
            body = ResponseBody.create(
                    MediaType.parse(mediaType),
                    srcBody.getVRspBody());
        }
        return body;
    }

    /**
     * Returns null when the source is null or bytes() fails, and records a missing content type as
     * "" so the media type field is never null.
     */
    private static HttpRspBody ResonseBody2HttpRspBody(ResponseBody srcBody) {
        HttpRspBody taRspBody = new HttpRspBody();
        byte[] bytes = null;
        if (srcBody == null) {
            return null;
        }
        try {
            bytes = srcBody.bytes();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (bytes == null) {
            taRspBody = null;
        } else {
            taRspBody.setSMediaType(srcBody.contentType() == null ? "" : srcBody.contentType().toString());
            taRspBody.setVRspBody(bytes);
        }
        return taRspBody;
    }
}
