/*
 * Checks under Robolectric how EnvManager reports watch state. Connect, disconnect, pair and
 * unpair broadcasts reach each registered listener once and in order, and a listener may remove
 * itself while it is being told. A device set as connected in DevMgr counts as connected without
 * any broadcast. The last test pins which device-manager version strings pass the minimum.
 */
package com.alvalin.api.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.tws.api.DevMgrProvider;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Watch broadcasts and the device manager's answer reach EnvManager; the device-manager version rule. */
@RunWith(RobolectricTestRunner.class)
public class WatchStateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records each callback as a string, so a test can compare the whole order with one toString;
     * each method returns what ArrayList.add returns, which is true.
     */
    private static class Recorder implements IEnvManagerListener {
        final List<String> events = new ArrayList<>();

        public boolean onNewWatchPaired() {
            return events.add("paired");
        }

        public boolean onOldWatchUnpaired() {
            return events.add("unpaired");
        }

        public boolean onWatchConnection(boolean connected) {
            return events.add("connected " + connected);
        }

        public boolean onWatchIdentified(boolean identified) {
            return events.add("identified " + identified);
        }
    }

    /**
     * Receivers run on the main looper, so idling it delivers the broadcast before the next
     * assertion.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastsReachEachListenerOnce() {
        EnvManager env = EnvManager.getInstance();
        // TheApplication has run init already; a service of the app runs it again.
        env.init(app);
        // Lets whatever init posted to the main looper run before any listener is added.
        shadowOf(Looper.getMainLooper()).idle();
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        assertTrue(env.registerEnvManagerListener(a));
        // A second registration of the same listener is refused and returns false, so it still
        // gets each event once.
        assertFalse(env.registerEnvManagerListener(a));
        env.registerEnvManagerListener(b);
        // EnvManager is a singleton shared by all tests, so both listeners are removed in finally
        // even when an assertion fails.
        try {
            broadcast(EnvManager.DEVICE_CONNECTED);
            assertTrue(env.isWatchConnected());
            broadcast(EnvManager.DEVICE_PASSIVE_DISCONNECTED);
            assertFalse(env.isWatchConnected());
            // These two actions are given as literal strings; the expected list shows they map to
            // the paired and unpaired callbacks.
            broadcast("action_first_connect_by_scan");
            broadcast("action_unpair_device");
        } finally {
            env.unRegisterEnvManagerListener(a);
            env.unRegisterEnvManagerListener(b);
        }
        // Both listeners must see the same four events in the order the broadcasts were sent.
        String expected = "[connected true, connected false, paired, unpaired]";
        assertEquals(expected, a.events.toString());
        assertEquals(expected, b.events.toString());
    }

    @Test
    public void aListenerMayUnregisterItselfWhenTheWatchConnects() {
        EnvManager env = EnvManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        Recorder later = new Recorder();
        // This listener removes itself from inside its own callback; the test checks that the
        // listener added after it is still told.
        env.registerEnvManagerListener(new Recorder() {
            @Override
            public boolean onWatchConnection(boolean connected) {
                return env.unRegisterEnvManagerListener(this);
            }
        });
        env.registerEnvManagerListener(later);
        try {
            broadcast(EnvManager.DEVICE_CONNECTED);
        } finally {
            env.unRegisterEnvManagerListener(later);
        }
        // later saw exactly one event, so removing a listener during dispatch neither skipped nor
        // repeated it.
        assertEquals("[connected true]", later.events.toString());
    }

    @Test
    public void aWatchOnTheLinkIsConnectedWithoutABroadcast() {
        // Registers the provider under its authority so queries to DevMgrProvider.AUTHORITY reach
        // it during this test.
        Robolectric.setupContentProvider(DevMgrProvider.class, DevMgrProvider.AUTHORITY);
        EnvManager env = EnvManager.getInstance();
        DevMgr.getInstance().setConnectedDev(new Device());
        try {
            assertTrue(env.isWatchConnected());
        } finally {
            // Clears the shared DevMgr device; the check after it shows isWatchConnected follows
            // the cleared device.
            DevMgr.getInstance().setConnectedDev(null);
        }
        assertFalse(env.isWatchConnected());
    }

    @Test
    public void versionIsSupportedFromTheMinimumOn() {
        // The minimum is 3.0.170228.70. The cases show parts compared in order: a leading V is
        // accepted, an extra part past an equal prefix passes, a higher first part alone passes,
        // while a lower last part, a shorter equal prefix such as 3.0, a lower first part or an
        // empty string fail.
        EnvManager env = EnvManager.getInstance();
        assertTrue(env.isDMVersionSupport("3.0.170228.70"));
        assertTrue(env.isDMVersionSupport("V3.0.170301.1"));
        assertTrue(env.isDMVersionSupport("3.0.170228.70.1"));
        assertTrue(env.isDMVersionSupport("4"));
        assertFalse(env.isDMVersionSupport("3.0.170228.69"));
        assertFalse(env.isDMVersionSupport("3.0"));
        assertFalse(env.isDMVersionSupport("2.9.999999.99"));
        assertFalse(env.isDMVersionSupport(""));
    }
}
