// Stands in for the modified OkHttp client that com.alvalin.http is written against: the client settings, with a
// process-wide hook that may rebuild every client made with the hook on.
package okhttp3;

import java.net.Proxy;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.ws.RealWebSocket;

public class OkHttpClient {

    /** Rebuilds a client; see {@link #setHook}. */
    public interface IHttpHook {
        OkHttpClient hookHttpClient(OkHttpClient originalClient);
    }

    private static volatile IHttpHook sHook;

    /** Milliseconds; 0 is no timeout. */
    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;
    final Proxy proxy;
    final SSLSocketFactory sslSocketFactory;
    final HostnameVerifier hostnameVerifier;
    final List<ConnectionSpec> connectionSpecs;
    final List<Interceptor> interceptors;

    /** What the hook made of this client: calls, web sockets and builders go to it. */
    private final OkHttpClient hooked;

    public OkHttpClient() {
        this(new Builder(), true);
    }

    /** With useHook, the hook set by {@link #setHook}, if any, rebuilds this client. */
    public OkHttpClient(Builder builder, boolean useHook) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        proxy = builder.proxy;
        sslSocketFactory = builder.sslSocketFactory;
        hostnameVerifier = builder.hostnameVerifier;
        connectionSpecs = builder.connectionSpecs;
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        IHttpHook hook = sHook;
        hooked = useHook && hook != null ? hook.hookHttpClient(this) : null;
    }

    /** Applies to clients made later with the hook on; null turns it off. */
    public static void setHook(IHttpHook hook) {
        sHook = hook;
    }

    public Proxy proxy() {
        return proxy;
    }

    public List<Interceptor> interceptors() {
        return interceptors;
    }

    public Call newCall(Request request) {
        return hooked != null ? hooked.newCall(request) : new RealCall(this, request);
    }

    public WebSocket newWebSocket(Request request, WebSocketListener listener) {
        if (hooked != null) {
            return hooked.newWebSocket(request, listener);
        }
        RealWebSocket webSocket = new RealWebSocket(request, listener, new SecureRandom());
        webSocket.connect(this);
        return webSocket;
    }

    public Builder newBuilder() {
        return hooked != null ? hooked.newBuilder() : new Builder(this);
    }

    public static class Builder {

        int connectTimeout = 10_000;
        int readTimeout = 10_000;
        int writeTimeout = 10_000;
        Proxy proxy;
        SSLSocketFactory sslSocketFactory;
        HostnameVerifier hostnameVerifier;
        /**
         * This is null by default, where OkHttp starts with its modern TLS spec and a cleartext
         * spec.
         */
        List<ConnectionSpec> connectionSpecs;
        final List<Interceptor> interceptors = new ArrayList<>();
        private boolean useHook = true;

        public Builder() {
        }

        /** Starts from the client's own settings. */
        public Builder(OkHttpClient client) {
            connectTimeout = client.connectTimeout;
            readTimeout = client.readTimeout;
            writeTimeout = client.writeTimeout;
            proxy = client.proxy;
            sslSocketFactory = client.sslSocketFactory;
            hostnameVerifier = client.hostnameVerifier;
            connectionSpecs = client.connectionSpecs;
            interceptors.addAll(client.interceptors);
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // The value is cast without checks, so a negative timeout is kept and one past int
            // range wraps; OkHttp throws in both cases.
            connectTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            writeTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder connectionSpecs(List<ConnectionSpec> connectionSpecs) {
            this.connectionSpecs = new ArrayList<>(connectionSpecs);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        /** The trust manager is already part of the factory's context, so only the factory is kept. */
        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            return sslSocketFactory(sslSocketFactory);
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this, useHook);
        }

        /** Builds through {@link #build()}, with the hook on or off. */
        public OkHttpClient build(boolean useHook) {
            this.useHook = useHook;
            return build();
        }
    }
}
