/*
 * Defines a cross-process interface for a service that stores channel and ray-code data, records
 * and removes study entries, reads and writes setting entries, and sends ray codes by button,
 * channel name or number. Stub is the server-side base: it turns each incoming Binder transaction
 * code into a call on the subclass's ICat methods. Proxy is the client side: it packs each call
 * into a Parcel, sends it through the remote IBinder, and unpacks the reply. asInterface picks
 * between the local object and a Proxy. Both sides must agree on the descriptor string, the
 * transaction codes, and the exact order in which arguments and results are written and read.
 */
package com.selnolix.familycontrolcenterservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because a caller may be holding a Proxy, where the call
 * crosses a process boundary and the transport can fail.
 */
public interface ICat
  extends IInterface
{
  public abstract void ClearAllData()
    throws RemoteException;
  
  /**
   * The Stub writes a presence flag before the Item, so across Binder a null from the
   * implementation reaches the caller as null.
   */
  public abstract Item GetSettingInfo(int type)
    throws RemoteException;
  
  public abstract void InsertStudyRacode(String button, String code, int type)
    throws RemoteException;
  
  public abstract boolean IsChannelDataExist()
    throws RemoteException;
  
  public abstract boolean IsStudyRayExist()
    throws RemoteException;
  
  /**
   * This returns void, so the call itself brings back only the exception status; the listener
   * binder is the only callback handle passed along.
   */
  public abstract void LoadAndSaveChannelData(OnResultGetListener listener, int id)
    throws RemoteException;
  
  public abstract void LoadAndSaveRayCodeData(OnResultGetListener listener, int id)
    throws RemoteException;
  
  public abstract void RemoveStudyRacode()
    throws RemoteException;
  
  public abstract void SetSettingInfo(String name, int id, int type)
    throws RemoteException;
  
  /**
   * Across Binder a null list from the implementation comes back as null, not as an empty list,
   * because writeTypedList records a null list as length -1.
   */
  public abstract List<Item> getChannelData()
    throws RemoteException;
  
  public abstract void getCityByPro(OnResultGetListener listener, String province)
    throws RemoteException;
  
  public abstract void getManagerByCity(OnResultGetListener listener, String province, String city)
    throws RemoteException;
  
  public abstract List<Item> getRayCodeData()
    throws RemoteException;
  
  public abstract void getResultList(OnResultGetListener listener, int type, int id)
    throws RemoteException;
  
  public abstract String getUseStudyRaySettingInfo()
    throws RemoteException;
  
  public abstract boolean havaDevice()
    throws RemoteException;
  
  public abstract boolean isFullstudied()
    throws RemoteException;
  
  public abstract boolean sendRayCode(String button)
    throws RemoteException;
  
  public abstract boolean sendRayCodeByName(String channelName)
    throws RemoteException;
  
  public abstract boolean sendRayCodeByNumber(String number)
    throws RemoteException;
  
  public abstract void setSendRayCodeInterval(int time)
    throws RemoteException;
  
  /**
   * Subclasses supply the ICat methods; onTransact dispatches incoming calls to them on the Binder
   * thread that receives the transaction.
   */
  public static abstract class Stub
    extends Binder
    implements ICat
  {
    /**
     * Every marshalling site writes or checks this string as a literal rather than through the
     * constant, so all copies must stay identical. A mismatch makes enforceInterface reject the
     * call.
     */
    private static final String DESCRIPTOR = "com.selnolix.familycontrolcenterservice.ICat";
    /**
     * These codes are the wire contract. Proxy passes the same numbers as literals to transact and
     * onTransact matches them as literals, so changing one here alone has no effect, and changing
     * it in only one of those places sends calls to the wrong method.
     */
    static final int TRANSACTION_ClearAllData = 8;
    static final int TRANSACTION_GetSettingInfo = 17;
    static final int TRANSACTION_InsertStudyRacode = 15;
    static final int TRANSACTION_IsChannelDataExist = 9;
    static final int TRANSACTION_IsStudyRayExist = 10;
    static final int TRANSACTION_LoadAndSaveChannelData = 4;
    static final int TRANSACTION_LoadAndSaveRayCodeData = 5;
    static final int TRANSACTION_RemoveStudyRacode = 16;
    static final int TRANSACTION_SetSettingInfo = 18;
    static final int TRANSACTION_getChannelData = 7;
    static final int TRANSACTION_getCityByPro = 3;
    static final int TRANSACTION_getManagerByCity = 2;
    static final int TRANSACTION_getRayCodeData = 6;
    static final int TRANSACTION_getResultList = 1;
    static final int TRANSACTION_getUseStudyRaySettingInfo = 20;
    static final int TRANSACTION_havaDevice = 19;
    static final int TRANSACTION_isFullstudied = 21;
    static final int TRANSACTION_sendRayCode = 11;
    static final int TRANSACTION_sendRayCodeByName = 12;
    static final int TRANSACTION_sendRayCodeByNumber = 13;
    static final int TRANSACTION_setSendRayCodeInterval = 14;
    
    /**
     * attachInterface records this object under the descriptor, so queryLocalInterface in
     * asInterface returns it when the caller is in the same process.
     */
    public Stub()
    {
      attachInterface(this, "com.selnolix.familycontrolcenterservice.ICat");
    }
    
    /**
     * Returns null for a null binder. Returns the object itself when the binder is local, so calls
     * skip parceling entirely. Otherwise it wraps the binder in a new Proxy.
     */
    public static ICat asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.selnolix.familycontrolcenterservice.ICat");
      if ((localInterface != null) && ((localInterface instanceof ICat))) {
        return (ICat)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Each case first checks the interface token, then reads arguments in the exact order the
     * matching Proxy method wrote them, calls the implementation, writes the no-exception marker,
     * and then writes any result.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // This case reads no interface token and replies with the descriptor string alone, so a
      // caller can learn which interface this binder serves.
      case 1598968902: 
        reply.writeString("com.selnolix.familycontrolcenterservice.ICat");
        return true;
      case 1: 
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        // Java evaluates arguments left to right, so the binder is read first, then type, then id.
        // This matches getResultList in Proxy, which writes listener, type, id; swapping the two
        // readInt calls would silently exchange type and id.
        getResultList(OnResultGetListener.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        // Reads province before city, mirroring the write order in the Proxy's getManagerByCity.
        getManagerByCity(OnResultGetListener.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        getCityByPro(OnResultGetListener.Stub.asInterface(data.readStrongBinder()), data.readString());
        reply.writeNoException();
        return true;
      case 4: 
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        LoadAndSaveChannelData(OnResultGetListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
        reply.writeNoException();
        return true;
      case 5: 
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        LoadAndSaveRayCodeData(OnResultGetListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
        reply.writeNoException();
        return true;
      case 6: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        List<Item> rayCodes = getRayCodeData();
        reply.writeNoException();
        // writeTypedList writes the element count followed by each Item, or -1 for a null list.
        // createTypedArrayList on the Proxy side relies on this layout.
        reply.writeTypedList(rayCodes);
        return true;
      }
      case 7: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        List<Item> channels = getChannelData();
        reply.writeNoException();
        reply.writeTypedList(channels);
        return true;
      }
      case 8: 
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        ClearAllData();
        reply.writeNoException();
        return true;
      case 9: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        boolean result = IsChannelDataExist();
        reply.writeNoException();
        // Booleans travel as an int: 1 for true, 0 for false. The Proxy treats any nonzero value
        // as true.
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 10: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        boolean result = IsStudyRayExist();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 11: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        boolean result = sendRayCode(data.readString());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 12: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        boolean result = sendRayCodeByName(data.readString());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 13: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        boolean result = sendRayCodeByNumber(data.readString());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 14: 
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        setSendRayCodeInterval(data.readInt());
        reply.writeNoException();
        return true;
      case 15: 
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        // Reads button, code, then type, the same order InsertStudyRacode in Proxy writes them.
        InsertStudyRacode(data.readString(), data.readString(), data.readInt());
        reply.writeNoException();
        return true;
      case 16: 
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        RemoveStudyRacode();
        reply.writeNoException();
        return true;
      case 17: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        // The reply layout is a presence int followed by the Item's own fields only when the int
        // is 1. GetSettingInfo in Proxy reads the int first to decide whether to call
        // Item.CREATOR.
        Item setting = GetSettingInfo(data.readInt());
        reply.writeNoException();
        if (setting != null)
        {
          reply.writeInt(1);
          // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the Item as a return value
          // being written into a reply.
          setting.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 18: 
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        // Reads name, id, then type; SetSettingInfo in Proxy writes them in that same order.
        SetSettingInfo(data.readString(), data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 19: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        boolean result = havaDevice();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 20: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        String settingInfo = getUseStudyRaySettingInfo();
        reply.writeNoException();
        // writeString also accepts null, so a null setting string from the implementation comes
        // back to the caller as null.
        reply.writeString(settingInfo);
        return true;
      }
      case 21: 
      {
        data.enforceInterface("com.selnolix.familycontrolcenterservice.ICat");
        boolean result = isFullstudied();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      default: 
        // Codes not handled above go to Binder's default handling. That handling answers the
        // platform's built-in transactions, and for any other code it returns false.
        return super.onTransact(code, data, reply, flags);
      }
    }
    
    /**
     * Each Proxy method obtains a request and a reply Parcel, writes the interface token and then
     * its arguments, calls transact with flags 0 (a blocking call that waits for the reply),
     * rethrows any server-side exception through readException, reads the result, and recycles
     * both parcels in finally.
     */
    private static class Proxy
      implements ICat
    {
      /**
       * Holds the remote binder that every call is sent through; asBinder hands back this same
       * object.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public void ClearAllData()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          // readException must come before any result is read, because the Stub writes the
          // exception marker first. If the server threw, readException rethrows that exception
          // here.
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws. Neither parcel may be touched after this point.
          reply.recycle();
          data.recycle();
        }
      }
      
      public Item GetSettingInfo(int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          data.writeInt(type);
          this.mRemote.transact(17, data, reply, 0);
          reply.readException();
          Item item;
          // A zero presence flag means the implementation returned null. In that case no Item
          // bytes follow and CREATOR must not be called.
          if (reply.readInt() != 0) {
            item = Item.CREATOR.createFromParcel(reply);
          } else {
            item = null;
          }
          return item;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void RemoveStudyRacode()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          this.mRemote.transact(16, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void InsertStudyRacode(String button, String code, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          data.writeString(button);
          data.writeString(code);
          data.writeInt(type);
          this.mRemote.transact(15, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean IsChannelDataExist()
        throws RemoteException
      {
        // Starts as false and flips only when the reply int is nonzero. For example, a reply of 1
        // gives true and a reply of 0 gives false.
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int value;
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
          value = reply.readInt();
          if (value != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean IsStudyRayExist()
        throws RemoteException
      {
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int value;
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          this.mRemote.transact(10, data, reply, 0);
          reply.readException();
          value = reply.readInt();
          if (value != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void LoadAndSaveChannelData(OnResultGetListener listener, int id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          // A null listener is sent as a null binder, so on the Stub side
          // OnResultGetListener.Stub.asInterface hands the implementation null.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          data.writeInt(id);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void LoadAndSaveRayCodeData(OnResultGetListener listener, int id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          data.writeInt(id);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<Item> getChannelData()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          // Returns null when the Stub wrote -1 for a null list. Otherwise it builds a new
          // ArrayList of Items read with Item.CREATOR.
          List<Item> list = reply.createTypedArrayList(Item.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void getCityByPro(OnResultGetListener listener, String province)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // Writes the province after the listener binder; getCityByPro in Stub reads them back in
          // that order.
          data.writeString(province);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void getManagerByCity(OnResultGetListener listener, String province, String city)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          data.writeString(province);
          data.writeString(city);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<Item> getRayCodeData()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          // Uses the same typed-list layout as getChannelData: an element count, or -1 meaning
          // null.
          List<Item> list = reply.createTypedArrayList(Item.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void getResultList(OnResultGetListener listener, int type, int id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // Writes type before id, matching the order in which Stub case 1 reads them as its
          // second and third arguments.
          data.writeInt(type);
          data.writeInt(id);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getUseStudyRaySettingInfo()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          this.mRemote.transact(20, data, reply, 0);
          reply.readException();
          // This may be null if the implementation returned null, because the Stub writes it with
          // writeString.
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean havaDevice()
        throws RemoteException
      {
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int value;
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          this.mRemote.transact(19, data, reply, 0);
          reply.readException();
          value = reply.readInt();
          if (value != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Exists only on the Proxy and is not part of ICat. It returns the same descriptor string
       * that the token checks use.
       */
      public String getInterfaceDescriptor()
      {
        return "com.selnolix.familycontrolcenterservice.ICat";
      }
      
      public boolean isFullstudied()
        throws RemoteException
      {
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int value;
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          this.mRemote.transact(21, data, reply, 0);
          reply.readException();
          value = reply.readInt();
          if (value != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean sendRayCode(String button)
        throws RemoteException
      {
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int value;
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          // Writes the button string as the sole argument. The boolean result is decoded from the
          // reply int in the same way as IsChannelDataExist.
          data.writeString(button);
          this.mRemote.transact(11, data, reply, 0);
          reply.readException();
          value = reply.readInt();
          if (value != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean sendRayCodeByName(String channelName)
        throws RemoteException
      {
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int value;
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          data.writeString(channelName);
          this.mRemote.transact(12, data, reply, 0);
          reply.readException();
          value = reply.readInt();
          if (value != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean sendRayCodeByNumber(String number)
        throws RemoteException
      {
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int value;
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          // Sends the number as a String rather than an int, so whatever text the caller passes
          // reaches the implementation unchanged.
          data.writeString(number);
          this.mRemote.transact(13, data, reply, 0);
          reply.readException();
          value = reply.readInt();
          if (value != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setSendRayCodeInterval(int time)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          // The interval travels as a plain int with no range check on either side, so zero and
          // negative values reach the implementation as given.
          data.writeInt(time);
          this.mRemote.transact(14, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void SetSettingInfo(String name, int id, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnolix.familycontrolcenterservice.ICat");
          // Writes name, id, then type; the order must match Stub case 18, because two consecutive
          // ints in the wrong order would be accepted silently with their values swapped.
          data.writeString(name);
          data.writeInt(id);
          data.writeInt(type);
          this.mRemote.transact(18, data, reply, 0);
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
