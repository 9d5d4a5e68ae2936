/*
 * A bound, sticky IntentService that passes commands on to a packetHandle and to an
 * STV_Operator_Common instance, and answers some of them with byte packets built for the phone
 * side. onCreate sends a start broadcast, connects the operator and prepares a non-clearable
 * notification. onBind creates the packetHandle, registers it with PlayerInterface and moves the
 * service to the foreground, and onUnbind takes it out again. onHandleIntent reads a "KEY" string,
 * and for some keys a "DATA" byte array, from each intent and runs the first branch whose keyword
 * appears in the key, so it does nothing until onBind has set packethandle. MyBinder reads Binder
 * transactions, and static helpers prepare files in an APK folder next to the app's files
 * directory.
 */
package com.selnolix.kkmultiscreen;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.iflytek.STV.STV_Operator_Common;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import valnoVio.analysis.AnalyticPacket;
import valnoVio.analysis.packetHandle;
import valnoVio.protocol.SendChangeChannelInfo;
import valnoVio.protocol.SendStbInfo;

import util.log.CLog;

public class DataService extends IntentService 
{
	private static final String TAG = "DataService";

	private static final int NOTIFY_DURABLE_ID = 1339;
    private static final Integer OUTERMSG = 20001;
	private static final Integer INNERMSG = 20002;
    private static final int DESCRIPTOR_LEN = 8;
    /**
     * This is resolved once, when the class loads, from the parent of the application's files
     * directory, so KKMutiScreenTvApp.mApp must already be set by then. For example, a files
     * directory of /data/data/pkg/files gives /data/data/pkg/APK/.
     */
    static String apkStr        = KKMutiScreenTvApp.mApp.getFilesDir().getParent() + "/APK/";
	private static final File apkFolder = new File(DataService.apkStr);
    private static String targApkName  = "multiScreenPlayer.apk";
    private static String targFilePath = apkStr + targApkName;
    private static String yidianFilePath = apkStr + "yidian.apk";

	private static int getOffSet = DESCRIPTOR_LEN;

	/**
	 * Created eagerly and handed out by both onBind and getIBind, so every client gets this same
	 * instance.
	 */
	private MyBinder myBinder = new MyBinder();
	/**
	 * Set in onCreate and released in onDestroy; the getStvInfo and changeChannel branches of
	 * onHandleIntent call it.
	 */
	private STV_Operator_Common stv_operator = null;

	public DataService()
    {
        super("DataService");
    }

	public DataService(String name){
		super(name);
		CLog.wLog(TAG, "DataService()");
	}

    @Override
    public void onCreate()
    {
        super.onCreate();
        
		// The broadcast carries only an action and no extras, and it goes out before the operator
		// is initialised.
		Intent intent = new Intent();
		intent.setAction("com.galtator.action.START_SDK");
		sendBroadcast(intent);

        stv_operator = new STV_Operator_Common();
        stv_operator.initOperator(KKMutiScreenTvApp.mApp, new STV_Operator_Common.ConnectionEvent() {

			// The callback only logs whether the connection is up or down; it changes no state.
			@Override
			public void OnReturn(boolean bConnected) {
                Log.i("testStv", ("和服务连接 " + (bConnected ? "正常" : "断开")));

			}
		});
        
        // This only builds the notification; nothing is shown until onBind calls
        // setProcessDurableState(true).
        buildNotification();
    }    
    
    // 前台通知，用于保持服务常驻
    private NotificationManager nm = null;
    private PendingIntent      pi = null;
    private Notification   notify = null;
    
