// Stands in for the modified OkHttp client that com.alvalin.http is written against: a web socket opened by the JDK's
// java.net.http client, its events fed to the WebSocketListener.
package okhttp3.internal.ws;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.net.http.WebSocketHandshakeException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class RealWebSocket implements WebSocket {

    protected final WebSocketListener listener;
    private final Request originalRequest;

    /** The JDK socket once open, then after each queued frame; null before connect. */
    private CompletableFuture<java.net.http.WebSocket> last;
    /** Set once closing, closed or failed. */
    private boolean closing;

    /** The JDK makes its own handshake key and frame masks, so random is not needed here. */
    public RealWebSocket(Request request, WebSocketListener listener, Random random) {
        // Any request method is accepted here, while OkHttp throws IllegalArgumentException unless
        // the method is GET.
        this.originalRequest = request;
        this.listener = listener;
    }

    public void connect(OkHttpClient client) {
        HttpClient.Builder http = HttpClient.newBuilder();
        Proxy proxy = client.proxy();
        // Only an HTTP proxy is handed to the JDK client, so a SOCKS proxy set on the OkHttpClient
        // is not passed on, unlike OkHttp, which honours it.
        if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
            http.proxy(ProxySelector.of((InetSocketAddress) proxy.address()));
        }
        java.net.http.WebSocket.Builder builder = http.build().newWebSocketBuilder();
        if (client.connectTimeout > 0) {
            builder.connectTimeout(Duration.ofMillis(client.connectTimeout));
        }
        Headers headers = originalRequest.headers();
        for (int i = 0; i < headers.size(); i++) {
            try {
                builder.header(headers.name(i), headers.value(i));
            } catch (IllegalArgumentException e) {
                // a handshake header the JDK sets itself
            }
        }
        URI uri = URI.create(originalRequest.url().toString().replaceFirst("(?i)^http", "ws"));
        long sentAt = System.currentTimeMillis();
        CompletableFuture<java.net.http.WebSocket> open = builder.buildAsync(uri, new JdkListener(sentAt));
        synchronized (this) {
            last = open;
        }
        open.exceptionally(t -> {
            Throwable cause = t.getCause() != null ? t.getCause() : t;
            fail(cause, cause instanceof WebSocketHandshakeException
                    ? handshakeResponse(((WebSocketHandshakeException) cause).getResponse(), sentAt) : null);
            return null;
        });
    }

    @Override
    public boolean send(String text) {
        return queue(ws -> ws.sendText(text, true), false);
    }

    @Override
    public boolean send(ByteString bytes) {
        return queue(ws -> ws.sendBinary(ByteBuffer.wrap(bytes.toByteArray()), true), false);
    }

    @Override
    public boolean close(int code, String reason) {
        // An invalid code or an over-long reason still returns true here, because the JDK reports
        // the error by failing the frame chain, whereas OkHttp throws IllegalArgumentException
        // from close itself.
        return queue(ws -> ws.sendClose(code, reason == null ? "" : reason), true);
    }

    /** Frames go out one after another, as the JDK socket needs. */
    private synchronized boolean queue(Function<java.net.http.WebSocket,
            CompletableFuture<java.net.http.WebSocket>> frame, boolean close) {
        if (last == null || closing) {
            return false;
        }
        closing = close;
        last = last.thenCompose(frame);
        return true;
    }

    private void fail(Throwable t, Response response) {
        synchronized (this) {
            closing = true;
        }
        listener.onFailure(this, t, response);
    }

    private Response handshakeResponse(HttpResponse<?> reply, long sentAt) {
        List<String> namesAndValues = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : reply.headers().map().entrySet()) {
            for (String value : header.getValue()) {
                namesAndValues.add(header.getKey());
                namesAndValues.add(value);
            }
        }
        // The message is empty because the JDK reply exposes no reason phrase, while OkHttp
        // reports the server's own.
        return new Response.Builder().request(originalRequest).protocol(Protocol.HTTP_1_1)
                .code(reply.statusCode()).message("")
                .headers(Headers.of(namesAndValues.toArray(new String[0])))
                .sentRequestAtMillis(sentAt).receivedResponseAtMillis(System.currentTimeMillis()).build();
    }

    private final class JdkListener implements java.net.http.WebSocket.Listener {

        private final long sentAt;
        private final StringBuilder text = new StringBuilder();
        private final ByteArrayOutputStream binary = new ByteArrayOutputStream();

        JdkListener(long sentAt) {
            this.sentAt = sentAt;
        }

        /** The JDK opens only on a 101 reply and keeps its headers to itself. */
        @Override
        public void onOpen(java.net.http.WebSocket ws) {
            listener.onOpen(RealWebSocket.this, new Response.Builder().request(originalRequest)
                    .protocol(Protocol.HTTP_1_1).code(101).message("Switching Protocols")
                    .sentRequestAtMillis(sentAt).receivedResponseAtMillis(System.currentTimeMillis()).build());
            ws.request(1);
        }

        @Override
        public CompletionStage<?> onText(java.net.http.WebSocket ws, CharSequence data, boolean last) {
            text.append(data);
            if (last) {
                String message = text.toString();
                text.setLength(0);
                listener.onMessage(RealWebSocket.this, message);
            }
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onBinary(java.net.http.WebSocket ws, ByteBuffer data, boolean last) {
            byte[] part = new byte[data.remaining()];
            data.get(part);
            binary.write(part, 0, part.length);
            if (last) {
                ByteString message = ByteString.of(binary.toByteArray());
                binary.reset();
                listener.onMessage(RealWebSocket.this, message);
            }
            ws.request(1);
            return null;
        }

        /** Answers the peer's close, then reports the socket closed. */
        @Override
        public CompletionStage<?> onClose(java.net.http.WebSocket ws, int code, String reason) {
            listener.onClosing(RealWebSocket.this, code, reason);
            // no second close frame if the listener or the user closed already
            close(java.net.http.WebSocket.NORMAL_CLOSURE, "");
            CompletableFuture<java.net.http.WebSocket> sent;
            synchronized (RealWebSocket.this) {
                closing = true;
                sent = last != null ? last : CompletableFuture.completedFuture(ws);
            }
            return sent.whenComplete((w, t) -> listener.onClosed(RealWebSocket.this, code, reason));
        }

        @Override
        public void onError(java.net.http.WebSocket ws, Throwable error) {
            fail(error, null);
        }
    }
}
