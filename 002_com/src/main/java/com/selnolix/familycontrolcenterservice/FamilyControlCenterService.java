/*
 * Runs a bound service that fetches, stores and sends infrared remote codes through a USB dongle,
 * and shows a floating set-top-box button over the TV settings screen. CatBinder calls start a
 * Poster whose replies reach one of three Handlers, which may save channel or key-code lists to
 * the shared database before reporting to the single current OnResultGetListener. Sending a key
 * maps a name to a stored code string in getRayCode, builds an int array and passes it to the
 * dongle manager. A polling thread started in onCreate drives mSourceHandler, which adds or
 * removes the button; most state is static, so the static helpers need onCreate to have run first.
 */
package com.selnolix.familycontrolcenterservice;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.selnolix.android.tv.KKCommonManager;
import com.selnolix.familycontrolcenter.FloatWindowLayout;
import com.selnolix.familycontrolcenter.PrefLocalEditor;
import com.selnolix.familycontrolcenter.PromptManagement;
import com.selnolix.familycontrolcenter.PropertySet;
import com.selnolix.familycontrolcenter.infraredSmartControl.UsbInfraredSmartCtrlManager;
import com.selnolix.infraredlearn.units.CommonUtils;
import com.selnolix.infraredlearn.units.IntByteStringConverter;
import com.selnolix.kkimplements.tv.TvDeskProviderImpl;
import com.selnolix.kkmultiscreen.R;
import com.tvos.common.vo.TvOsType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The instance Handlers are built when the service object is constructed on the main thread, so
 * their messages, and every window change they make, run on that thread.
 */
public class FamilyControlCenterService extends Service {
	
	private static String TAG = FamilyControlCenterService.class.getSimpleName() ;
	/**
	 * Ray type wanted on the next typed getRayCode lookup; each such lookup flips it between 1 and
	 * 2 ((1 % 2) + 1 = 2, then (2 % 2) + 1 = 1), and the flip is shared by every caller, whether a
	 * single key or a digit sequence.
	 */
	private static int RayFlag = 1;
	public static final int RAY_TYPE_NUM = 2;
	/**
	 * Pause in milliseconds after each digit in sendRayCodeByNumber; onCreate derives it from the
	 * saved send_key_timeout, and setAdvance and setSendRayCodeInterval overwrite it at run time.
	 */
	private static int sendRayCodeTime   = 1000;
	/**
	 * When true, sendRayCodeByNumber sends the "ok" key after the last digit.
	 */
	private static boolean mNeedSendOKInEnd = false;
	
	/**
	 * Used as msg.what for mSendRayCodeHandler; only SENDRAYCODE_ERROR produces a toast, so the
	 * posted success message has no visible effect.
	 */
	public static final int SENDRAYCODE_SUCCEED = 100; //发红外成功
	public static final int SENDRAYCODE_ERROR = 101;   //发送红外失败
	private CatBinder catBinder ;
	private SharedPreferences mSharedPreferences;
	/**
	 * Created in onCreate and read by static methods such as getRayCode, so the static send
	 * helpers need the service to have been created first.
	 */
	public static dataBaseOperation mDataBaseOperation;
	
	/**
	 * Chooses the table getRayCode reads: learned codes when true, downloaded codes when false;
	 * loaded in onCreate and changed by SetSettingInfo when a vendor or product id is saved.
	 */
	public static Boolean UseStudyRayCode = false ;
	/**
	 * Application context kept for the static helpers that show toasts and query running tasks.
	 */
	public static Context mContext = null ;
	/**
	 * Dongle manager singleton; a getCurrentDevice value of 0 is treated as no device by
	 * havaDevice and by the polling thread.
	 */
	private static UsbInfraredSmartCtrlManager mUsbInfraredSmartCtrlManager;
	//当电视顶盒切换到对应信号源之后添加adddview
	public static final String TV_OPEN_ACTION  ="com.selnolix.tvsettings.fullscreen.enter";
	/**
	 * Actions handled by mReceiver: the open action may add the button when the input source
	 * matches, the close action removes it.
	 */
	public static final String TV_CLOSE_ACTION = "com.selnolix.tvsettings.fullscreen.exit";
	/**
	 * Static so the static addView and removeView helpers can reach it; set in onCreate.
	 */
	private static WindowManager windowManager = null;
	
	/**
	 * The floating button currently attached, or null; kept so STOP messages, the receiver,
	 * StbRemote and onDestroy remove the same view that addStbView added.
	 */
	private FloatWindowLayout mRemoteView = null;
	private PrefLocalEditor   mPrefLocalEditor ;
	
	/**
	 * Only the listener from the latest binder request is kept; every handler reply goes to
	 * whichever listener is current when it arrives.
	 */
	private OnResultGetListener mOnResultGetListener = null;
	private int mType = 0;
	/**
	 * Replaced by each request and by each chained step, so only the newest Poster is referenced.
	 */
	private Poster mPoster;


	/**
	 * Volatile because the polling thread reads it while onDestroy sets it on the main thread;
	 * once true the loop ends after its current sleep and START messages are ignored.
	 */
	private volatile boolean mIsServiceKilled = false;

	@Override
	public void onCreate() {
		super.onCreate();
		//当前全局的窗口管理对象
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		catBinder = new CatBinder();
		mDataBaseOperation = new dataBaseOperation(this);
		mContext = getApplicationContext();
		mSharedPreferences = getSharedPreferences("local_preference", MODE_PRIVATE);
		if (null != mSharedPreferences) {
			// send_key_timeout defaults to 1, so with nothing saved the interval is twice
			// MAX_SEND_RAYCODE_TIME / MAX_SEND_RAYCODE_NUM, and a saved 0 gives the quotient once;
			// the division is integer, so a remainder is dropped.
			int send_time = mSharedPreferences.getInt("send_key_timeout", 1);
			sendRayCodeTime = (PropertySet.MAX_SEND_RAYCODE_TIME / PropertySet.MAX_SEND_RAYCODE_NUM) * (send_time + 1);
			mNeedSendOKInEnd = mSharedPreferences.getBoolean(
					"append_enter", false);
		}
		// need_self_study is read once here; later changes arrive through SetSettingInfo, which
		// updates the static flag directly.
		UseStudyRayCode = mSharedPreferences.getBoolean("need_self_study", false);
		mUsbInfraredSmartCtrlManager = UsbInfraredSmartCtrlManager.getInstance(this);
		mPrefLocalEditor = new PrefLocalEditor(mContext);
		// Scale for the button's size and offsets relative to a 1280-pixel-wide layout: a 1280
		// width gives 1.0, a 1920 width gives 1.5.
		mScreenDensity = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth()/ 1280f;
		// Starts the polling loop, which runs until onDestroy sets mIsServiceKilled.
		startSourceListenserThread();
		Log.d(TAG, "onCreate");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.d(TAG,"onBind");
		// Every client gets the same CatBinder, so all clients share mOnResultGetListener and the
		// send settings.
		return catBinder;
	}
	public boolean onUnbind(Intent intent) {
		Log.d(TAG,"onUnbind");
		return super.onUnbind(intent);
	}
	public void onDestroy(){
		if (mDataBaseOperation != null){
			mDataBaseOperation.Closedb();
		}
		
		if (mUsbInfraredSmartCtrlManager != null){
			mUsbInfraredSmartCtrlManager.RleaseUsbInfraredSmartCtrlManager();
		}

		// Set before the queue is cleared: the polling thread may still post a START afterwards,
		// and the START branch checks this flag so the button is not shown again.
		mIsServiceKilled = true;
		mSourceHandler.removeCallbacksAndMessages(null);
		// Removes the button only when it is attached, then resets mSTBShow so no later add is
		// blocked.
		if (mSTBShow && mRemoteView != null) {
			removeView(mRemoteView);
		}
		mSTBShow = false;
		Log.d(TAG,"onDestroy");
	}
	
