package com.alvalin.http.okhttp;

import HttpData.SSLParcelParam;

import android.app.Activity;
import android.content.Context;

import com.alvalin.http.bean.OkHttpExtraParam;
import com.alvalin.http.common.FilePermissionChecker;
import com.alvalin.http.common.InputStreamUtil;
import com.alvalin.http.ssl.NewSSLModel;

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

        // Only an Activity can prompt for file permission, so other contexts skip the check.
        if (context instanceof Activity) {
            FilePermissionChecker.requireFilePermission((Activity) context);
        }

        // Keep the application context so a short-lived Activity is not held by this static field.
        mContext = context.getApplicationContext();

        // With the hook on, every OkHttpClient is rebuilt through this Builder, so extra params
        // and the proxy apply to it too.
        if (hookOkHttpApi) {
            OkHttpClient.setHook(new OkHttpClient.IHttpHook() {
                @Override
                public OkHttpClient hookHttpClient(OkHttpClient originalClient) {
                    Builder builder = new Builder(originalClient);
                    return builder.build();
                }
            });
        }
    }

    /**
     * @return OKhttpclient
     */
    public static OkHttpClient get() {
        // Each call builds a new client with a fresh session id; callers wanting one session
        // should keep the instance.
        OkHttpClient client = new Builder().build(false);
        return client;
    }


    /**
     * 用于配置HttpClient一些参数
     */
    public static class Builder extends OkHttpClient.Builder {

        private OkHttpExtraParam mExtraParam = new OkHttpExtraParam();

        public Builder() {
            super();
        }

        public Builder(OkHttpClient okHttpClient) {
            super(okHttpClient);
        }

        /**
         * Both the cert streams and bksFiles are read twice, first by NewSSLModel and then here,
         * so later reads may see streams that are already drained.
         */
        public Builder sslSocketFactory(InputStream[] certInputs,
                                        InputStream bksFiles, String pwd) {

            NewSSLModel.SSLParams sslParam = NewSSLModel.getSslSocketFactory(certInputs, bksFiles, pwd);

            ArrayList<String> strCertInputs = new ArrayList<String>();

            // The bks string is read again and the parcel param is replaced on every pass, so only
            // the last pass sets the stored value, holding all certs read so far.
            for (InputStream tmpCert : certInputs) {
                try {

                    strCertInputs.add(InputStreamUtil.inputStream2String(tmpCert));

                    String strBksFiles = InputStreamUtil.inputStream2String(bksFiles);

                    mExtraParam.setSSLParcelParam(new SSLParcelParam(strCertInputs,
                            strBksFiles, pwd));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sets the local socket factory from the parsed certs, whatever happened to the string
            // copies.
            sslSocketFactory(sslParam.sSLSocketFactory, sslParam.trustManager);

            return this;
        }


        @Override
        public Builder connectionSpecs(List<ConnectionSpec> connectionSpecs) {

            // Mirrors each ConnectionSpec into the Jce type: booleans become 1 or 0 bytes, suites
            // and TLS versions become names.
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
                    listStrTlsVer.add(tlsVer.javaName());
                }

                HttpData.ConnectionSpec tmpTarConSepc = new HttpData.ConnectionSpec();

                tmpTarConSepc.setIsTls((byte) (spec.isTls() ? 1 : 0));
                tmpTarConSepc.setSupportsTlsExtensions((byte) (spec.supportsTlsExtensions() ? 1 : 0));
                tmpTarConSepc.setCipherSuites(listStrCiphSuite);
                tmpTarConSepc.setTlsVersions(listStrTlsVer);

                tarConSpecs.add(tmpTarConSepc);

            }

            mExtraParam.setConnectSpecList(tarConSpecs);

            // The original specs still go to okhttp so local connections behave the same.
            super.connectionSpecs(connectionSpecs);
            return this;
        }

        @Override
        public OkHttpClient build() {

            // Always returns the proxy so calls and web sockets go through the remote-aware paths.
            OkHttpClient client = new OkHttpClientProxy(this, mExtraParam);

            return client;

        }

    }


    /**
     * OKHttpClient的一些配置代理
     */
    final static class OkHttpClientProxy extends OkHttpClient {

        private OkHttpExtraParam mExtraParam = null;

        private long mSessionId = 0;

        public OkHttpClientProxy(OkHttpClient.Builder builder, OkHttpExtraParam extraParam) {
            // Session id is the creation time in milliseconds, so two clients built in the same
            // millisecond share an id.
            super(builder, false);
            mExtraParam = extraParam;

            mSessionId = System.currentTimeMillis();
        }

        @Override
        public Call newCall(Request request) {
            return new NewRealCall(mContext, this, request, false, mExtraParam, mSessionId);
        }

        @Override
        public OkHttpClient.Builder newBuilder() {
            // Keeps derived clients on this Builder so they are rebuilt as proxies.
            return new NewOkHttpClient.Builder(this);
        }

        @Override
        public WebSocket newWebSocket(Request request, WebSocketListener listener) {
            NewRealWebSocket webSocket = new NewRealWebSocket(mContext, mSessionId, request,
                    listener,
                    new SecureRandom());
            webSocket.connect(this);
            return webSocket;
        }
    }
}
