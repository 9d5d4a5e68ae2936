/*
 * Wraps a bound Android service reached through IRemoteInterface so callers can query and control
 * a set-top box and its dongle through ordinary method calls. initOperator binds the service; on
 * connection the binder is stored, a callback is registered under this instance's id, and the
 * ConnectionEvent listener learns whether that worked. Query methods send a numeric function id
 * and a Bundle through invokeRemoteFunctionForResult, then turn the returned string into a
 * boolean, an int or parsed JSON records. The two show-UI calls use the asynchronous path: results
 * arrive on a binder thread in mCallBack, which posts them to CallBackHandler, and that handler
 * calls RemoteInvokeReturn. uninitOperator unregisters the callback and unbinds.
 */
package com.iflytek.STV;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.showcome.IRemoteCallBack;
import com.iflytek.showcome.IRemoteInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class STV_Operator_Common {

	private static final String TAG = "STV_OPERATOR_COMMON";
	private static final String TVDCS_SERVICE = "com.iflytek.showcome.TV_SERVICE";
	
	/**
	 * Ids in the 10000 range are passed to invokeRemoteFunctionForResult, and the service answers
	 * with a string, where "1" is read as success.
	 */
	private static final int FUNCTION_IS_DONGLE_READY = 10001;						// 判断外设是否就绪
	private static final int FUNCTION_QUERY_CHANNELNAME_BY_NUMBER = 10002;			// 根据频道号码搜索频道名称
	private static final int FUNCTION_CHANGE_CHANNEL = 10003;						// 根据传入的频道名称或者频道号码切台
	private static final int FUNCTION_NOTIFY_TV_KEY_PRESS = 10004;					// 通知外设文本窗口状态
	private static final int FUNCTION_IS_SHOWCOME_STB_AVAILABLE = 10005;			// Dongle当前是否可用
	private static final int FUNCTION_IS_SHOWCOME_STB_SET = 10010;					// 判断EasyShow是否进入设置流程
	private static final int FUNCTION_RESTORE_TO_FACTORY_STATE = 10011;				// 恢复初始状态
	private static final int FUNCTION_INFORM_DONGLE_CONNECTED = 10012;     /** 直接发送广播信息给dongle，通知TVLauncher已经初始化完成 */
	private static final int FUNCTION_IS_SWITCHER_ENABLE = 10013;         /** 是否响应语音切换HDMI的消息 */
	private static final int FUNCTION_SHOW_STB_SETTING_UI = 10017;                 // 显示EasyShow的识机界面
	
	/**
	 * These ids return JSON text, which the getter methods below parse into lists or records.
	 */
	private static final int FUNCTION_SPECIAL_GET_STBINFOS = 11000;   // 获取机顶盒的字符串list
	private static final int FUNCTION_SPECIAL_STB_CURRENT_PROGRAM = 11001;  /** 获取机顶盒当前播放的程序*/
	private static final int FUNCTION_SPECIAL_GET_IRINFOS = 11002;			// 获取家电红外列表
	
	/**
	 * These ids go through invokeRemoteFunction, so their outcome is delivered later through
	 * mCallBack rather than returned.
	 */
	private static final int INVOKE_FUNC_SHOW_EQUIP_LIST = 70;							// 输入设备选择
	private static final int INVOKE_FUNC_SHOW_MAIN_SETTINGS = 71;						// 展示主界面
	
	// 透传数据相关Key值定义
	private static final String INVOKE_PARAM1 = "param1";
	/**
	 * Each method stores its arguments in order under param1, param2 and param3.
	 */
	private static final String INVOKE_PARAM2 = "param2";
	private static final String INVOKE_PARAM3 = "param3";
	
	/**
	 * Null until onServiceConnected registers successfully, and reset to null on disconnect or on
	 * failed registration; every invoke helper checks it first.
	 */
	private IRemoteInterface iRemoteInterface = null;
	
	/**
	 * The same id is used to register, unregister and invoke, so the service can tie asynchronous
	 * results to this instance's callback.
	 */
	private int stv_operator_id = 0;
	
	private ConnectionEvent initOpListener = null;
	private RemoteInvokeReturn opListener = null;
	private Context context = null;
	private ServiceConnection serviceConnection = null;
	
	/**
	 * Created in the constructor with no Looper argument, so it runs on the constructing thread's
	 * looper, and that thread must have one.
	 */
	CallBackHandler hCallBackHandler = null;
	
	public STV_Operator_Common() {
		// The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
		stv_operator_id = (int) System.currentTimeMillis();
		hCallBackHandler = new CallBackHandler(this);
	}
	
	/**
	 * Static so the static CallBackHandler can also log; null messages, such as an exception
	 * without a message, are skipped.
	 */
	private static final void LOG(String logInfo) {
		if (logInfo != null) {
			Log.i(TAG, logInfo);
		}
	}
	
	/**
	 * Runs on the handler's thread; if no listener has been set, the result is dropped.
	 */
	private void onCallBack(int funcID, boolean bSuccess, Object result, int userData) {
		if (opListener != null) {	
			opListener.onReturn(funcID, bSuccess, result, userData);
		}
	}
	
	/**
	 * Called from onServiceConnected. It returns false when there is no binder or the remote call
	 * throws, and the connection is then treated as failed.
	 */
	private boolean registerServiceCallback() {
		boolean bRet = false;
		
		if (iRemoteInterface != null) {
			try {
				// 注册回调函数
				iRemoteInterface.registerAsyncInvoke(stv_operator_id, mCallBack);
				
				bRet = true;
			} catch (RemoteException e) {
				LOG(e.getMessage());
			}
		}
		
		return bRet;
	}
	
	// 反注册回调函数
	private boolean unregisterServiceCallback() {
		// Returns false when not bound, which happens if uninitOperator runs before the connection
		// is made.
		boolean bRet = false;
		
		if (iRemoteInterface != null) {
			try {
				iRemoteInterface.unregisterAsyncInvoke(stv_operator_id);
				
				bRet = true;
			} catch (RemoteException e) {
				LOG(e.getMessage());
			}
		}
		
		return bRet;
	}
	
	/**
	 * True only means the request was handed to the service; the real outcome comes later through
	 * mCallBack. A null bundle returns false without logging.
	 */
	private boolean invokeRemoteFunction(int funcid, Bundle invokeParams) {
		boolean bRet = false;
		
		if (iRemoteInterface == null) {
			LOG("stv hasn't been initialized yet.");
		} else if (invokeParams != null) {
			try {
				iRemoteInterface.asyncInvokeRemoteFunction(stv_operator_id, funcid, invokeParams);
				
				bRet = true;
			} catch (RemoteException e) {
				LOG(e.getMessage());
			}
		}
		
		return bRet;
	}
	
	private boolean invokeRemoteFunction(int funcid) {
		// An empty bundle is passed so that the null-bundle check still lets the call through.
		return invokeRemoteFunction(funcid, new Bundle());
	}
	
	/**
	 * Blocks on the binder call. It returns null when not bound, when the bundle is null or when
	 * the remote throws, and callers treat null as failure.
	 */
	private String invokeRemoteFunctionForResult(int funcid, Bundle invokeParams) {
		String resultStr = null;
		
		if (iRemoteInterface == null) {
			LOG("stv hasn't been initialized yet.");
		} else if (invokeParams != null) {
			try {
				// The field is read once into a local, so a disconnect that clears it after the
				// check cannot turn the call into a NullPointerException.
				IRemoteInterface remote = iRemoteInterface;
				resultStr = remote != null ? remote.invokeRemoteFuncForResult(funcid, invokeParams) : null;
			} catch (RemoteException e) {
				LOG(e.getMessage());
			}
		}
		
		return resultStr;
	}

	private String invokeRemoteFunctionForResult(int funcid) {
		return invokeRemoteFunctionForResult(funcid, new Bundle());
	}
	
	/**
	 * Must be called before any other method. The listener may be called several times: false at
	 * once for a null context or a failed bind, then true or false on connection, and false again
	 * on each disconnect.
	 */
	public void initOperator(Context ctx, ConnectionEvent callback) {
		context = ctx;
		initOpListener = callback;
		
		if (context == null) {
			LOG("initOperator, ctx is null!");
			
			if (initOpListener != null) {
				initOpListener.OnReturn(false);
			}
			return;
		}
		
		serviceConnection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				iRemoteInterface = null;
				
				if (initOpListener != null) {
					initOpListener.OnReturn(false);
				}

				LOG("onServiceDisconnected ... finish");
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The callback is registered before success is reported; if registration fails,
				// the interface is cleared so later calls fail fast.
				iRemoteInterface = IRemoteInterface.Stub.asInterface(service);
				boolean bResult = registerServiceCallback();
				
				if (!bResult) {
					iRemoteInterface = null;
				}
				
				if (initOpListener != null) {
					initOpListener.OnReturn(bResult);
				}
				
				LOG("onServiceConnected ... " + (bResult ? "ok" : "failed"));
			}
		};
		
		Intent intent = new Intent(TVDCS_SERVICE);
		// Setting the package makes the intent explicit, which newer Android versions require for
		// bindService.
		intent.setPackage("com.iflytek.showcome");
		if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			LOG("initOperator, bindService error!");
			
			if (initOpListener != null) {
				initOpListener.OnReturn(false);
			}
		}
	}
	
	/**
	 * Can be set before or after initOperator; it is read each time a callback is delivered.
	 */
	public void setCallBackListener(RemoteInvokeReturn listener) {
		opListener = listener;
	}
	
	public void uninitOperator() {
		// Unregisters while still bound, then unbinds; clearing serviceConnection stops a second
		// call from unbinding again, which would throw.
		unregisterServiceCallback();
		
		if (context != null && serviceConnection != null) {
			context.unbindService(serviceConnection);
			serviceConnection = null;
		}
	}
	
	public boolean showEquipListUI() {
		return invokeRemoteFunction(INVOKE_FUNC_SHOW_EQUIP_LIST);
	}
	
	public boolean showMainSettingsUI() {
		// The three keys are stored with null values, so the service receives empty parameters.
		return showMainSettingsUI(null, null, null);
	}
	
	public boolean showMainSettingsUI(String packageName, 
			String className, Bundle params) {
		Bundle bundle = new Bundle();
		
		bundle.putString(INVOKE_PARAM1, packageName);
		bundle.putString(INVOKE_PARAM2, className);
		bundle.putBundle(INVOKE_PARAM3, params);
			
		return invokeRemoteFunction(INVOKE_FUNC_SHOW_MAIN_SETTINGS, bundle);
	}
	
	public boolean showSTBSettingUI() {
		String result = invokeRemoteFunctionForResult(FUNCTION_SHOW_STB_SETTING_UI);
		// Calling equals on the literal turns a null result into false, as do any other strings
		// such as "0".
		return "1".equals(result);
	}
	
	/**
	 * 判断外设是否就绪
	 * @return 返回当前ShowCome外设设备是否可用状态，成功为true,失败为false
	 */
	public boolean isDongleReady() {
		String result = invokeRemoteFunctionForResult(FUNCTION_IS_DONGLE_READY);
		return "1".equals(result);
	}
	
	/**
	 * 通知外设文本窗口状态
	 * @param keycode 按键代码
	 * @return 返回成功或者失败，成功为true,失败为false
	 */
	public boolean notifyTVKeyPress(int keycode) {
		Bundle bundle = new Bundle();
		bundle.putInt(INVOKE_PARAM1, keycode);
		
		String result = invokeRemoteFunctionForResult(FUNCTION_NOTIFY_TV_KEY_PRESS, bundle);
		return "1".equals(result);
	}
	
	/**
	 * 根据频道号码搜索频道名称
	 * @param channelTableID 节目源id
	 * @param channelNum 频道号码
	 * @return 返回chid数组
	 */
	public List<String> queryChannelNameByNumber(String channelTableID, int channelNum) { 
		Bundle bundle = new Bundle();
		
		bundle.putString(INVOKE_PARAM1, channelTableID);
		bundle.putInt(INVOKE_PARAM2, channelNum);
		
		List<String> result = new ArrayList<String>();
		
		try {
			String resultString = invokeRemoteFunctionForResult(FUNCTION_QUERY_CHANNELNAME_BY_NUMBER, bundle);
			
			if (null != resultString) {
				// 解析JSON
				JSONTokener jsonParser = new JSONTokener(resultString);          
				JSONArray jsonArray = (JSONArray) jsonParser.nextValue();
				if (null != jsonArray) {
					int count = jsonArray.length();
					
					for (int i = 0; i < count; i++) {
						JSONObject arrayItem = (JSONObject) jsonArray.get(i);
						result.add(arrayItem.toString());
					}					
				}
			}
		} catch (JSONException e) {
			LOG(e.getMessage());
		} catch (Exception e) {
			LOG(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 根据传入的频道名称或者频道号码切台
	 * @param channelName 频道名称
	 * @param channelNum 频道号码
	 * @return 返回成功或者失败，成功为true,失败为false
	 */
	public boolean changeChannel(String channelName, String channelNum) { 
		return changeChannel(channelName, channelNum, null);
	}
	
	public boolean changeChannel(String channelName, String channelNum, Bundle params) { 
		Bundle bundle = new Bundle();
		
		bundle.putString(INVOKE_PARAM1, channelName);
		bundle.putString(INVOKE_PARAM2, channelNum);
		// An optional nested Bundle is forwarded unchanged under param3; the two-argument form
		// passes null.
		bundle.putBundle(INVOKE_PARAM3, params);
		
		String result = invokeRemoteFunctionForResult(FUNCTION_CHANGE_CHANNEL, bundle);
		return "1".equals(result);
	}
	
	/**
	 * 判断当前Dongle是否就绪
	 * @return 返回当前Dongle是否处于可用状态，是为true,否为false
	 */
	public boolean isShowcomeSTBAvailable() {
		String result = invokeRemoteFunctionForResult(FUNCTION_IS_SHOWCOME_STB_AVAILABLE);
		return "1".equals(result);
	}
	
	/**
	 * 判断当前STB是否已经被设置为内置STB
	 * @return 返回当前STB已经设置为内置STB，如果已经设置为内置STB返回true，否则返回false
	 */
	public boolean isSTBSet() {
		String result = invokeRemoteFunctionForResult(FUNCTION_IS_SHOWCOME_STB_SET);
		return "1".equals(result);
	}
	
	/**
	 * 恢复初始状态
	 */
	public void restoreToFactoryState() { 
		// The returned string is ignored, so the caller cannot tell whether the reset succeeded.
		invokeRemoteFunctionForResult(FUNCTION_RESTORE_TO_FACTORY_STATE);
	}
	
	/**
	 * 通知TVLauncher已经初始化完成
	 */
	public void informDongleConnected() {
		invokeRemoteFunctionForResult(FUNCTION_INFORM_DONGLE_CONNECTED);
	}
	
	/**
	 * 是否响应语音切换HDMI的消息
	 * @return 服务返回的数值，无法解析时为0
	 */
	public int isSwitchKeyEnable() {
		// For example, "2" gives 2, while "yes" or a null result gives 0.
		int ret = 0;
		String result = invokeRemoteFunctionForResult(FUNCTION_IS_SWITCHER_ENABLE);
		if (result != null) {
			try {
				ret = Integer.valueOf(result);
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}
	
	/**
	 * Filled from the keys province, city, sp, ir and input of each entry in the service's result
	 * array.
	 */
	public static class E_STBInfo{
		public String provinceName;
		public String cityName;
		public String spName;
		public String irName;
		public String inputSource;
	}
	
	/**
	 * 获取机顶盒的设置列表
	 */
	public ArrayList<E_STBInfo> getSTBSettingList(){
		// Expects {"result":[...]}. An entry missing one of the five keys is skipped by the inner
		// catch, while a missing result array ends parsing with an empty list.
		ArrayList<E_STBInfo> resultList = new ArrayList<E_STBInfo>();
		
		String resultString = invokeRemoteFunctionForResult(FUNCTION_SPECIAL_GET_STBINFOS);
		
		try {
			if (null != resultString) {				
				// 解析JSON
				JSONTokener jsonParser = new JSONTokener(resultString);            
				JSONObject jsonRoot = (JSONObject) jsonParser.nextValue();
				
				JSONArray jsonStbInfos = jsonRoot.getJSONArray("result");
                int count = jsonStbInfos.length();
					
				for (int i = 0; i < count; i++) {
					JSONObject jObj = jsonStbInfos.getJSONObject(i);
					try {
						E_STBInfo stbInfo = new E_STBInfo();
						stbInfo.provinceName = jObj.getString("province");
						stbInfo.cityName = jObj.getString("city");
						stbInfo.spName = jObj.getString("sp");
						stbInfo.irName = jObj.getString("ir");
						stbInfo.inputSource  =jObj.getString("input");
						
						resultList.add(stbInfo);
					} catch (JSONException e) {
						LOG(e.getMessage());
					}
				}
			}
		} catch (JSONException e) {
			LOG(e.getMessage());
		}
		return resultList;
	}

	public static class ProgramInfo  {
		public String channelName;
		public String channelNum;
	}
	/**
	 * 获取机顶盒当前播放节目
	 */
	public ProgramInfo getCurrentSTBProgramInfo(){
		// Stays null when the service returns nothing or the JSON lacks cname or cnum. An empty
		// string becomes a null field, so {"cname":"","cnum":"5"} gives channelName null and
		// channelNum "5".
		ProgramInfo programInfo = null;
		String result = invokeRemoteFunctionForResult(FUNCTION_SPECIAL_STB_CURRENT_PROGRAM);
		if(result != null){
			try {
				JSONTokener jsonToken = new JSONTokener(result);
				JSONObject jsonRoot = (JSONObject) jsonToken.nextValue();
				String channelName = jsonRoot.getString("cname");
				String channelNum = jsonRoot.getString("cnum");
				programInfo = new ProgramInfo();
				programInfo.channelName = channelName.length()== 0 ? null : channelName;
				programInfo.channelNum = channelNum.length() == 0 ? null : channelNum;
			} catch (JSONException e) {
				LOG(e.getMessage());
			}
		}
		
		return programInfo;
	}
	
	public static class E_IRInfo {
		public String vendorName;
		public String irName;
	}
	
	/**
	 * 获取家电设备IR列表
	 */
	private ArrayList<E_IRInfo> getIrSettingList(String deviceName) {
		// The public wrappers pass AC, FAN or STEREO; a null device name returns an empty list
		// without calling the service.
		ArrayList<E_IRInfo> resultList = new ArrayList<E_IRInfo>();
		
		if (deviceName != null) {
			Bundle bundle = new Bundle();
			bundle.putString(INVOKE_PARAM1, deviceName);
			String resultString = invokeRemoteFunctionForResult(FUNCTION_SPECIAL_GET_IRINFOS, bundle);
			
			if (null != resultString) {
				try {
					JSONTokener jsonParser = new JSONTokener(resultString);          
					JSONObject jsonRoot = (JSONObject) jsonParser.nextValue();
					JSONArray jsonStbInfos = jsonRoot.getJSONArray("result");
					int count = jsonStbInfos.length();
					for (int i = 0; i < count; i++) {
						JSONObject jObj = jsonStbInfos.getJSONObject(i);
						try {
							E_IRInfo info = new E_IRInfo();
							info.vendorName = jObj.getString("vendor");
							info.irName = jObj.getString("ir");
							resultList.add(info);
						} catch (JSONException e) {
							LOG(e.getMessage());
						}
					}
				} catch (JSONException e) {
					LOG(e.getMessage());
				}
			}
		}
		
		return resultList;
	}
	
	public ArrayList<E_IRInfo> getACSettingList() {
		return getIrSettingList("AC");
	}
	
	public ArrayList<E_IRInfo> getFANSettingList() {
		return getIrSettingList("FAN");
	}
	
	public ArrayList<E_IRInfo> getStereoSettingList() {
		return getIrSettingList("STEREO");
	}
	
	// inner class definition
	private class CallBackResult {
		public int funcID;
		public boolean bSuccess;
		public String result;
		public int userData;
	}
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep the operator alive.
	 */
	static class CallBackHandler extends Handler {
		WeakReference<STV_Operator_Common> context;
		
		CallBackHandler(STV_Operator_Common ctx) {
			context = new WeakReference<STV_Operator_Common>(ctx);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// mCallBack only sends what 0, so other message codes are ignored.
			if (msg.what == 0 && msg.obj != null) {
				STV_Operator_Common theContext = context.get();
				
				try {
					CallBackResult callbackResult = (CallBackResult) msg.obj;
					theContext.onCallBack(callbackResult.funcID, 
							callbackResult.bSuccess, callbackResult.result, callbackResult.userData);
				} catch (Exception e) {
					LOG(e.getMessage());
				}
			}
		}
	}
	
	/* interface definition */
	public static interface ConnectionEvent {
		public void OnReturn(boolean bResult);
	}
	
	/**
	 * returnVal carries the service's result string as an Object.
	 */
	public static interface RemoteInvokeReturn {
		public void onReturn(int funcID, boolean bSuccess, Object returnVal, int userData);
	}
	
	// 异步回调函数
	private IRemoteCallBack mCallBack = new IRemoteCallBack.Stub() {

		@Override
		public void onInvokeCallBack(int funcID, boolean bSuccess, String result, int userData)
				throws RemoteException {
			CallBackResult callbackResult = new CallBackResult();
			callbackResult.funcID = funcID;
			callbackResult.bSuccess = bSuccess;
			callbackResult.result = result;
			callbackResult.userData = userData;
			
			Message msg = hCallBackHandler.obtainMessage(0, callbackResult);
			hCallBackHandler.sendMessage(msg);
		}
		
	};
	
}