	/**
	 * 保存信号源节目数据方法
	 * @param list
	 */
	private void saveChannelData(ArrayList<Item> list){
		if (mDataBaseOperation == null || list == null){
			return;
		}

		// Sorts the caller's list in place by ascending channel number, so the index i inserted
		// below is the channel's rank in that order.
		SortComparator comp = new SortComparator() ;
		Collections.sort(list, comp) ;
		// All existing channel rows are cleared first, so the table ends up holding just this
		// list; an empty list leaves it empty.
		mDataBaseOperation.deleteChannelData() ;
		
		for(int i = 0 ; i < list.size(); i++){
			
			// The number is stored zero-padded by ConvertToString, e.g. channel 7 as "007",
			// together with its sort position i.
			mDataBaseOperation.insertChannelDataSafely(list.get(i).Name, ConvertToString(Integer.valueOf(list.get(i).ChannelNumber)), i);
		}
	}
	
	/**
	 * 保存按键名称数据
	 * @param list
	 */
	private void saveRayCodeData(ArrayList<Item> list){
		if (mDataBaseOperation != null && list != null){
			// Replaces all downloaded key codes; each row keeps its name and ray code type so
			// getRayCode can alternate between types.
			mDataBaseOperation.deleteRayCodeData();
			for(int i = 0 ; i < list.size() ; i++){
				mDataBaseOperation.insertRayCodeDataSafely(list.get(i).RayCode, list.get(i).Name,list.get(i).RayCodeType);
			}
		}
		
		// After saving, the power key's code is looked up again and sent; the lookup reads the
		// learned table instead when UseStudyRayCode is true, and also flips RayFlag.
		String   button_name = getButtonName(KeyEvent.KEYCODE_POWER) ;
		int[]    b_send =  getRayCode(button_name)  ;	//get the power ray code when save all tv code 
		
		if( b_send != null ){
			// The dongle buffer is the code array with two 0xFF values in front, so a three-value
			// code gives a five-value buffer.
			int[] buf = new int[b_send.length+2]; 
			
			buf[0] = 0xFF;
			buf[1] = 0xFF;
			
			for(int i=0;i<b_send.length;i++){
			   buf[i+2] = b_send[i];	
			}
			
			// Tries the dongle at most three times and stops at the first success; the failure
			// line is logged only when all three attempts fail.
			int send_count = 3;
			while(send_count >0){
				boolean f = false ;
				f = mUsbInfraredSmartCtrlManager.sendInfraredDataToDongle(buf) ;
				if( f ){
					Log.d(TAG,"when save raycode, send power key and result is success");
					break;
				}
				send_count--;
			}
			
			if(send_count == 0){
				Log.d(TAG,"when save raycode, send power key and result is failure");
			}
				
		}
	}
	
	/**
	 * Writes the hundreds, tens and units digits one after another: 7 gives "007", 45 gives "045",
	 * 123 gives "123"; for 1234 the first part is "12", giving "1234".
	 */
	private String ConvertToString(int num){
		String string = "" ;
		string =  string+String.valueOf((num/100));
		string =  string+String.valueOf(((num % 100) / 10)) ;
		string = string + String.valueOf((num % 10));
		
		return string ;
	}
	
