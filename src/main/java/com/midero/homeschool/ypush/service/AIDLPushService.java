/*
 * Defines a binder interface for the push service and writes its Stub and Proxy by hand in the
 * form the AIDL tool produces. A client calls asInterface on the service's IBinder and gets either
 * the local object or a Proxy. Each Proxy method writes the interface token and its arguments to a
 * Parcel, transacts with a fixed code, then reads the exception marker and the result. The Stub's
 * onTransact reads the same layout and calls the implementation, so codes and field order must
 * stay in step on both sides.
 */
package com.midero.homeschool.ypush.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.midero.homeschool.ypush.service.bean.ResultInfo;

import java.util.List;

public interface AIDLPushService extends IInterface{
	
	public ResultInfo isLoginAtAnother() throws RemoteException;
	
	public void cleanRecordData() throws RemoteException;
	
	public List<String> takeLocalReceiveEventLog() throws RemoteException;
	
	public boolean isWsConnected() throws RemoteException;
	
	public boolean connect(String host, String port, String uid) throws RemoteException;
	
	public abstract class Stub extends Binder implements AIDLPushService {
		/**
		 * Written as the token by every Proxy call and checked by enforceInterface in the Stub;
		 * both processes must use the same string.
		 */
		private static final String DESCRIPTOR = "com.midero.homeschool.ypush.service.AIDLPushService";

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and identify the method across processes;
		 * renumbering one breaks callers using the old numbering.
		 */
		static final int TRANSACTION_isLoginAtAnother = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_cleanRecordData = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_takeLocalReceiveEventLog = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_isWsConnected = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 4;
		
		public Stub(){
			// Registering the descriptor lets queryLocalInterface hand this object to callers in
			// the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static AIDLPushService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In the same process this returns the Stub itself, so calls skip parceling; across
			// processes it is null and a Proxy wraps the binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof AIDLPushService) {
				return (AIDLPushService) iin;
			}
			return new AIDLPushService.Stub.Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_isLoginAtAnother: {
				data.enforceInterface(DESCRIPTOR);

				ResultInfo _result = isLoginAtAnother();

				reply.writeNoException();
				
				// A leading int of 1 or 0 tells the Proxy whether a ResultInfo follows, so a null
				// result crosses as 0.
				if (_result != null){
					reply.writeInt(1);
					_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_cleanRecordData: {
				data.enforceInterface(DESCRIPTOR);

				cleanRecordData();
				
				reply.writeNoException();

				return true;
			}
			case TRANSACTION_takeLocalReceiveEventLog: {
				data.enforceInterface(DESCRIPTOR);

				List<String> _result = takeLocalReceiveEventLog();

				reply.writeNoException();
				
				// A null list is written as length -1, which createStringArrayList on the Proxy
				// side reads back as null.
				reply.writeStringList(_result);

				return true;
			}
			case TRANSACTION_isWsConnected:{
				data.enforceInterface(DESCRIPTOR);
				
				boolean _result = isWsConnected();
				
				reply.writeNoException();
				
				reply.writeInt(_result ? 1 : 0);
				
				return true;
			}
			case TRANSACTION_connect: {
				data.enforceInterface(DESCRIPTOR);
				
				// Arguments are read in the order the Proxy writes them: host, port, uid.
				boolean _result = connect(data.readString(), data.readString(), data.readString());
				
				reply.writeNoException();
				
				reply.writeInt(_result ? 1 : 0);
				
				return true;
			}
			default: 
				break;
			}
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements AIDLPushService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public ResultInfo isLoginAtAnother() throws RemoteException {
				// Parcels come from a pool and are recycled in finally, even when transact or
				// readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				ResultInfo _result = null;

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(TRANSACTION_isLoginAtAnother, _data,
							_reply, 0);

					// readException rethrows any exception the service side recorded, before any
					// result is read.
					_reply.readException();

					int res = _reply.readInt();
					// A nonzero flag means the Stub wrote a ResultInfo; with 0 the method returns
					// null.
					if (res != 0) {
						_result = ResultInfo.CREATOR.createFromParcel(_reply);
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void cleanRecordData() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();


				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(TRANSACTION_cleanRecordData, _data,
							_reply, 0);

					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public List<String> takeLocalReceiveEventLog() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();


				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(TRANSACTION_takeLocalReceiveEventLog, _data,
							_reply, 0);

					_reply.readException();
					
					return _reply.createStringArrayList();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isWsConnected() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(TRANSACTION_isWsConnected, _data,
							_reply, 0);

					_reply.readException();
					
					// The Stub encodes booleans as int 1 or 0; any nonzero value counts as true.
					return _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean connect(String host, String port, String uid)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					
					// Writing order must match the three readString calls in the Stub's connect
					// case.
					_data.writeString(host);
					
					_data.writeString(port);
					
					_data.writeString(uid);
					
					mRemote.transact(TRANSACTION_connect, _data,
							_reply, 0);
					
					_reply.readException();
					
					return _reply.readInt() != 0;
					
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
