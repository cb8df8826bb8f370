// Stands in for the modified OkHttp client that com.alvalin.http is written against: a call runs the client's
// interceptors, then a last stage, by default the request sent through java.net.HttpURLConnection.
package okhttp3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okio.Buffer;
import okio.Okio;

public class RealCall implements Call {

    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "OkHttp call");
        t.setDaemon(true);
        return t;
    };
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(DAEMON);
    private static final ScheduledExecutorService WATCHDOG = Executors.newSingleThreadScheduledExecutor(DAEMON);

    protected final OkHttpClient client;
    protected final Request originalRequest;

    public RealCall(OkHttpClient client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
    }

    /**
     * Unlike OkHttp, a call in this stub can be executed more than once without an "Already
     * Executed" error, and no retry, redirect, bridge, cache or connect stages follow the client's
     * interceptors.
     */
    @Override
    public Response execute() throws IOException {
        List<Interceptor> interceptors = new ArrayList<>(client.interceptors());
        interceptors.add(lastInterceptor());
        return new RealChain(interceptors, 0, originalRequest).proceed(originalRequest);
    }

    @Override
    public void enqueue(final Callback responseCallback) {
        // Runs on an unbounded cached pool rather than OkHttp's Dispatcher, so OkHttp's total and
        // per-host request limits do not apply.
        EXECUTOR.execute(() -> {
            Response response;
            try {
                response = execute();
            } catch (IOException e) {
                responseCallback.onFailure(this, e);
                return;
            }
            try {
                responseCallback.onResponse(this, response);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /** The stage after the client's interceptors; a subclass may put another in place of the network call. */
    protected Interceptor lastInterceptor() {
        return chain -> callServer(chain.request());
    }

    private Response callServer(Request request) throws IOException {
        URL url = new URL(request.url().toString());
        HttpURLConnection connection = (HttpURLConnection) (client.proxy != null
                ? url.openConnection(client.proxy) : url.openConnection());
        try {
            if (connection instanceof HttpsURLConnection) {
                if (client.sslSocketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(client.sslSocketFactory);
                }
                if (client.hostnameVerifier != null) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(client.hostnameVerifier);
                }
            }
            connection.setConnectTimeout(client.connectTimeout);
            connection.setReadTimeout(client.readTimeout);
            connection.setRequestMethod(request.method());
            Headers headers = request.headers();
            for (int i = 0; i < headers.size(); i++) {
                connection.addRequestProperty(headers.name(i), headers.value(i));
            }
            long sentAt = System.currentTimeMillis();
            if (request.body() != null) {
                writeBody(connection, request.body());
            }
            int code = connection.getResponseCode();
            long receivedAt = System.currentTimeMillis();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] content = in == null ? new byte[0] : Okio.buffer(Okio.source(in)).readByteArray();
            List<String> namesAndValues = new ArrayList<>();
            for (int i = 0; connection.getHeaderField(i) != null; i++) {
                if (connection.getHeaderFieldKey(i) != null) {
                    namesAndValues.add(connection.getHeaderFieldKey(i));
                    namesAndValues.add(connection.getHeaderField(i));
                }
            }
            String statusLine = connection.getHeaderField(0);
            return new Response.Builder()
                    .request(request)
                    .protocol(statusLine != null && statusLine.startsWith("HTTP/1.0")
                            ? Protocol.HTTP_1_0 : Protocol.HTTP_1_1)
                    .code(code)
                    .message(connection.getResponseMessage() == null ? "" : connection.getResponseMessage())
                    .headers(Headers.of(namesAndValues.toArray(new String[0])))
                    .body(ResponseBody.create(MediaType.parse(connection.getContentType()), content))
                    .sentRequestAtMillis(sentAt)
                    .receivedResponseAtMillis(receivedAt)
                    .build();
        } finally {
            connection.disconnect();
        }
    }

    private void writeBody(HttpURLConnection connection, RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        if (body.contentType() != null && connection.getRequestProperty("Content-Type") == null) {
            connection.setRequestProperty("Content-Type", body.contentType().toString());
        }
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(buffer.size());
        connection.connect();
        // HttpURLConnection has no write timeout: a watchdog drops the connection when writing takes too long.
        ScheduledFuture<?> watchdog = client.writeTimeout > 0
                ? WATCHDOG.schedule(connection::disconnect, client.writeTimeout, TimeUnit.MILLISECONDS) : null;
        try (OutputStream out = connection.getOutputStream()) {
            buffer.writeTo(out);
        } catch (IOException e) {
            throw watchdog != null && watchdog.isDone() ? new SocketTimeoutException("write timeout") : e;
        } finally {
            if (watchdog != null) {
                watchdog.cancel(false);
            }
        }
    }

    private static final class RealChain implements Interceptor.Chain {

        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // Unlike OkHttp's chain, nothing checks that each interceptor calls proceed exactly
            // once; a last stage that calls proceed gets an IndexOutOfBoundsException here.
            return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
        }
    }
}
