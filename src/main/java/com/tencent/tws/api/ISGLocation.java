/*
 * Defines a Binder IPC contract for registering and unregistering location callbacks by package
 * name, and for sending location requests. Stub.asInterface gives callers either the in-process
 * implementation or a Proxy around a remote binder. Each Proxy method writes the interface token
 * and its arguments into a Parcel, runs a numbered transaction, and reads back any exception and
 * result. Stub.onTransact reads the same values in the same order and calls the matching method.
 * Both sides must therefore agree on codes, descriptor and argument order.
 */
package com.tencent.tws.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISGLocation extends IInterface {

    public static abstract class Stub extends Binder implements ISGLocation {
        /**
         * Every Proxy call sends this as the interface token and enforceInterface checks it, so
         * both ends must use this exact string.
         */
        private static final String DESCRIPTOR = "com.tencent.tws.api.ISGLocation";
        /**
         * Proxy and Stub share these codes, which do not follow declaration order: unregister is 2
         * and send is 3. Changing a code on one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_registerSGLocationCallback = 1;
        static final int TRANSACTION_sendSGLocationRequest = 3;
        static final int TRANSACTION_unRegisterSGLocationCallback = 2;

        private static class Proxy implements ISGLocation {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void registerSGLocationCallback(String mPackageName, SGLocationCallback mCallBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Flags 0 make a blocking two-way call, so readException can rethrow what the
                // service reported. The finally block recycles both parcels even if either step
                // throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mPackageName);
                    _data.writeStrongBinder(mCallBack != null ? mCallBack.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerSGLocationCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unRegisterSGLocationCallback(String mPackageName, SGLocationCallback mCallBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mPackageName);
                    _data.writeStrongBinder(mCallBack != null ? mCallBack.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unRegisterSGLocationCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int sendSGLocationRequest(SGLocationPackage mPackage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The leading 1 or 0 tells onTransact whether a package follows, which lets a
                    // null argument cross the boundary.
                    if (mPackage != null) {
                        _data.writeInt(1);
                        mPackage.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_sendSGLocationRequest, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process binder that implements ISGLocation is returned
         * as is, so its calls skip parceling. Any other binder is wrapped in a new Proxy.
         */
        public static ISGLocation asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ISGLocation)) {
                return new Proxy(obj);
            }
            return (ISGLocation) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads arguments in the exact order the Proxy wrote them, calls the
         * implementation and writes the no-exception marker. Returning true marks the code as
         * handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerSGLocationCallback:
                    // Throws if the caller's token differs from DESCRIPTOR, before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    SGLocationCallback _arg1 = SGLocationCallback.Stub.asInterface(data.readStrongBinder());
                    registerSGLocationCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterSGLocationCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterSGLocationCallback(data.readString(), SGLocationCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendSGLocationRequest:
                    data.enforceInterface(DESCRIPTOR);
                    SGLocationPackage _arg02;
                    if (data.readInt() != 0) {
                        _arg02 = SGLocationPackage.CREATOR.createFromParcel(data);
                    } else {
                        _arg02 = null;
                    }
                    int _result = sendSGLocationRequest(_arg02);
                    // The marker must come before the result because the Proxy calls readException
                    // before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                // Answers descriptor queries without checking an interface token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void registerSGLocationCallback(String mPackageName, SGLocationCallback mCallBack) throws RemoteException;

    /**
     * Returns whatever int the service implementation chooses, and the Proxy hands it back
     * unchanged.
     */
    int sendSGLocationRequest(SGLocationPackage mPackage) throws RemoteException;

    void unRegisterSGLocationCallback(String mPackageName, SGLocationCallback mCallBack) throws RemoteException;
}
