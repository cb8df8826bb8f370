/*
 * Boots the phone app under Robolectric, plays the watch against it, and prints what crosses
 * between them. run grants the permissions in the manifest, starts a local LocationServer,
 * registers the pipe and device hosts, and applies the input file. It then creates the service the
 * app asked to start and wires in SGLocService's binder. Next the watch sends a one-shot, a
 * periodic and a stop request over the watch link, and a watch app makes the same kinds of calls
 * through the pipe SDK to a listener. idle feeds GPS, runs the looper and prints new replies,
 * advancing printed, which until waits on.
 */
package sogou.alvalin.com.pelrarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.evrovan.map.loc.SGLocService;
import com.evrovan.map.loc.server.LocationServer;
import com.qq.taf.jce.JceInputStream;
import com.tencent.tws.api.DevMgrProvider;
import com.tencent.tws.api.SGLocationPackage;
import com.tencent.tws.api.sogou.rpcinterface.ISGLocationListener;
import com.tencent.tws.api.sogou.rpcinterface.impl.LocationCallback;
import com.tencent.tws.api.sogou.service.CallbackSerivice;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.phoneside.business.SogouLocationService;
import com.tencent.tws.pipe.sdk.api.PaceMessageAPI;
import com.tencent.tws.pipe.serviceproxy.dispatcher.RPCProvider;
import com.tencent.tws.proto.RawData;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import HttpData.JceInt;
import pelrarex.PaceLocationRequestParams;
import pelrarex.SGLocationInfo;
import sogou.alvalin.com.commonjce.sdkinerface.SogouSdkInterface;

