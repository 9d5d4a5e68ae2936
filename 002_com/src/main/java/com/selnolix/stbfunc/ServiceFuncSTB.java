/*
 * Answers set-top-box requests from a client IP by building JsonPacket replies and sending them
 * through the application's ToOuterMsgToClient. Saved province, city, operator, box and signal
 * source are read from and written to a DataTransect that getInstance binds once, and the same
 * DataTransect reports load results back through mOnResultGetListener. A set request records the
 * sender in mRecvPacketIP, saves the fields and starts two loads. The reply to that request goes
 * out after the listener has seen both load events, or at once when no load is needed or the body
 * is malformed. The other handlers list or switch the TV input source and start or end infrared
 * learning.
 */
package com.selnolix.stbfunc;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.selnolix.android.tv.KKCommonManager;
import com.selnolix.familycontrolcenterservice.DataTransect;
import com.selnolix.familycontrolcenterservice.Item;
import com.selnolix.familycontrolcenterservice.OnResultGetListener;
import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;

import zentaRo.devI0.IDevDataOperate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFuncSTB {
	static final String  tag = "ServiceFuncSTB";
	
	private DataTransect mDataTransect;
	
	/**
	 * Sender of the latest set request; reponsePacket_SetSTBInfo always replies to this address,
	 * whichever request its result belongs to.
	 */
	private String mRecvPacketIP = "";
	
	private static ServiceFuncSTB m_this = null;
	/**
	 * Creates the single instance on the first call and runs init, which binds the data service;
	 * later calls return the same object.
	 */
	public static ServiceFuncSTB getInstance(){
		if(m_this == null){
			m_this = new ServiceFuncSTB();
			m_this.init();
		}
		return m_this;
	}
	
	private ServiceFuncSTB(){
	}
	
	private boolean init() {
		// init runs after the constructor, so mOnResultGetListener, set by its field initializer,
		// already exists when it is handed over here.
		mDataTransect = new DataTransect(KKMutiScreenTvApp.mApp, mOnResultGetListener);
		mDataTransect.BindService();
		
		return true;
	}
	
	/**
	 * m_this is not cleared, so after this getInstance returns the same unbound instance and does
	 * not bind again.
	 */
	public void uninit(){
		mDataTransect.unBindService();
	}
	
	/**
	 * The reply's return field is 0 when a province is saved, 1 when none is, and 2 when building
	 * the saved fields threw; the study fields are added in all three cases.
	 */
	public void doPacket_GetSTBInfo(String ip){
		Log.d(tag, "doPacket_GetSTBInfo(" + ip + ")");
		
		int ret = 0;
		
		JsonPacket jp = new JsonPacket();
		jp.cmd = 57601;
		jp.body = new JSONObject();
		Item item;
		try {
			item = mDataTransect.getSavedProv();
			// Only the province name decides whether anything is saved (none while the service is
			// not bound). The later lookups are not checked.
			if(item==null || item.Name==null){
				ret = 1;
			}else{
				Log.d(tag, "doPacket_GetSTBInfo() getSavedProv" + item.Name + "," + item.Id);
				jp.body.put("province", item.Name);
				jp.body.put("province_id", item.Id);

				item = mDataTransect.getSavedCity();
				Log.d(tag, "doPacket_GetSTBInfo() getSavedCity" + item.Name + "," + item.Id);
				jp.body.put("city", item.Name);
				jp.body.put("city_id", item.Id);

				item = mDataTransect.getSavedManager();
				Log.d(tag, "doPacket_GetSTBInfo() getSavedManager" + item.Name + "," + item.Id);
				jp.body.put("operator", item.Name);
				jp.body.put("operator_id", item.Id);

				item = mDataTransect.getSavedTvbox();
				Log.d(tag, "doPacket_GetSTBInfo() getSavedTvbox" + item.Name + "," + item.Id);
				jp.body.put("box", item.Name);
				jp.body.put("box_id", item.Id);

				item = mDataTransect.getSavedSignalSource();
				Log.d(tag, "doPacket_GetSTBInfo() getSavedSignalSource" + item.Name + "," + item.Id);
				jp.body.put("ss", item.Name);
			}
		} catch (JSONException e1) {
			ret = 2;
		}
		
		// Runs whatever the first block set, so a reply is sent even when nothing is saved,
		// carrying only return and the study fields.
		try {
			jp.body.put("return", ret);
			jp.body.put("hasStudy", mDataTransect.isFullstudied());
			String str_data = mDataTransect.getUseStudyRaySettingInfo();
			// The study setting is two parts joined by '#': "A#B" gives study_operator A and
			// study_box B, while any other count of parts adds neither field.
			if(null != str_data) {
				String[] studySetting_data = str_data.split("#");
				if(studySetting_data.length == 2){
					jp.body.put("study_operator", studySetting_data[0]);
					jp.body.put("study_box", studySetting_data[1]);
				}
			}
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(ip, jp.toBuffer());
		} catch (JSONException e) {
			Log.e(tag, "doPacket_GetSTBInfo JSONException:" + e.getMessage());
		}
	}
	
	/**
	 * Every key is read before anything is saved, so a missing or mistyped key throws
	 * JSONException, saves nothing and replies 1 at once; a null body gets no reply at all.
	 */
	public void doPacket_SetSTBInfo(String ip, JSONObject body){
		if(body != null){
			Log.d(tag, "doPacket_SetSTBInfo(" + ip + ", " + body.toString() + ")");
			mRecvPacketIP = ip;
			try {
				String prov = body.getString("province");
				int prov_id = body.getInt("province_id");
				String city = body.getString("city");
				int city_id = body.getInt("city_id");
				String manager = body.getString("operator");
				int manager_id = body.getInt("operator_id");
				String tvbox = body.getString("box");
				int tvbox_id = body.getInt("box_id");
				String ss = body.getString("ss");
				
				mDataTransect.SaveProv(prov, prov_id);
				mDataTransect.SaveCity(city, city_id);
				mDataTransect.SaveManager(manager, manager_id);
				mDataTransect.SaveTvbox(tvbox, tvbox_id);
				mDataTransect.SaveSignalSource(ss);
				
				// Resets the pair state read by mOnResultGetListener, so the events of the loads
				// below are counted from the start of a new pair.
				mIsRecvEventOfSave = false;
				mIsSaveFailed = false;
				if(tvbox_id == -100){	// nothing to load for this box id, reply at once
					reponsePacket_SetSTBInfo(0);
				}else{
					// No reply here; mOnResultGetListener sends it after two events of type 5 or
					// 6.
					mDataTransect.LoadAndSaveChannelData(manager_id);
					mDataTransect.LoadAndSaveRayCodeData(tvbox_id);
				}
			} catch (JSONException e) {
				Log.d(tag, "doPacket_SetSignalSourcl() JSONException: " + e.getMessage());
				reponsePacket_SetSTBInfo(1);
			}
		}
	}
	
	/**
	 * Sends the set result to mRecvPacketIP: 0 on success, 1 for a bad body or a load that brought
	 * no list.
	 */
	private void reponsePacket_SetSTBInfo(int ret)
	{
		JsonPacket jp = new JsonPacket();
		jp.cmd = 57602;
		jp.body = new JSONObject();
		
		try {
			jp.body.put("return", ret);
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mRecvPacketIP, jp.toBuffer());
		} catch (JSONException e) {
			Log.d(tag, "reponsePacket_SetSTBInfo() JSONException: " + e.getMessage());
		}
	}

	/**
	 * Keeps only input sources whose names match one of six fixed names, ignoring case, so "hdmi"
	 * is kept and any other name is dropped. A JSONException sends neither the list nor the
	 * broadcast.
	 */
	public void doPacket_GetSignalSourclList(String ip)
	{
		Log.d(tag, "doPacket_GetSignalSourclList(" + ip + ")");
		
		ArrayList<String> arrList = new ArrayList<String>();
		for(KKCommonManager.EN_KK_INPUT_SOURCE ss : KKCommonManager.getInstance(KKMutiScreenTvApp.mApp).getTVInputSourceList()){
			if(ss.toString().compareToIgnoreCase("av") == 0 ||
					ss.toString().compareToIgnoreCase("YPbPr") == 0 ||
					ss.toString().compareToIgnoreCase("VGA") == 0 ||
					ss.toString().compareToIgnoreCase("HDMI") == 0 ||
					ss.toString().compareToIgnoreCase("HDMI2") == 0 ||
					ss.toString().compareToIgnoreCase("HDMI3") == 0)
			arrList.add(ss.toString());
		}
		
		JsonPacket jp = new JsonPacket();
		jp.cmd = 57603;
		jp.body = new JSONObject();
		try {
			JSONArray js_array = new JSONArray(arrList);
			jp.body.put("list", js_array);
			jp.body.put("return", 0);
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(ip, jp.toBuffer());
			Intent intent = new Intent("com.selnolix.GO_TO_TV");
			KKMutiScreenTvApp.mApp.sendBroadcast(intent);
		} catch (JSONException e) {
		}
	}
	
	public void doPacket_SetSignalSourcl(String ip, JSONObject js)
	{
		if(js != null) {
			try {
				// valueOf is case-sensitive and runs first in this log line, so an unknown name
				// throws IllegalArgumentException before setInputSource and the source stays
				// unchanged.
				Log.d(tag, "doPacket_SetSignalSourcl(" + ip + ", " + js.toString() + "), " + KKCommonManager.EN_KK_INPUT_SOURCE.valueOf(js.getString("ss")));
				KKCommonManager.getInstance(KKMutiScreenTvApp.mApp).setInputSource(KKCommonManager.EN_KK_INPUT_SOURCE.valueOf(js.getString("ss")));
				Intent intent = new Intent("com.selnolix.tv.action.SHOWINFO");
				KKMutiScreenTvApp.mApp.sendBroadcast(intent);
			} catch (JSONException e) {
				Log.e(tag, "doPacket_SetSignalSourcl() JSONException: " + e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.e(tag, "doPacket_SetSignalSourcl() IllegalArgumentException: " + e.getMessage());
			}
		}
	}
	
	public void doPacket_BeginStudyInfrared(String ip)
	{
		Log.d(tag, "doPacket_BeginStudyInfrared(" + ip + ")");
		try{
			Intent intent = new Intent(); 
			intent.setAction("com.selnolix.infraredlearn.action.CHOOSEKEY_TOLERAN_ACTIVITY"); 
			// Starting an activity from the application context rather than from an activity
			// requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			KKMutiScreenTvApp.mApp.startActivity(intent);
		}catch (Exception e) {
			Log.e(tag, "doPacket_BeginStudyInfrared() " + e.getClass() + ": " + e.getMessage());
		}
	}

	/**
	 * Sends no reply to the client.
	 */
	public void doPacket_EndStudyInfrared(String ip) {
		Log.d(tag, "doPacket_EndStudyInfrared(" + ip + ")");
	    IDevDataOperate.IR.wirteIRdata(158);
	}
	
	public boolean isServicing() {
		return mDataTransect.havaDevice();
	}
	
	/**
	 * Pair state for the set reply: mIsRecvEventOfSave is true after an odd count of type 5 or 6
	 * events, and mIsSaveFailed records whether an event since the last reset came without a list.
	 */
	private boolean mIsRecvEventOfSave = false;
	private boolean mIsSaveFailed = false;
	public  OnResultGetListener.Stub mOnResultGetListener   = new OnResultGetListener.Stub(){
		@Override
		public void OnReceivedArrayList(List<Item> items, int type)
				throws RemoteException {
			switch(type)
			{
				// both save steps must finish before the reply is sent
				case 5:
				case 6:
					Log.d(tag, "OnReceivedArrayList() type:" + type + ", mIsRecvEventOfSave:" + mIsRecvEventOfSave);
					// The first event of a pair only sets the flag. The second sends the reply, 0 or 1
					// when a load failed (it brings no list), and clears it, in either order of types 5
					// and 6.
					if(items == null)
						mIsSaveFailed = true;
					// Trace: type 6 arrives with a list and only sets the flag; type 5 then
					// arrives with null, marks the failure, finds the flag set, replies 1 and
					// clears the flag.
					if(mIsRecvEventOfSave)
						reponsePacket_SetSTBInfo(mIsSaveFailed ? 1 : 0);
					mIsRecvEventOfSave = !mIsRecvEventOfSave;
					break;
				default:
					break;
			}
		}
	};
	
}