    /**
     * Fills nm, pi and notify for later use by setProcessDurableState; the notification's content
     * intent restarts this same service through pi.
     */
    private void buildNotification()
    {
        Log.d(TAG, "buildNotification onCreate");
 
        String ns = Context.NOTIFICATION_SERVICE;
        getApplicationContext();
        nm = (NotificationManager)this.getSystemService(ns);
        Intent intent = new Intent(this, DataService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pi = PendingIntent.getService(this, 0, intent, 0);
        PendingIntent.getService(this, 0, intent, 0);
        
        notify = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
        notify.setLatestEventInfo(this, "", "", pi);
        
        // 通知不可被清除
        notify.flags |= Notification.FLAG_NO_CLEAR;
    }
    
    /**
     * With true, the service is promoted to the foreground under NOTIFY_DURABLE_ID; with false,
     * every notification from nm is cancelled and the service leaves the foreground. Both are
     * skipped while notify is still null, that is, before buildNotification has run.
     */
    private void setProcessDurableState(boolean iStartFlag)
    {
    	if(iStartFlag){
            if(notify != null){
            	startForeground(NOTIFY_DURABLE_ID, notify);
            }
    	}
    	else{
    		if(notify != null){
    			nm.cancelAll();
    			stopForeground(true);
    		}
    	}
    }
	
    @Override
    public void onRebind(Intent intent){
        CLog.wLog(TAG,"onRebind");
    	super.onRebind(intent);
    }
    @Override
    public boolean onUnbind(Intent intent){
        CLog.wLog(TAG, "onUnbind");
        // Leaving the foreground here means the service stays in the foreground only while a
        // client is bound.
        setProcessDurableState(false);
    	return super.onUnbind(intent);
    }
	public MyBinder getIBind() {
		CLog.wLog(TAG, "getIBind");
		return myBinder;
	}

	@Override
	public IBinder onBind(Intent intent) {
		CLog.wLog(TAG, "onBind.");
		if(myBinder == null)
			myBinder = new MyBinder();
    	
    	// Every bind creates a new packetHandle that replaces the previous one, and onHandleIntent
    	// always uses the current instance.
    	packethandle = new packetHandle();
    	PlayerInterface.mInstance.registerDoer(packethandle, getApplicationContext());
    	
		setProcessDurableState(true);
		
		return myBinder;		
	}
	
	@Override
	public void onStart(Intent intent, int startId){	
		CLog.wLog(TAG, "onStart.");
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy(){
        super.onDestroy();
		CLog.wLog(TAG, "onDestroy.");
        stv_operator.uninitOperator();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		CLog.wLog(TAG, "onStartCommand.");		
		// START_STICKY is passed in place of the caller's flags before delegating; IntentService
		// decides the value that is returned.
		return super.onStartCommand(intent, START_STICKY, startId);		
	}
	
	// 包不存在时返回true（需要安装），已安装或无法获取包列表时返回false
	public boolean isInstall(String PackageName)
	{
		// Each installed package is compared case-insensitively, and a match returns early with
		// the false held here. For example, if com.galtator.android is installed, onHandleIntent
		// goes to startYidianService rather than installYidian.
		boolean isInstalled=false;
		PackageManager pm=this.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(0);
		if (apps != null) {
			Log.v(TAG, "list size "+apps.size());
			for (Iterator<PackageInfo> it=apps.iterator(); it.hasNext();) {
				PackageInfo info = it.next();
				if(info.packageName.equalsIgnoreCase(PackageName)){
					return isInstalled;
				}
			}
			return true;
		}
		return isInstalled; 
	}

	/**
	 * Creates the folder with mkdir, which makes no missing parent folders, then makes sure the
	 * player file exists; any exception is printed and swallowed.
	 */
	public static void creatApkFolder(){
		try
		{
			if (apkFolder.exists() && apkFolder.isDirectory()){
				creatApkFile();
			}else{

				apkFolder.mkdir();
				creatApkFile();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void creatApkFile(){
		File apkFile = new File(apkFolder, targApkName);
		// An existing non-empty regular file is kept. Otherwise createNewFile is tried, and it
		// creates nothing if a file or folder of that name already exists.
		if (!apkFile.exists() || !apkFile.isFile() || apkFile.length() == 0){
			try
			{   
				apkFile.createNewFile();
			
			} 
			catch (IOException e)
			{
				
				e.printStackTrace();
			}
		}

	}

	/**
	 * Copies the yidian.apk asset into the app's files directory, then opens it with an
	 * ACTION_VIEW intent of the package-archive type. True is returned whether the copy succeeds
	 * or throws an IOException.
	 */
	public boolean installYidian(int istallMsgId)
	{

		Log.d("weikan","richard start yidian ---------------------3");
		InputStream is = null;
		FileOutputStream fos = null;
		 try{
			  is=getBaseContext().getAssets().open("yidian.apk");
			  creatApkFolder();
			  new FileOutputStream(yidianFilePath).close();
			  // The copy is made world-readable so that another app handling the view intent can
			  // open it.
			  fos = openFileOutput("yidian.apk", Context.MODE_WORLD_READABLE);
			  // The asset is streamed in chunks of up to 5120 bytes until read returns -1.
			  byte[] buffer=new byte[5120];
			  int byteread=0;
			  while((byteread=is.read(buffer))!=-1){
			      fos.write(buffer, 0, byteread);
			      System.out.println("byteread---- "+byteread);
			  }
			  
			  Intent intent = new Intent();   
			  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			  intent.setAction(Intent.ACTION_VIEW);              
			  // This path names the file that openFileOutput wrote, because openFileOutput puts
			  // its files under getFilesDir().
			  Uri apkpath = Uri.fromFile(new File(getFilesDir()+"/yidian.apk"));
			  
			  Log.v(TAG, "apkpath "+apkpath.toString());
			  intent.setDataAndType(apkpath, "application/vnd.android.package-archive");
			  KKMutiScreenTvApp.startActivity(getBaseContext(), intent);
			  fos.close();
			  is.close();
			}
			catch(IOException e){			
				e.printStackTrace();
				Log.v(TAG, "install service apk catch IOException ");
				return true;
			}
			finally{
				// The finally block closes both streams again quietly, which covers the paths
				// where an exception skipped the explicit close calls.
				KKMutiScreenTvApp.closeQuietly(fos);
				KKMutiScreenTvApp.closeQuietly(is);
			}
		return true;
	}
	// 创建播放器APK文件（目录不存在时仅创建目录）
	public static void creatAPKFile()
	{
		// Unlike creatApkFolder, a folder that has just been created gets no player file until the
		// next call.
		try
		{
			if (apkFolder.exists() && apkFolder.isDirectory()){
				createPlayer();
			}else{
				apkFolder.mkdir();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static void createPlayer(){
		File apkFile = new File(apkFolder, targApkName);
		if (!apkFile.exists() || !apkFile.isFile() || apkFile.length() == 0){
			try{   
				apkFile.createNewFile();
				System.out.println("file tvliveserver create success-----1");
			} 
			catch (IOException e)
			{
				System.out.println("Fail-----");
				e.printStackTrace();
			}
		}

	}
	/*
	 * 构建发送给手机端的stb info数据包
	 * */
	public byte[] sendStbInfoToMobile(String fileListStr) 
	{
	    SendStbInfo sendFlag = new SendStbInfo();
	    sendFlag.setFileListStr(fileListStr);
	    // The buffer is sized with sizeOf only after the string has been set, so format gets
	    // exactly the room the packet needs.
	    byte[] buf = new byte[sendFlag.sizeOf()];
	    sendFlag.format(buf);
	    Log.i(TAG, "PlatformFlag Length--------------"+Arrays.toString(buf));    
	    return buf;
	}
	
    // 构建发送给手机端的换台结果数据包
    public byte[] sendStbChangeChannelToMobile(String fileListStr)
    {
        // Builds the reply the same way as sendStbInfoToMobile, but with the change-channel packet
        // type.
        SendChangeChannelInfo sendFlag = new SendChangeChannelInfo();
        sendFlag.setFileListStr(fileListStr);
        byte[] buf = new byte[sendFlag.sizeOf()];
        sendFlag.format(buf);
        Log.i(TAG, "PlatformFlag Length--------------" + Arrays.toString(buf));
        return buf;
    }
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// IntentService runs this on its single worker thread, so intents are handled one at a
		// time, in the order they arrive.
		long threadID = Thread.currentThread().getId();
		Bundle data = intent.getExtras();
		String temp = null;
		
		if (data != null) 
		{
			temp = data.getString("KEY");
		}
		
		CLog.wLog(TAG, "onHandleIntent(Intent intent) run in thread is: " + threadID + " data: "+temp);
		
		// Intents that arrive before onBind has created packethandle are only logged.
		if (temp != null && packethandle != null) 
		{
			try 
			{
				// Keys are matched by substring in this fixed order, so a key is handled by the
				// first keyword it contains. Any text after "@@" is the argument; for example,
				// "seekTo@@1500" splits into "seekTo" and "1500" and seeks to 1500.
				if(temp.indexOf("sendBestvAuth") >= 0)
				{
					packethandle.sendBestvAuth(temp.split("@@")[1],data.getByteArray("DATA"));
				}
				else if(temp.indexOf("openInputMethod") >= 0)
				{
				    packethandle.openInputMethod(KKMutiScreenTvApp.mApp.mAppContext);
				}
				else if(temp.indexOf("sendInputMethodData") >= 0)
				{
	                packethandle.sendInputMethodResult(KKMutiScreenTvApp.mApp.mAppContext, temp.split("@@")[1]);
				}
				else if(temp.indexOf("closeInputMethod") >= 0)
				{
	                packethandle.closeInputMethod(KKMutiScreenTvApp.mApp.mAppContext);
				}
				else if(temp.indexOf("startPlayer") >= 0)
				{
	                packethandle.startPlayer(KKMutiScreenTvApp.mApp.mAppContext,data.getByteArray("DATA"));
				}
				else if(temp.indexOf("stopPlay") >= 0)
				{
	                packethandle.stopPlay(KKMutiScreenTvApp.mApp.mAppContext);
				}
				else if(temp.indexOf("seekTo") >= 0)
				{
	                packethandle.seekTo(KKMutiScreenTvApp.mApp.mAppContext,
	                Integer.parseInt(temp.split("@@")[1]));
				}
				else if(temp.indexOf("exitPlayer") >= 0)
				{
	                packethandle.exitPlayer(KKMutiScreenTvApp.mApp.mAppContext);
				}
				else if(temp.indexOf("Statistical") >= 0)
				{
	                packethandle.multiScreenStatisticalInterface(KKMutiScreenTvApp.mApp.mAppContext,data.getByteArray("DATA"));
				}
				else if(temp.indexOf("sendPlayerStateToMobile") >= 0)
				{
	                packethandle.sendPlayerStateToMobile(temp.split("@@")[1]);
				}
				
			    else if (temp.indexOf("resumePos") >= 0)
		        {
		            // 不处理
	            }
			    else if (temp.indexOf("sendCurrPlayStateToMobile") >= 0)
                {
	                packethandle.sendCurrPlayStateToMobile(KKMutiScreenTvApp.mApp.mAppContext);
                }
			    else if (temp.indexOf("startPlayWeiKan") >= 0)
			    {
                 	Log.d("weikan", "have been ready to start play weikan!!!");
			    }
			    else if (temp.indexOf("startYidian") >= 0)
			    {
                 	Log.d("weikan", "richard start yidian ---------------------1");
                 	// isInstall returns true when the package is absent, so in that case the
                 	// bundled asset is installed; otherwise the service that is already there is
                 	// started.
                 	if (isInstall("com.galtator.android")) {
                 		Log.d("weikan", "richard start yidian ---------------------2");
                 		installYidian(R.string.install_reminder);
                 	} else {
                 		Log.d("weikan", "richard start yidian ---------------------4");
                 		packethandle.startYidianService(KKMutiScreenTvApp.mApp.mAppContext);	
                 	}
			    }
			    else if (temp.indexOf("WeiKanForward") >= 0) 
		        {
	                packethandle.startWeikanForward(KKMutiScreenTvApp.mApp.mAppContext,data.getByteArray("DATA"));
		        }
			    else if (temp.indexOf("WeiKanBackward") >= 0)
			    {
			        packethandle.startWeikanBackward(KKMutiScreenTvApp.mApp.mAppContext,data.getByteArray("DATA"));
			    }
			    else if (temp.indexOf("SystemInfo") >= 0)
			    {
			        // 不处理
			    }
			    else if(temp.indexOf("getStvInfo") >= 0 )
				{
                    // Each entry adds province, city and operator tags inside a single stbinfo
                    // element; with an empty list the reply text is just "<stbinfo></stbinfo>".
                    ArrayList<STV_Operator_Common.E_STBInfo> stbList = stv_operator.getSTBSettingList();
                    String stbStr = "<stbinfo>";
                    for (STV_Operator_Common.E_STBInfo stbInfo : stbList)
                    {
                        stbStr += "<province>" + stbInfo.provinceName + "</province>";
                        stbStr += "<city>" + stbInfo.cityName + "</city>";
                        stbStr += "<operator>" + stbInfo.spName + "</operator>";
                        Log.i("testStv", String.format("[%s, %s, %s, %s,%s]", stbInfo.provinceName, stbInfo.cityName,
                                stbInfo.spName, stbInfo.irName, stbInfo.inputSource));
                    }
                    stbStr += "</stbinfo>";
                    Log.d("goback", stbStr);

                    // The text after "@@" is passed as the first argument, together with the
                    // packet that wraps the XML.
                    KKMutiScreenTvApp.mApp.ToOuterMsgToClient(temp.split("@@")[1], sendStbInfoToMobile(stbStr));
				}
			    else if(temp.indexOf("changeChannel") >= 0)
			    {
			        AnalyticPacket mAnalyticPacket = new AnalyticPacket();
			        // The DATA bytes are parsed twice, once for the operation type and once for
			        // the URL, and the type is sent to changeChannel as its decimal string.
			        int mType = mAnalyticPacket.getOperType(data.getByteArray("DATA"));
	                String mFilePath = mAnalyticPacket.getPacketURL(data.getByteArray("DATA"));
	                boolean stvBool = stv_operator.changeChannel(mFilePath, String.valueOf(mType));
	                Log.d("goback", String.valueOf(stvBool));
	                // The reply carries the result as the text "true" or "false".
	                KKMutiScreenTvApp.mApp.ToOuterMsgToClient(temp.split("@@")[1], sendStbChangeChannelToMobile(String.valueOf(stvBool)));
				}
				
			} 
			catch (Exception e)
			{
				// An exception thrown in any branch is printed and the intent is dropped; this
				// includes a key with no "@@" part and a seek value that is not a number.
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * Stays null until onBind runs, and onHandleIntent checks it before dispatching.
	 */
	private packetHandle packethandle = null;
	
	/**
	 * Binder handed to bound clients: local callers reach the service through getService, and
	 * remote transact calls are routed to handleTransactions.
	 */
	public class MyBinder extends Binder
	{
		public DataService getService()
		{
			CLog.wLog(TAG, "getService.");
			return DataService.this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) 
		{
			CLog.wLog(TAG, "onTransact");
			return this.handleTransactions(code, data, reply, flags);
		}

		/**
		 * Returns true for every code. Only INNERMSG reads from the parcel; OUTERMSG and any other
		 * code are just logged.
		 */
		public boolean handleTransactions(int tcode, Parcel data, Parcel reply,
	            int flags)
		{
			CLog.wLog(TAG, "para code is: " + tcode);        
	        Integer size = data.dataSize();
	        Integer pos  = data.dataPosition();
	        
	        CLog.wLog(TAG, "handleTransactions data size: pos:"+size.toString()+" "+pos);
            if(tcode == OUTERMSG)
             {
                 CLog.wLog(TAG, "MSG TYPE : OUTERMSG");
             }
            else if(tcode == INNERMSG)
             {
                 CLog.wLog(TAG, "MSG TYPE : INNERMSG");                
                 
                 // 描述符之后依次是消息号和数据，与 DataHelper 写入的顺序相同
                 data.enforceInterface("|");
                 Integer temp = data.readInt();
                 
                 CLog.wLog(TAG, "MSG TYPE: INNERMSG  VAL:"+temp);
                 
                switch(temp)
                {
                    case 10004:
                        CLog.wLog(TAG, "EXIT_SERVICE..........!");
                            
                        // System.exit ends the whole process, not only this service.
                        System.exit(0); 
                        break;
                        
                    case 10008:                 
                        // The string is read after the message number and is only logged; trim
                        // fails if the parcel holds a null string.
                        String data1 = data.readString().trim();
                        CLog.wLog(TAG, "TOAST_DATA data: "+data1);
                        break;
                            
                    default:
                        CLog.wLog(TAG, "RECV ERROR MESSAGE!"); 
                        break;
                    }
             }
            return true;
		}		
	}
	
	public static class BroadMsg{
		public int videoPlayerCreat = 0;
		public int picPlayerCreat = 0;
		public int musicPlayerCreat = 0;
		public int bestvPlayerCreat = 0;
		public int mediaType = 0;
		public String mobileIp = null;
	};
	
	
	/**
	 * A receiver that only logs; because it is an inner class, each instance needs an enclosing
	 * DataService.
	 */
	public class CommandReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "CommandReceiver onReceive");
		}
	}
}
