/*
 * Application class that runs for the whole process and links local broadcasts to the phone-side
 * protocol. On start it sets up stats reporting, starts ReceiverService, registers one receiver
 * for seven broadcast actions and inflates a reusable toast view. Each handled action builds a
 * response object, sizes a byte buffer with sizeOf(), fills it with format() and broadcasts it to
 * the kkmultiscreen package with the phone IP from PacketService.mMoblieIP. Download-and-install
 * links from message broadcasts wait in the static pathList queue. isRunning keeps one running at
 * a time, and the next starts after a failed APK download or a silent-install completion. A
 * NanoHTTPD server on port 8086 can be started and stopped on demand.
 */
package com.selnolix.tvbutlerfortv;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolix.message.service.MessageDataForBroadcast;
import com.selnolix.tvbutlerfortv.packet.PacketAssistance;
import com.selnolix.tvbutlerfortv.protocol.ResponseDelFileOrNot;
import com.selnolix.tvbutlerfortv.protocol.ResponseFileResult;
import com.selnolix.tvbutlerfortv.protocol.ResponseInstallResult;
import com.selnolix.tvbutlerfortv.protocol.ResponseSelnolixPass;
import com.selnolix.tvbutlerfortv.protocol.ResponseProgressResult;
import com.selnolix.tvbutlerfortv.server.ApkHelper;
import com.selnolix.tvbutlerfortv.server.NanoHTTPD;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TvButlerApplication extends Application
{
	/**
	 * Set in onCreate so other code can reach the running Application; it stays null until then.
	 */
	public static TvButlerApplication mApp = null;
	
	private PacketService packetService = new PacketService();
	private Toast toast;
	private View toastRoot;
	/**
	 * Queue of link URLs waiting for download-and-install; the head is taken with get(0) and then
	 * removed.
	 */
	private static List<String> pathList = new ArrayList<String>();
	/**
	 * True while one download-and-install is in progress; actionMessageAppMsg sets it, a failed
	 * APK download clears it, and a silent-install completion recomputes it from the queue.
	 */
	private static boolean isRunning = false;
	private ApkHelper mApkHelper = new ApkHelper();
	/**
	 * Runs as a field initializer, so the instance is obtained when the Application is
	 * constructed, before onCreate.
	 */
	private PacketAssistance mPacketAssistance =  PacketAssistance.getInstance(this);

	/**
	 * Each message must carry a "result" string, and toast and toastRoot are only created in
	 * onCreate, so messages may only be sent after onCreate has run.
	 */
	public Handler mApplicationHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String result = msg.getData().getString("result");
			toast.setView(toastRoot);
			TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
			tv.setText(result);			
			// Shown at the bottom-right corner, 20 pixels in from each edge.
			toast.setGravity(Gravity.BOTTOM|Gravity.RIGHT, 20, 20);
			toast.show();
		}

	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Stats configuration runs first, so automatic exception capture is already on for the
		// rest of onCreate.
		initMTAConfig();
		
		Intent serviceIntent = new Intent(TvButlerApplication.this, ReceiverService.class);
		TvButlerApplication.this.startService(serviceIntent);
		
		mApp = this;		
		
		mInitReceiver();
		
		// The toast and its inflated view are made once here and reused by every handler message.
		toast = new Toast(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		toastRoot = inflater.inflate(R.layout.stock_toast, null);

	}
	
	/**
	 * All filters share mReceiver; onReceive tells them apart by action string.
	 */
	private void mInitReceiver(){
		IntentFilter intentFilter = new IntentFilter("com.selnolix.TvButlerForTv.DownLoadSuccess");
		registerReceiver(mReceiver, intentFilter);		
		
		IntentFilter APKIntentFilter = new IntentFilter("com.selnolix.TvButlerForTv.ApkDownLoadSuccess");
		registerReceiver(mReceiver, APKIntentFilter);
		
		IntentFilter passfilter = new IntentFilter("com.selnolix.passport.USERLOGIN");
		registerReceiver(mReceiver, passfilter);
		
		IntentFilter mSilentInstallCompleteFilter = new IntentFilter("com.selnolix.ACTION.SILENT_INSTALL_COMPLETE");
		registerReceiver(mReceiver, mSilentInstallCompleteFilter);
		
		IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_REMOVED");
		// PACKAGE_REMOVED intents carry a package: data URI, so without this scheme the filter
		// would not match them.
		filter.addDataScheme("package");
		registerReceiver(mReceiver, filter);	
		
		IntentFilter appMessagefilter = new IntentFilter("com.selnolix.message.APP_MSG");
		// the message centre's links are downloaded and installed, so only apps signed as this one may send them
		registerReceiver(mReceiver, appMessagefilter, "com.selnolix.permission.MULTISCREEN", null);
		
		IntentFilter downLoadfilter = new IntentFilter("com.selnolix.action.download");
		registerReceiver(mReceiver, downLoadfilter);
		
	}
	
	/**
	 * 发送给协议
	 */
	public void sendPacketToProtocol(String IP, byte[] mBuf){
		// The package is set on the intent, so only that package receives the packet; the extras
		// carry the formatted bytes and the phone IP.
		Intent mIntent = new Intent();
		mIntent.setAction("com.selnolix.TvButlerForTv.TVPacketReceiver");
		mIntent.setPackage("com.selnolix.kkmultiscreen");
		mIntent.putExtra("BulterPacket", mBuf);			
		mIntent.putExtra("MoblieIP",IP);				
		getApplicationContext().sendBroadcast(mIntent);	
	}
	
	/**
	 * BroadcastReceiver
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are compared one by one, and an action not listed here is ignored.
			if(intent.getAction().equals("com.selnolix.ACTION.SILENT_INSTALL_COMPLETE")){
				actionSilentInstallComplete(context,intent);
			} else if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){
				actionPackageRemoved(context,intent);
			} else if(intent.getAction().equals("com.selnolix.TvButlerForTv.DownLoadSuccess")){
				actionDownLoadSuccess(context,intent);
			} else if (intent.getAction().equals("com.selnolix.TvButlerForTv.ApkDownLoadSuccess")) {
				actionApkDownLoadSuccess(context, intent);
			} else if (intent.getAction().equals("com.selnolix.passport.USERLOGIN")) {
				actionPassportUserLogin(context, intent);
			} else if (intent.getAction().equals("com.selnolix.message.APP_MSG")) {
				actionMessageAppMsg(context,intent);
			} else if(intent.getAction().equals("com.selnolix.action.download"))
			{
				actionSelnolixDownLoad(context, intent);
			}
			
		}
		
	};
	
	/**
	 * Forwards the "proportion" extra unchanged as a progress packet. Unlike the install handlers,
	 * it does not check whether a phone IP is set.
	 */
	protected void actionSelnolixDownLoad(Context mContext, Intent mIntent)
	{
		Bundle mString = mIntent.getExtras();
		String proportion = mString.getString("proportion");
		ResponseProgressResult mResponseFileResult = new ResponseProgressResult();
		mResponseFileResult.setFileListStr(proportion);
		byte[] mBuf = new byte[mResponseFileResult.sizeOf()];
		mResponseFileResult.format(mBuf);
		sendPacketToProtocol(PacketService.mMoblieIP,mBuf);
	}
	
	/**
	 * Only business id 2600 is handled. Example: links A and B arrive while idle, so A starts at
	 * once and isRunning becomes true. B stays queued until A's download fails or a silent install
	 * completes.
	 */
	protected void actionMessageAppMsg(Context context, Intent intent) {
		MessageDataForBroadcast data = intent.getParcelableExtra("MessageData");
		if(data.GetMesgBussinessId() == 2600)
		{
			pathList.add(data.GetMesgLinkUrl());
			if(pathList.get(0) != null && isRunning == false)
			{
				isRunning = true;
				mPacketAssistance.sendDownloadAndInstall(getApplicationContext(),pathList.get(0));
				pathList.remove(0);
			}
			
		}
	}
	
	/**
	 * Only a "login" status is forwarded; the passport string becomes the packet payload.
	 */
	protected void actionPassportUserLogin(Context context, Intent intent) {
		if("login".equals(intent.getStringExtra("status"))){
			ResponseSelnolixPass mResponseSelnolixPass = new ResponseSelnolixPass();
			mResponseSelnolixPass.setFileListStr(intent.getStringExtra("passport"));
			byte[] mBuf = new byte[mResponseSelnolixPass.sizeOf()];
			mResponseSelnolixPass.format(mBuf);
			sendPacketToProtocol(PacketService.mMoblieIP,mBuf);
		}
	}
	
	
	/**
	 * 接收下载apk之后的消息反馈
	 */
	protected void actionApkDownLoadSuccess(Context mContext, Intent mIntent){
		// On failure the queue moves on here. On success isRunning stays true until the silent
		// install completes.
		Bundle mBundle = mIntent.getExtras();
		boolean isSuccess = mBundle.getBoolean("isSuccess");//获取下载是否成功的信息
		if (!isSuccess) {
			isRunning = false;
			if(!pathList.isEmpty() && pathList.get(0) != null)
			{
				isRunning = true;
				mPacketAssistance.sendDownloadAndInstall(getApplicationContext(),pathList.get(0));
				pathList.remove(0);
			}
		}
		
		// An empty IP means no phone is connected, so no packet is sent. Result code 3 marks a
		// failed download and 5 a successful one.
		if(!PacketService.mMoblieIP.equals("")){//安装APK时，判定连接是否断开
			ResponseInstallResult mResponseFileList = new ResponseInstallResult();
			if (!isSuccess){//下载失败
				mResponseFileList.setFileListStr("", 3);
			}
			else
			{
				mResponseFileList.setFileListStr("", 5);
			}//下载成功，开始安装，应该向手机反馈正在安装
			
			byte[] mBuf = new byte[mResponseFileList.sizeOf()];
			mResponseFileList.format(mBuf);
			sendPacketToProtocol(PacketService.mMoblieIP,mBuf);
		}
	}		
	
	/**
	 * 反馈手机，文件是否传输完成的消息
	 */
	protected void actionDownLoadSuccess(Context mContext, Intent mIntent){
		Bundle mBundle = mIntent.getExtras();
		boolean isSuccess = mBundle.getBoolean("isSuccess");
		// Defaults to 0 (copy) when the extra is missing.
		int isPaste = mBundle.getInt("isPaste",0);//0代表复制，1代表剪切
		ResponseFileResult mResponseFileResult = new ResponseFileResult();
		if(isSuccess){
			mResponseFileResult.setFileListStr("true");
		}else{
			mResponseFileResult.setFileListStr("false");
		}
		byte[] mBuf = new byte[mResponseFileResult.sizeOf()];
		mResponseFileResult.format(mBuf);
		sendPacketToProtocol(PacketService.mMoblieIP,mBuf);
		
		// A cut (non-zero isPaste) sends a second packet only when the transfer succeeded; a
		// failed cut sends just the "false" result.
		if(isPaste != 0){
			ResponseDelFileOrNot mResponseDelFileOrNot = new ResponseDelFileOrNot();
			if(isSuccess){
				mResponseDelFileOrNot.setFileListStr("true");
				byte[] mBuf1 = new byte[mResponseDelFileOrNot.sizeOf()];
				mResponseDelFileOrNot.format(mBuf1);
				sendPacketToProtocol(PacketService.mMoblieIP,mBuf1);
			}
		}
	}

	/**
	 * 此方法用于接收卸载APK时的消息反馈
	 */
	protected void actionPackageRemoved(Context mContext, Intent mIntent) {
		if(!PacketService.mMoblieIP.equals("")){//如果连接不是断开的情况下，才发送反馈信息
			// The APK count is refreshed only while connected here, whereas
			// actionSilentInstallComplete refreshes it unconditionally.
			ServiceTools.getTotalApkNum(mContext);
			
			ResponseInstallResult mResponseFileList = new ResponseInstallResult();
			// Result code 2 marks an uninstall.
			mResponseFileList.setFileListStr("", 2);
			byte[] mBuf = new byte[mResponseFileList.sizeOf()];
			mResponseFileList.format(mBuf);
			sendPacketToProtocol(PacketService.mMoblieIP,mBuf);	 
			
			if(PacketAssistance.mAlUninstallPackageName != ""){
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", PacketAssistance.mAlUninstallPackageName+"卸载完成");
				msg.setData(bundle);
				mApplicationHandler.sendMessage(msg);
				StatService.trackCustomEvent(mContext, "UnInstallSucceed", PacketAssistance.mAlUninstallPackageName);
				// Cleared after use, so a later removal does not repeat this package name.
				PacketAssistance.mAlUninstallPackageName = "";
			}		
		}
	}

	/**
	 * 此方法提供无感知安装APK时的反馈，不论安装是否成功，都需要反馈
	 */
	protected void actionSilentInstallComplete(Context mContext, Intent mIntent){
		// Runs before the connection check, so the count is refreshed even with no phone
		// connected.
		ServiceTools.getTotalApkNum(mContext);
		if(!PacketService.mMoblieIP.equals("")){//安装APK时，判定连接是否断开
			ResponseInstallResult mResponseFileList = new ResponseInstallResult();
			// Result code 1 is sent for every silent-install completion, whatever its outcome.
			mResponseFileList.setFileListStr("", 1);
			byte[] mBuf = new byte[mResponseFileList.sizeOf()];
			mResponseFileList.format(mBuf);
			sendPacketToProtocol(PacketService.mMoblieIP,mBuf);		
			
			if(PacketAssistance.mAlinstallPackageName != ""){
				Message msg = new Message();
				Bundle bundle = new Bundle();
				String name = PacketAssistance.mAlinstallPackageName;
				Log.d("superskydownload","get apkname = "+name);
				if(name == null){
					name = PacketAssistance.mAlinstallPackageName;
				}
				Log.d("superskydownload","apk name = "+name);
				bundle.putString("result", name+"安装完成");
				msg.setData(bundle);
				mApplicationHandler.sendMessage(msg);
				StatService.trackCustomEvent(mContext, "InstallSucceed", PacketAssistance.mAlinstallPackageName);
				// Cleared after use, so a later install does not repeat this name.
				PacketAssistance.mAlinstallPackageName = "";
			}
			// The downloaded APK is removed only when a phone is connected.
			ServiceTools.delAPK(mContext);
		}
		
		// 继续处理队列中的下一个下载安装任务
			isRunning = !pathList.isEmpty();
			if(!pathList.isEmpty())
			{
				if(pathList.get(0) != null)
				{
					mPacketAssistance.sendDownloadAndInstall(getApplicationContext(),pathList.get(0));
					pathList.remove(0);	
				}
				
			}

	}

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        unregisterReceiver(mReceiver);
    }

    /**
     * Null whenever the server is not running.
     */
    private NanoHTTPD m_httpd = null;
    public void StartHttpd()
    {
    	File rootPath;
		// Takes the parent of the system directory as the served root.
		rootPath = Environment.getRootDirectory().getParentFile();

		if (rootPath.exists()) {
			try {
				// Serves on port 8086 with the shared folders from NanoHTTPD.sharedFolders. An
				// IOException is printed and reported to StatService, and m_httpd is then left
				// unchanged.
				m_httpd = new NanoHTTPD(8086,rootPath, NanoHTTPD.sharedFolders(this)); 
				if (m_httpd != null)
					Log.v("butlertv","httpd starts successfully, rootpath:" + rootPath.getAbsolutePath()); 					
			} catch (IOException ioe) {
				ioe.printStackTrace();
				StatService.reportException(this, ioe);
			}
		} 
    }
    
    public void StopHttpd()
    {
    	// Calling this while stopped does nothing; after a stop, StartHttpd can create a new
    	// server.
    	if ( m_httpd != null)
    	{
    		m_httpd.stop();
    		m_httpd = null;
    		Log.v("butlertv","httpd stop");
    	}
    }
    
    /**
     * MTA setting
     */
	private void initMTAConfig(){
		// Exceptions are captured automatically, smart reporting is off and the INSTANT strategy
		// sends each event as soon as it is recorded.
		StatConfig.setAutoExceptionCaught(true);
		StatConfig.setEnableSmartReporting(false);
		StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
	}
	
}
