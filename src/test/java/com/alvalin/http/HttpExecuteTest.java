/*
 * Runs the phone-side HttpExecute service under Robolectric against the local HttpTestServer. A
 * large response comes back as a watch path under /sdcard/HttpServiceDir/, and the file itself is
 * written under the storage root given by the tws.watch.storage property. A session two hours old
 * still serves requests and WebSocket sends. HttpFileTransfer copies a file to the watch by its
 * path and keeps the source.
 */
package com.alvalin.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvalin.http.convert.OkHttpConvert;
import com.alvalin.http.filetransfer.HttpFileTransfer;
import com.alvalin.http.filetransfer.IHttpFileTransfer;
import com.alvalin.http.imp.HttpExecute;

import HttpData.ClientInfo;
import HttpData.E_HTTP_REQ_TYPE;
import HttpData.HttpRsp;
import HttpData.HttpSetting;
import HttpData.JceBytes;
import HttpData.JceInt;
import HttpData.JceLong;

import java.io.File;
import java.nio.file.Files;

import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's HttpExecute hands a body of 1.5 MB and more to the watch as a file. */
@RunWith(RobolectricTestRunner.class)
public class HttpExecuteTest {
    @Rule
    public TemporaryFolder watch = new TemporaryFolder();

    @Test
    public void largeBodyGoesToTheWatchAsAFileOfTheRawBody() throws Exception {
        HttpTestServer.start();
        // Points the watch's storage at the temporary folder, so the file the response names can
        // be read back from disk; the property is cleared at the end of the test.
        System.setProperty("tws.watch.storage", watch.getRoot().getPath());
        HttpSetting setting = new HttpSetting();
        // ClientInfo takes a session time, the request type and the package name; a current time
        // makes this a fresh session.
        setting.setClientInf(new ClientInfo(System.currentTimeMillis(), E_HTTP_REQ_TYPE._EHRT_OKHTTP, "sogou.alvalin.com.app"));
        HttpExecute service = Robolectric.buildService(HttpExecute.class).create().get();
        HttpRsp rsp = service.execute(setting, OkHttpConvert.Request2HttpReq(
                new Request.Builder().url(HttpTestServer.url + "/big").build())).getResonseBody();
        // The media type flag_transfer_rsp marks the body as a watch path instead of the content
        // itself.
        assertEquals("flag_transfer_rsp", rsp.getRspBody().getSMediaType());
        String onWatch = new String(rsp.getRspBody().getVRspBody());
        assertEquals("/sdcard/HttpServiceDir/", onWatch.substring(0, onWatch.lastIndexOf('/') + 1));
        // The path's file name is looked up under the temporary root, and its bytes must equal the
        // server's BIG body.
        File file = new File(watch.getRoot(), "HttpServiceDir/" + new File(onWatch).getName());
        assertArrayEquals(HttpTestServer.BIG, Files.readAllBytes(file.toPath()));
        System.clearProperty("tws.watch.storage");
    }

    @Test
    public void sessionOverAnHourOldKeepsItsWebSocketWhileInUse() throws Exception {
        HttpTestServer.start();
        // Two hours back puts the session past the hour in the test name; the WebSocket opened
        // below keeps it in use.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 60 * 60 * 1000;
        HttpSetting setting = new HttpSetting();
        setting.setClientInf(new ClientInfo(twoHoursAgo, E_HTTP_REQ_TYPE._EHRT_OKHTTP, "sogou.alvalin.com.app"));
        HttpExecute service = Robolectric.buildService(HttpExecute.class).create().get();
        service.newWebSocket(setting, OkHttpConvert.Request2HttpReq(new Request.Builder().url(HttpTestServer.wsUrl).build()));
        HttpRsp rsp = service.execute(setting, OkHttpConvert.Request2HttpReq(
                new Request.Builder().url(HttpTestServer.url + "/echo").build())).getResonseBody();
        assertEquals(200, rsp.getCode());
        // sendWSData is keyed by the same time value as the session, and the test expects a BVal
        // of 1 for a send on the socket opened above.
        assertEquals(1, service.sendWSData(new JceLong(twoHoursAgo), new JceBytes("hi".getBytes()), new JceInt(1))
                .getResonseBody().getBVal());
    }

    @Test
    public void fileTransferSendsAFileByItsPath() throws Exception {
        System.setProperty("tws.watch.storage", watch.getRoot().getPath());
        File file = watch.newFile("page.txt");
        Files.write(file.toPath(), "page".getBytes());
        // transmit reports success with the watch path, the source file stays in place and the
        // copy under the storage root has the same bytes.
        IHttpFileTransfer.TransferRet ret = new HttpFileTransfer(RuntimeEnvironment.getApplication()).transmit(file.getPath());
        assertTrue(ret.isSuc());
        assertEquals("/sdcard/HttpServiceDir/page.txt", ret.getContent());
        assertTrue(file.exists());
        assertArrayEquals("page".getBytes(), Files.readAllBytes(new File(watch.getRoot(), "HttpServiceDir/page.txt").toPath()));
        System.clearProperty("tws.watch.storage");
    }
}
