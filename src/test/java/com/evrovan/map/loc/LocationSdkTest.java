package com.evrovan.map.loc;

import static com.evrovan.map.loc.LocTestEnv.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** SGLocClient through the bound SGLocService, GPS strategy; the coordinate conversions; the wifi and network monitors. */
@RunWith(RobolectricTestRunner.class)
public class LocationSdkTest {
    private final LocTestEnv env = new LocTestEnv();
    private final List<SGLocation> fixes = new ArrayList<SGLocation>();
    private final List<String> errors = new ArrayList<String>();

    private SGLocClient gpsClient() {
        SGLocClient c = env.client(SGLocClient.GPS_ONLY);
        c.addLocListener(fixes::add);
        c.addErrorListener((code, msg) -> errors.add(code + " " + msg));
        return c;
    }

    private double[] requestFix(SGLocClient c) {
        // one request answered by a GPS fix at 116.404, 39.915
        idle(2000); // past the reuse time of the last result
        c.requestLocation();
        idle(0);
        env.gpsFix(116.404, 39.915);
        SGLocation l = fixes.get(fixes.size() - 1);
        return new double[]{l.getLongitude(), l.getLatitude()};
    }

    @Test
    public void gpsRequestGivesTheFixInTheChosenCoordinates() {
        SGLocClient c = gpsClient();
        assertArrayEquals(putil.Convertor_LL_Mer.LL2Mer(116.404, 39.915), requestFix(c), 1e-6);
        c.setProp("go2map-coordinate", "latlon");
        assertArrayEquals(new double[]{116.404, 39.915}, requestFix(c), 1e-9);
        c.setProp("go2map-coordinate", "gcj-02");
        assertArrayEquals(putil.Convertor_LL_Mer.LL2GCJ02(116.404, 39.915), requestFix(c), 1e-9);
        assertEquals(3, fixes.size());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void listenersMayRemoveThemselvesWhenCalled() {
        SGLocClient c = env.client(SGLocClient.GPS_ONLY);
        c.addLocListener(new SGLocListener() {
            @Override public void onLocationUpdate(SGLocation point) { c.removeLocListener(this); }
        });
        c.addLocListener(fixes::add);
        c.addErrorListener(new SGErrorListener() {
            @Override public void onError(int code, String msg) { c.removeErrorListener(this); }
        });
        c.addErrorListener((code, msg) -> errors.add(code + " " + msg));
        requestFix(c);
        requestFix(c);
        assertEquals(2, fixes.size());
        env.gpsEnabled(false);
        c.requestLocation();
        idle(0);
        assertEquals("[2 GPS_OFF]", errors.toString());
    }

    @Test
    public void gpsOffGivesGpsOffError() {
        env.gpsEnabled(false);
        gpsClient().requestLocation();
        idle(0);
        assertEquals("[2 GPS_OFF]", errors.toString());
        assertTrue(fixes.isEmpty());
    }

    private int fixesAfter(long ms) {
        idle(ms);
        env.gpsFix(116 + fixes.size() * 0.1, 39.9);
        return fixes.size();
    }

    @Test
    public void watchRepeatsUntilClearedAndPauseResumeDestroyStopAndRestartIt() {
        SGLocClient c = gpsClient();
        c.watchLocation(2000);
        assertEquals(1, fixesAfter(2000)); // the first run waits until the clock passes minTime
        assertEquals(2, fixesAfter(2000));
        c.pause();
        assertEquals(2, fixesAfter(5000));
        c.resume();
        assertEquals(3, fixesAfter(0));
        c.clearWatch();
        assertEquals(3, fixesAfter(5000));
        c.resume(); // a cleared watch stays cleared
        assertEquals(3, fixesAfter(5000));
        c.watchLocation(2000);
        assertEquals(4, fixesAfter(0));
        c.destroy();
        assertEquals(4, fixesAfter(5000));
        assertEquals(1, shadowOf(env.app).getUnboundServiceConnections().size());
        env.service.destroy(); // the OS ends the service once unbound
        assertTrue(errors.isEmpty());
    }

    @Test
    public void convertorMatchesKnownPoints() {
        double[] edge = putil.Convertor_LL_Mer.LL2Mer(180, 85.05112877980659);
        assertArrayEquals(new double[]{20037508.342789244, 20037508.342789244}, edge, 1e-6);
        assertArrayEquals(new double[]{116.41024449916938, 39.91640428150164},
                putil.Convertor_LL_Mer.LL2GCJ02(116.404, 39.915), 1e-9);
        assertArrayEquals(new double[]{2.35, 48.85}, putil.Convertor_LL_Mer.LL2GCJ02(2.35, 48.85), 0);
        assertEquals(20037508.342789244 / 180, putil.Convertor_LL_Mer.DistanceLL(10, 0, 11, 0), 1e-6);
    }

    @Test
    public void wifiScanWithNoResultsEndsByTimeout() {
        pmonitor.WifiMonitor m = new pmonitor.WifiMonitor(new putil.ExecutorContext(env.app)).start();
        pdefer.DeferredB<pdomain.ScanRecordVO> scan = m.tryScan(500, false);
        idle(7000);
        assertFalse(scan.isResolved());
        idle(1000);
        assertTrue(scan.isResolved());
        assertNull(scan.getDoneObj());
    }

    @Test
    public void wifiScanCacheKeepsTheTimeOfTheResultsItHolds() {
        pmonitor.WifiMonitor m = new pmonitor.WifiMonitor(new putil.ExecutorContext(env.app)).start();
        env.wifi("00:11:22:33:44:55", "ap1", -50);
        pdefer.DeferredB<pdomain.ScanRecordVO> first = m.tryScan(500, false);
        idle(0);
        assertEquals(-50, first.getDoneObj().wifiLs.get(0).rssi);
        idle(20000);
        env.wifi("00:11:22:33:44:66", "ap2", -70);
        env.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)); // a scan no request asked for
        idle(0);
        pdefer.DeferredB<pdomain.ScanRecordVO> second = m.tryScan(10000, false);
        idle(0);
        assertEquals(-70, second.getDoneObj().wifiLs.get(0).rssi);
    }

    @Test
    public void netMonitorReportsWifiConnectAndDisconnect() {
        ConnectivityManager cm = (ConnectivityManager) env.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        pmonitor.NetConnMonitor m = new pmonitor.NetConnMonitor(env.app).start();
        List<String> seen = new ArrayList<String>();
        m.setWifiConnectListener(new pmonitor.NetConnMonitor.WifiConnectChangeListener() {
            @Override public void onWifiConnected(NetworkInfo nowNetwork) { seen.add("connected"); }
            @Override public void onWifiDisconnected() { seen.add("disconnected"); }
        });
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        env.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        env.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals("[connected, disconnected]", seen.toString());
    }
}
