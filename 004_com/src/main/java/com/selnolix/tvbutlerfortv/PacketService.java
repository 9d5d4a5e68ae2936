/*
 * Handles command packets that arrive as intents on the IntentService worker thread.
 * onHandleIntent reads the raw packet and sender address from the extras, asks AnalyticPacket for
 * the command code, and routes the command to PacketAssistance, the STV operator or the
 * KKEPGManager schedule. Replies are packed into byte arrays and broadcast back with the sender's
 * address through sendPacketToProtocol. onCreate must run first: it binds the passport and market
 * upgrade services, whose proxies fill iPerson and mIUpgrade, and starts the STV operator, whose
 * connection callback keeps isConnect current.
 */
package com.selnolix.tvbutlerfortv;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.STV.STV_Operator_Common;
import com.selnolix.android.tv.KKEPGManager;
import com.selnolix.android.tv.common.KKDTVEventInfo;
import com.selnolix.market.upgrade.IUpgrade;
import com.selnolix.market.upgrade.UpgradeInfo;
import com.selnolix.passport.service.UserInfo;
import com.selnolix.tvbutlerfortv.packet.PacketAssistance;
import com.selnolix.tvbutlerfortv.protocol.ResponseFileResult;
import com.selnolix.tvbutlerfortv.protocol.SendChangeChannelInfo;
import com.selnolix.tvbutlerfortv.protocol.SendOrderResult;
import com.selnolix.tvbutlerfortv.tools.FileAssistant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PacketService extends IntentService {

	AnalyticPacket mAnalyticPacket = new AnalyticPacket();
	/**
	 * Created when the service object is constructed, using the application-wide context rather
	 * than this service's own.
	 */
	PacketAssistance mPacketAssistance = PacketAssistance.getInstance(TvButlerApplication.mApp);
	private UserInfo iPerson;
	private	IUpgrade mIUpgrade;
	private	FileAssistant fileAssistant = new FileAssistant();
	/**
	 * Static, so it is shared by every instance; it holds the sender address of the most recent
	 * intent. It is reset to "" when an intent carries no address, and sendToProtocol then drops
	 * its packet.
	 */
	static String mMoblieIP = "";

	private   STV_Operator_Common  stv_operator=null;


	
    @Override
    public void onCreate() {
		super.onCreate();
		// Binds the passport user-info service. conn stores the proxy in iPerson and then unbinds
		// itself, so the code in onHandleIntent has to tolerate iPerson still being null.
		Intent i = new Intent();
		i.setAction("com.selnolix.passport.service.USERINFO_SERVICE");
		i.setPackage("com.selnolix.passport");
		bindService(i, conn, Context.BIND_AUTO_CREATE);
		this.stv_operator = new STV_Operator_Common();
		this.stv_operator.initOperator(getApplicationContext(), new STV_Operator_Common.ConnectionEvent() {
			@Override
			public void OnReturn(boolean bConnected) {
				Log.i("testStv", "和服务连接 "+(bConnected?"正常":"断开"));
				PacketService.this.isConnect = bConnected;
			}	
		});
		
		// Binds the market upgrade service. mIUpgrade stays null until that service connects, and
		// command 20481 passes whatever value it holds at that moment.
		i = new Intent();
		i.setAction(ACTION);
		i.setPackage("com.selnolix.market");
		getApplicationContext().bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
	}  
    

	/**
	 * IntentService needs a no-argument constructor so the system can create the service; the name
	 * labels its worker thread.
	 */
	public PacketService() {
		super("PacketService");
	
	}
	
    public PacketService(String name) {
        super(name);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Releases either the operator created in onCreate or the latest one rebuilt in
    	// onHandleIntent, then unbinds the upgrade service. The passport binding is released by
    	// conn itself.
    	this.stv_operator.uninitOperator();
    	getApplicationContext().unbindService(mServiceConnection);
    }
     
	private final String ACTION = "com.selnolix.market.upgrade.UpgradeService"; 

	/**
	 * Written by the STV connection callback and read by onHandleIntent to decide whether the
	 * operator must be rebuilt.
	 */
	private Boolean isConnect = false;
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		// If the last callback reported a disconnect, or no callback has arrived yet, the old
		// operator is released and a new one is initialised. The current command then runs on the
		// new operator without waiting for its callback.
		if(!this.isConnect) {
			if(this.stv_operator != null) {
				this.stv_operator.uninitOperator();
			}
			this.stv_operator = new STV_Operator_Common();
			this.stv_operator.initOperator(getApplicationContext(), new STV_Operator_Common.ConnectionEvent() {
				@Override
				public void OnReturn(boolean bConnected) {
					Log.i("goback", "和服务连接 "+(bConnected?"正常":"断开"));
					PacketService.this.isConnect = bConnected;
				}	
			});
		}
		
		// A missing extras bundle is replaced by an empty one, so the lookups below return null or
		// the "" default instead of throwing.
		Bundle mBundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		byte[] mPacket = mBundle.getByteArray("BulterPacket");
		mMoblieIP = mBundle.getString("MoblieIP", "");
		try {
			if(iPerson != null){
				iPerson.GetPassportId();
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		// Each case matches one command code from getTvButlerCmd; any code not listed here gets no
		// reply.
		switch (mAnalyticPacket.getTvButlerCmd(mPacket)) {
	
		case 20481:
			sendPacketToProtocol(mMoblieIP,mPacketAssistance.getUpdateInfoPacket(getApplicationContext(),mPacket,mIUpgrade));
			break;
	
		case 20483:
			// No reply is sent while the passport proxy is unbound. A null passport id is answered
			// with an empty string.
			if(iPerson != null){
				try {
					if(iPerson.GetPassportId() !=null){
						sendPacketToProtocol(
								mMoblieIP,
								mPacketAssistance.getPassWordInfoPacket(iPerson
										.GetPassportId()));
					}else{
						sendPacketToProtocol(
								mMoblieIP,
								mPacketAssistance.getPassWordInfoPacket(""));
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
			break;
	
		case 20485:
			{
				List<byte[]> byteMap = new ArrayList<byte[]>();
				byteMap = mPacketAssistance.getFileListsPacket( 
						getApplicationContext(), mPacket);
	
				// Each array in the list is broadcast as a separate packet, in list order.
				for (int i = 0; i < byteMap.size(); i++) {
					sendPacketToProtocol(mMoblieIP, byteMap.get(i));
				}
			}
			
			break;
	
		case 20497:
			{
				List<byte[]> byteFileMap = new ArrayList<byte[]>();
				byteFileMap = mPacketAssistance.getFileStruct(
						getApplicationContext(), mPacket);
				for (int i = 0; i < byteFileMap.size(); i++) {
					sendPacketToProtocol(mMoblieIP, byteFileMap.get(i));
				}
			}
	
			break;
			
		case 20488:
			mPacketAssistance.downLoadAssistance(getApplicationContext(), mPacket);
			
			break;
			
		case 20507:
			Log.d("superskydownload", "stop download!!!!!!!!");
			mPacketAssistance.stopDownload();
			
			break;
		case 20490:
			mPacketAssistance.startInstallAPK(getApplicationContext(), mPacket);
			break;
	
		case 20491:		
			mPacketAssistance.startUnInstallAPK(getApplicationContext(), mPacket);
			break;
	
		case 20487:
			{
				// The reply carries the text "true" or "false", depending on whether the
				// file-manager operation succeeded.
				ResponseFileResult mResponseFileResult = new ResponseFileResult();
				if (mPacketAssistance.dealFileManagerPacket(
						getApplicationContext(), mPacket)) {
					mResponseFileResult.setFileListStr("true");
				} else {
					mResponseFileResult.setFileListStr("false");
				}
				byte[] buf = new byte[mResponseFileResult.sizeOf()];
				mResponseFileResult.format(buf);
				sendPacketToProtocol(mMoblieIP, buf);
			}
			break;
			
		case 20498:
			{
				// Files are deleted before folders, using the lists held in PacketAssistance's
				// shared file info.
				List<String> fileList = new ArrayList<String>();
				List<String> folderList = new ArrayList<String>();
				
				fileList = PacketAssistance.getFileInfo().getFileList();
				folderList = PacketAssistance.getFileInfo().getFolderList();
				
				for(int i = 0; i < fileList.size(); i++){
					fileAssistant.delFile(new File(fileList.get(i)));
				}
				
				for(int i = 0; i < folderList.size(); i++){
					fileAssistant.delDir(new File(folderList.get(i)));
				}
			}
			
			break;
			
		case 20494:
			Log.d("zwltv", "this is 0x500E");
			sendPacketToProtocol(mMoblieIP, mPacketAssistance.getDeviceInfoPacket(getApplicationContext(), mPacket));
			break;
			
		case 24577:
			{
				ArrayList<STV_Operator_Common.E_STBInfo> stbList = this.stv_operator.getSTBSettingList();
				// Adds one province, city and operator element for each set-top-box entry; irName
				// and inputSource are only logged. With an empty list the reply is just
				// <stbinfo></stbinfo>.
				String str = "<stbinfo>";
				for(STV_Operator_Common.E_STBInfo stbInfo : stbList) {
					Log.i("goback", String.format("[%s, %s, %s, %s,%s]", stbInfo.provinceName,stbInfo.cityName,stbInfo.spName,stbInfo.irName,stbInfo.inputSource));
					str += "<province>" + stbInfo.provinceName + "</province>";
					str += "<city>" + stbInfo.cityName + "</city>";
					str += "<operator>" + stbInfo.spName + "</operator>";
				}
				str += "</stbinfo>";
				sendPacketToProtocol(mMoblieIP, mPacketAssistance.getStdInfoPacket(str));
			}
			break;
		case 24579:
			{
				mAnalyticPacket.getOperType(mPacket);
				// The packet's URL field is passed to changeChannel as the target. The reply flag
				// is 1 on success and 0 otherwise.
				String mFilePath = mAnalyticPacket.getPacketURL(mPacket);
				boolean stvBool = this.stv_operator.changeChannel(mFilePath, null);
				
				SendChangeChannelInfo mResponseFileList = new SendChangeChannelInfo();
				if (stvBool) {
					mResponseFileList.setFileListStr("",1);					
				}
				else{					
					mResponseFileList.setFileListStr("",0);
				}
				byte[] buf = new byte[mResponseFileList.sizeOf()];
				mResponseFileList.format(buf);
				sendPacketToProtocol(mMoblieIP, buf);
			}
			break;
			
		case 24581:   //添加订单
			{
				String mInfo = mAnalyticPacket.getPacketURL(mPacket);
				
				// Concatenating with "" turns the schedule result into text, so a null result
				// becomes "null" and falls through to code 0. SUCCESS, OVERLAY, EXISTED and FULL
				// map to codes 1 to 4. The reply echoes the request without its first four bytes.
				String isSuccess = "" + scheduleEvent(mInfo);	
				SendOrderResult mSendOrderResult = new SendOrderResult();
				if(isSuccess.equals("SUCCESS")){
					mSendOrderResult.setFileListStr(subBytes(mPacket),1);
				}else if(isSuccess.equals("OVERLAY")){
					mSendOrderResult.setFileListStr(subBytes(mPacket),2);
				}else if(isSuccess.equals("EXISTED")){
					mSendOrderResult.setFileListStr(subBytes(mPacket),3);
				}else if(isSuccess.equals("FULL")){
					mSendOrderResult.setFileListStr(subBytes(mPacket),4);
				}else{
					mSendOrderResult.setFileListStr(subBytes(mPacket),0);
				}				
				byte[] buf2 = new byte[mSendOrderResult.sizeOf()];
				mSendOrderResult.format(buf2);
				sendPacketToProtocol(mMoblieIP, buf2);
			}
			break;
			
		case 24582:
			{
				String mDelInfo = mAnalyticPacket.getPacketURL(mPacket);
				// The boolean result is compared through its string form, so true gives reply code
				// 1 and false gives 0. The request after its first four bytes is echoed back here
				// as well.
				boolean isSuccess = (delEpgTimerEvent(mDelInfo)+"").equals("true")?true:false;					
				SendOrderResult dOrderResult = new SendOrderResult();
				if(isSuccess){
					dOrderResult.setFileListStr(subBytes(mPacket),1);
				}else{
					dOrderResult.setFileListStr(subBytes(mPacket),0);
				}				
				byte[] buf = new byte[dOrderResult.sizeOf()];
				dOrderResult.format(buf);
				sendPacketToProtocol(mMoblieIP, buf);			
			}
			break;	
		}
	}

	/**
	 * Copies everything after the first four bytes; for a 10-byte packet the result is the six
	 * bytes at indexes 4 to 9. The source must be at least four bytes long, otherwise the array
	 * size goes negative and NegativeArraySizeException is thrown.
	 */
	public byte[] subBytes(byte[] src) {
		byte[] bs = new byte[(src.length - 4)];
		for (int i = 4; i < src.length; i++) {
			bs[i-4] = src[i];
		}
		return bs;
	}
	/**
	 * Reads the start time, end time, channel name, programme name and programme number from the
	 * XML-like request text. The channel name goes into progName and the programme name into
	 * eventName. Any numeric field that fails to parse throws NumberFormatException out of
	 * onHandleIntent.
	 */
	public KKEPGManager.EN_KK_SCHEDULE_RESULT scheduleEvent(String mInfo){
			
		KKDTVEventInfo kkInfo = new KKDTVEventInfo(); 
		kkInfo.startTime = Integer.parseInt(mAnalyticPacket.getXMLInfo("starttime",mInfo));
		kkInfo.endTime = Integer.parseInt(mAnalyticPacket.getXMLInfo("endtime",mInfo));	
		kkInfo.progName = mAnalyticPacket.getXMLInfo("channelname",mInfo);
		kkInfo.eventName = mAnalyticPacket.getXMLInfo("progname",mInfo);
		kkInfo.progNo = Integer.parseInt(mAnalyticPacket.getXMLInfo("progno",mInfo));
		return KKEPGManager.getInstance(getApplicationContext()).scheduleEvent(kkInfo);
	}
	/**
	 * Only the start time and the programme number are used to identify the scheduled event to
	 * delete.
	 */
	public boolean delEpgTimerEvent(String mDelInfo){
		
		KKDTVEventInfo kkInfo = new KKDTVEventInfo(); 
		kkInfo.startTime = Integer.parseInt(mAnalyticPacket.getXMLInfo("starttime",mDelInfo));
		kkInfo.progNo = Integer.parseInt(mAnalyticPacket.getXMLInfo("progno",mDelInfo));		
		return KKEPGManager.getInstance(getApplicationContext()).delScheduleEvent(kkInfo);	
	}
	
	/**
	 * Sends replies as a broadcast to a fixed package, carrying the packet and the destination
	 * address under the same extra keys that incoming intents use.
	 */
	public void sendPacketToProtocol(String IP, byte[] packet) {
		Intent tvIntent = new Intent();
		tvIntent.setAction("com.selnolix.TvButlerForTv.TVPacketReceiver");
		tvIntent.setPackage("com.selnolix.kkmultiscreen");
		tvIntent.putExtra("BulterPacket", packet);
		tvIntent.putExtra("MoblieIP", IP);
		getApplicationContext().sendBroadcast(tvIntent);
	}

	/**
	 * Unlike sendPacketToProtocol, this uses the shared static address, sends nothing while that
	 * address is empty, and does not limit the broadcast to one package.
	 */
	public void sendToProtocol(byte[] packet) {
		if (!mMoblieIP.equals("")) {
			Intent tvIntent = new Intent();
			tvIntent.setAction("com.selnolix.TvButlerForTv.TVPacketReceiver");
			tvIntent.putExtra("BulterPacket", packet);
			tvIntent.putExtra("MoblieIP", mMoblieIP);
			getApplicationContext().sendBroadcast(tvIntent);
		}
	}
	
	/**
	 * Keeps the user-info proxy but unbinds as soon as the proxy is obtained; a disconnect also
	 * triggers an unbind.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		public synchronized void onServiceConnected(ComponentName name,IBinder service) {
			iPerson = UserInfo.Stub.asInterface(service);// 获取远程Service的onBind方法返回的IBinder对象代理
			if (iPerson !=null) {
				
				if(conn !=null){
					unbindService(conn);
				}
				
			}
		}
		public void onServiceDisconnected(ComponentName name) {
			if (conn != null) {
				unbindService(conn);
			}
			
		}
	};

	/**
	 * Stores the upgrade proxy and fetches the current upgrade list once on connection; a
	 * RemoteException is only printed.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			mIUpgrade = IUpgrade.Stub.asInterface(arg1);
			try {
				List<UpgradeInfo> lastInfos = mIUpgrade.getUpgradeInfos();
				
				for (UpgradeInfo info : lastInfos) {
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		
		}

		public void onServiceDisconnected(ComponentName arg0) {
		}
	};
}