/**
 * Starts the phone app in Robolectric, which plays the OS, and then plays the watch:
 * mvn -B -q test -Dtest=PhoneStart -Dinput=start/phone-input.txt
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final Device watch = new Device();
    private Location gps;
    /**
     * Defaults apply unless the input file sets them; printed counts how many of MsgSender's sent
     * messages have been printed so far.
     */
    private int strategy = 8, interval = 2000, printed;

    @Test
    public void run() throws Exception {
        // The OS's part: TheApplication is built from the manifest; grant what it asks for, bring up
        // the services it starts and binds, and the hosts it talks to.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        LocationServer server = LocationServer.start(0);
        // The server's address is published as a system property before any location service is
        // created.
        System.setProperty("evrovan.loc.serverUrl", server.url());
        Robolectric.setupContentProvider(RPCProvider.class, RPCProvider.AUTHORITY);
        Robolectric.setupContentProvider(DevMgrProvider.class, DevMgrProvider.AUTHORITY);
        // The input is applied before the services start, so the GPS provider, the Wi-Fi scan and
        // the cell data are in place when location starts.
        readInput(System.getProperty("input", "start/phone-input.txt"));
        // Uses the Intent the app started the service with, then runs create and startCommand with
        // flags 0 and start id 1, as the OS would.
        Robolectric.buildService(SogouLocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SGLocService.class),
                Robolectric.buildService(SGLocService.class).create().get().onBind(null));

        // The watch asks over the watch link (command 9103) and gets its replies as 9102.
        DevMgr.getInstance().setConnectedDev(watch);
        watchRequest("one-shot", 2);
        // The one-shot request gets one reply; the periodic request then waits for two more, three
        // in all.
        until(() -> printed >= 1);
        watchRequest("periodic", 3);
        until(() -> printed >= 3);
        watchRequest("periodic", 4);
        // Idles for two intervals (4000 ms at the default), so any reply that came after the stop
        // would be printed.
        idle(interval * 2);

        // A watch app, the maps client with the SDK's callback service, calls the location service
        // over the pipe; results come to its listener.
        ComponentName client = new ComponentName("com.evrovan.map.android.maps", CallbackSerivice.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(client);
        shadowOf(app.getPackageManager()).addIntentFilterForService(client, new IntentFilter("com.alvalin.pelrarex.callback.ACION"));
        // Counts locations and errors alike; the steps below wait on this total.
        final AtomicInteger results = new AtomicInteger();
        LocationCallback.getInstance().addListener(new ISGLocationListener() {
            @Override
            public void onLocationChanged(SGLocationInfo info) {
                System.out.println("listener: type " + info.type + " lat " + info.latitude + " lon " + info.longitude
                        + " accuracy " + info.accuracy + " " + info.city + " " + info.address);
                results.incrementAndGet();
            }

            @Override
            public void onLocationError(int code, String msg) {
                System.out.println("listener: error " + code + " " + msg);
                results.incrementAndGet();
            }
        });
        SogouSdkInterface sdk = new PaceMessageAPI.Builder(app).setAction("com.alvalin.pelrarex.sdk.ACTION")
                .setPackage(app.getPackageName()).build().getInterfaceImpl(SogouSdkInterface.class);
        // The input's interval and strategy apply to the pipe request too; the parameters are set
        // before the first request.
        sdk.setRequstParam(new PaceLocationRequestParams(1, "key", interval, strategy)).execute();
        sdk.requestLocation().execute();
        until(() -> results.get() >= 1);
        sdk.watchLocation(new JceInt(interval)).execute();
        until(() -> results.get() >= 3);
        sdk.clearWatch().execute();
        // clearWatch ends the watch before the server stops.
        server.stop();
    }

    private void readInput(String path) throws Exception {
        List<ScanResult> scan = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(path))) {
            // Fields are split on whitespace, and the first names the entry; the default branch
            // skips a blank line or an unknown name.
            String[] f = line.trim().split("\\s+");
            switch (f[0]) {
                case "strategy": strategy = Integer.parseInt(f[1]); break;
                case "interval": interval = Integer.parseInt(f[1]); break;
                // gps longitude latitude accuracy: the longitude comes first.
                case "gps":
                    gps = new Location(LocationManager.GPS_PROVIDER);
                    gps.setLongitude(Double.parseDouble(f[1]));
                    gps.setLatitude(Double.parseDouble(f[2]));
                    gps.setAccuracy(Float.parseFloat(f[3]));
                    break;
                // wifi: the second field is the BSSID, the third the SSID and the fourth the
                // level; every entry gets capabilities [ESS] and frequency 2412.
                case "wifi": scan.add(ShadowScanResult.newInstance(f[2], f[1], "[ESS]", Integer.parseInt(f[3]), 2412)); break;
                // cell operator lac cid.
                case "cell":
                    TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                    GsmCellLocation cell = new GsmCellLocation();
                    cell.setLacAndCid(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
                    shadowOf(tm).setNetworkOperator(f[1]);
                    shadowOf(tm).setCellLocation(cell);
                    break;
                default:
            }
        }
        // GPS is enabled only when the input had a gps line; the Wi-Fi scan list is set even when
        // it is empty.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps != null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
    }

    private void watchRequest(String what, int head) {
        SGLocationPackage p = new SGLocationPackage();
        p.mSGIds = what;
        p.mPackageName = "watch.app";
        p.mRequestHead = head;
        p.mStrategy = strategy;
        p.mKey = "key";
        p.mTimeInterval = interval;
        System.out.println("watch -> 9103 " + what + " head " + head);
        // Dispatched as coming from the connected watch; the dispatcher's result is not checked.
        MsgDispatcher.getInstance().dispatch(TwsMsg.of(9103, new RawData(SGLocationPackage.SGLocationPackageToString(p))), watch);
    }

    /** Runs the main looper on (the device clock) while the network answers, printing replies. */
    private void until(BooleanSupplier done) throws InterruptedException {
        // Gives up after 300 rounds, about 60 s of looper time, without failing, and run carries
        // on.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(200);
            Thread.sleep(20);
        }
    }

    private void idle(long ms) throws InterruptedException {
        // Re-sent with current timestamps each time, so it arrives as a new reading.
        if (gps != null) {
            gps.setTime(System.currentTimeMillis());
            gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(gps);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        List<MsgSender.Sent> sent = MsgSender.getInstance().getSent();
        // Decodes each reply not yet printed; bmpPhoto holds the reply's package text.
        for (; printed < sent.size(); printed++) {
            RawData data = new RawData();
            data.readFrom(new JceInputStream(sent.get(printed).body));
            SGLocationPackage reply = SGLocationPackage.StringToSGLocationPackage(data.bmpPhoto);
            System.out.println("watch <- " + sent.get(printed).cmd + " " + reply.mSGIds + " head " + reply.mRequestHead + ": " + reply.mData);
        }
    }
}
