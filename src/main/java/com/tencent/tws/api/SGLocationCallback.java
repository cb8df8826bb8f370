package com.tencent.tws.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the location callback a client registers with ISGLocation. Stub is the
 * receiving side and Proxy is the calling side.
 */
public interface SGLocationCallback extends IInterface {

    public static abstract class Stub extends Binder implements SGLocationCallback {
        /**
         * Both sides must use this exact string, because attachInterface and queryLocalInterface
         * match on it.
         */
        private static final String DESCRIPTOR = "com.tencent.tws.api.SGLocationCallback";

        /**
         * Only holds the remote binder and declares no methods of its own.
         */
        private static class Proxy implements SGLocationCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }
        }

        /**
         * Registers this object under DESCRIPTOR, so a caller in the same process finds it through
         * queryLocalInterface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SGLocationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A caller in the same process gets the Stub itself; any other binder is wrapped in a
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof SGLocationCallback)) {
                return new Proxy(obj);
            }
            return (SGLocationCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
