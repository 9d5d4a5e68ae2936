/*
 * Defines a Binder IPC contract with two calls: an authorization check that returns a boolean, and
 * a profile lookup that takes one string and returns a string. The service side extends Stub,
 * whose onTransact unpacks each incoming Parcel by transaction code, calls the abstract method and
 * writes the result back. Callers use asInterface, which hands back either the in-process object
 * or a Proxy that packs arguments into Parcels and sends them through the remote IBinder. Both
 * sides must agree on the descriptor string, the codes and the order in which values are written
 * and read.
 */
package com.lanvezo.ott.online.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBesTVAuthService
	extends IInterface
{
	public abstract boolean ifAuthOK() throws RemoteException;

	public abstract String getProfile(String paramString) throws RemoteException;

	public static abstract class Stub extends Binder
		implements IBesTVAuthService
	{
		private static final String DESCRIPTOR = "com.lanvezo.ott.online.auth.IBesTVAuthService";
		/**
		 * Codes 1 and 2 must match between Proxy.transact and onTransact, because the code alone
		 * selects which method runs on the receiving side.
		 */
		static final int TRANSACTION_ifAuthOK = 1;
		static final int TRANSACTION_getProfile = 2;

		public Stub()
		{
			// Registering this object under the descriptor lets queryLocalInterface in asInterface
			// find it in the same process, so local callers skip Parcel packing entirely.
			attachInterface(this, "com.lanvezo.ott.online.auth.IBesTVAuthService");
		}

		/**
		 * A null binder gives null, a same-process Stub is returned as itself, and any other
		 * binder is wrapped in a new Proxy.
		 */
		public static IBesTVAuthService asInterface(IBinder obj)
		{
                        IBesTVAuthService service;
			if (obj == null)
                                service = null;
			else {
                        IInterface localInterface = obj.queryLocalInterface("com.lanvezo.ott.online.auth.IBesTVAuthService");
			if ((localInterface != null) && ((localInterface instanceof IBesTVAuthService)))
                                service = (IBesTVAuthService)localInterface;
                        else
                                service = new Proxy(obj);
			}
                        return service;
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    			throws RemoteException
		{
                        boolean handled = true;
			switch (code)
			{
                        case TRANSACTION_ifAuthOK:
                          {
				      // Checks the token the Proxy wrote with writeInterfaceToken, so a Parcel
				      // built for another interface is rejected before any argument is read.
				      data.enforceInterface("com.lanvezo.ott.online.auth.IBesTVAuthService");
				      boolean result = ifAuthOK();
				      reply.writeNoException();
				      // The boolean travels as an int, 1 or 0, and the Proxy treats any nonzero
				      // value as true.
				      reply.writeInt(result ? 1 : 0);
				  }
				break;
			case TRANSACTION_getProfile:
			  {
				  data.enforceInterface("com.lanvezo.ott.online.auth.IBesTVAuthService");
				  String name = data.readString();
				  String result = getProfile(name);
				  reply.writeNoException();
				  reply.writeString(result);
			  }
				break;
			// Answers the standard descriptor query that Binder clients send to learn which
			// interface this object implements.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.lanvezo.ott.online.auth.IBesTVAuthService");
				break;
			default:
				// Unknown codes fall back to Binder's default handling, whose return value says
				// whether the code was handled.
				handled = super.onTransact(code, data, reply, flags);
			}
                        return handled;
		}

		private static class Proxy
			implements IBesTVAuthService
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return "com.lanvezo.ott.online.auth.IBesTVAuthService";
			}

			public boolean ifAuthOK()
    				throws RemoteException
			{
                                boolean ok = true;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.lanvezo.ott.online.auth.IBesTVAuthService");
					mRemote.transact(Stub.TRANSACTION_ifAuthOK, _data, _reply, 0);
					// Rethrows on the caller's side any exception the service reported with its
					// reply, before the result is read.
					_reply.readException();
					ok = _reply.readInt() != 0;
				} finally {
					// The finally block recycles both Parcels even when transact or readException
					// throws.
					_reply.recycle();
					_data.recycle();
				}
				return ok;
			}

			public String getProfile(String name)
    				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String result;
				try {
					_data.writeInterfaceToken("com.lanvezo.ott.online.auth.IBesTVAuthService");
					// The name goes right after the token, the same order in which onTransact
					// reads it.
					_data.writeString(name);
					mRemote.transact(Stub.TRANSACTION_getProfile, _data, _reply, 0);
					_reply.readException();
					result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return result;
			}
		}
	}
}
