/*
 * Defines a Binder IPC interface with one call, sendBundle, which sends an optional Bundle and
 * returns an int. toReceiverService returns the local object when the binder lives in this process
 * and implements the interface; otherwise it wraps the binder in a ReceiverProxy that writes each
 * call into Parcels. When transact reports the call unhandled, the proxy falls back to a static
 * defaultImpl.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiverService extends IInterface {
    int sendBundle(Bundle bundle) throws RemoteException;

    public static abstract class ReceiverStub extends Binder implements ReceiverService {
        private static class ReceiverProxy implements ReceiverService {
            /**
             * Used by sendBundle as a fallback, and returned by getDefaultImpl.
             */
            public static ReceiverService defaultImpl;
            private IBinder remote;

            ReceiverProxy(IBinder remote2) {
                this.remote = remote2;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public int sendBundle(Bundle params) throws RemoteException {
                Parcel parcel1;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the receiving side check which interface the call is meant
                    // for, and it must equal the descriptor used in queryLocalInterface.
                    data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    // A 1 or 0 flag comes before the Bundle, so the receiver can tell a null from
                    // an empty Bundle.
                    if (params != null) {
                        data.writeInt(1);
                        parcel1 = data;
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                        parcel1 = data;
                    }
                    // Transaction code 1 stands for sendBundle. A false return means the remote
                    // did not handle it, and defaultImpl is then used if one is set.
                    if (!this.remote.transact(1, parcel1, reply, 0) && ReceiverService.ReceiverStub.getDefaultImpl() != null) {
                        return ReceiverService.ReceiverStub.getDefaultImpl().sendBundle(params);
                    }
                    // Rethrows any exception the remote wrote before reading the int result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels return to the pool whether the call returns or throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static ReceiverService toReceiverService(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
            if (iin == null || !(iin instanceof ReceiverService)) {
                return new ReceiverProxy(binder);
            }
            return (ReceiverService) iin;
        }

        public static ReceiverService getDefaultImpl() {
            return ReceiverProxy.defaultImpl;
        }
    }
}
