/*
 * Shared helpers for the location package, grouped in nested static classes. ExecutorContext owns
 * the app context, a main-looper handler for timed callbacks and a two-thread pool for blocking
 * jobs. AbstractExecutor subclasses reach these only through it, so one shutdown stops both the
 * handler and the pool. BaseUtil and LocateUtil wrap system services and turn their reports into
 * pdomain values, catching failures so a missing service or permission yields null, a sentinel or
 * a partial list instead of an exception. The rest covers logging gated by Consts.logLevel, file
 * reading, HTTP posting through a provider, Base64 and coordinate conversion.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类: executors, logging, adapters from the Android managers to the pdomain values, HTTP and
 * coordinate conversion used by the location SDK.
 */
class putil {
    /** Holds the context, the touch handler (main looper) and the pool that runs blocking work. */
    static class ExecutorContext {
        private final Context context;
        /**
         * volatile so a shutdown on one thread is seen by callers on others, which then skip
         * posting.
         */
        private volatile Handler touchHandler = new Handler(Looper.getMainLooper());
        /**
         * Created with the context, so each ExecutorContext has its own pool.
         */
        private final SimpleThreadPool executor = new SimpleThreadPool("SGLoc");

        ExecutorContext(Context context) {
            this.context = context;
        }

        Context getContext() { return context; }

        /** null after shutdown */
        Handler getTouchHandler() { return touchHandler; }

        Executor getExecutor() { return executor; }

        void shutdown() {
            // Reads the handler once and clears the field before draining it, so a later touchUni
            // sees null and posts nothing.
            final Handler h = touchHandler;
            touchHandler = null;
            if (h != null) {
                // A null token removes every pending callback and message of this handler; the
                // main looper itself keeps running.
                h.removeCallbacksAndMessages(null);
            }
            // Jobs already queued still run; later submissions are rejected by the pool's default
            // policy with RejectedExecutionException.
            executor.shutdown();
        }
    }

    static abstract class AbstractExecutor {
        private final ExecutorContext ctx;

        AbstractExecutor(ExecutorContext ctx) {
            this.ctx = ctx;
        }

        Context getContext() { return ctx.getContext(); }

        Handler getTouchHandler() { return ctx.getTouchHandler(); }

        /** Posts r after delayMs, dropping a copy of r still pending. */
        void touchUni(Runnable r, long delayMs) {
            // Local copy so the null check and both calls act on one handler even if shutdown runs
            // meanwhile.
            final Handler h = getTouchHandler();
            if (h != null) {
                // Matching is by instance, so r must be the same object each time. Example:
                // touchUni(r, 500) twice, 100 ms apart, fires r once, about 600 ms after the first
                // call.
                h.removeCallbacks(r);
                h.postDelayed(r, delayMs);
            }
        }

        void touchCancel(Runnable r) {
            final Handler h = getTouchHandler();
            if (h != null) {
                h.removeCallbacks(r);
            }
        }

        void execute(Runnable r) {
            // Runs on the pool, off the main thread, so blocking work belongs here.
            ctx.getExecutor().execute(r);
        }
    }

    /** Worker pool; idle threads end after 30 s. */
    static class SimpleThreadPool extends ThreadPoolExecutor {
        final String name;

        SimpleThreadPool(String name) {
            // Core and maximum are both 2 with an unbounded queue: at most two jobs run at once
            // and the rest wait in order.
            super(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            this.name = name;
            setThreadFactory(new PoolThreadFactory(this));
            // Lets even the two core threads end after 30 s idle, so an unused pool holds no
            // threads.
            allowCoreThreadTimeOut(true);
        }
    }

    static class BaseUtil {
        /** monotonic ms */
        static long clock() { return SystemClock.elapsedRealtime(); }

        /** wall-clock ms */
        static long now() { return System.currentTimeMillis(); }

        static boolean isEmpty(String s) { return s == null || s.length() == 0; }

        static void optPut(JSONObject o, String key, Object value) {
            try {
                // A JSONException, as for a null key or a NaN or infinite number, is swallowed and
                // leaves o without the key.
                o.put(key, value);
            } catch (JSONException e) { }
        }

        /** null for null */
        static byte[] getUTF8Bytes(String s) { return s == null ? null : s.getBytes(StandardCharsets.UTF_8); }

        /**
         * Bounds are inclusive: mcc 460 with mnc 0 passes, while mcc 199 or mnc 1000 fails.
         */
        static boolean isValidMccMnc(int mcc, int mnc) { return mcc >= 200 && mcc <= 799 && mnc >= 0 && mnc <= 999; }

