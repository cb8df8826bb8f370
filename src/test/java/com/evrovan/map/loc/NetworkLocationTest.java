package com.evrovan.map.loc;

import static com.evrovan.map.loc.LocTestEnv.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.map.loc.server.LocationServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network locater: the wifi/cell scan posted to the location server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLocationTest {
    private final LocTestEnv env = new LocTestEnv();
    private final LocationServer server = start();
    private final List<SGLocation> fixes = new ArrayList<SGLocation>();
    private final List<String> errors = new ArrayList<String>();

    private static LocationServer start() {
        try {
            LocationServer s = LocationServer.start(0);
            Consts.serverUrl = s.url();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /** One NETWORK_ONLY request; runs the main looper until a result comes (10 s at most). */
    private void request() throws InterruptedException {
        SGLocClient c = env.client(SGLocClient.NETWORK_ONLY);
        c.setProp("go2map-coordinate", "latlon");
        c.addLocListener(fixes::add);
        c.addErrorListener((code, msg) -> errors.add(code + " " + msg));
        idle(2000); // past the reuse time of the last result
        c.requestLocation();
        for (long end = System.currentTimeMillis() + 10000; fixes.isEmpty() && errors.isEmpty() && System.currentTimeMillis() < end; ) {
            idle(0);
            Thread.sleep(20);
        }
    }

    @Test
    public void networkRequestGivesThePositionOfTheKnownAccessPoints() throws Exception {
        env.cell("46000", 4660, 22136);
        env.wifi("00:11:22:33:44:55", "ap1", -50, "00:11:22:33:44:66", "ap2", -70, "0a:0b:0c:0d:0e:0f", "other", -60);
        request();
        assertTrue(errors.toString(), errors.isEmpty());
        SGLocation l = fixes.get(0);
        assertEquals(SGLocation.TYPE_NET, l.getType());
        // signal-weighted (10:1) between the two known access points, the unknown one left out
        assertEquals(116.397428 + 0.002 / 11, l.getLongitude(), 1e-6);
        assertEquals(39.909230, l.getLatitude(), 1e-6);
        assertEquals(74.1, l.getAccuracy(), 0.5); // their radius plus the spread
        assertEquals("北京市 东城区 天安门广场", l.getCity() + " " + l.getCounty() + " " + l.getAddress());
    }

    @Test
    public void unknownAccessPointsGiveServerFailAndADownServerAnError() throws Exception {
        env.wifi("0a:0b:0c:0d:0e:0f", "other", -60);
        request();
        assertEquals("[2 ERROR_SERVER_FAIL]", errors.toString());
        server.stop();
        errors.clear();
        request();
        assertEquals("[2 ERROR_SERVER_CODE]", errors.toString());
        assertTrue(fixes.isEmpty());
    }
}
