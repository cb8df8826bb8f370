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

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J10: WupHttpClient posts locally, or through the phone, and fails with neither. */
@RunWith(RobolectricTestRunner.class)
public class WupHttpClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private HttpResponse post() throws IOException {
        HttpPost post = new HttpPost(HttpTestServer.url + "/echo");
        post.setEntity(new ByteArrayEntity("hello".getBytes()));
        return new WupHttpClient(app).execute(new BasicHttpParams(), post);
    }

    @Test
    public void postsLocallyThroughThePhoneOrFailsWithNeither() throws Exception {
        HttpTestServer.start();
        assertEquals("POST null\nhello", EntityUtils.toString(post().getEntity()));
        HttpTestServer.goRemote(app);
        HttpResponse response = post();
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertEquals("POST application/octet-stream\nhello", EntityUtils.toString(response.getEntity()));
        app.sendBroadcast(new Intent(EnvManager.DEVICE_PASSIVE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        try {
            post();
            fail("neither net nor watch");
        } catch (IOException expected) {
        }
    }
}
