/*
 * Defines a Binder IPC contract for a socket-backed service: clients register callbacks, send a
 * uuid-tagged message, and ask the service to connect or disconnect. The service side extends the
 * abstract stub, whose onTransact unpacks each numbered transaction from a Parcel and calls the
 * matching method. asInterface returns the local object when caller and service share a process;
 * otherwise it wraps the binder in a proxy that writes arguments in the same order the stub reads
 * them. Every proxy call is synchronous: it waits for the reply and rethrows any exception
 * recorded in it.
 */
package com.skplanet.talkplus.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISocketService extends IInterface {

    public void registerCallback(ISocketServiceCallback callback) throws RemoteException;

    public void unregisterCallback(ISocketServiceCallback callback) throws RemoteException;

    public void sendMessage(String uuid, String message) throws RemoteException;

    public void connect() throws RemoteException;

    public void disconnect() throws RemoteException;

    public static abstract class ISocketServiceStub extends Binder implements ISocketService {
        /**
         * Every proxy call writes this as the interface token, and onTransact checks it with
         * enforceInterface, so both sides must use the identical string or the transaction is
         * rejected.
         */
        private static final String DESCRIPTOR = "com.skplanet.talkplus.service.ISocketService";

        /**
         * These codes are the wire identity of each method, so the proxy and stub must agree;
         * renumbering breaks callers built against the old values.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_sendMessage = 3;
        static final int TRANSACTION_connect = 4;
        static final int TRANSACTION_disconnect = 5;

        public ISocketServiceStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        public static ISocketService asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;

            // In-process, this finds the stub attached in the constructor and calls skip
            // marshalling; across processes it returns null and a proxy is built.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null)) && (iInterface instanceof ISocketService))
                return (ISocketService)iInterface;
            else
                return new ISocketServiceProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; answering it lets a
                // caller check which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is converted back, so the service
                    // receives either the caller's own stub (same process) or a callback proxy; a
                    // null binder yields a null callback.
                    this.registerCallback(ISocketServiceCallback.ISocketServiceCallbackStub.asInterface(data.readStrongBinder()));
                    // Marks the reply as successful so the proxy's readException returns normally.
                    reply.writeNoException();

                    return true;

                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(ISocketServiceCallback.ISocketServiceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();

                    return true;

                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy wrote them: uuid first, then
                    // message.
                    this.sendMessage(data.readString(),data.readString());
                    reply.writeNoException();

                    return true;

                case TRANSACTION_connect:
                    data.enforceInterface(DESCRIPTOR);
                    this.connect();
                    reply.writeNoException();

                    return true;
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class ISocketServiceProxy implements ISocketService {
            private IBinder mRemote;

            ISocketServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so passing it on over IPC
                // still refers to the original service.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(ISocketServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Flags 0 makes the call synchronous: the caller blocks until the service's
                    // onTransact returns.
                    mRemote.transact(ISocketServiceStub.TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows any exception the service side wrote into the reply.
                    reply.readException();
                } finally {
                    // Parcels come from a pool; recycling both in finally returns them even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ISocketServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(ISocketServiceStub.TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendMessage(String uuid, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // uuid then message, matching the stub's two readString calls in that order.
                    data.writeString(uuid);
                    data.writeString(message);
                    mRemote.transact(ISocketServiceStub.TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Carries only the interface token, since connect takes no arguments.
                    mRemote.transact(ISocketServiceStub.TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(ISocketServiceStub.TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
