/*
 * Exercises the pipe RPC path between a watch app and the location host under Robolectric.
 * Interfaces built by PaceMessageAPI turn method calls into Call objects, RPCProvider passes them
 * on, and results come back through CallbackSerivice to the listeners held by the LocationCallback
 * singleton. setUp registers a listener that appends to the two result lists, and declares the
 * maps client's callback service with its intent filter so calls to it resolve; tearDown removes
 * the listener again. The tests cover location requests and watches, failures with no host, an
 * unknown method or service, or a refusing host, and the ordering and cloning of callback calls.
 */
package com.tencent.tws.pipe.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.alvalin.api.env.EnvManager;
import com.evrovan.map.loc.SGLocClient;
import com.evrovan.map.loc.SGLocService;
import com.tencent.tws.api.sogou.rpcinterface.ISGLocationListener;
import com.tencent.tws.api.sogou.rpcinterface.impl.LocationCallback;
import com.tencent.tws.api.sogou.service.CallbackSerivice;
import com.tencent.tws.pipe.sdk.annotation.OneAnnotation;
import com.tencent.tws.pipe.sdk.api.PaceMessageAPI;
import com.tencent.tws.pipe.sdk.binder.BpBindProxyWrapper;
import com.tencent.tws.pipe.sdk.call.Call;
import com.tencent.tws.pipe.sdk.call.Callback;
import com.tencent.tws.pipe.sdk.call.Response;
import com.tencent.tws.pipe.sdk.exception.BtException;
import com.tencent.tws.pipe.sdk.exception.TargetMethodNotFind;
import com.tencent.tws.pipe.sdk.exception.UnknownRPCException;
import com.tencent.tws.pipe.sdk.util.ParamUtil;
import com.tencent.tws.pipe.serviceproxy.dispatcher.RPCProvider;

import HttpData.JceInt;
import HttpData.JceString;

import Rpc.CallReturn;
import Rpc.RemoteInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelrarex.PaceLocationRequestParams;
import pelrarex.SGLocationInfo;
import sogou.alvalin.com.commonjce.sdkinerface.CallbackInterface;
import sogou.alvalin.com.commonjce.sdkinerface.SogouSdkInterface;

/** A watch app's SogouSdkInterface calls through the pipe host, and results back to each ISGLocationListener. */
@RunWith(RobolectricTestRunner.class)
public class PipeLocationServiceTest {
    private static final String PKG = "sogou.alvalin.com.app";
    private static final String MAPS = "com.evrovan.map.android.maps";
    private static final String CALLBACK = "com.alvalin.pelrarex.callback.ACION";

    /**
     * Method id 9 with a 2000 ms time-out, used where the target has no method with that id or
     * where no target exists at all.
     */
    interface Unknown {
        @OneAnnotation(methodId = 9, timeOut = 2000)
        Call<Void> ping();
    }

