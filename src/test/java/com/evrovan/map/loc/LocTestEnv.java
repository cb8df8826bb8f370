package com.evrovan.map.loc;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowScanResult;

/**
 * Plays the OS for the location SDK in a Robolectric test: grants the manifest's permissions, binds
 * SGLocService for SGLocClient and feeds the GPS, wifi and cell shadows.
 */
final class LocTestEnv {
    final Application app = RuntimeEnvironment.getApplication();
    final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    final ServiceController<SGLocService> service;

    LocTestEnv() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        service = Robolectric.buildService(SGLocService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SGLocService.class), service.get().onBind(null));
    }

    SGLocClient client(int strategy) {
        SGLocClient c = new SGLocClient(app);
        c.setStrategy(strategy);
        return c;
    }

    void gpsEnabled(boolean on) {
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, on);
    }

    /** A GPS fix to the listeners registered now, then runs what it set off. */
    void gpsFix(double lon, double lat) {
        Location l = new Location(GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setAccuracy(8);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        idle(0);
    }

    /** Access points the next scan finds: bssid, ssid, rssi triples. */
    void wifi(Object... apTriples) {
        List<ScanResult> ls = new ArrayList<ScanResult>();
        for (int i = 0; i < apTriples.length; i += 3) {
            ls.add(ShadowScanResult.newInstance((String) apTriples[i + 1], (String) apTriples[i], "[ESS]", (Integer) apTriples[i + 2], 2412));
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(ls);
    }

    /** The serving GSM cell: operator e.g. "46000", lac, cid. */
    void cell(String operator, int lac, int cid) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation gsm = new GsmCellLocation();
        gsm.setLacAndCid(lac, cid);
        shadowOf(tm).setNetworkOperator(operator);
        shadowOf(tm).setCellLocation(gsm);
    }

    /** Runs the main looper (touch handler, client handler, bind callbacks) ms ahead. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
