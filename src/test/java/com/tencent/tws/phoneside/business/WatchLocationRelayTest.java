/*
 * Drives SogouLocationService end to end under Robolectric. A request package is dispatched as if
 * it came from the watch, simulated GPS readings are fed while the main looper runs, and the
 * replies recorded by MsgSender are decoded and checked. setUp must finish before the service is
 * created, so that the bind to SGLocService gets the prepared binder and the provider is already
 * on. tearDown destroys the service and clears the connected device, because DevMgr and MsgSender
 * are singletons shared across tests. The tests cover one-shot answers, errors, answers while
 * disconnected, and starting and stopping periodic requests.
 */
package com.tencent.tws.phoneside.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.evrovan.map.loc.SGLocClient;
import com.evrovan.map.loc.SGLocService;
import com.qq.taf.jce.JceInputStream;
import com.tencent.tws.api.SGLocationInfo;
import com.tencent.tws.api.SGLocationPackage;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.proto.RawData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Watch requests (9103) through TheApplication's handler, replies (9102) to the connected watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchLocationRelayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Device watch = new Device();
    private final Location fix = new Location(LocationManager.GPS_PROVIDER);
    private LocationManager lm;
    private ServiceController<SogouLocationService> service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SGLocService locService = Robolectric.buildService(SGLocService.class).create().get();
        // Any bindService to SGLocService is answered with this binder, so the relay talks to a
        // real location service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SGLocService.class), locService.onBind(null));
        fix.setLatitude(39.99);
        fix.setLongitude(116.31);
        // TheApplication only asks for the service; the OS would create it.
        service = Robolectric.buildService(SogouLocationService.class).create();
        DevMgr.getInstance().setConnectedDev(watch);
        // MsgSender keeps everything sent in the process; clearing it makes replies() see only
        // this test's messages.
        MsgSender.getInstance().clearSent();
    }

    @After
    public void tearDown() {
        service.destroy();
        DevMgr.getInstance().setConnectedDev(null);
    }

    /**
     * Builds a GPS-only request with a 1000 ms interval and dispatches it as the connected watch,
     * returning whether the dispatcher accepted it. The heads used here are 2 for one-shot, 3 for
     * periodic, and 4 to stop a periodic request with the same ids.
     */
    private boolean request(String ids, int head) {
        SGLocationPackage p = new SGLocationPackage();
        p.mSGIds = ids;
        p.mPackageName = "watch.app";
        p.mRequestHead = head;
        p.mStrategy = SGLocClient.GPS_ONLY;
        p.mKey = "key";
        p.mTimeInterval = 1000;
        String body = SGLocationPackage.SGLocationPackageToString(p);
        return MsgDispatcher.getInstance().dispatch(TwsMsg.of(9103, new RawData(body)), watch);
    }

    private static List<SGLocationPackage> replies() {
        List<SGLocationPackage> ret = new ArrayList<>();
        for (MsgSender.Sent s : MsgSender.getInstance().getSent()) {
            // Every recorded message must be a reply; any other command fails the test here.
            assertEquals(9102, s.cmd);
            RawData raw = new RawData();
            raw.readFrom(new JceInputStream(s.body));
            // The reply text travels in RawData's bmpPhoto field; a body that does not parse adds
            // null to the list.
            ret.add(SGLocationPackage.StringToSGLocationPackage(raw.bmpPhoto));
        }
        return ret;
    }

    private void gps() {
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    /** Plays GPS and idles the main looper (and its clock) until done. */
    private void until(BooleanSupplier done) throws InterruptedException {
        // The limit is 15 s of wall time, while the looper's own clock moves 200 ms per round.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round feeds a new reading, so whatever listens for GPS gets input no matter
            // when it registered.
            gps();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The real sleep gives the service's own threads time to run between looper rounds.
            Thread.sleep(20);
        }
    }

    private void quietFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Keeps feeding GPS and running the looper until ms of wall time pass; the tests use it to
        // let replies already under way land, and then to see that no more come.
        until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void oneShotRequestIsAnsweredWithTheFix() throws Exception {
        // Creating the application started SogouLocationService; setUp built that service
        // directly.
        assertEquals(SogouLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(request("1", 2));
        until(() -> replies().size() == 1);
        SGLocationPackage reply = replies().get(0);
        // The answer comes back with head 1 rather than the request's 2, and it echoes the
        // request's ids.
        assertEquals(1, reply.mRequestHead);
        assertEquals("1", reply.mSGIds);
        SGLocationInfo info = SGLocationInfo.StringToSGLocationInfo(reply.mData);
        assertEquals(39.99, info.getLatitude(), 1e-4);
        assertEquals(116.31, info.getLongitude(), 1e-4);
        assertSame(watch, MsgSender.getInstance().getSent().get(0).dev);
    }

    @Test
    public void failedRequestGetsTheErrorAndTheNextRequestItsOwnFix() throws Exception {
        // With GPS off, the answer has head -1 and carries the error text in mData.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        request("2", 2);
        until(() -> replies().size() == 1);
        assertEquals(-1, replies().get(0).mRequestHead);
        assertEquals("GPS_OFF", replies().get(0).mData);

        // With no connected device, request 3 is still queued and answered, but the answer must
        // not be sent, so the reply count stays at 1.
        DevMgr.getInstance().setConnectedDev(null);
        request("3", 2);
        // Queued on the service's thread; its answer waits for the main looper.
        long end = System.currentTimeMillis() + 5000;
        // Waiting for the queue to fill first avoids mistaking an empty queue for a request that
        // was already answered.
        while (SogouLocationService.waitReplyQueue.isEmpty()) {
            assertTrue("not queued", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        until(() -> SogouLocationService.waitReplyQueue.isEmpty());
        assertEquals(1, replies().size());
        DevMgr.getInstance().setConnectedDev(watch);

        // After reconnecting, request 4 must get a reply with its own ids and head 1, not one left
        // over from request 3.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        request("4", 2);
        until(() -> replies().size() == 2);
        assertEquals("4", replies().get(1).mSGIds);
        assertEquals(1, replies().get(1).mRequestHead);
    }

    @Test
    public void periodicResultsRunUntilCancelledOrDisconnected() throws Exception {
        // A periodic request; after at least two replies, head 4 with the same ids stops it.
        request("5", 3);
        until(() -> replies().size() >= 2);
        request("5", 4);
        // The first quiet period lets replies already under way arrive; the second must add none.
        quietFor(1500);
        int count = replies().size();
        quietFor(1500);
        assertEquals(count, replies().size());
        // Every periodic reply carries head 1 and the request's ids.
        for (SGLocationPackage p : replies()) {
            assertEquals("5", p.mSGIds);
            assertEquals(1, p.mRequestHead);
        }

        request("6", 3);
        until(() -> replies().size() > count);
        // The passive-disconnect broadcast must stop periodic request 6, just as a head-4 request
        // stopped request 5.
        app.sendBroadcast(new Intent("Action.Tws.device_passive_disconnected"));
        quietFor(1500);
        int after = replies().size();
        quietFor(1500);
        assertEquals(after, replies().size());
    }

    @Test
    public void cancellingOnePeriodicRequestKeepsTheOthersRunning() throws Exception {
        // Two periodic requests run at once; stopping 7 must leave 8 producing replies.
        request("7", 3);
        request("8", 3);
        until(() -> replies().stream().anyMatch(p -> "8".equals(p.mSGIds)));
        request("7", 4);
        quietFor(1500);
        int count = replies().size();
        // Waits for two new replies after the quiet period; the check below expects both to be
        // from 8.
        until(() -> replies().size() >= count + 2);
        // Stops 8. The two replies checked next were recorded before this point.
        request("8", 4);
        for (SGLocationPackage p : replies().subList(count, count + 2)) {
            assertEquals("8", p.mSGIds);
        }
    }
}
