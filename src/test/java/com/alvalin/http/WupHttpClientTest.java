package com.alvalin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alvalin.api.env.EnvManager;
import com.alvalin.http.httpserver.wupserver.WupHttpClient;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WupHttpClient posts locally, or through the phone with the entity's body, and fails with neither. */
@RunWith(RobolectricTestRunner.class)
public class WupHttpClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private HttpResponse post(HttpEntity entity) throws IOException {
        HttpPost post = new HttpPost(HttpTestServer.url + "/echo");
        post.setEntity(entity);
        return new WupHttpClient(app).execute(new BasicHttpParams(), post);
    }

    @Test
    public void postsLocallyThroughThePhoneOrFailsWithNeither() throws Exception {
        HttpTestServer.start();
        assertEquals("POST null\nhello", EntityUtils.toString(post(new ByteArrayEntity("hello".getBytes())).getEntity()));
        HttpTestServer.goRemote(app);
        HttpResponse response = post(new ByteArrayEntity("hello".getBytes()));
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertEquals("POST application/octet-stream\nhello", EntityUtils.toString(response.getEntity()));
        assertEquals("POST text/plain; charset=UTF-8\nqty=3&note=two words",
                EntityUtils.toString(post(new StringEntity("qty=3&note=two words", "UTF-8")).getEntity()));
        app.sendBroadcast(new Intent(EnvManager.DEVICE_PASSIVE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        try {
            post(new ByteArrayEntity("hello".getBytes()));
            fail("neither net nor watch");
        } catch (IOException expected) {
        }
    }

    @Test
    public void localPostThatFailsThrows() throws Exception {
        try {
            new WupHttpClient(app).execute(new BasicHttpParams(), new HttpPost("http://127.0.0.1:1/"));
            fail("connection refused");
        } catch (IOException expected) {
        }
    }
}
