/*
 * Defines a Binder IPC interface with one method, callback(int, String). Stub is the receiving
 * side: onTransact unpacks each incoming call and dispatches it to the subclass's callback. Proxy
 * is the sending side: it packs the arguments into a Parcel and transacts with the remote binder.
 * asInterface chooses between the local object and a Proxy. Default is a no-op implementation.
 */
package com.huawei.ethiopia.pay.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackService extends IInterface {
    void callback(int code, String extra) throws RemoteException;

    /* Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ICallbackService {
        /**
         * Both sides must use the same descriptor. The Proxy writes it as the interface token, and
         * onTransact enforces it.
         */
        private static final String DESCRIPTOR = "com.huawei.ethiopia.pay.sdk.ICallbackService";
        /**
         * The transaction code of callback, used by both Proxy and onTransact.
         */
        public static final int TRANSACTION_callback = 1;

        /**
         * Wraps a remote IBinder so that calling callback sends the arguments across the process
         * boundary.
         */
        public static class Proxy implements ICallbackService {
            public static ICallbackService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.ethiopia.pay.sdk.ICallbackService
            public void callback(int code, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(value);
                    // When transact returns false, meaning the remote did not handle the code, the
                    // call goes to a registered default implementation instead, if one exists.
                    if (!this.mRemote.transact(TRANSACTION_callback, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().callback(code, value);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled on every exit path, including the early return and
                    // any thrown exception.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallbackService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can succeed only once. A second call throws, even when it passes null, and passing null
         * first returns false without setting anything.
         */
        public static boolean setDefaultImpl(ICallbackService other) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (other == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = other;
                return true;
            }
        }

        /**
         * In the same process, the local Stub is returned directly and no marshalling happens.
         * Otherwise the binder is wrapped in a Proxy.
         */
        public static ICallbackService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICallbackService)) {
                return new Proxy(binder);
            }
            return (ICallbackService) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor, and any other unknown code is
            // passed to Binder's own handling.
            if (code != TRANSACTION_callback) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The reads must match the Proxy's writes in the same order: the int first, then the
            // string.
            callback(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }
    }

    class Default implements ICallbackService {
        @Override // com.huawei.ethiopia.pay.sdk.ICallbackService
        public void callback(int code, String extra) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
