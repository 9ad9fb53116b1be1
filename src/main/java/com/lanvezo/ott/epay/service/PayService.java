/*
 * Binder interface for submitting pay requests and registering a PayCallback. asInterface returns
 * the local PayService when the binder lives in this process. Otherwise it wraps the binder in a
 * PayServiceProxy, which marshals each call into a Parcel under the descriptor token and one of
 * the two transaction codes.
 */
package com.lanvezo.ott.epay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PayService extends IInterface { 
	abstract class PayServiceStub extends Binder implements PayService { 

        /**
         * Cast an IBinder object into a PayService interface,
         * generating a proxy if needed.
         */
        public static PayService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // This descriptor must match the interface token the proxy writes and the one the
            // receiving side checks.
            IInterface iInterface = iBinder.queryLocalInterface("com.lanvezo.ott.epay.service.a");
            if (iInterface!= null && iInterface instanceof PayService) {
                return (PayService) iInterface;
            }
            return new PayServiceProxy(iBinder);
        }

        public static class PayServiceProxy implements PayService {
            public IBinder remote;

            public PayServiceProxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void submitPayRequest(String key,BesTVpayRequest request) throws RemoteException {
            	 Parcel data = Parcel.obtain();
                 Parcel reply = Parcel.obtain();
                 try {
                     // Parcel layout: token, then key, then a presence flag of 1 followed by the
                     // request fields, or 0 when the request is null.
                     data.writeInterfaceToken("com.lanvezo.ott.epay.service.a");
                     data.writeString(key);
                     if (null != request) {
                         data.writeInt(1);
                         request.writeToParcel(data, 0);
                     } else {
                         data.writeInt(0);
                     }
                     // Flags 0 make the call synchronous; readException then rethrows any
                     // exception the remote side wrote into the reply.
                     remote.transact(SUBMITPAYREQUEST, data, reply, 0);
                     reply.readException();
                 } finally {
                     // Both parcels come from the pool, so they are recycled even when the call
                     // throws.
                     reply.recycle();
                     data.recycle();
                 }
                
            }
            @Override
            public void registerCallback(String key, PayCallback callback) throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvezo.ott.epay.service.a");
                    data.writeString(key);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    remote.transact(REGISTERCALLBACK, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
	/**
	 * Transaction codes must match the codes the service side handles.
	 */
	public static final int SUBMITPAYREQUEST = 1;
	public static final int REGISTERCALLBACK = 2;
	void submitPayRequest(String packageName,BesTVpayRequest besTVpayRequest)throws RemoteException;
	void registerCallback(String key, PayCallback callback) throws RemoteException;
}
