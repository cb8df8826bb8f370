/*
 * Drives HttpModule.invokeHttp with HttpPackages built from JSON params and waits for each answer.
 * Every case runs twice, first on the watch itself and then, after goRemote, through the phone.
 * The server's /echo replies with the method, the content type and the body on the lines after it,
 * which is what the expected strings spell out.
 */
package com.alvalin.http;

import static com.alvalin.http.HttpTestServer.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.tws.api.HttpPackage;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpModule.invokeHttp runs an HttpPackage locally, or through the phone's HttpExecute. */
@RunWith(RobolectricTestRunner.class)
public class HttpModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private HttpPackage invoke(String path, JSONObject params) throws Exception {
        HttpPackage packet = new HttpPackage();
        packet.setType(0x10001);
        // A path is joined to the test server's URL; a full URL, like the closed port in the
        // failure case, is used as given.
        packet.setHttpData(params.put("URl", path.startsWith("http") ? path : HttpTestServer.url + path).toString());
        AtomicReference<HttpPackage> done = new AtomicReference<>();
        HttpModule.get().invokeHttp(app, packet, done::set);
        // The answer may arrive on another thread; the AtomicReference carries it across and until
        // waits for it to be set.
        until(() -> done.get() != null);
        return done.get();
    }

    private static String body(HttpPackage packet) throws Exception {
        assertEquals(200, packet.getStatusCode());
        // The answer's httpData is JSON whose ResponseHead holds the response headers and
        // ResponseBody the text.
        JSONObject json = new JSONObject(packet.getHttpData());
        assertEquals("yes", json.getJSONObject("ResponseHead").getString("X-echo"));
        return json.getString("ResponseBody");
    }

    @Test
    public void getJsonAndFormPostsFillThePackageLocallyAndThroughThePhone() throws Exception {
        HttpTestServer.start();
        for (boolean remote : new boolean[]{false, true}) {
            if (remote) {
                HttpTestServer.goRemote(app);
            }
            assertEquals("GET null\n", body(invoke("/echo", new JSONObject())));
            assertEquals("POST application/json; charset=utf-8\n{\"a\":1}",
                    body(invoke("/echo", new JSONObject().put("mMaskFlag", 4).put("mBodyEntity", "{\"a\":1}"))));
            assertEquals("POST application/x-www-form-urlencoded\nk=v+w", body(invoke("/echo",
                    new JSONObject().put("mMaskFlag", 2).put("bodyParamete", new JSONObject().put("k", "v w")))));
            // Nothing listens on port 1, so the request fails and the status code is -1.
            assertEquals(-1, invoke("http://127.0.0.1:1/", new JSONObject()).getStatusCode());
        }
    }

    @Test
    public void entityWithAStringEncodingGoesAsTextLocallyAndThroughThePhone() throws Exception {
        HttpTestServer.start();
        for (boolean remote : new boolean[]{false, true}) {
            if (remote) {
                HttpTestServer.goRemote(app);
            }
            // With mBodyEntityStringEncoding set, the entity goes as text/plain in that charset
            // instead of as JSON.
            assertEquals("POST text/plain; charset=UTF-8\nq=1", body(invoke("/echo", new JSONObject().put("mMaskFlag", 4)
                    .put("mBodyEntity", "q=1").put("mBodyEntityStringEncoding", "UTF-8"))));
        }
    }
}
