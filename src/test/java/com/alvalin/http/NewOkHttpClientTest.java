package com.alvalin.http;

import static com.alvalin.http.HttpTestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alvalin.http.common.InputStreamUtil;
import com.alvalin.http.okhttp.NewOkHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NewOkHttpClient calls and websockets, locally and through the phone's HttpExecute relay. */
@RunWith(RobolectricTestRunner.class)
public class NewOkHttpClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static WebSocketListener recorder(List<String> events) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                events.add("open " + response.code());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                events.add(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                events.add(bytes.hex());
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                events.add("failure " + response);
            }
        };
    }

    @Test
    public void callWithABodyOver8KiBAndErrorTypeLocallyAndThroughThePhone() throws Exception {
        HttpTestServer.start();
        NewOkHttpClient.init(app);
        char[] text = new char[20000];
        Arrays.fill(text, 'x');
        for (boolean remote : new boolean[]{false, true}) {
            if (remote) {
                HttpTestServer.goRemote(app);
            }
            Response response = NewOkHttpClient.get().newCall(new Request.Builder().url(HttpTestServer.url + "/echo")
                    .post(RequestBody.create(MediaType.parse("text/plain"), new String(text))).build()).execute();
            assertEquals(200, response.code());
            String body = response.body().string();
            assertEquals("POST text/plain\n", body.substring(0, 16));
            assertEquals(16 + text.length, body.length());
            try {
                NewOkHttpClient.get().newCall(new Request.Builder().url("http://127.0.0.1:1/").build()).execute();
                fail("connection refused");
            } catch (ConnectException expected) {
            }
        }
    }

    @Test
    public void webSocketEchoesLocallyAndThroughThePhone() throws Exception {
        HttpTestServer.start();
        NewOkHttpClient.init(app);
        for (boolean remote : new boolean[]{false, true}) {
            if (remote) {
                HttpTestServer.goRemote(app);
            }
            List<String> events = new CopyOnWriteArrayList<>();
            WebSocketListener listener = recorder(events);
            WebSocket ws = NewOkHttpClient.get().newWebSocket(new Request.Builder().url(HttpTestServer.wsUrl).build(), listener);
            until(() -> events.size() == 1);
            ws.send("hi");
            until(() -> events.size() == 2);
            ws.send(ByteString.of((byte) 1, (byte) 2));
            until(() -> events.size() == 3);
            NewOkHttpClient.get().newWebSocket(new Request.Builder().url("ws://127.0.0.1:1/").build(), listener);
            until(() -> events.size() == 4);
            assertEquals("[open 101, hi, 0102, failure null]", events.toString());
        }
    }

    @Test
    public void twoWebSocketsOfOneClientThroughThePhoneEachGetTheirOwnEchoes() throws Exception {
        HttpTestServer.start();
        NewOkHttpClient.init(app);
        HttpTestServer.goRemote(app);
        OkHttpClient client = NewOkHttpClient.get();
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        WebSocket one = client.newWebSocket(new Request.Builder().url(HttpTestServer.wsUrl).build(), recorder(first));
        WebSocket two = client.newWebSocket(new Request.Builder().url(HttpTestServer.wsUrl).build(), recorder(second));
        until(() -> first.size() + second.size() == 2);
        one.send("one");
        two.send("two");
        until(() -> first.size() + second.size() == 4);
        assertEquals("[open 101, one]", first.toString());
        assertEquals("[open 101, two]", second.toString());
    }

    @Test
    public void callWithoutBodyOrContentTypesKeepsMethodAndBodiesThroughThePhone() throws Exception {
        HttpTestServer.start();
        NewOkHttpClient.init(app);
        HttpServer untyped = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        untyped.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 7);
            ex.getResponseBody().write("untyped".getBytes());
            ex.close();
        });
        untyped.start();
        for (boolean remote : new boolean[]{false, true}) {
            if (remote) {
                HttpTestServer.goRemote(app);
            }
            assertEquals("DELETE null\n", call(new Request.Builder().url(HttpTestServer.url + "/echo").method("DELETE", null)));
            assertEquals("POST application/x-www-form-urlencoded\nk=v", call(new Request.Builder()
                    .url(HttpTestServer.url + "/echo").post(RequestBody.create((MediaType) null, "k=v"))));
            assertEquals("untyped", call(new Request.Builder().url("http://127.0.0.1:" + untyped.getAddress().getPort() + "/")));
        }
        untyped.stop(0);
    }

    private static String call(Request.Builder request) throws Exception {
        return NewOkHttpClient.get().newCall(request.build()).execute().body().string();
    }

    @Test
    public void inputStreamUtilDecodesCharactersSplitAcrossReads() throws Exception {
        byte[] text = "a\u00e9\u20ac".getBytes();
        assertEquals(new String(text), InputStreamUtil.inputStream2String(new ByteArrayInputStream(text), 2));
    }
}
