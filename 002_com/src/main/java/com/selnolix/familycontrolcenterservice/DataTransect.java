/*
 * Wraps a bound Android service so callers can use it through ordinary methods. BindService starts
 * an asynchronous bind, and the connection callback stores the remote proxy in iPerson. Every
 * other instance method forwards to that proxy only when it is non-null. If the proxy is null or
 * the call throws RemoteException, the method prints the stack trace and returns null or false.
 * The expected order is BindService, wait for the connection, make calls, then unBindService.
 * Requests that take mOnResultGetListener return nothing here, because their results come back
 * through that listener.
 */
package com.selnolix.familycontrolcenterservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public class DataTransect{

	/**
	 * Null until onServiceConnected runs, so any call made before then does nothing and returns
	 * its default. onServiceDisconnected leaves it unchanged.
	 */
	private ICat iPerson;
	
	private Context mContext;
	
	/**
	 * Passed to every asynchronous request so the service can send results back to the caller.
	 */
	private OnResultGetListener mOnResultGetListener; 
	
	/**
	 * TYPE_PROVINCE, TYPE_CITY, TYPE_MANAGER, TYPE_TVBOX and TYPE_SOURCE are used below as keys
	 * for GetSettingInfo and SetSettingInfo. The other TYPE values are not used in this class.
	 */
	public static final int TYPE_NULL=0x0;
	public static final int TYPE_PROVINCE=0x1;
	public static final int TYPE_CITY=0x2;
	public static final int TYPE_MANAGER=0x3;
	public static final int TYPE_TVBOX=0x4;
	public static final int TYPE_CHANNEL=0x5;
	public static final int TYPE_RAYCODE=0x6;
	public static final int TYPE_SOURCE=0x7;
	public static final int TYPE_SELF_STUDY = -100;
	
	/*Service设备类型为101；风扇类型为102；红外空调类型为103;*/
	public static final int SERVICETYPE_TVBOX = 101;
	public static final int SERVICETYPE_FAN = 102;
	public static final int SERVICETYPE_AIR = 103;
	
	public DataTransect(Context context,OnResultGetListener callback) {
		mContext = context;
		mOnResultGetListener = callback;
		mContext.getSharedPreferences("local_preference", Context.MODE_PRIVATE);
	}	

	
	/**
	 * Runs on connection and turns the raw binder into the ICat proxy that all forwarding methods
	 * depend on.
	 */
	private ServiceConnection conn = new ServiceConnection() {  
		public synchronized void onServiceConnected(ComponentName name, IBinder service){  
			iPerson = ICat.Stub.asInterface(service);  
		}  

		public void onServiceDisconnected(ComponentName name) {  
		}
	};
	
	/**
	 * setPackage limits the implicit intent to this app's own package. BIND_AUTO_CREATE creates
	 * the service if it is not running. The bind completes later, so iPerson is still null when
	 * this returns.
	 */
	public void BindService(){
		Intent intent = new Intent();
		intent.setAction("com.selnolix.aidl.action.FAMILY_CONTROL_CENTER_SERVICE"); 
		intent.setPackage(mContext.getPackageName());
		mContext.bindService(intent,conn,Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Sends the two flags to the service. The list comes back through mOnResultGetListener, not as
	 * a return value.
	 */
	public void StartCallService(int flag, int flag2) {
		try{
			if(iPerson!=null){
				iPerson.getResultList(mOnResultGetListener,flag, flag2);
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	
	public void LoadAndSaveChannelData(int flag) {
		try{
			if(iPerson!=null){
				iPerson.LoadAndSaveChannelData(mOnResultGetListener,flag);
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	
	public void LoadAndSaveRayCodeData(int flag) {
		try{
			if(iPerson!=null){
				iPerson.LoadAndSaveRayCodeData(mOnResultGetListener,flag);
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	
	/**
	 * Returns null both when the service is not connected and when the remote call fails, so
	 * callers must check for null.
	 */
	public List<Item> getChannelDataList() {
		List<Item> mItems=null;
		try{
			if(iPerson!=null){
				mItems = iPerson.getChannelData();
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return mItems;
	}
	
	public List<Item> getRayCodeDataList() {
		List<Item> mItems=null;
		try{
			if(iPerson!=null){
				mItems = iPerson.getRayCodeData();
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return mItems;
	}
	
	public void ClearAllData() {
		try{
			if(iPerson!=null){
				iPerson.ClearAllData();
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	
	/**
	 * False means either no channel data or no connection; the caller cannot tell which.
	 */
	public boolean IsChannelDataExist(){
		boolean ret=false;
		try{
			if(iPerson!=null){
				ret = iPerson.IsChannelDataExist();
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return ret;
	}
	
	public boolean IsStudyRayExist(){
		boolean ret=false;
		try{
			if(iPerson!=null){
				ret = iPerson.IsStudyRayExist();
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return ret;
	}
	
	public boolean sendRayCode(String buttonname){
		boolean ret=false;
		try{
			if(iPerson!=null){
				ret = iPerson.sendRayCode(buttonname);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return ret;
	}
	
	/**
	 * Maps the key id to a button name with FamilyControlCenterService.getButtonName. If no name
	 * is found, no remote call is made and the method returns false.
	 */
	public boolean sendRayCodeByKeyCode(int KeyId){
		boolean ret=false;
		String keyname = FamilyControlCenterService.getButtonName(KeyId);
		if(keyname!=null){
			try{
				if(iPerson!=null){
					ret = iPerson.sendRayCode(keyname);
				}
			}catch(RemoteException e){e.printStackTrace();}
		}
		
		return ret;
	}
	
	public boolean sendRayCodeByName(String ChannelName){
		boolean ret=false;
		try{
			if(iPerson!=null){
				ret = iPerson.sendRayCodeByName(ChannelName);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return ret;
	}
	
	public boolean sendRayCodeByNumber(String Number){
		boolean ret=false;
		try{
			if(iPerson!=null){
				ret = iPerson.sendRayCodeByNumber(Number);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return ret;
	}
	
	/**
	 * The manager list is delivered asynchronously through the listener for the given province and
	 * city.
	 */
	public void getManagerListByCity(String province, String city){
		try{
			if(iPerson!=null){
				iPerson.getManagerByCity(mOnResultGetListener,province, city);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
	}
	
	public void getCityListByPro(String province){
		try{
			if(iPerson!=null){
				iPerson.getCityByPro(mOnResultGetListener,province);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
	}
	
	public void setRayCodeInterval(int milltime) {
		try{
			if(iPerson!=null){
				iPerson.setSendRayCodeInterval(milltime);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
	}
	
	/**
	 * Static, so it needs no binding and makes no remote call. Only SERVICETYPE_TVBOX (101) gives
	 * true; 102, 103 and any other value give false.
	 */
	public static boolean IsServiceOpened(int servicetype) throws RemoteException{
		boolean ret = false;
		switch(servicetype){
			case SERVICETYPE_TVBOX:
				ret = true;
				break;
			case SERVICETYPE_FAN:
				break;
			case SERVICETYPE_AIR:
				break;
			default:
		}
		
		return ret;
	}
	
	/**
	 * Android's unbindService throws IllegalArgumentException when conn is not bound, so call this
	 * only after BindService.
	 */
	public void unBindService() {
		mContext.unbindService(conn);
	}
	
	public void InsertStudyRacode(String keyname, String rayCode, int rayType){
		try{
			if(iPerson!=null){
				iPerson.InsertStudyRacode(keyname, rayCode, rayType);
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	
	public void RemoveStudyRacode(){
		try{
			if(iPerson!=null){
				iPerson.RemoveStudyRacode();
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	
	/**
	 * Each getSaved method reads one stored setting, selected by its TYPE constant, and returns
	 * null when the service is unavailable.
	 */
	public Item getSavedProv(){
		Item item=null;
		
		try{
			if(iPerson!=null){
				item = iPerson.GetSettingInfo(TYPE_PROVINCE);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return item;
	}
	
	public Item getSavedCity(){
		Item item=null;
		
		try{
			if(iPerson!=null){
				item = iPerson.GetSettingInfo(TYPE_CITY);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return item;
	}
	
	public Item getSavedManager(){
		Item item=null;
		
		try{
			if(iPerson!=null){
				item = iPerson.GetSettingInfo(TYPE_MANAGER);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return item;
	}
	
	public Item getSavedTvbox(){
		Item item=null;
		
		try{
			if(iPerson!=null){
				item = iPerson.GetSettingInfo(TYPE_TVBOX);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return item;
	}
	
	public Item getSavedSignalSource(){
		Item item=null;
		
		try{
			if(iPerson!=null){
				item = iPerson.GetSettingInfo(TYPE_SOURCE);
			}
		}catch(RemoteException e){e.printStackTrace();}
		
		return item;
	}
	
	/**
	 * Each Save method stores the text and its id under the matching TYPE key, for example
	 * SaveCity stores under TYPE_CITY (0x2).
	 */
	public void SaveProv(String pro,int Id){
		try{
			if(iPerson!=null){
				iPerson.SetSettingInfo(pro,Id,TYPE_PROVINCE);
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	
	public void SaveCity(String city,int Id){
		try{
			if(iPerson!=null){
				iPerson.SetSettingInfo(city,Id,TYPE_CITY);
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	
	public void SaveManager(String manager,int Id){
		try{
			if(iPerson!=null){
				iPerson.SetSettingInfo(manager,Id,TYPE_MANAGER);
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	
	public void SaveTvbox(String Tvbox,int Id){
		try{
			if(iPerson!=null){
				iPerson.SetSettingInfo(Tvbox,Id,TYPE_TVBOX);
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	/**
	 * A signal source has no id, so -1 is passed in its place.
	 */
	public void SaveSignalSource(String SignalSource){
		try{
			if(iPerson!=null){
				iPerson.SetSettingInfo(SignalSource,-1,TYPE_SOURCE);
			}
		}catch(RemoteException e){e.printStackTrace();}
	}
	
	

	/**
	 * Returns the remote answer from inside the try block. The method reaches false only when not
	 * connected or after a RemoteException.
	 */
	public boolean havaDevice() {
        try{
			if(iPerson!=null){
				return iPerson.havaDevice();
			}
		}catch(RemoteException e){e.printStackTrace();}
		return false;
	}

	/**
	 * Returns null when not connected or when the remote call fails.
	 */
	public String getUseStudyRaySettingInfo() {
		 try{
				if(iPerson!=null){
					return iPerson.getUseStudyRaySettingInfo();
				}
			}catch(RemoteException e){e.printStackTrace();}
		return null;
	}
	
	public boolean isFullstudied() {
		try {
			if (iPerson != null) {
				return iPerson.isFullstudied();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
	

}
