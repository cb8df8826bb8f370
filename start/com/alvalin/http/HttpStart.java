/*
 * Runs the HTTP library against a local test server twice: first with the initial route, then
 * after HttpTestServer.goRemote, and each pass prints the route HttpRouter reports. Each pass
 * sends one request through HttpModule.invokeHttp, one POST and one websocket exchange through
 * NewOkHttpClient, and one POST through WupHttpClient, printing each status and body.
 * DevMgrProvider, the server and NewOkHttpClient.init are set up before the loop, because every
 * pass uses them.
 */
package com.alvalin.http;

import static com.alvalin.http.HttpTestServer.until;

import android.app.Application;

import com.alvalin.http.httpserver.wupserver.WupHttpClient;
import com.alvalin.http.okhttp.NewOkHttpClient;
import com.alvalin.http.router.HttpRouter;
import com.tencent.tws.api.DevMgrProvider;
import com.tencent.tws.api.HttpPackage;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The HTTP library's example: a page and a websocket echo on 127.0.0.1, called first from this
 * device, then through the phone's HttpExecute with the device offline and the watch link up:
 * mvn -B -q test -Dtest=HttpStart
 */
@RunWith(RobolectricTestRunner.class)
public class HttpStart {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(DevMgrProvider.class, DevMgrProvider.AUTHORITY);
        HttpTestServer.start();
        NewOkHttpClient.init(app);
        // Nothing in the loop undoes goRemote, so only the first pass uses the initial route.
        for (boolean remote : new boolean[]{false, true}) {
            if (remote) {
                HttpTestServer.goRemote(app);
            }
            System.out.println("== route " + (HttpRouter.get().isRemoteHttpCall(app) ? "remote, through HttpExecute" : "local"));

            HttpPackage packet = new HttpPackage();
            packet.setType(0x10001);
            // The request is described as JSON: the target URL under the key URl, mask flag 4, and
            // a JSON body.
            packet.setHttpData(new JSONObject().put("URl", HttpTestServer.url + "/echo").put("mMaskFlag", 4)
                    .put("mBodyEntity", "{\"from\":\"HttpModule\"}").toString());
            AtomicReference<HttpPackage> done = new AtomicReference<>();
            // The result arrives through the callback, possibly on another thread, so the test
            // waits until it is set.
            HttpModule.get().invokeHttp(app, packet, done::set);
            until(() -> done.get() != null);
            System.out.println("HttpModule.invokeHttp: " + done.get().getStatusCode() + " " + done.get().getHttpData());

            Response response = NewOkHttpClient.get().newCall(new Request.Builder().url(HttpTestServer.url + "/echo")
                    .post(RequestBody.create(MediaType.parse("text/plain"), "from NewOkHttpClient")).build()).execute();
            // Newlines become spaces so that each result prints on one line.
            System.out.println("NewOkHttpClient call: " + response.code() + " " + response.body().string().replace('\n', ' '));

            AtomicReference<String> echo = new AtomicReference<>();
            WebSocket ws = NewOkHttpClient.get().newWebSocket(new Request.Builder().url(HttpTestServer.wsUrl).build(),
                    new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            // Sends once the socket opens; the first text message back is taken as
                            // the echo.
                            webSocket.send("hello over websocket");
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            echo.set(text);
                        }
                    });
            until(() -> echo.get() != null);
            System.out.println("NewOkHttpClient websocket echo: " + echo.get());

            HttpPost post = new HttpPost(HttpTestServer.url + "/echo");
            post.setEntity(new ByteArrayEntity("from WupHttpClient".getBytes()));
            // BasicHttpParams is empty here; only the POST's URL and byte entity describe the
            // request.
            HttpResponse wup = new WupHttpClient(app).execute(new BasicHttpParams(), post);
            System.out.println("WupHttpClient: " + wup.getStatusLine().getStatusCode() + " "
                    + EntityUtils.toString(wup.getEntity()).replace('\n', ' '));
        }
    }
}
