/*
 * Binder interface with two one-way commands, reset and sendMessage. Stub receives calls:
 * onTransact checks the interface token, reads the arguments and calls the subclass's method.
 * Proxy sends calls: it writes the token and arguments into a Parcel and calls transact on the
 * remote binder. asInterface chooses between the two, returning the local object when the binder
 * lives in this process. Both sides must agree on the descriptor string and the transaction codes.
 */
package app.news;

import android.os.IBinder;
import android.os.RemoteException;

public interface ICoreInterface extends android.os.IInterface {

    void reset() throws RemoteException;

    void sendMessage(java.lang.String msg) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements ICoreInterface {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact;
         * any mismatch makes the call fail.
         */
        private static final String DESCRIPTOR = "com.lantato.banews.aidl.ICoreInterface";
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICoreInterface interface,
         * generating a proxy if needed.
         */
        public static ICoreInterface asInterface(android.os.IBinder obj) {
            // A null binder gives null and not a Proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder is returned as is, so calls are direct Java calls with no
            // parceling.
            if (((iin != null) && (iin instanceof ICoreInterface))) {
                return ((ICoreInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's interface query with the descriptor, with no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    // Arguments must be read in the order Proxy wrote them; sendMessage has one
                    // string.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.sendMessage(_arg0);
                    // Marks success in the reply so that Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ICoreInterface {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void reset() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reset, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendMessage(java.lang.String msg) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    remote.transact(TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: sendMessage is +0 and reset is +1;
         * renumbering one side breaks dispatch.
         */
        static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_reset = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
