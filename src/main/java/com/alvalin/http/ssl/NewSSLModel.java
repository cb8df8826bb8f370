/*
 * The stream overload loads the given certificates into an empty keystore and builds a trust
 * manager from it. It can also load a BKS keystore as client key material, then initialises a TLS
 * context with both. The SSLParcelParam overload turns the strings it carries into streams and
 * delegates to the stream overload. After an exception the stream overload calls itself once with
 * no inputs to get the platform defaults.
 */
package com.alvalin.http.ssl;

import HttpData.SSLParcelParam;

import android.text.TextUtils;

import com.alvalin.http.common.InputStreamUtil;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factories: trusting the given X.509 certificates (the platform's when none), with an
 * optional BKS client key; on any failure the platform default.
 */
public class NewSSLModel {

    /**
     * Result pair; sSLSocketFactory stays null if even the attempt with no inputs throws.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        SSLParams params = new SSLParams();
        try {
            KeyStore trustStore = null;
            if (certificates != null && certificates.length > 0) {
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) initialises an empty keystore, which must happen before entries can
                // be set.
                trustStore.load(null);
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    // Aliases cert0, cert1 and so on keep the entries distinct;
                    // generateCertificate consumes each stream.
                    trustStore.setCertificateEntry("cert" + i, factory.generateCertificate(certificates[i]));
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null keystore makes the factory fall back to the platform's default trust anchors.
            tmf.init(trustStore);
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                // A null password becomes an empty one, used both to open the BKS file and to
                // unlock its keys.
                char[] pwd = password == null ? new char[0] : password.toCharArray();
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(bksFile, pwd);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, pwd);
                keyManagers = kmf.getKeyManagers();
            }
            // The first manager of the default algorithm is taken as the X.509 trust manager, and
            // the same object goes into the context below.
            params.trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the provider pick its default source.
            context.init(keyManagers, new TrustManager[]{params.trustManager}, null);
            params.sSLSocketFactory = context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            // Example: a corrupt certificate throws in generateCertificate, and because
            // certificates is non-null the call repeats with three nulls, giving platform trust
            // and no client key. When the inputs were already null the recursion stops and params
            // comes back however far it was filled.
            return certificates == null && bksFile == null ? params : getSslSocketFactory(null, null, null);
        }
        return params;
    }

    /**
     * The same from the string copies the client sent over the pipe.
     */
    public static SSLParams getSslSocketFactory(SSLParcelParam param) {
        // A null certificate list gives an empty array, which the stream overload treats like no
        // certificates.
        int count = param.vCertInput == null ? 0 : param.vCertInput.size();
        InputStream[] certificates = new InputStream[count];
        for (int i = 0; i < count; i++) {
            certificates[i] = InputStreamUtil.string2InputStream(param.vCertInput.get(i));
        }
        // A null or empty BKS string means no client key.
        InputStream bksFile = TextUtils.isEmpty(param.bksFileInput) ? null : InputStreamUtil.string2InputStream(param.bksFileInput);
        return getSslSocketFactory(certificates, bksFile, param.password);
    }

    public static SSLSocketFactory getDefaultSSLSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