        /**
         * Gives mnc three decimal digits: mcc 460 with mnc 1 gives 460001; the packing is
         * unambiguous only while mnc stays within 0 to 999.
         */
        static long combine(int mcc, int mnc) { return mcc * 1000L + mnc; }

        /** "aa:bb:cc:dd:ee:ff" to 0xaabbccddeeff; -1 if it is no mac */
        static long mac2Long(String mac) {
            try {
                // Removing the colons from the 17-character form leaves 12 hex digits, which fit
                // in 48 bits, so a valid result is never negative. A wrong length, a non-hex
                // character or null (through the caught exception) gives -1.
                return mac.length() == 17 ? Long.parseLong(mac.replace(":", ""), 16) : -1;
            } catch (Exception e) { return -1; }
        }

        static String long2Mac(long mac) {
            // Masks to the low 48 bits and pads to 12 hex digits, then the regex puts a colon
            // after every pair except the last: 0xaabbccddeeffL gives aa:bb:cc:dd:ee:ff.
            return String.format("%012x", mac & 0xffffffffffffL).replaceAll("(..)(?!$)", "$1:");
        }

        @SuppressWarnings("unchecked")
        private static <T> T service(Context ctx, String name) {
            try {
                // Goes through the application context; any exception, including one from a null
                // ctx, yields null.
                return (T) ctx.getApplicationContext().getSystemService(name);
            } catch (Exception e) { return null; }
        }

        static LocationManager saftyGetLocationManager(Context ctx) { return service(ctx, Context.LOCATION_SERVICE); }

        static WifiManager saftyGetWifiManager(Context ctx) { return service(ctx, Context.WIFI_SERVICE); }

        static TelephonyManager saftyGetTelephonyManager(Context ctx) { return service(ctx, Context.TELEPHONY_SERVICE); }

        static ConnectivityManager saftyGetConnectivityManager(Context ctx) { return service(ctx, Context.CONNECTIVITY_SERVICE); }

        static CellLocation saftyGetCellLocation(TelephonyManager tm) {
            try {
                // Without location permission this may throw; that case and a null tm both give
                // null.
                return tm.getCellLocation();
            } catch (Exception e) { return null; }
        }

        static String saftyGetDeviceId(Context ctx) {
            try {
                // Null when the telephony service is missing or access is refused.
                return saftyGetTelephonyManager(ctx).getDeviceId();
            } catch (Exception e) { return null; }
        }

        static Method saftyGetMethod(Class<?> c, String name, Class<?>... params) {
            try {
                // Searches public methods only, inherited ones included; null when none matches.
                return c.getMethod(name, params);
            } catch (Exception e) { return null; }
        }

        /** Integer.MIN_VALUE if missing */
        static int saftyGetIntStaticField(Class<?> c, String name) {
            try {
                // MIN_VALUE also results when the field exists but isn't public, isn't static or
                // can't be read as an int.
                return c.getField(name).getInt(null);
            } catch (Exception e) { return Integer.MIN_VALUE; }
        }

        static Object saftyGetStaticField(Class<?> c, String name) {
            try {
                // Primitive values come back boxed; null both for a missing field and for a field
                // that holds null.
                return c.getField(name).get(null);
            } catch (Exception e) { return null; }
        }

        /** A handler on a new looper thread; closeLoopHandler ends it. */
        static Handler newLoopHandler(String name, int priority) {
            final HandlerThread t = new HandlerThread(name, priority);
            // The thread must be started first, because getLooper waits for a started thread's
            // looper to be ready.
            t.start();
            return new Handler(t.getLooper());
        }

        static void closeLoopHandler(Handler h) {
            try {
                // quit drops pending messages and ends the looper thread; errors, as for a null h,
                // are ignored.
                h.getLooper().quit();
            } catch (Exception e) { }
        }
    }

    static class LogUtil {
        static void log(String msg) { log(Log.DEBUG, "SGLoc", msg); }

        /** Logs at level and above Consts.logLevel; msg may be null. */
        static void log(int level, String tag, String msg) {
            // Levels rise from VERBOSE to ASSERT, so with logLevel INFO, log(String) at DEBUG
            // prints nothing while WARN and ERROR print.
            if (level >= Consts.logLevel) {
                // Log.println rejects a null message, so String.valueOf turns null into the text
                // null.
                Log.println(level, tag, String.valueOf(msg));
            }
        }
    }