	/**
	 * Looks up every stored code for the name, picks one, and turns its text into the int array
	 * the dongle manager takes; returns null when nothing is stored.
	 */
	private static int[] getRayCode(String name){
		ArrayList<Item> list = new ArrayList<Item>() ;
		if (UseStudyRayCode) {
			list = mDataBaseOperation.getStudyRayCodeByName(name) ;
		} else {
			list = mDataBaseOperation.getRayCodeByName(name) ;
		}
		
		int[] bt = null ;
		
		// No rows, or a null list from the database, gives null, which callers turn into the "no
		// code" toast.
		if (list == null || list.size() == 0){
			return bt ;
		}
		
		Item rayCodeItem = null;
		
		// A RayCodeType of -1 on the first row marks the rows as untyped, so the first row is used
		// and RayFlag stays; otherwise the first row whose type equals RayFlag wins, falling back
		// to the first row, and RayFlag flips for the next call.
		if (-1 != list.get(0).RayCodeType){
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).RayCodeType == RayFlag){
					rayCodeItem = list.get(i);
					break;
				}
			}
			
			if (null == rayCodeItem && list.size() != 0)
				rayCodeItem = list.get(0);
			
			//交错发送
			RayFlag = ((RayFlag % RAY_TYPE_NUM) + 1 );
		} else {
			if (list.size() != 0)
				rayCodeItem = list.get(0);
		}
		
		if( rayCodeItem != null ){
			// Counts space-separated tokens: "AB CD EF" has 2 spaces, so 3 tokens; a single
			// trailing space, as in "AB CD ", is not counted, still giving 2 tokens.
			int space_count = 0 ;
			for(int i=0;i<rayCodeItem.RayCode.length();i++){
				if(' ' == rayCodeItem.RayCode.charAt(i)){
					space_count++ ;
					
					//结尾的空格不算分隔符
					if (i == rayCodeItem.RayCode.length() - 1) {
						space_count--;
					}
				}
			}
			space_count++;
			String     raycode_string = rayCodeItem.RayCode;
			
			// When the manager reports device 2, the whole string is converted by
			// IntByteStringConverter and the token count is not used; the hex dump built below is
			// only logged.
			if (mUsbInfraredSmartCtrlManager.getCurrentDevice() == 2) {

				Log.d(TAG, "一点getRayCode");
				int []raycodeItem_int = IntByteStringConverter.stringToYiDianIntArray(raycode_string);
				StringBuffer sendCode = new StringBuffer();
				sendCode.append("一点将要发送的码值:\n");
				for (int codeString : raycodeItem_int) {
					// Pads values below 0x10 with a leading 0 so every logged value has two hex
					// digits.
					if (codeString < 0x10) {
						sendCode.append("0" + Integer.toHexString(codeString).toUpperCase() + " ");
					} else {
						sendCode.append(Integer.toHexString(codeString).toUpperCase() + " ");
				}
				
				}
				Log.d("YIDIANSEND", sendCode.toString());
				bt = raycodeItem_int;
				
			} else {
				
				Log.d(TAG, "康佳getRayCode");
				// For other devices the array is 0x26, then 0, then one value per token: "AB CD
				// EF" becomes {0x26, 0, 0xAB, 0xCD, 0xEF}, five values; tokens are read at offset
				// 3*i, so the text must be two hex digits per token separated by single spaces.
				bt = new int[space_count + 2] ;
				
		for(int i = -2 ; i < space_count ; i++ ){
					if( -2 == i){
						bt[i+2] = 0x26 ;//special code
					}
					else if ( -1 == i){
						
						bt[i+2] = 0 ;
					}
					else{
						// For i = 1, substring(3, 5) takes the second token; ChangeToByte turns it
						// into its value, or -1 if it is not two characters long.
						bt[i+2] = ChangeToByte(rayCodeItem.RayCode.substring((3*i), (3*i)+2));
					}
			}
			
		}
		}

		return bt ;
	}

	/**
	 * Parses exactly two hex characters: "1F" becomes Integer.decode("0x1F") = 31; any other
	 * length gives -1, and two non-hex characters make Integer.decode throw NumberFormatException.
	 */
	private static int ChangeToByte(String number){
		  if( 2 != number.length()){
		  return -1 ;
		  }
		 String num = "0x"+number ;
		  Integer integer=Integer.decode(num);
		  return integer.intValue()	;
	}

	/**
	 * Adds the view only after onCreate has set windowManager and when both arguments are
	 * non-null; otherwise nothing happens.
	 */
	public static void addView(View view, LayoutParams lp) {
		
      if (windowManager != null) {
          if (view != null && lp != null){
        	  windowManager.addView(view, lp);
          }
      }
    }
	
	/**
	 * Injects a key press and release on a new thread, because Instrumentation's synchronous key
	 * sending refuses to run on the main application thread; the call returns before the key is
	 * delivered.
	 */
	public static void SendVirtualKeyToTvSetting(final int key){
		
	   new Thread(new Runnable () {
		
		public void run(){
			Log.d(TAG,"send key thread");
			Instrumentation mInstrumentation1 = new Instrumentation();
			mInstrumentation1 .sendKeyDownUpSync(key);
		}
	
	}).start();
		
	}	
		
	/**
	 * removeViewImmediate detaches the view synchronously; the IllegalArgumentException thrown for
	 * a view that is not attached is caught, so removing a view that is already gone only prints a
	 * stack trace.
	 */
	public static void removeView(View view){
			
		if (windowManager != null) {
			if (view != null) {
				try {
					windowManager.removeViewImmediate(view);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	//发送红外码失败时弹出提示
	private static Handler mSendRayCodeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// Built in a static initialiser, so it uses the looper of the thread that first
			// initialises the class; the error case shows the text carried in msg.obj as a short
			// toast.
			switch(msg.what){
			
			case SENDRAYCODE_ERROR:
				if (mContext != null ){
					String errorString = (String)msg.obj; 
					Toast.makeText(mContext, errorString, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * 发送红外码值方法
	 * 供外部发送键用到
	 * 
	 * @param KeyEvent.xxxx
	 * @return true or false
	 */
	
	public static boolean sendRayCodeByKeyCode(int keycode){
		// Maps the key code to its stored name, e.g. KEYCODE_DPAD_CENTER to "ok", and fetches its
		// code; for typed codes each call also flips RayFlag.
		String   raycode_name = getButtonName(keycode) ;
		int[]    b_send =  getRayCode(raycode_name)  ;
		boolean  status = true;
		// Returns false only when no code is stored; a failed dongle send still returns true and
		// is only logged.
		if( b_send == null ) {
			
			// The toast text uses the Chinese label from getResoceButtonName, not the database
			// name.
			Message  msg =  new Message();
			msg.what = SENDRAYCODE_ERROR;
			msg.obj  =   "没有按键"+getResoceButtonName(keycode) + "的红外码" ;
			mSendRayCodeHandler.sendMessage(msg);
			status = false;
		}
		else
		{
			Message  msg =  new Message();
			msg.what = SENDRAYCODE_SUCCEED;
			msg.obj  =   "发送按键"+getResoceButtonName(keycode) ;
			mSendRayCodeHandler.sendMessage(msg);
			
			if(mUsbInfraredSmartCtrlManager != null ){
				
				boolean f = mUsbInfraredSmartCtrlManager.sendInfraredDataToDongle(b_send) ;
			
				if( !f ){
					Log.d(TAG,"SendRayCodeFail!");
				}
			}
			
			
		}

		return status;
	}
	
	/**
	 * Changes only the in-memory flag; the next onCreate reloads append_enter from preferences.
	 */
	public static void setIsNeedSendOK(boolean isNeed){
		mNeedSendOKInEnd = isNeed;
	}
	
	/**
	 * Gives the database name for a key: ENTER and DPAD_CENTER both give "ok", DEL gives "back"
	 * and BACK gives "exit"; any key not listed gives null.
	 */
	public static String getButtonName(int keycode){
		
		String buttonName  = null ;
		
		switch(keycode){
		case  KeyEvent.KEYCODE_0  :  buttonName = "0" ; break ;
		case  KeyEvent.KEYCODE_1  :  buttonName = "1" ; break ;
		case  KeyEvent.KEYCODE_2  :  buttonName = "2" ; break ;
		case  KeyEvent.KEYCODE_3  :  buttonName = "3" ; break ;
		case  KeyEvent.KEYCODE_4  :  buttonName = "4" ; break ;
		case  KeyEvent.KEYCODE_5  :  buttonName = "5" ; break ;
		case  KeyEvent.KEYCODE_6  :  buttonName = "6" ; break ;
		case  KeyEvent.KEYCODE_7  :  buttonName = "7" ; break ;
		case  KeyEvent.KEYCODE_8  :  buttonName = "8" ; break ;
		case  KeyEvent.KEYCODE_9  :  buttonName = "9" ; break ;
		case  KeyEvent.KEYCODE_DPAD_UP   :          buttonName = "up" ; break ;
		case  KeyEvent.KEYCODE_DPAD_DOWN   :        buttonName = "down" ; break ;
		case  KeyEvent.KEYCODE_DPAD_LEFT   :        buttonName = "left" ; break ;
		case  KeyEvent.KEYCODE_DPAD_RIGHT  :        buttonName = "right" ; break ;
		case  KeyEvent.KEYCODE_VOLUME_UP  :         buttonName = "volup" ; break ;
		case  KeyEvent.KEYCODE_VOLUME_DOWN:         buttonName = "voldown" ; break ;
		case  KeyEvent.KEYCODE_CHANNEL_UP :         buttonName = "chup" ; break ;
		case  KeyEvent.KEYCODE_CHANNEL_DOWN:        buttonName = "chdown" ; break ;
		case  KeyEvent.KEYCODE_ENTER       :        buttonName = "ok" ; break ;
		case  KeyEvent.KEYCODE_MENU        :        buttonName = "menu" ; break ;
		case  KeyEvent.KEYCODE_DPAD_CENTER :        buttonName = "ok" ; break ;
		case  KeyEvent.KEYCODE_POWER       :        buttonName = "power" ; break ;
		case  KeyEvent.KEYCODE_DEL         :        buttonName = "back" ; break ;
		case  KeyEvent.KEYCODE_BACK        :        buttonName = "exit" ; break ;
	}
	
		return buttonName ;
	}

	/**
	 * Same key set as getButtonName but returns the Chinese label used in toast text; an unlisted
	 * key gives null, which string concatenation prints as "null".
	 */
	public static String getResoceButtonName(int keycode){
		
		String buttonName  = null ;
		
		switch(keycode){
		case  KeyEvent.KEYCODE_0  :  buttonName = "0" ; break ;
		case  KeyEvent.KEYCODE_1  :  buttonName = "1" ; break ;
		case  KeyEvent.KEYCODE_2  :  buttonName = "2" ; break ;
		case  KeyEvent.KEYCODE_3  :  buttonName = "3" ; break ;
		case  KeyEvent.KEYCODE_4  :  buttonName = "4" ; break ;
		case  KeyEvent.KEYCODE_5  :  buttonName = "5" ; break ;
		case  KeyEvent.KEYCODE_6  :  buttonName = "6" ; break ;
		case  KeyEvent.KEYCODE_7  :  buttonName = "7" ; break ;
		case  KeyEvent.KEYCODE_8  :  buttonName = "8" ; break ;
		case  KeyEvent.KEYCODE_9  :  buttonName = "9" ; break ;
		case  KeyEvent.KEYCODE_DPAD_UP   :          buttonName = "上" ; break ;
		case  KeyEvent.KEYCODE_DPAD_DOWN   :        buttonName = "下" ; break ;
		case  KeyEvent.KEYCODE_DPAD_LEFT   :        buttonName = "左" ; break ;
		case  KeyEvent.KEYCODE_DPAD_RIGHT  :        buttonName = "右" ; break ;
		case  KeyEvent.KEYCODE_VOLUME_UP  :         buttonName = "音量+" ; break ;
		case  KeyEvent.KEYCODE_VOLUME_DOWN:         buttonName = "音量-" ; break ;
		case  KeyEvent.KEYCODE_CHANNEL_UP :         buttonName = "频道+" ; break ;
		case  KeyEvent.KEYCODE_CHANNEL_DOWN:        buttonName = "频道-" ; break ;
		case  KeyEvent.KEYCODE_ENTER       :        buttonName = "确认" ; break ;
		case  KeyEvent.KEYCODE_MENU        :        buttonName = "菜单" ; break ;
		case  KeyEvent.KEYCODE_DPAD_CENTER :        buttonName = "确认" ; break ;
		case  KeyEvent.KEYCODE_POWER       :        buttonName = "待机" ; break ;
		case  KeyEvent.KEYCODE_DEL         :        buttonName = "删除" ; break ;
		case  KeyEvent.KEYCODE_BACK        :        buttonName = "返回" ; break ;
	}
	
		return buttonName ;
	}
	
	/**
	 * Orders Items by ascending channel number by subtracting Integer.valueOf of each
	 * ChannelNumber; a pair that is not two Items compares as equal.
	 */
	private class SortComparator implements Comparator{
		
		public int compare(Object lhs, Object rhs) {
			if (lhs instanceof Item && rhs instanceof Item){
			    return (Integer.valueOf(((Item) lhs).ChannelNumber) - Integer.valueOf(((Item) rhs).ChannelNumber));
			}else{
				return 0 ;
			}
			
		}
		
	}
	
	/**
	 * First step of the province, city, operator chain: stores both names, then requests type 1
	 * with id -1 and routes the reply to porAndcityhandler, which resolves the ids and issues the
	 * next requests.
	 */
	private void getManagerListByCity(String province,String city){
		
		currentPro = province;
		currentCity = city;
		mPoster = new Poster(this,porAndcityhandler);
		mPoster.startPoster(1, -1, false);
		
	} 

	/**
	 * Shorter chain: only the province is resolved, in proHandler, before a type 2 request whose
	 * reply goes to mHandler.
	 */
	private void getCityListByPro(String province){
		
		currentPro = province;
		mPoster = new Poster(this,proHandler);
		mPoster.startPoster(1, -1, false);
		
	}
	
	
	/**
	 * Returns the Id of the first Item whose Name equals name exactly; a null or empty list or a
	 * null name gives -1, and callers treat -1 as not found.
	 */
	private int findidInlist(String name,ArrayList<Item> list){
		
		if((null == list) || (0 == list.size()) || (null == name))
			return -1;
		
		for(int i=0;i<list.size();i++){
			if(name.equals(list.get(i).Name)){
				return list.get(i).Id;
			}
		}
		
		return -1;
	}
	
	/**
	 * Saved by the two chain starters and read when the list replies arrive; a new request
	 * overwrites them even while an earlier chain is still running.
	 */
	private String  currentPro = null ;
	private String  currentCity = null ;
	/*
	 * 在业务流程中，我们首先通过省份获得该省份下的所有城市，然后通过该城市获得城市下的所有运营商
	 */
	private Handler porAndcityhandler = new Handler(){
		
		// Branches on msg.arg1 for the list that arrived (1 provinces, 2 cities) and reads arg2 as
		// the save type; each successful step reports [Item(null, id)] with that arg1, then asks
		// for the next list, and the operator list finally arrives on mHandler.
		public void handleMessage(Message msg) {

			int result_status = msg.arg1;
			int save_type = msg.arg2;
			// Entry with id -100 offered as the learning option; SetSettingInfo switches to
			// learned codes when an id of -100 is saved.
			Item item = new Item("自主学习", -100, null, null);
			switch (msg.what) {
			case NETWORK_ERROR:
				Log.d(TAG, "NETWORK_ERROR");
				if (null != (mOnResultGetListener)) {
					try {
						// On a network error with save type 3, the client still gets the learning
						// entry if the learned-code table exists; otherwise it gets null with arg1
						// as the status.
						if ((save_type == 3)
								&& mDataBaseOperation.IsStudyRayCodeDataTableExist()) {
							ArrayList<Item> list = new ArrayList<Item>();
							list.add(item);
							mOnResultGetListener.OnReceivedArrayList(list, save_type);
						} else {
							mOnResultGetListener.OnReceivedArrayList(null, result_status);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			// A failed request reports null with status 0, while the network-error path passes
			// arg1.
			case GETRESULT_FAILD:
				Log.d(TAG, "GETRESULT_FAILD");
				if (null != (mOnResultGetListener)) {
					try {
						if ((save_type == 3)
								&& mDataBaseOperation.IsStudyRayCodeDataTableExist()) {
							ArrayList<Item> list = new ArrayList<Item>();
							list.add(item);
							mOnResultGetListener.OnReceivedArrayList(list, save_type);
						} else {
							mOnResultGetListener.OnReceivedArrayList(null, 0);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case GETRESULT_SUCCEED:
				ArrayList<Item> list = (ArrayList) msg.obj;

				switch (result_status) {
				case 1:

					int pro_id = findidInlist(currentPro,list);
					if ( -1 != pro_id ){

						mPoster = new Poster(FamilyControlCenterService.this, porAndcityhandler);
					    mPoster.startPoster(2, pro_id, false);

						if (null != (mOnResultGetListener)) {
							try {
								ArrayList<Item> other = new ArrayList<Item>();
								Item i = new Item(null, pro_id, null, null);
								other.add(i);					

								mOnResultGetListener.OnReceivedArrayList(other,result_status);
                            } catch (RemoteException e) {
								e.printStackTrace();
						    }
					     }

					 } else{
						 // A province name not found in the list shows a long toast, reports null
						 // with status 1 and ends the chain.
						 Toast.makeText(FamilyControlCenterService.this, "省份名称不在数据库中！", Toast.LENGTH_LONG).show();
						 if (null != (mOnResultGetListener)) {
								try {
									mOnResultGetListener.OnReceivedArrayList(null,result_status);
                                } catch (RemoteException e) {
									e.printStackTrace();
								}
						 }
					}
				break;
				case 2:

					// The city id goes into a type 3 request handled by mHandler, which appends
					// the custom and learning entries before reporting.
					int city_id = findidInlist(currentCity,list);
					if( -1 != city_id ){

						mPoster = new Poster(FamilyControlCenterService.this, mHandler);
					    mPoster.startPoster(3, city_id, false);

						if (null != (mOnResultGetListener)) {
							try {
								ArrayList<Item> other = new ArrayList<Item>();
								Item i = new Item(null, city_id, null, null);
								other.add(i);					

								mOnResultGetListener.OnReceivedArrayList(other,result_status);
				            } catch (RemoteException e) {
								e.printStackTrace();
							}
				         }			
					}else{
						Toast.makeText(FamilyControlCenterService.this, "城市名称不在数据库中！", Toast.LENGTH_LONG).show();
						if (null != (mOnResultGetListener)) {
							try {
								mOnResultGetListener.OnReceivedArrayList(null,result_status);
		                    } catch (RemoteException e) {
								e.printStackTrace();
							}
						} 
					}
				break;
				}//result_status
				break;
			}// switch msg
			
			super.handleMessage(msg);
		}
		
	};
	
	private Handler proHandler = new Handler(){
		
		// Handles the province list for getCityListByPro with the same reply shape as
		// porAndcityhandler, but errors never offer the learning entry, and a success with any
		// arg1 other than 1 is ignored.
		public void handleMessage(Message msg) {
			
			int result_status = msg.arg1;
			switch (msg.what) {
			case NETWORK_ERROR:
				Log.d(TAG, "NETWORK_ERROR");
				if (null != (mOnResultGetListener)) {
					try {
						mOnResultGetListener.OnReceivedArrayList(null,result_status);
                    } catch (RemoteException e) {
					    e.printStackTrace();
					}
				}
				break;
			case GETRESULT_FAILD:
				Log.d(TAG, "GETRESULT_FAILD");
				if (null != (mOnResultGetListener)) {
					try {
						mOnResultGetListener.OnReceivedArrayList(null,0);
                    } catch (RemoteException e) {
					   e.printStackTrace();
					}
				}
				break;
			case GETRESULT_SUCCEED:
				ArrayList<Item> list = (ArrayList) msg.obj;
				switch (result_status) {
				case 1:
				int pro_id = findidInlist(currentPro,list);
				if( -1 != pro_id ){
					// The city list for the found province goes to mHandler, which passes a type 2
					// list to the listener unchanged.
					mPoster = new Poster(FamilyControlCenterService.this, mHandler);
				    mPoster.startPoster(2, pro_id, false);

					if (null != (mOnResultGetListener)) {
						try {
							ArrayList<Item> other = new ArrayList<Item>();
							Item i = new Item(null, pro_id, null, null);
							other.add(i);					

							mOnResultGetListener.OnReceivedArrayList(other,result_status);
              
				        } catch (RemoteException e) {
							e.printStackTrace();
						}
					}			
					}else{
					Toast.makeText(FamilyControlCenterService.this, "省份名称不在数据库中！", Toast.LENGTH_LONG).show();
					if (null != (mOnResultGetListener)) {
						try {
							mOnResultGetListener.OnReceivedArrayList(null,result_status);
                        } catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				break;
				}//result_status
				break;
			}
			super.handleMessage(msg);
		}

    };
	private Handler mHandler = new Handler() {
		// Shared reply handler for direct requests and the last chain step: arg1 is the list type
		// and arg2 the save flag; types 5 and 6 with arg2 1 are saved first, types 3 and 4 get
		// extra entries, and every success is then forwarded to the listener.
		public void handleMessage(Message msg) {

			int result_type = msg.arg1;
			int save_type = msg.arg2;
			
			Item item = new Item("自主学习", -100, null, null);
			switch (msg.what) {
			case NETWORK_ERROR:
				Log.d(TAG, "NETWORK_ERROR");
				if (null != (mOnResultGetListener)) {
					Log.d(TAG, "null != mOnResultGetListener");
					try {
						Log.d(TAG, "NETWORK_ERROR = " + result_type);
						
						// For the operator list (type 3), a failed or unreachable request still
						// offers the learning entry when learned codes exist, so it can be chosen
						// offline.
						if ((result_type == 3)
								&& mDataBaseOperation.IsStudyRayCodeDataTableExist()) {
							ArrayList<Item> list = new ArrayList<Item>();
							list.add(item);
							mOnResultGetListener.OnReceivedArrayList(list, result_type);
						} else {
							mOnResultGetListener.OnReceivedArrayList(null, result_type);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					Log.d(TAG, "null");
				}
				break;
			case GETRESULT_FAILD:
				Log.d(TAG, "GETRESULT_FAILD");
				if (null != (mOnResultGetListener)) {
					try {
						
						if ((result_type == 3)
								&& mDataBaseOperation.IsStudyRayCodeDataTableExist()) {
							ArrayList<Item> list = new ArrayList<Item>();
							list.add(item);
							mOnResultGetListener.OnReceivedArrayList(list, result_type);
						} else {
							mOnResultGetListener.OnReceivedArrayList(null,result_type);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case GETRESULT_SUCCEED:
				ArrayList<Item> list = (ArrayList) msg.obj;
				// Saving happens before forwarding, so stored data is in place when the callback
				// arrives; for type 5 the list passed on is the one saveChannelData has sorted in
				// place.
				if (result_type == 5 && save_type == 1) {
					saveChannelData(list);
				} else if (result_type == 6 && save_type == 1) {
					saveRayCodeData(list);
				}
				// A saved custom operator name is added with id -100, then the learning entry, so
				// n operators reach the client as n+1 or n+2 entries; a null list is replaced by a
				// new one first.
				if (result_type == 3) {
					if (null == list) {
						list = new ArrayList<Item>();
					}
					
					String name = mPrefLocalEditor.getString("selfdefineoperator");
					if (null != name) {
						list.add(new Item(name, -100, null, null));
					}
					list.add(item);
				}
				
				// Same as type 3, using the saved custom box name.
				if (result_type == 4) {
					if (null == list) {
						list = new ArrayList<Item>();
					}
					
					String name = mPrefLocalEditor.getString("selfdefineobox");
					if (null != name) {
						list.add(new Item(name, -100, null, null));
					}
					list.add(item);
				}
				if (null != (mOnResultGetListener)) {
					try {
						mOnResultGetListener.OnReceivedArrayList(list,result_type);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
		         break;	
			}// switch msg
			super.handleMessage(msg);
		}
    }; 
            /**
             * Default 1.5 applies until onCreate replaces it with the display width divided by
             * 1280.
             */
            public static float mScreenDensity = 1.5f;
			/**
			 * True while the button is attached; checked by addStbView, the polling thread and
			 * every removal path, and cleared whenever the view is removed.
			 */
			private static boolean mSTBShow = false;
			
			/**
			 * Returns null when no box product type is saved, and addStbView then adds nothing.
			 */
			@SuppressLint("InflateParams")
			private FloatWindowLayout initStbView() {	
				// Records an analytics event on every call, including calls that end up returning
				// null.
				MobclickAgent.onEvent(this,
					"device_usage_analysis", "机顶盒");
				// This local shadows the field of the same name; the field is set only by
				// addStbView from the return value.
				FloatWindowLayout mRemoteView;
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mRemoteView = (FloatWindowLayout) inflater.inflate(
						R.layout.stb_float_button, null);

				// The listener acts only on the menu and source keys; every other callback returns
				// false.
				StbRemote mRemoteKeyListener = new StbRemote(mRemoteView);

				mRemoteView.setRemoteController(mRemoteKeyListener);

				String str = mPrefLocalEditor
						.getName("stb_product_type");

				// The layout is inflated before this check, so when no product type is saved the
				// inflated view is discarded.
				if (str == null || str.equals("")) {
					mRemoteView = null;
					Log.e(TAG, "It shouldn't be here!");
				}
				return mRemoteView;
			}
			
			/**
			 * Navigation, volume, channel and back callbacks return false; onMenu and onSource
			 * close the button and inject a key for the screen underneath.
			 */
			private class StbRemote implements FloatWindowLayout.RemoteInterface {

				public StbRemote(FloatWindowLayout v) {
				}

				@Override
				public boolean onNaviUp() {
					return false;
				}

				@Override
				public boolean onNaviDown() {
					return false;
				}

				@Override
				public boolean onNaviLeft() {
					return false;
				}

				@Override
				public boolean onNaviRight() {
					return false;
				}

				@Override
				public boolean onEnter() {
					return false;
				}

				@Override
				public boolean onVolumeUp() {
					return false;
				}

				@Override
				public boolean onVolumeDown() {
					return false;
				}

				@Override
				public boolean onChannelUp() {
					return false;
				}

				@Override
				public boolean onChannelDown() {
					return false;
				}

				@Override
				public boolean onBack() {
					return false;
				}

				@Override
				public boolean onMenu() {
					// Removes the button, then injects KEYCODE_MENU on a new thread; mSTBShow is
					// cleared, so the polling thread adds the button again within about two
					// seconds if the settings screen and matching source remain.
					if (mRemoteView != null) {
						removeView(mRemoteView);

						SendVirtualKeyToTvSetting(KeyEvent.KEYCODE_MENU);
						mSTBShow = false;
					}
					return true;
				}

				@Override
				public boolean onSource() {
					if (mRemoteView != null) {
						removeView(mRemoteView);

						// Same steps as onMenu, injecting key code 178 instead.
						SendVirtualKeyToTvSetting(178);
						mSTBShow = false;
					}
					return true;
				}

			};
			
		/**
		 * mSTBShow stops a second window from being added while one is shown; mRemoteView is the
		 * shown one, which later removal uses. On a
		 * 1920-wide screen the scale is 1.5, which gives a 51 x 105 px window placed 21 px from
		 * the bottom-left corner.
		 */
		public void addStbView() {
			
			if (!mSTBShow) {
				LayoutParams para = new LayoutParams();
				// TYPE_PHONE places the button above application windows; without
				// FLAG_NOT_FOCUSABLE the window can take key focus.
				para.type = LayoutParams.TYPE_PHONE;
				para.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM;
				para.gravity = Gravity.LEFT | Gravity.BOTTOM;
				para.x = (int) (14f * mScreenDensity);
				para.y = (int) (14f * mScreenDensity);
				para.width = (int) (34f * mScreenDensity);
				para.height = (int) (70f * mScreenDensity);
				para.format = PixelFormat.TRANSLUCENT;
				
				// A null from initStbView leaves mSTBShow false, so the polling thread posts START
				// again on its next pass, about every two seconds while the source matches.
				mRemoteView = initStbView();
				if (mRemoteView != null) {
					FamilyControlCenterService.addView(mRemoteView, para);
					mSTBShow = true;
				}
			}

		}
		
        //当切换至tvsettings时机顶盒button才能显示
		private void registerBroadcastReceiver() {

			// unregisterBroadcastReceiver is its counterpart; Context.unregisterReceiver throws
			// IllegalArgumentException for a receiver that is not registered, so the two calls
			// must alternate.
			IntentFilter intentFilter = new IntentFilter();

			intentFilter.addAction(TV_OPEN_ACTION);
			intentFilter.addAction(TV_CLOSE_ACTION);

			this.registerReceiver(mReceiver, intentFilter);
		}

		private void unregisterBroadcastReceiver() {
			this.unregisterReceiver(mReceiver);
		}

		private BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Runs on the main thread: the open action compares the raw enum name of the
				// current input source with the saved signal_source and adds the button on an
				// exact match; the close action removes it if shown.
				String action = intent.getAction();

				if (TV_OPEN_ACTION.equals(action)) {
					
					String source = KKCommonManager.getInstance(FamilyControlCenterService.this).getCurrentInputSource().name();
					
					String set_source = mPrefLocalEditor
							.getSource("signal_source");
					
					// With no saved source the receiver returns without showing anything.
					if (source == null || set_source == null){
						return ;
					}
					
					if ((source.equals(set_source))) {
						
						addStbView();
					}
					
				} else if ((TV_CLOSE_ACTION.equals(action))) {
					
					if (mSTBShow && mRemoteView != null) {
						removeView(mRemoteView);
						mSTBShow = false;
					}
				}
			}
		};
		
		/**
		 * 当前信号源为设定的信号源时，显示机顶盒按钮
		 */
		private static final int START_SOURCE_SERVICE_MESSAGE = 1;
		/**
		 * 移除机顶盒按钮
		 */
		private static final int STOP_SOURCE_SERVICE_MESSAGE = 0;
		/**
		 * Message codes for mSourceHandler: 0 removes the button, 1 may add it, 2 asks
		 * PromptManagement to remove its window.
		 */
		private static final int REMOVE_WINDOW_MESSAGE = 2;
		public static final int DISMISS_DIALOG = 3;
		/**
		 * 线程执行的时间间隔,此处时间间隔为2s
		 */
		private static final long TIME_INTERNAL = 2 * 1000;
		
		//请求结果状态
		public static final int GETRESULT_SUCCEED = 1;
		/**
		 * Reply codes the list handlers read from msg.what: success 1, failure 2, network error 0.
		 */
		public static final int GETRESULT_FAILD = 2;
		public static final int NETWORK_ERROR = 0;

		/**
		 * Turns an input-source enum name into the short label the polling thread compares with
		 * signal_source, e.g. E_INPUT_SOURCE_HDMI2 gives "HDMI2"; null or any name not listed
		 * gives null.
		 */
		public static String ConvertToNormalSourceName(String SourceName) {

			if (SourceName != null) {

				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS.name().equals(
						SourceName))
					return "AV";
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS2.name()
						.equals(SourceName))
					return "AV2";
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS3.name()
						.equals(SourceName))
					return "AV3";
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS4.name()
						.equals(SourceName))
					return "AV4";
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS5.name()
						.equals(SourceName))
					return "AV5";
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS6.name()
						.equals(SourceName))
					return "AV6";
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS7.name()
						.equals(SourceName))
					return "AV7";
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS8.name()
						.equals(SourceName))
					return "AV8";
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_YPBPR.name()
						.equals(SourceName))
					return "YPbPr";
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_YPBPR2.name()
						.equals(SourceName))
					return "YPbPr2";
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_YPBPR3.name()
						.equals(SourceName))
					return "YPbPr3";

				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_VGA.name().equals(
						SourceName))
					return "VGA";

				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_HDMI.name().equals(
						SourceName))
					return "HDMI";

				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_HDMI2.name()
						.equals(SourceName))
					return "HDMI2";

				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_HDMI3.name()
						.equals(SourceName))
					return "HDMI3";

				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_HDMI4.name()
						.equals(SourceName))
					return "HDMI4";

				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_DTV.name().equals(SourceName))
					return "DTV";
				
				if (TvOsType.EnumInputSource.E_INPUT_SOURCE_ATV.name().equals(SourceName))
					return "ATV";
			}

			return null;
		}

		/**
		 * Maps the AV, YPbPr, VGA and HDMI labels back to enum values; any other text, including
		 * null, "DTV" and "ATV", gives E_INPUT_SOURCE_NONE.
		 */
		public static TvOsType.EnumInputSource ConvertToEnumSourceName(
				String SourceName) {

			if (SourceName != null) {

				if ("AV".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS;
				if ("AV2".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS2;
				if ("AV3".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS3;
				if ("AV4".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS4;
				if ("AV5".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS5;
				if ("AV6".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS6;
				if ("AV7".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS7;
				if ("AV8".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_CVBS8;
				if ("YPbPr".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_YPBPR;
				if ("YPbPr2".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_YPBPR2;
				if ("YPbPr3".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_YPBPR3;

				if ("VGA".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_VGA;

				if ("HDMI".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_HDMI;

				if ("HDMI2".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_HDMI2;

				if ("HDMI3".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_HDMI3;

				if ("HDMI4".equals(SourceName))
					return TvOsType.EnumInputSource.E_INPUT_SOURCE_HDMI4;
			}

			return TvOsType.EnumInputSource.E_INPUT_SOURCE_NONE;
		}
		
		private Handler mSourceHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Receives the polling thread's messages on the main thread, so the view is added
				// and removed on one thread only.
				switch (msg.what) {
				case STOP_SOURCE_SERVICE_MESSAGE:
					if (mSTBShow) {
						removeView(mRemoteView);
						mSTBShow = false;
					}

					break;
				case START_SOURCE_SERVICE_MESSAGE:
					// No button while PropertySet.isThreadRun is true or after onDestroy; a START
					// still queued at shutdown is dropped here.
					if (PropertySet.isThreadRun || mIsServiceKilled) {
						return;
					} else {
						addStbView();
					}
					break;
				case REMOVE_WINDOW_MESSAGE:
					// Sent together with STOP whenever neither settings activity is on top, so the
					// prompt window closes along with the button.
					PromptManagement.removeWindow();
				    break;
				}
			}
		};

		private void startSourceListenserThread() {

			// Each pass: when the settings root or source-info activity is on top, hide the button
			// if device 0 is reported, otherwise post START when the current source equals the
			// saved one and no button is shown; when neither activity is on top, post STOP and
			// REMOVE_WINDOW; then sleep two seconds.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					while (!mIsServiceKilled) {
						
						
						if (FamilyControlCenterService.isTvSettingRootActivityOnTop()){
							
							if (mUsbInfraredSmartCtrlManager.getCurrentDevice() == 0){
								mSourceHandler.sendEmptyMessage(STOP_SOURCE_SERVICE_MESSAGE);
							}else{
								
								// A build with the ro.build.version.addon property reads the raw
								// enum name from KKCommonManager; otherwise the TvDeskProviderImpl
								// name is converted with ConvertToNormalSourceName, so
								// signal_source only matches when saved in the form this branch
								// produces.
								String addonflag = SystemProperties.get("ro.build.version.addon", "NoSelnolixAddon");
								String source = null;
						
								if (!addonflag.equals("NoSelnolixAddon")){
									 source = KKCommonManager.getInstance(mContext).getCurrentInputSource().name();
								}else{
									 source = ConvertToNormalSourceName(TvDeskProviderImpl.getInstance(getApplicationContext()).getCommonManagerInstance().GetCurrentInputSource().name());
								}
								
								String set_source = mPrefLocalEditor.getSource("signal_source");
								// Checked here to avoid queueing START messages while the button
								// is up; addStbView checks it again on the main thread.
								if (!mSTBShow) {
									if (source != null && set_source != null && 
											source.equals(set_source)) {
										
										mSourceHandler.sendEmptyMessage(START_SOURCE_SERVICE_MESSAGE);
									}
								}
							}
						}else{
							//发送移除主页面message
							mSourceHandler.sendEmptyMessage(STOP_SOURCE_SERVICE_MESSAGE);
							mSourceHandler.sendEmptyMessage(REMOVE_WINDOW_MESSAGE);
						}
						
						try {
							// An interrupt only ends the current sleep; the loop stops only when
							// mIsServiceKilled becomes true.
							Thread.sleep(TIME_INTERNAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			// No reference to the thread is kept, so mIsServiceKilled is the only way to stop it.
			Thread myThread = new Thread(runnable);
			myThread.start();
		}
		
		private static boolean isTvSettingRootActivityOnTop(){
			
			// Looks only at the top activity of the most recent task: true for the tvsettings
			// RootActivity or popup SourceInfoActivity, false when no tasks are returned; mContext
			// must already be set by onCreate.
			ActivityManager activityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
			if (tasks.isEmpty()) {
				return false;
			}
			ComponentName cn = tasks.get(0).topActivity;

			if (cn.getPackageName().equals("com.selnolix.tvsettings")
					&& (cn.getClassName().equals("com.selnolix.tvsettings.RootActivity")||
					cn.getClassName().equals("com.selnolix.tvsettings.popup.SourceInfoActivity"))) {
				return true;
			} else {
				return false;
			}
		}
		
		private static boolean isPackageOnTop(String pkgName) {

			ActivityManager activityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Each getRunningTasks call takes a fresh snapshot; the base activity is read only for
			// logging.
			ComponentName cn = activityManager.getRunningTasks(2).get(0).topActivity;
			ComponentName cn2 = activityManager.getRunningTasks(2).get(0).baseActivity;

			
			Log.d(TAG, "the top activity==========" + cn.getClassName());
			Log.d(TAG, "the base activity==========" + cn2.getClassName());
			//语音助手在最上层时，取下一个任务的顶层activity
			if (cn.getPackageName().equals("com.iflytek.vaf")){
			if (activityManager.getRunningTasks(2).size() > 1){
			cn = activityManager.getRunningTasks(2).get(1).topActivity;
			Log.d(TAG, "the second activity==========" + cn.getPackageName());
			      }
		        }	

			
			// Exact package comparison against the top activity chosen above.
			if (cn.getPackageName().equals(pkgName)) {
				Log.w(TAG, pkgName + " is on the top task list");
				return true;
			}
			return false;
		}
		/**
		 * Overrides the digit interval and the trailing-ok flag in memory; nothing is written to
		 * preferences.
		 */
		public static void setAdvance(int SendRayCodeTime,boolean needSendOK)
		{
			sendRayCodeTime = SendRayCodeTime;
			mNeedSendOKInEnd = needSendOK;
		}
		
		/**
		 * Resets to half of MAX_SEND_RAYCODE_TIME between digits and no trailing ok.
		 */
		public static void setAdvance()
		{
			sendRayCodeTime = PropertySet.MAX_SEND_RAYCODE_TIME / 2;
			mNeedSendOKInEnd = false;
		}
		
		/* CatBinder 类是远程接口，作为远程接口实现类使用 */
	public class CatBinder extends ICat.Stub {

		/**
		 * Remote calls arrive on binder threads; each list request stores its listener in the
		 * shared field and starts a Poster whose reply reaches mHandler on the main thread.
		 */
		@Override
		public void getResultList(OnResultGetListener listener, int type,
				int id) throws RemoteException {
/*当发起远程请求时，此处取到内部的OnResultGetListener接口对象，远程端调用接口实例的方法实际上就能达到回调本地方法的效果*/
			mOnResultGetListener = listener;
			mType = type;

			mPoster = new Poster(FamilyControlCenterService.this,mHandler);
			mPoster.startPoster(type, id, false);
		}
		
			
		//add for get channel data
		@Override
		public void LoadAndSaveChannelData(OnResultGetListener listener, int id)
				throws RemoteException {
			mOnResultGetListener = listener;
			mPoster = new Poster(FamilyControlCenterService.this,mHandler);
			// mHandler saves the reply into the channel table only when it arrives with arg1 5 and
			// arg2 1.
			mPoster.startPoster(5, id, true);
		}

		@Override
		public void LoadAndSaveRayCodeData(OnResultGetListener listener, int id)
				throws RemoteException {
			mOnResultGetListener = listener;
			mPoster = new Poster(FamilyControlCenterService.this,mHandler);
			// Likewise arg1 6 with arg2 1 leads to saveRayCodeData, which also sends the power key
			// after saving.
			mPoster.startPoster(6,id, true);
		}

		@Override
		public List<Item> getRayCodeData() throws RemoteException {
			// Reads downloaded codes only, whatever UseStudyRayCode says.
			return mDataBaseOperation.getAllRayCodeData();
		}

		@Override
		public List<Item> getChannelData() throws RemoteException {
			return mDataBaseOperation.getAllChannalDataByItem(); 
		}
		
		@Override
		public void ClearAllData() throws RemoteException {
			// Clears channels and downloaded codes; learned codes stay and are cleared by
			// RemoveStudyRacode.
			if (mDataBaseOperation != null){
				mDataBaseOperation.deleteChannelData();
				mDataBaseOperation.deleteRayCodeData();
			}
		}

		@Override
		public boolean IsChannelDataExist() throws RemoteException {
			if (mDataBaseOperation != null){
				return mDataBaseOperation.IsChannelDataTableExist();
			}else{
				return false;
			}
		}

		@Override
		public boolean sendRayCode(String raycode_name) throws RemoteException {
			
			// Same flow as sendRayCodeByKeyCode but takes the stored button name directly, such as
			// "5" or "ok", and catches any exception from the dongle call; the result only says
			// whether a code was found.
			int[]    b_send =  getRayCode(raycode_name) ;
			boolean  status = true;
			
			if( b_send == null ) {
				
				Message  msg =  new Message();
				msg.what = SENDRAYCODE_ERROR;
				msg.obj  =   "没有按键"+raycode_name+"的红外码" ;
				mSendRayCodeHandler.sendMessage(msg);
				status = false;
			}
			else
			{
				Message  msg =  new Message();
				msg.what = SENDRAYCODE_SUCCEED;
				msg.obj  =   "发送按键"+raycode_name ;
				mSendRayCodeHandler.sendMessage(msg);
				try{
					if(mUsbInfraredSmartCtrlManager != null ){
						
						boolean f = mUsbInfraredSmartCtrlManager.sendInfraredDataToDongle(b_send) ;
					
						if( !f ){
							Log.d(TAG,"SendRayCodeFail!");
						}
					}
				}catch(Exception e){
					Log.d(TAG,"There is no way to send key!!!!!");
				}

			}
			
			
			return status;
		}
		
		@Override
		public boolean sendRayCodeByName(String ChannelName)
				throws RemoteException {
			// Linear search by exact channel name; the first match's stored number, such as "007",
			// is sent through sendRayCodeByNumber, and no match gives false.
			ArrayList<ChannelDataInfo>  list = new ArrayList<ChannelDataInfo>() ;
			list = mDataBaseOperation.getAllChannalData() ;
			
			if (list == null || list.size() == 0){
				return false ;
			}
			
			for(int i = 0 ; i < list.size(); i++){
				if(list.get(i).mChannel.equals(ChannelName)){
					return sendRayCodeByNumber(list.get(i).mNumber) ;
				}		
			} 
			
			return false ;
		}
		
		@Override
		public boolean sendRayCodeByNumber(String Number) throws RemoteException {
			int len = 0;
			// Integer.valueOf drops leading zeros, so "007" is sent as the single digit 7; text
			// that is not a number throws NumberFormatException to the caller.
			String num = String.valueOf(Integer.valueOf(Number));

			if (num != null) {
				len = num.length();
			} else {
				return false;
			}

			// 在线程中逐位发送红外码
			final int number_len = len;
			final String number = num ;
			// Digits go out on a new thread so the call returns true at once: "123" sends 1, 2 and
			// 3 with a sendRayCodeTime pause after each, then ok if mNeedSendOKInEnd; a digit with
			// no code only shows the error toast and the loop goes on.
			Thread thread = new Thread() {

				@Override
				public void run() {
					try {
						for (int ch = 0; ch < number_len; ch++) {
							String key = String.valueOf(number.charAt(ch));
							sendRayCode(key);
							
							try {
								sleep(sendRayCodeTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (mNeedSendOKInEnd) {
							sendRayCode("ok");
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					super.run();
				}

			};

			thread.start();
			return true;
		}

		@Override
		public void setSendRayCodeInterval(int interval) throws RemoteException {
			// Zero and negative intervals are ignored, keeping the current value.
			if( 0 < interval ){
				sendRayCodeTime = interval ;
			}
		}

		@Override
		public void getManagerByCity(OnResultGetListener listener,String pro,String city) throws RemoteException {
            mOnResultGetListener = listener;
		    getManagerListByCity(pro, city);

		}
		@Override
		public void getCityByPro(OnResultGetListener listener, String pro) throws RemoteException {
			mOnResultGetListener = listener;
			getCityListByPro(pro);
		}
		
		@Override
		public void InsertStudyRacode(String button_name, String raycode_value,
				int raycode_id) throws RemoteException {
			if (mDataBaseOperation != null){
				// Adds one learned code without clearing the table, so a name may gain several
				// rows, among which getRayCode picks by ray type.
				mDataBaseOperation.insertStudyRayCodeDataSafely(raycode_value, button_name, raycode_id) ;
			}
		}
		
		@Override
		public void RemoveStudyRacode() throws RemoteException {
			if (mDataBaseOperation != null){
				mDataBaseOperation.deleteStudyRayCodeData();
			}
		}

		@Override
		public boolean IsStudyRayExist() throws RemoteException {
			if (mDataBaseOperation != null){
				return mDataBaseOperation.IsStudyRayCodeDataTableExist();
			}else{
				return false;
			}
		}
		/**
		 *   获取一些相关信息，执行后的结果不是通过listener进行回调，而是直接返回
		 */
		@Override
		public Item GetSettingInfo(int type) throws RemoteException {
			Item item = null ;
			// Types 1 to 4 return the saved name and id for province, city, vendor and product
			// type; type 7 returns the saved signal source with id -1; any other type gives null.
			if (type == 1){
				item = new Item(mPrefLocalEditor.getName("province"),
		   				          mPrefLocalEditor.getId("province"),null,null) ;
				return item ;
			}else if (type == 2){
				item = new Item(mPrefLocalEditor.getName("city"),
						        mPrefLocalEditor.getId("city"),null,null) ;
				return item ;
			}else if (type == 3){
				item = new Item(mPrefLocalEditor.getName("stb_vendor"),
						        mPrefLocalEditor.getId("stb_vendor"),null,null) ;
				return item ;
			}else if (type == 4){
				item = new Item(mPrefLocalEditor.getName("stb_product_type"),
						        mPrefLocalEditor.getId("stb_product_type"),null,null) ;
				return item ;
			}else if (type == 7){
				item = new Item(mPrefLocalEditor.getSource("signal_source"),
								-1,null,null) ;
				return item ;
			}else{
				return item ;  
			}
			
		}

		@Override
		public void SetSettingInfo(String name, int id, int type)
				throws RemoteException {
		
			// A null name is ignored for every type, and types other than 1, 2, 3, 4 and 7 store
			// nothing.
			if(name == null ){
				return ;
			}

			if (type == 1){
				mPrefLocalEditor.putName("province", name);
         		mPrefLocalEditor.putId("province", id);
				mPrefLocalEditor.commit();
			}else if (type == 2) {
				mPrefLocalEditor.putName("city", name);
         		mPrefLocalEditor.putId("city", id);
				mPrefLocalEditor.commit();
			} else if (type == 3) {
				mPrefLocalEditor.putName("stb_vendor",
						name);
				mPrefLocalEditor.putId("stb_vendor", id);
				// An id of -100, the id the handlers give the learning and custom entries,
				// switches to learned codes; the static flag changes too, so getRayCode reads the
				// new table at once.
				if (id == -100) {
					mPrefLocalEditor.putBoolean("need_self_study",
							true);
					UseStudyRayCode = true;
				} else {
					mPrefLocalEditor.putBoolean("need_self_study",
							false);
					UseStudyRayCode = false;
				}
				mPrefLocalEditor.commit();
			} else if (type == 4) {
				mPrefLocalEditor.putName("stb_product_type",
						name);
				mPrefLocalEditor.putId("stb_product_type", id);
				if (id == -100) {
					mPrefLocalEditor.putBoolean("need_self_study",
							true);
					UseStudyRayCode = true;
				} else {
					mPrefLocalEditor.putBoolean("need_self_study",
							false);
					UseStudyRayCode = false;
				}
				mPrefLocalEditor.commit();
			} else if (type == 7) {
				// This is the value the polling thread and mReceiver compare with the current
				// input source.
				mPrefLocalEditor.putSource("signal_source",name);
				mPrefLocalEditor.commit();
			}
		}
		
		@Override
		public boolean havaDevice() throws RemoteException {
			// Device 0 counts as no dongle, the same test the polling thread uses to hide the
			// button.
			return (mUsbInfraredSmartCtrlManager.getCurrentDevice() != 0);
		}

		@Override
		public String getUseStudyRaySettingInfo() throws RemoteException {
			String str = null ;
			
			// Returns null outside learning mode; otherwise "operator#box" with a missing part as
			// empty text, e.g. "A#" when only an operator name is saved.
			if (UseStudyRayCode){

				PrefLocalEditor mPrefEditor = new PrefLocalEditor(mContext) ;
				String operator  = mPrefEditor.getString("selfdefineoperator");
				String box  = mPrefEditor.getString("selfdefineobox");
				
				if(operator == null){
					operator = "" ;
				}
				if(box == null){
					box = "" ;
				}
				
				str = operator+"#"+box ;
			}
			return str ;
		}

		@Override
		public boolean isFullstudied() throws RemoteException {
			// Reads the "setting" preference file, not the one opened in onCreate, and lets
			// CommonUtils decide.
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("setting", MODE_PRIVATE);
			return CommonUtils.isFinishInfraredData(sharedPreferences);
		}
	}

}
