/*
 * Checks that the ISGLocation binder code carries each of its three calls, with their arguments
 * and the int result, through a Proxy and Stub pair. It also checks that StringToSGLocationPackage
 * answers null on text it cannot parse. The anonymous Stub records what arrives, in call order,
 * and the assertions read that record by index.
 */
package com.tencent.tws.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ISGLocation calls marshalled through a Proxy to a Stub and back. */
@RunWith(RobolectricTestRunner.class)
public class SGLocationBinderTest {

    @Test
    public void callsArriveWithTheirValuesAndTheResultComesBack() throws Exception {
        // Each register or unregister call adds two entries and each send adds one, so indexes 0
        // to 5 below follow the call order.
        final List<Object> got = new ArrayList<>();
        final ISGLocation.Stub stub = new ISGLocation.Stub() {
            public void registerSGLocationCallback(String pkg, SGLocationCallback cb) {
                got.add(pkg);
                got.add(cb);
            }

            public void unRegisterSGLocationCallback(String pkg, SGLocationCallback cb) {
                got.add(pkg);
                got.add(cb);
            }

            public int sendSGLocationRequest(SGLocationPackage p) {
                got.add(p == null ? null : SGLocationPackage.SGLocationPackageToString(p));
                // Head 2 comes back as 3, which proves the package crossed with its fields; -1
                // marks a null package.
                return p == null ? -1 : p.mRequestHead + 1;
            }
        };
        // A binder without a local interface, as a remote one looks: asInterface gives a Proxy.
        ISGLocation remote = ISGLocation.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // Forwards each transaction to the Stub, so both the Proxy's parceling and the
                // Stub's unparceling run.
                return stub.transact(code, data, reply, flags);
            }
        });
        // An empty callback Stub; the receiving side must get this same object back, as assertSame
        // checks.
        SGLocationCallback cb = new SGLocationCallback.Stub() {
        };
        SGLocationPackage p = new SGLocationPackage();
        p.mSGIds = "7";
        p.mPackageName = "watch.app";
        p.mRequestHead = 2;
        p.mData = "d";
        p.mExtra = 1;
        p.mStrategy = 4;
        p.mKey = "k";
        p.mTimeInterval = 3000;

        remote.registerSGLocationCallback("watch.app", cb);
        assertEquals(3, remote.sendSGLocationRequest(p));
        // A null package must cross as null rather than as an empty package; index 3 checks that.
        assertEquals(-1, remote.sendSGLocationRequest(null));
        remote.unRegisterSGLocationCallback("other.app", null);

        assertEquals("watch.app", got.get(0));
        assertSame(cb, got.get(1));
        assertEquals(SGLocationPackage.SGLocationPackageToString(p), got.get(2));
        assertNull(got.get(3));
        assertEquals("other.app", got.get(4));
        assertNull(got.get(5));
    }

    @Test
    public void requestStringsThatDoNotParseGiveNull() {
        assertNull(SGLocationPackage.StringToSGLocationPackage(null));
        assertNull(SGLocationPackage.StringToSGLocationPackage(""));
        assertNull(SGLocationPackage.StringToSGLocationPackage("not json"));
        // Valid JSON that is an array rather than an object is still rejected.
        assertNull(SGLocationPackage.StringToSGLocationPackage("[1,2]"));
    }
}