    /** A pipe host whose call throws, as one that refuses the caller does. */
    public static class RefusingHost extends RPCProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            throw new SecurityException("caller not allowed");
        }
    }

    /** A pipe host that answers a failure state with no error message. */
    public static class BareFailureHost extends RPCProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // State -1 with a null message; the test expects the caller to report this as
            // UnknownRPCException.
            return ParamUtil.wrapperResult(new CallReturn(-1, 0, null, null));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write lists, because callbacks may append from other threads while the test thread
     * reads sizes and items.
     */
    private final List<SGLocationInfo> fixes = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();
    private final ISGLocationListener listener = new ISGLocationListener() {
        @Override
        public void onLocationChanged(SGLocationInfo info) {
            fixes.add(info);
        }

        @Override
        public void onLocationError(int code, String msg) {
            // Stored as code:msg, so tests can match the message with endsWith or compare the text
            // of the whole list.
            errors.add(code + ":" + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // LocationCallback is a process-wide singleton, so tearDown removes this listener to keep
        // it from seeing later tests' results.
        LocationCallback.getInstance().addListener(listener);
        // The watch app, the maps client, holds the SDK's callback service.
        ComponentName client = new ComponentName(MAPS, CallbackSerivice.class.getName());
        // The component and its intent filter together let PaceMessageAPI resolve CALLBACK in
        // package MAPS to CallbackSerivice.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(client);
        shadowOf(app.getPackageManager()).addIntentFilterForService(client, new IntentFilter(CALLBACK));
    }

    @After
    public void tearDown() {
        LocationCallback.getInstance().removeListener(listener);
    }

    private <T> T remote(String action, Class<T> iface) {
        // Defaults the target package to PKG, the package the SDK interface is reached through.
        return remote(action, PKG, iface);
    }

    private <T> T remote(String action, String pkg, Class<T> iface) {
        return new PaceMessageAPI.Builder(app).setAction(action).setPackage(pkg).build().getInterfaceImpl(iface);
    }

    /** Idles the main looper (and its clock) until done, running each step meanwhile. */
    private static void until(BooleanSupplier done, Runnable each) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // each runs before every looper step, for example to feed a GPS reading.
            each.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void watchRequestAndErrorsReachEveryListenerAndClearOrDisconnectStopsTheWatch() throws Exception {
        // Permissions, the GPS provider and the SGLocService binder are prepared here rather than
        // in setUp, because only this test needs location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SGLocService locService = Robolectric.buildService(SGLocService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SGLocService.class), locService.onBind(null));
        // Registers the pipe host; without it, calls fail, as the next test shows.
        Robolectric.setupContentProvider(RPCProvider.class, RPCProvider.AUTHORITY);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.99);
        fix.setLongitude(116.31);
        fix.setAccuracy(5);
        // Repeats the same position with current timestamps.
        Runnable still = () -> {
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
        };
        // Moves 0.01 degrees of longitude on each call, so every reading is a new position.
        Runnable gps = () -> {
            fix.setLongitude(fix.getLongitude() + 0.01);
            still.run();
        };

        SogouSdkInterface sdk = remote("com.alvalin.pelrarex.sdk.ACTION", SogouSdkInterface.class);
        // Sets the request parameters before the first request: GPS-only, with a 1000 ms interval.
        sdk.setRequstParam(new PaceLocationRequestParams(0, "key", 1000, SGLocClient.GPS_ONLY)).execute();
        // The first result brings up CallbackSerivice, whose EnvManager.init reports the watch state
        // (not connected: no host here says otherwise), so the watch starts after it.
        sdk.requestLocation().execute();
        until(() -> fixes.size() >= 1, still);
        assertEquals(39.99, fixes.get(0).latitude, 1e-6);
        assertEquals(116.31, fixes.get(0).longitude, 1e-6);
        // Accuracy is compared with delta 0, so the 5 given to the simulated reading must arrive
        // unchanged.
        assertEquals(5f, fixes.get(0).accuracy, 0);
        sdk.watchLocation(new JceInt(1000)).execute();
        // Waits for two more results after the first one, while the position keeps moving.
        until(() -> fixes.size() >= 3, gps);
        sdk.clearWatch().execute();
        assertNoMoreFixes(gps);

        sdk.watchLocation(new JceInt(1000)).execute();
        int watched = fixes.size();
        until(() -> fixes.size() >= watched + 2, gps);
        // The passive-disconnect broadcast must end the second watch, just as clearWatch ended the
        // first.
        app.sendBroadcast(new Intent(EnvManager.DEVICE_PASSIVE_DISCONNECTED));
        assertNoMoreFixes(gps);

        // With GPS off, a one-shot request reaches the listeners as an error whose message ends in
        // GPS_OFF; nothing needs feeding while waiting.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        sdk.requestLocation().execute();
        until(() -> errors.stream().anyMatch(e -> e.endsWith("GPS_OFF")), () -> { });
    }

    /** Lets fixes already on their way arrive, then checks that no other one follows. */
    private void assertNoMoreFixes(Runnable gps) throws InterruptedException {
        long settle = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > settle, gps);
        // The count is taken only after the settling period, so results already under way when the
        // watch stopped don't count against it.
        int count = fixes.size();
        long quiet = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > quiet, gps);
        assertEquals(count, fixes.size());
    }

    @Test
    public void callsToAnUnknownMethodOrServiceOrWithoutHostFail() throws Exception {
        try {
            // No RPCProvider is registered yet, so execute throws BtException.
            remote(CALLBACK, MAPS, Unknown.class).ping().execute();
            fail("no pipe host");
        } catch (BtException expected) {
        }
        Robolectric.setupContentProvider(RPCProvider.class, RPCProvider.AUTHORITY);
        try {
            // The host now exists, but the callback service has no method 9, so execute throws
            // TargetMethodNotFind.
            remote(CALLBACK, MAPS, Unknown.class).ping().execute();
            fail("unknown method id");
        } catch (TargetMethodNotFind expected) {
        }
        // No service answers this action. enqueue reports UnknownRPCException through onFailure,
        // while execute returns a response that is not successful instead of throwing.
        Throwable failure = failureOf(remote("no.such.ACTION", Unknown.class).ping());
        assertTrue(failure.getMessage(), failure instanceof UnknownRPCException);
        assertFalse(remote("no.such.ACTION", Unknown.class).ping().execute().isSuccessful());

        // Each setupContentProvider for the same authority replaces the host, so the next calls
        // reach RefusingHost and then BareFailureHost. The refusal shows up as an unsuccessful
        // response rather than as the SecurityException.
        Robolectric.setupContentProvider(RefusingHost.class, RPCProvider.AUTHORITY);
        assertFalse(remote(CALLBACK, MAPS, Unknown.class).ping().execute().isSuccessful());
        Robolectric.setupContentProvider(BareFailureHost.class, RPCProvider.AUTHORITY);
        assertTrue(failureOf(remote(CALLBACK, MAPS, Unknown.class).ping()) instanceof UnknownRPCException);
    }

    /** Enqueues the call and waits for its failure. */
    private Throwable failureOf(Call<Void> pending) throws InterruptedException {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // onResponse is left empty, so a call that succeeds never sets the failure, and until
        // stops with timed out after 15 s.
        pending.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                failure.set(t);
            }
        });
        until(() -> failure.get() != null, () -> { });
        return failure.get();
    }

    @Test
    public void twoCallsCreatedBackToBackEachReachTheirOwnMethod() throws Exception {
        Robolectric.setupContentProvider(RPCProvider.class, RPCProvider.AUTHORITY);
        CallbackInterface callback = remote(CALLBACK, MAPS, CallbackInterface.class);
        SGLocationInfo info = new SGLocationInfo();
        info.latitude = 31.2;
        // Both Calls are built before either runs, so each must keep its own method and arguments:
        // errors must hold only 7:lost, and the location list only the update.
        Call<Void> error = callback.onError(new JceInt(7), new JceString("lost"));
        Call<Void> update = callback.onLocationUpdate(info);
        error.execute();
        update.execute();
        // Waits until both calls have delivered, one result in each list.
        until(() -> fixes.size() + errors.size() == 2, () -> { });
        assertEquals("[7:lost]", errors.toString());
        assertEquals(31.2, fixes.get(0).latitude, 1e-9);
    }

    @Test
    public void aListenerMayRemoveItselfFromItsCallback() throws Exception {
        Robolectric.setupContentProvider(RPCProvider.class, RPCProvider.AUTHORITY);
        // A second listener removes itself during its first error callback. Delivery must carry on
        // regardless, so the setUp listener still sees both errors.
        LocationCallback.getInstance().addListener(new ISGLocationListener() {
            @Override
            public void onLocationChanged(SGLocationInfo info) {
            }

            @Override
            public void onLocationError(int code, String msg) {
                LocationCallback.getInstance().removeListener(this);
            }
        });
        CallbackInterface callback = remote(CALLBACK, MAPS, CallbackInterface.class);
        callback.onError(new JceInt(1), new JceString("first")).execute();
        callback.onError(new JceInt(2), new JceString("second")).execute();
        until(() -> errors.size() == 2, () -> { });
        // Only the listener from setUp remains.
        assertEquals(1, LocationCallback.getInstance().getCallbackSize());
    }

    @Test
    public void clonedCallsRunThroughTheHostAndTheBinder() throws Exception {
        Robolectric.setupContentProvider(RPCProvider.class, RPCProvider.AUTHORITY);
        // The cloned call runs through the pipe host.
        remote(CALLBACK, MAPS, CallbackInterface.class).onError(new JceInt(8), new JceString("host")).clone().execute();
        until(() -> errors.size() == 1, () -> { });
        CallbackSerivice service = Robolectric.buildService(CallbackSerivice.class).create().get();
        PaceMessageAPI api = new PaceMessageAPI.Builder(app).setAction(CALLBACK).setPackage(MAPS).build();
        // Builds the proxy straight over CallbackSerivice's binder, skipping the host; its clone
        // must reach the same listeners.
        CallbackInterface direct = (CallbackInterface) BpBindProxyWrapper.getProxyService(service.onBind(null),
                new RemoteInfo(MAPS, CALLBACK, null), CallbackInterface.class, app.getClassLoader(), api);
        direct.onError(new JceInt(9), new JceString("binder")).clone().execute();
        until(() -> errors.size() == 2, () -> { });
        // The order shows that the host call was delivered before the binder call.
        assertEquals("[8:host, 9:binder]", errors.toString());
    }
}
