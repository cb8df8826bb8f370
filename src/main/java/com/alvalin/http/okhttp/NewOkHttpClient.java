/*
 * Builds OkHttp clients that keep their usual builder settings and also carry an OkHttpExtraParam.
 * The param holds string forms of the SSL material and the connection specs. init must run before
 * any call or web socket is made, because the client proxy passes the stored application context
 * to every NewRealCall and NewRealWebSocket it creates. The Builder records settings both on the
 * OkHttp builder and in its extra param. build wraps both in OkHttpClientProxy. Each proxy takes
 * one session id for its calls from a shared synchronized counter, and every web socket takes a
 * fresh id from the same counter.
 */
package com.alvalin.http.okhttp;

import HttpData.SSLParcelParam;

import android.app.Activity;
import android.content.Context;

import com.alvalin.http.bean.OkHttpExtraParam;
import com.alvalin.http.common.ByteUtil;
import com.alvalin.http.common.FilePermissionChecker;
import com.alvalin.http.ssl.NewSSLModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.TlsVersion;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class NewOkHttpClient {

    /**
     * Android Context
     */
    private static Context mContext = null;

    /**
     * 此context为application context
     *
     * @return
     */
    public static Context getContext() {
        return mContext;
    }

    private NewOkHttpClient() {
    }


    /**
     * 初始化,此Context将用于上下文使用
     *
     * @param context 可在多端RPC使用
     */
    public static void init(Context context) {
        init(context, false);
    }

    /**
     * 初始化,此Context将用于上下文使用
     *
     * @param context 可在多端RPC使用
     * @param hookOkHttpApi 可hook之前的okhttp api
     */
    public static void init(Context context, boolean hookOkHttpApi) {

        // Requesting file permission needs an Activity, so a plain or application Context skips
        // the request.
        if (context instanceof Activity) {
            FilePermissionChecker.requireFilePermission((Activity) context);
        }

        // Only the application context is kept, so the static field does not hold a passed
        // Activity alive.
        mContext = context.getApplicationContext();

        if (hookOkHttpApi) {
            // The registered hook rebuilds a given client through this Builder. The result is an
            // OkHttpClientProxy that keeps the original client's builder settings but starts with
            // an empty extra param.
            OkHttpClient.setHook(new OkHttpClient.IHttpHook() {
                @Override
                public OkHttpClient hookHttpClient(OkHttpClient originalClient) {
                    return new Builder(originalClient).build();
                }
            });
        }
    }

    /**
     * @return OKhttpclient
     */
    public static OkHttpClient get() {
        // This calls the inherited build(boolean) overload, not this Builder's overridden build().
        return new Builder().build(false);
    }


    /**
     * 用于配置HttpClient一些参数
     */
    public static class Builder extends OkHttpClient.Builder {

        /**
         * The same object goes by reference to every client this builder builds, so setters called
         * after build are seen by those clients too.
         */
        private OkHttpExtraParam mExtraParam = new OkHttpExtraParam();

        public Builder() {
            super();
        }

        /**
         * Copies the client's builder settings only; mExtraParam starts empty, so extras held by a
         * source proxy are not carried over.
         */
        public Builder(OkHttpClient okHttpClient) {
            super(okHttpClient);
        }

        /**
         * The cert streams and bksFiles are read once here; NewSSLModel parses copies of those
         * bytes and the parcel param keeps them as strings for the remote side.
         */
        public Builder sslSocketFactory(InputStream[] certInputs,
                                        InputStream bksFiles, String pwd) {

            ArrayList<String> strCertInputs = new ArrayList<String>();
            // Each original stream is drained once below, so the SSL model gets byte-array copies
            // instead of the consumed streams.
            InputStream[] certCopies = new InputStream[certInputs.length];

            for (int i = 0; i < certInputs.length; i++) {
                // Reads the whole stream. With two cert streams, this yields two strings for the
                // parcel and two fresh ByteArrayInputStreams.
                byte[] cert = ByteUtil.toBytes(certInputs[i]);
                // The bytes are decoded with the platform default charset.
                strCertInputs.add(new String(cert));
                certCopies[i] = new ByteArrayInputStream(cert);
            }

            // The keystore is optional. When it is null, both the parcel and the SSL model receive
            // null for it.
            byte[] bks = bksFiles == null ? null : ByteUtil.toBytes(bksFiles);
            mExtraParam.setSSLParcelParam(new SSLParcelParam(strCertInputs,
                    bks == null ? null : new String(bks), pwd));

            NewSSLModel.SSLParams sslParam = NewSSLModel.getSslSocketFactory(certCopies,
                    bks == null ? null : new ByteArrayInputStream(bks), pwd);

            // Sets the local socket factory from the parsed certs.
            sslSocketFactory(sslParam.sSLSocketFactory, sslParam.trustManager);

            return this;
        }


        @Override
        public Builder connectionSpecs(List<ConnectionSpec> connectionSpecs) {

            // Each OkHttp spec becomes an HttpData.ConnectionSpec, so the remote side can rebuild
            // it from plain strings and bytes.
            ArrayList<HttpData.ConnectionSpec> tarConSpecs = new ArrayList<>();

            for (ConnectionSpec spec : connectionSpecs) {

                ArrayList<String> listStrCiphSuite = new ArrayList<>();
                ArrayList<String> listStrTlsVer = new ArrayList<>();

                List<CipherSuite> listChiperSuite = spec.cipherSuites();
                List<TlsVersion> listTlsVer = spec.tlsVersions();

                for (CipherSuite ciphSuite : listChiperSuite) {
                    listStrCiphSuite.add(ciphSuite.toString());
                }

                for (TlsVersion tlsVer : listTlsVer) {
                    // javaName gives the JSSE protocol name, for example "TLSv1.2", rather than
                    // the enum name.
                    listStrTlsVer.add(tlsVer.javaName());
                }

                HttpData.ConnectionSpec tmpTarConSepc = new HttpData.ConnectionSpec();

                // Booleans are stored as bytes, 1 for true and 0 for false. A TLS spec with
                // extensions gives 1 and 1.
                tmpTarConSepc.setIsTls((byte) (spec.isTls() ? 1 : 0));
                tmpTarConSepc.setSupportsTlsExtensions((byte) (spec.supportsTlsExtensions() ? 1 : 0));
                tmpTarConSepc.setCipherSuites(listStrCiphSuite);
                tmpTarConSepc.setTlsVersions(listStrTlsVer);

                tarConSpecs.add(tmpTarConSepc);

            }

            mExtraParam.setConnectSpecList(tarConSpecs);

            // The specs still reach the normal builder, so clients that run locally use them
            // unchanged.
            super.connectionSpecs(connectionSpecs);
            return this;
        }

        @Override
        public OkHttpClient build() {

            // Every build returns a new proxy that shares this builder's extra param.
            return new OkHttpClientProxy(this, mExtraParam);

        }

    }


    /**
     * OKHttpClient的一些配置代理
     */
    final static class OkHttpClientProxy extends OkHttpClient {

        private OkHttpExtraParam mExtraParam = null;

        /**
         * Every call made by one client shares this id. Web sockets do not use it.
         */
        private long mSessionId = 0;

        /**
         * The last id given out. It is shared by all proxies and only changed inside the
         * synchronized newSessionId.
         */
        private static long sLastSessionId = 0;

        public OkHttpClientProxy(OkHttpClient.Builder builder, OkHttpExtraParam extraParam) {
            super(builder, false);
            mExtraParam = extraParam;

            mSessionId = newSessionId();
        }

        /**
         * The creation time in milliseconds, raised above the last id given out so that no two
         * clients or web sockets share one.
         */
        private static synchronized long newSessionId() {
            // If the last id was 1000 and the clock also reads 1000, the result is 1001; if the
            // clock reads 1500, it is 1500.
            sLastSessionId = Math.max(System.currentTimeMillis(), sLastSessionId + 1);
            return sLastSessionId;
        }

        @Override
        public Call newCall(Request request) {
            // Every call gets the stored application context, which is null if init was never
            // called.
            return new NewRealCall(mContext, this, request, false, mExtraParam, mSessionId);
        }

        @Override
        public OkHttpClient.Builder newBuilder() {
            // The returned builder starts with an empty extra param, so SSL and spec extras are
            // not copied into a rebuilt client.
            return new NewOkHttpClient.Builder(this);
        }

        @Override
        public WebSocket newWebSocket(Request request, WebSocketListener listener) {
            // Each web socket gets its own session id, so the remote side keeps its socket apart
            // and its events reach this socket only.
            NewRealWebSocket webSocket = new NewRealWebSocket(mContext, newSessionId(), request,
                    listener,
                    new SecureRandom());
            // The socket connects as soon as it is created, either directly or through the remote
            // path.
            webSocket.connect(this);
            return webSocket;
        }
    }
}
