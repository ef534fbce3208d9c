/*
 * One-way Binder callback through which the socket service delivers a uuid-tagged message to a
 * registered client. The client extends the stub and implements onMessage; the service holds
 * whatever asInterface returned, the stub itself in-process or a proxy otherwise. The proxy sends
 * FLAG_ONEWAY transactions, so the service does not wait for the client to handle each message.
 */
package com.skplanet.talkplus.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISocketServiceCallback extends IInterface {
    public void onMessage(String uuid, String message) throws RemoteException;

    public static abstract class ISocketServiceCallbackStub extends Binder implements ISocketServiceCallback {
        private static final String DESCRIPTOR = "com.skplanet.talkplus.service.ISocketServiceCallback";
        /**
         * Must match the code the proxy passes to transact.
         */
        static final int TRANSACTION_onMessage = 1;

        public ISocketServiceCallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISocketServiceCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;

            // In the same process this returns the client's stub itself, so onMessage becomes a
            // direct call with no marshalling.
            IInterface iIf = obj.queryLocalInterface(DESCRIPTOR);
            if ((iIf != null) && (iIf instanceof ISocketServiceCallback))
                return (ISocketServiceCallback)iIf;
            else
                return new ISocketServiceCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    out.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessage:
                    in.enforceInterface(DESCRIPTOR);
                    // No reply is written because a one-way call gives the sender no reply parcel
                    // to read.
                    this.onMessage(in.readString(), in.readString());
                    return true;
            }
            return super.onTransact(code, in, out, flags);
        }

        private static class ISocketServiceCallbackProxy implements ISocketServiceCallback {
            private IBinder mRemote;
            ISocketServiceCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }  public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onMessage(String uuid, String message) throws RemoteException{
                // Only a data parcel is obtained; a one-way transaction passes null for the reply.
                Parcel data  = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    data.writeString(message);
                    // FLAG_ONEWAY returns once the transaction is queued, so exceptions thrown by
                    // the client's onMessage never reach the sender.
                    mRemote.transact(ISocketServiceCallbackStub.TRANSACTION_onMessage, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
