package com.selnolix.familycontrolcenterservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback through which the family control centre service hands a client the list it
 * asked for; type tells which list (DataTransect.TYPE_*).
 */
public interface OnResultGetListener extends IInterface {
  public abstract void OnReceivedArrayList(List<Item> items, int type)
    throws RemoteException;

  public static abstract class Stub
    extends Binder
    implements OnResultGetListener
  {
    private static final String DESCRIPTOR = "com.selnolix.familycontrolcenterservice.OnResultGetListener";
    static final int TRANSACTION_OnReceivedArrayList = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static OnResultGetListener asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof OnResultGetListener) {
        return (OnResultGetListener) iin;
      }
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_OnReceivedArrayList:
        data.enforceInterface(DESCRIPTOR);
        OnReceivedArrayList(data.createTypedArrayList(Item.CREATOR), data.readInt());
        reply.writeNoException();
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy
      implements OnResultGetListener
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void OnReceivedArrayList(List<Item> items, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeTypedList(items);
          data.writeInt(type);
          this.mRemote.transact(TRANSACTION_OnReceivedArrayList, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
