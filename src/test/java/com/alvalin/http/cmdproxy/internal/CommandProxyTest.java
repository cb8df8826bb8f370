package com.alvalin.http.cmdproxy.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvalin.http.cmdproxy.CmdProxyClient;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.proto.RawData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Commands sent over the watch link with retries, handled locally, or received. */
@RunWith(RobolectricTestRunner.class)
public class CommandProxyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Device watch = new Device();

    @Before
    public void setUp() {
        MsgSender.getInstance().clearSent();
        DevMgr.getInstance().setConnectedDev(watch);
    }

    @After
    public void tearDown() {
        DevMgr.getInstance().setConnectedDev(null);
    }

    private static CmdRequest request(int retries) {
        return new CmdRequest.Builder().withSendCmd(500).withSendData(new RawData("hi")).withRetryTimes(retries).build();
    }

    private static String body(byte[] bytes) {
        RawData raw = new RawData();
        raw.readFrom(new JceInputStream(bytes));
        return raw.bmpPhoto;
    }

    @Test
    public void commandGoesToTheConnectedDevice() throws Exception {
        CmdAPI api = new CmdAPI.Builder(app).build();
        assertTrue(api.newCall(request(0)).execute().isSuc());
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        api.newCall(request(0)).enqueue((call, code) -> codes.add(code));
        assertEquals(Integer.valueOf(0), codes.poll(5, TimeUnit.SECONDS));

        List<MsgSender.Sent> sent = MsgSender.getInstance().getSent();
        assertEquals(2, sent.size());
        assertSame(watch, sent.get(0).dev);
        assertEquals(500, sent.get(0).cmd);
        assertEquals("hi", body(sent.get(0).body));
    }

    @Test
    public void enqueuedCallLeavesNoThreadBehindAndCanBeEnqueuedAgain() throws Exception {
        CmdCall call = new CmdAPI.Builder(app).build().newCall(request(0));
        BlockingQueue<Thread> workers = new LinkedBlockingQueue<>();
        call.enqueue((c, code) -> workers.add(Thread.currentThread()));
        Thread worker = workers.poll(5, TimeUnit.SECONDS);
        worker.join(5000);
        assertFalse(worker.isAlive());
        call.enqueue((c, code) -> workers.add(Thread.currentThread()));
        assertNotNull(workers.poll(5, TimeUnit.SECONDS));
        assertEquals(2, MsgSender.getInstance().getSent().size());
    }

    @Test
    public void withoutDeviceEveryRetryFails() throws Exception {
        DevMgr.getInstance().setConnectedDev(null);
        final int[] attempts = {0};
        CmdProxyClient client = new CmdProxyClient(app) {
            @Override
            public int sendData(int cmd, JceStruct data) {
                attempts[0]++;
                return super.sendData(cmd, data);
            }
        };
        CmdResponse response = new RealCmdCall(app, request(2), client).execute();
        assertFalse(response.isSuc());
        assertEquals(3, attempts[0]);
        assertTrue(MsgSender.getInstance().getSent().isEmpty());
    }

    @Test
    public void withHandlerAndNoRemoteRouteItIsHandledHereOnce() throws Exception {
        final List<JceStruct> handled = new ArrayList<>();
        CmdRequest request = new CmdRequest.Builder().withSendCmd(500).withSendData(new RawData("hi"))
                .withRetryTimes(2).withIndepentHandler(handled::add).build();
        assertTrue(new CmdAPI.Builder(app).build().newCall(request).execute().isSuc());
        assertEquals(1, handled.size());
        assertSame(request.getSendData(), handled.get(0));
        assertTrue(MsgSender.getInstance().getSent().isEmpty());
    }

    @Test
    public void incomingCommandReachesItsReceiver() {
        final List<String> got = new ArrayList<>();
        new CmdAPI.Builder(app).addRecvCmd(600).addRecvFunc((cmd, data) -> got.add(cmd + ":" + body(data))).build();
        assertTrue(MsgDispatcher.getInstance().dispatch(TwsMsg.of(600, new RawData("ping")), watch));
        assertEquals("[600:ping]", got.toString());
    }
}