    /** Builds the pdomain values from what the managers report. */
    static class LocateUtil {
        /**
         * One record per cell: {kind, registered, asu, f3, f4, f5[, f6]}; kind 1 GSM/WCDMA (mcc, mnc,
         * lac, cid), 2 WCDMA psc only, 3 CDMA (networkId, systemId, basestationId), 4 LTE (mcc, mnc,
         * tac, ci), 5 LTE pci only.
         */
        static pdomain.AllCellListVO adapterAllCells(TelephonyManager tm) {
            final pdomain.AllCellListVO all = new pdomain.AllCellListVO();
            try {
                // A null list or a missing permission throws inside the loop and lands in the
                // catch, which returns the cells added up to then.
                for (CellInfo ci : tm.getAllCellInfo()) {
                    // 1 for a cell the device is registered on, 0 for a neighbour.
                    final int r = ci.isRegistered() ? 1 : 0;
                    if (ci instanceof CellInfoGsm) {
                        final CellIdentityGsm id = ((CellInfoGsm) ci).getCellIdentity();
                        final int asu = ((CellInfoGsm) ci).getCellSignalStrength().getAsuLevel();
                        all.addCell(new int[]{1, r, asu, id.getMcc(), id.getMnc(), id.getLac(), id.getCid()});
                    } else if (ci instanceof CellInfoWcdma) {
                        final CellIdentityWcdma id = ((CellInfoWcdma) ci).getCellIdentity();
                        final int asu = ((CellInfoWcdma) ci).getCellSignalStrength().getAsuLevel();
                        // Integer.MAX_VALUE is the platform's value for an unknown identity field,
                        // so a WCDMA cell without a cid falls back to its primary scrambling code.
                        all.addCell(id.getCid() != Integer.MAX_VALUE
                                ? new int[]{1, r, asu, id.getMcc(), id.getMnc(), id.getLac(), id.getCid()}
                                : new int[]{2, r, asu, id.getMcc(), id.getMnc(), id.getPsc()});
                    } else if (ci instanceof CellInfoCdma) {
                        final CellIdentityCdma id = ((CellInfoCdma) ci).getCellIdentity();
                        final int asu = ((CellInfoCdma) ci).getCellSignalStrength().getAsuLevel();
                        all.addCell(new int[]{3, r, asu, id.getNetworkId(), id.getSystemId(), id.getBasestationId()});
                    } else if (ci instanceof CellInfoLte) {
                        final CellIdentityLte id = ((CellInfoLte) ci).getCellIdentity();
                        final int asu = ((CellInfoLte) ci).getCellSignalStrength().getAsuLevel();
                        // Same fallback for LTE: with no ci, only the physical cell id is kept.
                        all.addCell(id.getCi() != Integer.MAX_VALUE
                                ? new int[]{4, r, asu, id.getMcc(), id.getMnc(), id.getTac(), id.getCi()}
                                : new int[]{5, r, asu, id.getMcc(), id.getMnc(), id.getPci()});
                    }
                }
            } catch (Exception e) { } // no list, or no permission
            return all;
        }

        /** The connected access point, or null when there is none or its BSSID is hidden. */
        static pdomain.LinkedWifiVO adaptLinkedWifi(WifiManager wm, long gainTime) {
            // A null wm is treated like no connection.
            final WifiInfo wi = wm == null ? null : wm.getConnectionInfo();
            if (wi == null || wi.getBSSID() == null || "02:00:00:00:00:00".equals(wi.getBSSID())) {
                return null;
            }
            final String ssid = wi.getSSID();
            final pdomain.LinkedWifiVO v = new pdomain.LinkedWifiVO(wi.getBSSID(),
                    ssid == null ? null : ssid.replaceAll("^\"|\"$", ""), wi.getRssi());
            v.ip_address = wi.getIpAddress();
            v.link_speed = wi.getLinkSpeed();
            v.network_id = wi.getNetworkId();
            v.phoneNetCardMacAddress = wi.getMacAddress();
            v.gainTime = gainTime;
            return v;
        }

        /** null for null; entries without a valid BSSID are dropped. */
        static pdomain.ScanRecordVO adaptScanRcd(List<ScanResult> ls, long gotTime) {
            if (ls == null) {
                return null;
            }
            final List<pdomain.WifiVO> out = new ArrayList<pdomain.WifiVO>();
            for (ScanResult sr : ls) {
                final pdomain.WifiVO w = new pdomain.WifiVO(sr.BSSID, sr.SSID, sr.level);
                w.capabilities = sr.capabilities;
                w.frequency = sr.frequency;
                // WifiVO decides validity; if every entry is dropped the result is still a record,
                // with an empty list.
                if (w.isValid()) {
                    out.add(w);
                }
            }
            return new pdomain.ScanRecordVO(out, gotTime);
        }

        static pdomain.GsmCellVO adaptGsmCell(GsmCellLocation l) {
            // Stamped with the wall-clock time of this call, not of the measurement.
            return new pdomain.GsmCellVO(l.getLac(), l.getCid(), BaseUtil.now());
        }

        static pdomain.CdmaCellVO adaptCdmaCell(CdmaCellLocation l) {
            // Base station coordinates are passed on in the platform's own integer units, without
            // conversion.
            return new pdomain.CdmaCellVO(l.getNetworkId(), l.getSystemId(), l.getBaseStationId(),
                    l.getBaseStationLongitude(), l.getBaseStationLatitude(), BaseUtil.now());
        }
    }

    static class FileOperate {
        static List<File> listFiles(File dir) {
            final File[] fs = dir.listFiles();
            // null when dir isn't a readable directory; the list is fixed-size and backed by the
            // array.
            return fs == null ? null : Arrays.asList(fs);
        }

        static boolean deleteFile(File f) { return f.delete(); }

        /** One string per line; null if the file can't be read. */
        static List<String> readFromFile(File f) {
            final List<String> ls = new ArrayList<String>();
            // try-with-resources closes the reader on every path; FileReader decodes with the
            // platform default charset.
            try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                for (String line; (line = r.readLine()) != null; ) {
                    ls.add(line);
                }
            } catch (IOException e) { return null; }
            return ls;
        }
    }

    interface IHttpResponse {
        int getResponseCode();
        String getResponseText();
    }

    interface IHttpProvider {
        IHttpResponse doGet(String url);
        IHttpResponse doPost(String url, HttpEntity entity);
    }

    static class HttpUtils {
        /**
         * One provider instance serves every caller.
         */
        private static final IHttpProvider provider = new DefaultHttpProvider();

        static IHttpResponse httpPost(String url, HttpEntity entity) {
            return provider.doPost(url, entity);
        }
    }

    static class Base64Encoder {
        /**
         * NO_WRAP keeps the output on one line with no trailing newline.
         */
        static String encodeToString(byte[] b) { return Base64.encodeToString(b, Base64.NO_WRAP); }
    }

    /**
     * Conversions of WGS-84 longitude/latitude (degrees): SG = spherical mercator in metres,
     * GCJ-02 by the public offset formula (unchanged outside China), distances in metres.
     */
    static class Convertor_LL_Mer {
        /**
         * R is the WGS-84 equatorial radius in metres, also used as the sphere radius in
         * DistanceLL. KA and KEE are the semi-major axis and squared eccentricity of the Krasovsky
         * ellipsoid used by the GCJ-02 formula.
         */
        private static final double R = 6378137, KA = 6378245, KEE = 0.00669342162296594323;

        static double[] LL2Mer(double lon, double lat) {
            // x is the arc length along the equator and y is R·ln(tan(π/4 + φ/2)); lon 180 gives
            // about 20037508 m, and y grows without bound as lat nears 90.
            return new double[]{R * Math.toRadians(lon), R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))};
        }

        static double[] LL2GCJ02(double lon, double lat) {
            if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
                return new double[]{lon, lat};
            }
            // Offsets are taken from 105°E, 35°N; x and y stay in degrees, and the sine terms
            // scale them by π.
            final double x = lon - 105, y = lat - 35, pi = Math.PI;
            final double common = 20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi);
            double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                    + (common + 20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)
                    + 160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
            double dLon = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                    + (common + 20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)
                    + 150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
            final double radLat = Math.toRadians(lat), s = Math.sin(radLat), magic = 1 - KEE * s * s;
            // Turns the latitude offset into degrees through the meridian radius of curvature
            // a(1−e²)/(1−e²sin²φ)^1.5.
            dLat = dLat * 180 / ((KA * (1 - KEE)) / (magic * Math.sqrt(magic)) * pi);
            // Turns the longitude offset into degrees through the parallel's radius,
            // a/√(1−e²sin²φ) times cos φ.
            dLon = dLon * 180 / (KA / Math.sqrt(magic) * Math.cos(radLat) * pi);
            return new double[]{lon + dLon, lat + dLat};
        }

        /** haversine */
        static double DistanceLL(double lon1, double lat1, double lon2, double lat2) {
            final double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
            final double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
            // h is the haversine of the central angle, and 2R·asin(√h) is the great-circle
            // distance in metres; one degree of latitude along a meridian gives about 111319 m.
            return 2 * R * Math.asin(Math.sqrt(h));
        }
    }
}
