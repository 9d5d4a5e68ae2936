/*
 * Turns binary command packets from a connected phone client into TV-side actions and builds the
 * reply packets sent back. multiScreenPacketHandle reads the command code through the shared
 * packetAnalytic parser. Some commands it handles directly, such as input injection through
 * IDevDataOperate, the heartbeat echo and the info replies from the send...ToMobile builders.
 * Others it passes on to KKMutiScreenTvApp.SendDataToService as a request string, often
 * "name@@argument". Playback is driven by PlayCmdData commands sent to PlayerInterface.mInstance,
 * and onReceive takes the player's PlayStateData reports, stores state, URL and type in fields,
 * and queues a report back to mobileShareIP. Much of the state is static and shared by all
 * instances, so pause, seek, stop and exit depend on the curType left by an earlier onReceive.
 */
package valnoVio.analysis;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.Log;
import android.view.KeyEvent;

import com.selnolix.InitApp.CInitAppSys;
import com.selnolix.IntelligentControl.ioop.comClass.CTools;
import com.selnolix.IntelligentControl.ioop.specificOp.BestvOp;
import com.selnolix.kkmultiscreen.DataService;
import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;
import com.selnolix.kkmultiscreen.UpdataDownload;
import com.selnolix.kkmultiscreen.platform.PlatformCheck;
import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.stbfunc.JsonPacket;
import com.selnolix.stbfunc.ServiceFuncSTB;
import com.selnolix.utility.ServiceFuncUtility;
import com.tencent.stat.StatService;

import zentaRo.devI0.IDevDataOperate;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import network.Interface.NIOSocket;

import org.json.JSONException;
import org.json.JSONObject;

import valnoVio.protocol.AlivePacketAck;
import valnoVio.protocol.LoginAck;
import valnoVio.protocol.SendBusinessFlagInfoPacket;
import valnoVio.protocol.SendNewPlayerStatePacket;
import valnoVio.protocol.SendPlatformInfoPacket;
import valnoVio.protocol.SendServiceCodeInfoPacket;
import valnoVio.protocol.SendSystemInfoPacket;
import valnoVio.protocol.UpdataInfoPacket;

/**
 * Implements IPlayStateDataDoer so the player can deliver state reports to onReceive; the instance
 * fields playerState, currentTime and DurationTime hold the latest report that
 * sendPlayerStateToMobile serializes.
 */
public class packetHandle implements PlayStateData.IPlayStateDataDoer {

	/**
	 * Separator between a request name and its argument in strings passed to SendDataToService, as
	 * in "sendPlayerStateToMobile@@" followed by an address; the 0x100A, 0x2003 and 0x3000 cases
	 * write the same two characters literally.
	 */
	public static final String sign = "@@";
	/**
	 * One parser shared by all instances; every read of a field from a raw packet in this class
	 * goes through it.
	 */
	private static packetAnalytic packetAny = new packetAnalytic();
	/**
	 * Holds the prebuilt heartbeat reply, alivePacketBuff, echoed for each 0x1000 packet.
	 */
	public static AlivePacketAck ack = new AlivePacketAck();
	/**
	 * Injects key events for some keyboard codes when the 0x1001 handler runs with isBesTV set.
	 */
	public static Instrumentation mInstrumentation = new Instrumentation();
	/**
	 * Passed as PlayCmdData.fileName by startPlaySeeWorld.
	 */
	private static String MvcName = "";
	/**
	 * Static copy of the URL last sent by startPlaySeeWorld.
	 */
	private static String path = "";
	/**
	 * Last reported media URL with the type suffix added by onReceive; sendPlayerStateToMobile
	 * sends it.
	 */
	public static String fileUrl = "";
	/**
	 * Shared holder for the current media type, the phone address (mobileIp) and the
	 * bestvPlayerCreat flag; getMediaFileInfo and getMediaFileInfoPos write mediaType, and
	 * sendMediaDataInfoToPlayerPos and startPlayer read it.
	 */
	private static DataService.BroadMsg dataservice = new DataService.BroadMsg();
	/**
	 * Address decoded from the 32-byte IP field of the last 0x2001 or 0x2005 packet; onReceive
	 * uses it as the destination of state reports, and it stays null until such a packet arrives.
	 */
	public static String mobileShareIP = null;
	public static Boolean switchSuccess = false;

	/**
	 * The three WeiKan fields are filled together by getWeiKanInfo from one packet.
	 */
	private static int mWeiKanType;
	private static int mWeiKanURLType;
	private static String mWeiKanURL = null;
	/**
	 * When true, onReceive holds back state reports until a non-EXIT state arrives, then clears
	 * it.
	 */
	private static Boolean sendExit = false;

	private String SHARELOG = "packetHandle";
	private PlayCmdData mPlayCmdData = new PlayCmdData();
	/**
	 * Media type from the latest onReceive; pause, resume, stop, seek and exit send it with their
	 * command, so it is null until the first state report.
	 */
	private static PlayerInterface.MediaType curType;

	valnoVio.protocol.packetProtocol packetPro = null;
	int mediaShareState = 0;
	int picdestroy = 0;
	int musicdestroy = 0;
	int videodestroy = 0;
	/**
	 * playerState is the ordinal of the last PlayState given to onReceive; currentTime and
	 * DurationTime are the position and duration from that same report.
	 */
	public int playerState = 0;
	public int currentTime = 0;
	public int DurationTime = 0;
	long fileSize = 0;
	/**
	 * haveNextFlag and resumePos are copied from the last parsed packet and forwarded in player
	 * intents and commands.
	 */
	int haveNextFlag = 0;
	int resumePos = 0;
	/**
	 * Text payload of the last play packet; for the multiscreen_bestv type it is a tag string
	 * searched with findWord. mediaPathTmp remembers the value for which startPlayBestv last
	 * launched an activity.
	 */
	String mediaPath = null;
	String mediaPathTmp = null;
	byte[] filePath = new byte[512];
	byte[] platforminfo = new byte[16];
	byte[] deviceNameInfo = new byte[16];
	private SendBusinessFlagInfoPacket sendFlag = null;
	private String mBFlag = null;
	Thread playThread = null;
	private String TAG = "PlayerManager";
	private final int mPlayLive = 0;
	private final int mPlayVod = 1;
	private final int mURLVideoID = 0;
	private final int mURLWebSite = 1;
	private final int mURLScript = 2;
	private final int mURLFakeWeb = 3;
	private final int mURLVideo = 4;

	/**
	 * Encodes the eth0 MAC address into a name string with GetDeviceMacAddressToCodeString, stores
	 * its UTF-8 bytes in deviceNameInfo and assembles a frame of a 4-byte header followed by those
	 * bytes. The header gets the payload length written from offset 0, and fixed bytes 0x40 and
	 * 0x04 at indexes 2 and 3.
	 */
	public byte[] setDeviceNamePacket() {

		String deviceName = GetDeviceMacAddressToCodeString
				.encodeMacAddress(GetDeviceMacAddressToCodeString
						.getMacAddress_eth0());
		packetPro = new valnoVio.protocol.packetProtocol();
		byte cmd[] = new byte[4];
		cmd[2] = (byte) 0x40;
		cmd[3] = (byte) 0x04;

		try {
			// UTF-8 is a charset every Java platform must support, so the catch branch is not
			// expected to run; if it did, deviceNameInfo would keep its previous contents.
			deviceNameInfo = deviceName.getBytes("UTF-8");
			Log.i(TAG, "platforminfo:" + new String(deviceNameInfo, "UTF-8"));
			Log.i(TAG, "deviceName:" + deviceName);
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
			com.tencent.stat.StatService.reportException(KKMutiScreenTvApp.mApp,
					e3);
		}

		// Cast to short, so the header can describe at most 32767 payload bytes.
		short packetLen = (short) (deviceNameInfo.length);
		packetPro.shortToByte(packetLen, cmd, 0);
		for (int i = 0; i < cmd.length; i++)
			System.out.println(cmd[i]);
		byte[] deviceNameInfoPac = new byte[cmd.length + packetLen];

		System.arraycopy(cmd, 0, deviceNameInfoPac, 0, cmd.length);
		// The payload starts at offset 4, right after the header.
		System.arraycopy(deviceNameInfo, 0, deviceNameInfoPac, 4,
				deviceNameInfo.length);

		Log.i("length",
				"deviceNameInfo.length : " + deviceNameInfoPac.length);
		try {
			Log.i(TAG, "deviceNameInfoPac:"
					+ new String(deviceNameInfoPac, "UTF-8"));
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
			com.tencent.stat.StatService.reportException(KKMutiScreenTvApp.mApp,
					e3);
		}

		return deviceNameInfo;
	}

	// The sender's IP address is a 32-byte string starting at offset 12.
	public String getPacketDeviceIp(byte[] packet) {
		String localIp = null;

		try {
			// Fixed width: all 32 bytes are decoded without trimming, so any fill bytes after a
			// shorter address stay in the string, and a packet shorter than 44 bytes makes the
			// String constructor throw IndexOutOfBoundsException.
			int ipLen = 32;
			localIp = new String(packet, 12, ipLen, "UTF-8");
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
			com.tencent.stat.StatService.reportException(KKMutiScreenTvApp.mApp,
					e3);
			localIp = "0" + '.' + "0" + '.' + "0" + '.' + "0";
		}

		return localIp;
	}

	/**
	 * Serializes the values onReceive last stored (playerState, currentTime, DurationTime and the
	 * static fileUrl) with SetPlayStatePacket and sends them to mobileIP; called before any
	 * report, it sends zeros and an empty URL.
	 */
	public void sendPlayerStateToMobile(String mobileIP) {
		packetPro = null;
		packetPro = new valnoVio.protocol.packetProtocol();
		Log.e("supersky", "state = " + playerState + " curtime = " + currentTime
				+ " durtime = " + DurationTime + " url = " + fileUrl);
		byte[] platformPack = packetPro.SetPlayStatePacket(playerState,
				currentTime, DurationTime, fileUrl);
		Log.e(TAG, TAG + " mobileIP-----------------1: " + mobileIP);
		for (int i = 0; i < platformPack.length; i++) {
		}
		KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mobileIP, platformPack);
	}

	/**
	 * Sends to dataservice.mobileIp, the address in the shared holder, not to mobileShareIP.
	 */
	public void sendDeviceNameToMobile() {
		byte[] deviceNameInfoPac = setDeviceNamePacket();
		KKMutiScreenTvApp.mApp.ToOuterMsgToClient(dataservice.mobileIp,
				deviceNameInfoPac);
	}

	/**
	 * Each send...ToMobile builder follows one order: size the packet object by the payload's
	 * UTF-8 byte count, set the payload, allocate sizeOf() bytes and format into that buffer.
	 * Counting bytes rather than characters matters for non-ASCII text: "ab中" is 3 characters but
	 * 5 UTF-8 bytes. This one carries getBussinessPlatformInfo() and answers 0x3002.
	 */
	public byte[] sendBusinessFlagToMobile() {
		mBFlag = KKMutiScreenTvApp.mApp.getBussinessPlatformInfo();
		sendFlag = new SendBusinessFlagInfoPacket(mBFlag.getBytes(Charset.forName("UTF-8")).length);
		sendFlag.setBusinessInfo(mBFlag);
		byte[] buf = new byte[sendFlag.sizeOf()];
		sendFlag.format(buf);
		return buf;
	}

	/**
	 * Builds the update-info packet with an empty payload, so the size passed is 0.
	 */
	public byte[] sendUpdateInfoToMobile() {
		UpdataInfoPacket sendFlag = new UpdataInfoPacket("".length());
		sendFlag.setBusinessInfo("");
		byte[] buf = new byte[sendFlag.sizeOf()];
		sendFlag.format(buf);
		return buf;
	}

	/**
	 * Payload is the platform name; answers 0x3003.
	 */
	public byte[] sendPlatformFlagToMobile() {
		mBFlag = KKMutiScreenTvApp.getPlatformName();
		SendPlatformInfoPacket sendFlag = new SendPlatformInfoPacket(
				mBFlag.getBytes(Charset.forName("UTF-8")).length);
		sendFlag.setPlatformInfo(mBFlag);
		byte[] buf = new byte[sendFlag.sizeOf()];
		sendFlag.format(buf);
		Log.i(TAG, "PlatformFlag Length--------------" + Arrays.toString(buf));
		return buf;
	}

	/**
	 * Payload is slash-separated and slash-terminated: getVersion() (itself
	 * "versionName/versionCode"), the platform software ID and the platform version, for example
	 * "2.1/21/SW/3.0/". Answers 0x3004.
	 */
	public byte[] sendSystemInfoToMobile() {

		String mSystemInfo = getVersion()
				+ "/"
				+ PlatformCheck.getPlatform().getSoftwareID(
						KKMutiScreenTvApp.mApp.getApplicationContext()) + "/"
				+ PlatformCheck.getPlatform().getVersion(KKMutiScreenTvApp.mApp.getApplicationContext()) +"/";
		SendSystemInfoPacket sendFlag = new SendSystemInfoPacket(
				mSystemInfo.getBytes(Charset.forName("UTF-8")).length);
		sendFlag.setPlatformInfo(mSystemInfo);
		byte[] buf = new byte[sendFlag.sizeOf()];
		sendFlag.format(buf);
		Log.i("hellokitty", "PlatformFlag --------" + mSystemInfo);
		return buf;
	}

	/**
	 * Answers 0x4207 with the fixed JSON from getPlayerJson, framed like the other builders.
	 */
	public byte[] sendNewPlayerStateToMobile() {
		
		String playerJson = getPlayerJson().toString();
		Log.d("supersky", "json = " + playerJson);
		SendNewPlayerStatePacket sendFlag = new SendNewPlayerStatePacket(
				playerJson.getBytes(Charset.forName("UTF-8")).length);
		sendFlag.setBusinessInfo(playerJson);
		byte[] buf = new byte[sendFlag.sizeOf()];
		sendFlag.format(buf);
		return buf;
	}
	
	/**
	 * With non-null keys and plain int and String values, org.json's put does not throw, so the
	 * null return is not reached in practice.
	 */
	private JSONObject getPlayerJson()
	{
		JSONObject jsonobject = null;
		
		try {
			jsonobject = new JSONObject();
			jsonobject.put("player", 1);
			jsonobject.put("modules", "mircoeyeshot");
			jsonobject.put("version", "v1.0");
			
		} catch (JSONException e) {
			e.printStackTrace();
			com.tencent.stat.StatService.reportException(KKMutiScreenTvApp.mApp, e);
			jsonobject = null;
		}

		return jsonobject;
	}
	
	/**
	 * Frames the capability JSON from getJsonObject in the same way as the other builders.
	 */
	public byte[] sendServiceCodeToMobile() {
		
		String businessJson = getJsonObject().toString();
		Log.d("supersky", "json = " + businessJson);
		SendServiceCodeInfoPacket sendFlag = new SendServiceCodeInfoPacket(
				businessJson.getBytes(Charset.forName("UTF-8")).length);
		sendFlag.setBusinessInfo(businessJson);
		byte[] buf = new byte[sendFlag.sizeOf()];
		sendFlag.format(buf);
		return buf;
	}

	/**
	 * Every service key advertises the same port, 8086; protocol_ver is 6, and the device fields
	 * are fixed strings, not values read from the system.
	 */
	private JSONObject getJsonObject() {

		JSONObject jsonobject = null;

		try {
			jsonobject = new JSONObject();
			JSONObject json_services = new JSONObject();
			final int SERVICE_PORT = 8086;
			json_services.put("smart_control", SERVICE_PORT);
			json_services.put("voice", SERVICE_PORT);
			json_services.put("media_share", SERVICE_PORT);
			json_services.put("screen_720p", SERVICE_PORT);
			json_services.put("screen_1080p", SERVICE_PORT);
			json_services.put("screen_4k2k", SERVICE_PORT);
			json_services.put("screen_double", SERVICE_PORT);
			json_services.put("bestv1", SERVICE_PORT);
			json_services.put("bestv2", SERVICE_PORT);
			json_services.put("yidian", SERVICE_PORT);
			json_services.put("tv_manager", SERVICE_PORT);
			json_services.put("tv_guide", SERVICE_PORT);
			json_services.put("dlna", SERVICE_PORT);
			json_services.put("airplay", SERVICE_PORT);
			json_services.put("weikan", SERVICE_PORT);
			jsonobject.put("services", json_services);

			final String deviceId = "selnolix LED5800p";
			final String deviceTYPE = "TV";
			final String deviceName = "KKTV 6267";

			jsonobject.put("protocol_ver", 6);
			jsonobject.put("device_type", deviceTYPE);
			jsonobject.put("device_id", deviceId);
			jsonobject.put("os_type", "android");
			jsonobject.put("os_id", "non_middleware");
			jsonobject.put("device_name", deviceName);

		} catch (JSONException e) {
			e.printStackTrace();
			com.tencent.stat.StatService.reportException(KKMutiScreenTvApp.mApp,
					e);
			jsonobject = null;
		}

		return jsonobject;
	}

	/**
	 * Returns "versionName/versionCode" for this app, such as "2.1/21". The package info is looked
	 * up twice, and a failed lookup leaves its part at "" or 0, which can give "/0".
	 */
	public String getVersion() {
		String pkName = KKMutiScreenTvApp.mApp.getApplicationContext().getPackageName();
		String versionName = "";

		try {
			versionName = KKMutiScreenTvApp.mApp.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(pkName, 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		int mVersionCode = 0;

		try {
			mVersionCode = KKMutiScreenTvApp.mApp.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String newVersionName = versionName + "/" + mVersionCode;

		return newVersionName;

	}

	/**
	 * Copies type, name, size and next-flag out of a packet; the type goes into the shared
	 * dataservice.mediaType, which startPlayer reads on its next call.
	 */
	public void getMediaFileInfo(byte[] packet) {
		dataservice.mediaType = packetAny.getPacketFileTypeString(packet);
		mediaPath = packetAny.getPacketFileName(packet);
		fileSize = packetAny.getPacketFileSize(packet);
		Log.v(TAG, "getMediaFileInfo fileSize111111 =" + fileSize);
		haveNextFlag = packetAny.getPacketHaveNextFlag(packet);
	}

	/**
	 * Same as getMediaFileInfo plus the resume position; used by sendMediaDataInfoToPlayerPos.
	 */
	public void getMediaFileInfoPos(byte[] packet) {

		dataservice.mediaType = packetAny.getPacketFileTypeString(packet);
		Log.v(TAG, "getMediaFileInfo dataservice.mediaType ="
				+ dataservice.mediaType);
		mediaPath = packetAny.getPacketFileName(packet);
		Log.v(TAG, "getMediaFileInfo mediaPath =" + mediaPath);
		fileSize = packetAny.getPacketFileSize(packet);
		Log.v(TAG, "getMediaFileInfo fileSize =" + fileSize);
		haveNextFlag = packetAny.getPacketHaveNextFlag(packet);
		Log.v(TAG, "getMediaFileInfo haveNextFlag =" + haveNextFlag);
		resumePos = packetAny.getPacketResumePos(packet);
		Log.v(TAG, "getMediaFileInfo resumePos =" + resumePos);

	}

	/**
	 * Broadcasts a player intent whose action and extras depend on dataservice.mediaType. Photo
	 * wraps the single path in a list under picPaths; music puts its extras on the intent
	 * directly; video uses a bundle for file and flags but a direct extra for mobileIp. Any other
	 * type sends nothing.
	 */
	public void sendMediaDataInfoToPlayerPos(Context mAppContext, byte[] packet) {
		getMediaFileInfoPos(packet);
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		// Nothing is sent when the packet had no file name, but the fields were already
		// overwritten by the parse above.
		if (mediaPath == null) {
			return;
		}

		if (dataservice.mediaType == MediaTypeEnum.multiscreen_photo.ordinal()) {
			Log.i(SHARELOG, "------>goto Photo player2222--------------555");
			ArrayList<String> photoPaths = new ArrayList<String>();

			intent.setAction("com.selnolix.MultiScreenPlayer.picturePlayer");
			photoPaths.add(mediaPath);
			mBundle.putStringArrayList("picPaths", photoPaths);
			mBundle.putInt("flag", 0);
			mBundle.putLong("filesize", fileSize);
			mBundle.putInt("haveNextFlag", haveNextFlag);
			mBundle.putString("mobileIp", dataservice.mobileIp);
			intent.putExtras(mBundle);
			sendMessage(mAppContext, intent);

		} else if (dataservice.mediaType == MediaTypeEnum.multiscreen_music
				.ordinal()) {
			intent.setAction("com.selnolix.MultiScreenPlayer.musicPlayer");
			intent.putExtra("musicPath", mediaPath);
			intent.putExtra("haveNextFlag", haveNextFlag);
			intent.putExtra("resumePos", resumePos);
			intent.putExtra("mobileIp", dataservice.mobileIp);
			sendMessage(mAppContext, intent);

		} else if (dataservice.mediaType == MediaTypeEnum.multiscreen_video
				.ordinal()) {
			intent.setAction("com.selnolix.MultiScreenPlayer.videoPlayer");
			mBundle.putString("videofile", mediaPath);
			mBundle.putInt("haveNextFlag", haveNextFlag);
			mBundle.putInt("resumePos", resumePos);
			intent.putExtra("mobileIp", dataservice.mobileIp);
			intent.putExtras(mBundle);
			sendMessage(mAppContext, intent);

		} else if (dataservice.mediaType == MediaTypeEnum.multiscreen_bestv
				.ordinal()) {

			String mstrPosProfile = findWord(mediaPath, "posProfile");
			String strVideoCode = findWord(mediaPath, "videoClipCode");
			// Read with default "v1.8", so an unset property takes the else branch; only the exact
			// value "v2.0" selects the broadcast path.
			if (SystemProperties.get("BesTV.Version", "v1.8").equals("v2.0")) {
				// split takes a regex, hence the escaped bar. Example: posProfile "a|b|auto3|c"
				// with videoClipCode "X" gives bestStr[2] "auto3", profile "a|b|X|c", wall 3 and
				// activityId "seek#2#0". Fewer than three fields throws
				// ArrayIndexOutOfBoundsException, and a third field that is not a number once
				// "auto" is removed throws NumberFormatException.
				String bestStr[] = mstrPosProfile.split("\\|");
				
				
				// replace swaps every occurrence of the third field's text, not only the third
				// field.
				mstrPosProfile = mstrPosProfile.replace(bestStr[2], strVideoCode);
				int wall = Integer.parseInt(bestStr[2].replaceAll("auto", ""));
				Intent paramBestvIntent = new Intent();
				Bundle mParamBundle = new Bundle();
				mParamBundle.putString("param", mstrPosProfile);
				mParamBundle.putString("activityId", "seek#"+ (wall-1) + "#0");
				paramBestvIntent.setAction("android.intent.action.RC_DATA.CHANGE");
				paramBestvIntent.putExtras(mParamBundle);
				mAppContext.sendBroadcast(paramBestvIntent);
			} else {

				intent.setAction("android.intent.action.bestv.ott.login");
				Log.i(SHARELOG, "------>goto bestv player2222---------"
						+ mstrPosProfile);
				// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mBundle.putString("PosProfile", mstrPosProfile);
				intent.putExtras(mBundle);
				KKMutiScreenTvApp.startActivity(mAppContext, intent);
			}
		}

	}

	/**
	 * Returns the text inside the last <Head>...</Head> pair in line, or "" if there is none. The
	 * match is non-greedy and "." does not cross line breaks, so "<a>1</a><a>2</a>" with Head "a"
	 * gives "2". Head goes into the regex unquoted, so metacharacters in it change the pattern.
	 */
	public static String findWord(String line, String Head) {

		Pattern mPatternURL = Pattern.compile("<" + Head + ">(.+?)</" + Head
				+ ">");

		Matcher mMatcherURL = mPatternURL.matcher(line);

		String strTmp = "";

		while (mMatcherURL.find()) {
			strTmp = mMatcherURL.group(1);
		}

		return strTmp;
	}

	/**
	 * Sets bestvPlayerCreat from the type already in dataservice.mediaType, left by an earlier
	 * getMediaFileInfo call, not from this packet. It then starts a worker thread that parses the
	 * packet and dispatches on the packet's own type. Each call makes a new thread; the lock on
	 * this instance runs their bodies one at a time, in whatever order they win it.
	 */
	public void startPlayer(final Context mAppContext, final byte[] packet) {

		if (dataservice.mediaType != MediaTypeEnum.multiscreen_bestv.ordinal())
			dataservice.bestvPlayerCreat = 0;
		else
			dataservice.bestvPlayerCreat = 1;

		playThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// mediaPath and haveNextFlag must be set before dispatch, because
				// startPlaySeeWorld and startPlayBestv read mediaPath instead of the packet.
				synchronized (packetHandle.this) {
				mediaPath = packetAny.getPacketFileName(packet);
				haveNextFlag = packetAny.getPacketHaveNextFlag(packet);
				Log.d("superskypath",
						"send time:" + System.currentTimeMillis()
								+ " path = "
								+ packetAny.getPacketFileName(packet));
				// The type is parsed again for each comparison; a type that matches none of the
				// five does nothing.
				if (packetAny.getPacketFileTypeString(packet) == packetAnalytic.MEDIA_TYPE.multiscreen_photo
						.ordinal())
					startPlayPhoto(packet);

				else if (packetAny.getPacketFileTypeString(packet) == packetAnalytic.MEDIA_TYPE.multiscreen_music
						.ordinal())
					startPlayMusic(packet);

				else if (packetAny.getPacketFileTypeString(packet) == packetAnalytic.MEDIA_TYPE.multiscreen_video
						.ordinal())
					startPlayVideo(packet);

				else if (packetAny.getPacketFileTypeString(packet) == packetAnalytic.MEDIA_TYPE.multiscreen_seeworld
						.ordinal())
					startPlaySeeWorld(mAppContext, packet);

				else if (packetAny.getPacketFileTypeString(packet) == packetAnalytic.MEDIA_TYPE.multiscreen_bestv
						.ordinal())
					startPlayBestv(mAppContext);
				}
			}
		});

		playThread.start();
	}

	/**
	 * Action shared by openInputMethod, sendInputMethodResult and closeInputMethod; the three
	 * differ only in extras: none, a "result" string, or stop set to 1.
	 */
	String action = "com.selnolix.multiScreen.InputMethod.test";
	String tag = "glh";

	/**
	 * Same v2.0 broadcast handling as the multiscreen_bestv branch of
	 * sendMediaDataInfoToPlayerPos, including its worked example. Otherwise the action and the
	 * extra key are chosen by substrings of the platform name, and the "6a90" case and the default
	 * case are identical.
	 */
	protected void startPlayBestv(final Context mAppContext) {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mBundle.putInt("haveNextFlag", haveNextFlag);
		mBundle.putLong("filesize", fileSize);
		mBundle.putString("mobileIp", dataservice.mobileIp);

		Log.d("world", "in bestv!" + mediaPath);

		String mstrPosProfile = findWord(mediaPath, "posProfile");
		String strVideoCode = findWord(mediaPath, "videoClipCode");
		if (SystemProperties.get("BesTV.Version", "v1.8").equals("v2.0")) {
			String bestStr[] = mstrPosProfile.split("\\|");
			
			
			mstrPosProfile = mstrPosProfile
					.replace(bestStr[2], strVideoCode);
			
			int wall = Integer.parseInt(bestStr[2].replaceAll("auto",""));
			Intent paramBestvIntent = new Intent();
			Bundle mParamBundle = new Bundle();
			mParamBundle.putString("param", mstrPosProfile);
			mParamBundle.putString("activityId", "seek#"+ (wall-1) + "#0");
			paramBestvIntent
					.setAction("android.intent.action.RC_DATA.CHANGE");
			paramBestvIntent.putExtras(mParamBundle);
			mAppContext.sendBroadcast(paramBestvIntent);
		} else {
			if (KKMutiScreenTvApp.getPlatformName().contains("6a90")) {
				intent.setAction("com.lanvezo.ctv.main");
				Log.i(SHARELOG, "------>goto bestv player1111---------"
						+ mstrPosProfile);
				mBundle.putString("param", mstrPosProfile);
			} else if (KKMutiScreenTvApp.getPlatformName().contains("6a80")) {
				intent.setAction("android.intent.action.bestv.ott.login");
				Log.i(SHARELOG, "------>goto bestv player1111---------"
						+ mstrPosProfile);
				mBundle.putString("PosProfile", mstrPosProfile);
			} else {
				intent.setAction("com.lanvezo.ctv.main");
				Log.i(SHARELOG, "------>goto bestv player1111---------"
						+ mstrPosProfile);
				mBundle.putString("param", mstrPosProfile);
			}

			intent.putExtras(mBundle);
			// != compares references, not text: the launch is skipped only when mediaPath is the
			// same String object stored last time, and an equal path held in a different object
			// launches again.
			if (mediaPathTmp != mediaPath) {
				KKMutiScreenTvApp.startActivity(mAppContext, intent);
				mediaPathTmp = mediaPath;
			}
		}
	}

	/**
	 * Photo, video and music starts all send PLAY_CMD_PLAY with the MediaCloud source to
	 * PlayerInterface.mInstance; they differ in media type and in whether pos is set.
	 */
	protected void startPlayPhoto(byte[] packet) {
		StatService.trackCustomEvent(KKMutiScreenTvApp.mApp, "mediaCloud",
				"playPhoto");
		String path = packetAny.getPacketFileName(packet);

		mPlayCmdData = new PlayCmdData();
		mPlayCmdData.type = PlayerInterface.MediaType.MEDIA_TYPE_IMAGE;
		mPlayCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_PLAY;
		mPlayCmdData.source = PlayerInterface.MediaSource.MEDIA_SOURCE_MediaCloud;
		mPlayCmdData.fileURL = path;
		PlayerInterface.mInstance.sendData(mPlayCmdData);
	}

	/**
	 * Takes the URL from mediaPath, which startPlayer set from this packet, and also stores it in
	 * the static path; the source is MicroEyeshot, not MediaCloud.
	 */
	protected void startPlaySeeWorld(Context mAppContext, byte[] packet) {
		StatService.trackCustomEvent(KKMutiScreenTvApp.mApp, "playSeeWorld",
				"startPlay");
		path = mediaPath;

		mPlayCmdData = new PlayCmdData();
		mPlayCmdData.type = PlayerInterface.MediaType.MEDIA_TYPE_VIDEO;
		mPlayCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_PLAY;
		mPlayCmdData.fileURL = path;
		mPlayCmdData.fileName = MvcName;
		mPlayCmdData.source = PlayerInterface.MediaSource.MEDIA_SOURCE_MicroEyeshot;
		PlayerInterface.mInstance.sendData(mPlayCmdData);
	}

	protected void startPlayVideo(byte[] packet) {
		StatService.trackCustomEvent(KKMutiScreenTvApp.mApp, "mediaCloud",
				"playVideo");
		String path = packetAny.getPacketFileName(packet);

		// 8197 is 0x2005, the command multiScreenPacketHandle logs as a login packet; only that
		// command takes the packet's resume position, and any other, such as 0x2001, starts at 0.
		if (packetAny.getPacketCmd(packet) == 8197) {
			resumePos = packetAny.getPacketResumePos(packet);
		} else {
			resumePos = 0;
		}

		mPlayCmdData = new PlayCmdData();
		mPlayCmdData.type = PlayerInterface.MediaType.MEDIA_TYPE_VIDEO;
		mPlayCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_PLAY;
		mPlayCmdData.fileURL = path;
		Log.d("superskypath", path);
		mPlayCmdData.pos = resumePos;
		mPlayCmdData.source = PlayerInterface.MediaSource.MEDIA_SOURCE_MediaCloud;
		PlayerInterface.mInstance.sendData(mPlayCmdData);
	}

	protected void startPlayMusic(byte[] packet) {
		StatService.trackCustomEvent(KKMutiScreenTvApp.mApp, "mediaCloud",
				"playMusic");
		String path = packetAny.getPacketFileName(packet);

		mPlayCmdData = new PlayCmdData();
		// Same resume rule as startPlayVideo.
		if (packetAny.getPacketCmd(packet) == 8197) {
			resumePos = packetAny.getPacketResumePos(packet);
			mPlayCmdData.pos = resumePos;
			Log.d("supersky", "resumePos = " + resumePos);
		} else {
			resumePos = 0;
			mPlayCmdData.pos = resumePos;
		}
		mPlayCmdData.type = PlayerInterface.MediaType.MEDIA_TYPE_MUSIC;
		mPlayCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_PLAY;
		mPlayCmdData.source = PlayerInterface.MediaSource.MEDIA_SOURCE_MediaCloud;
		mPlayCmdData.fileURL = path;
		PlayerInterface.mInstance.sendData(mPlayCmdData);
	}

	/**
	 * Pause, resume, stop, seek and exit each send a command with an empty URL and curType, which
	 * is null before the first state report.
	 */
	public void MSTpausePlayer(Context mAppContext) {
		mPlayCmdData = new PlayCmdData();
		mPlayCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_PAUSE;
		mPlayCmdData.fileURL = "";
		mPlayCmdData.type = curType;
		PlayerInterface.mInstance.sendData(mPlayCmdData);
	}

	public void MSTresumePlayer(Context mAppContext) {
		mPlayCmdData = new PlayCmdData();
		mPlayCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_RESUME;
		mPlayCmdData.fileURL = "";
		mPlayCmdData.type = curType;
		PlayerInterface.mInstance.sendData(mPlayCmdData);
	}

	/**
	 * Stores the first <title> text in mVideoTitle, keeping the old title when there is none, and
	 * returns the first <url> content, or the input unchanged if no url tag matches. Example:
	 * "<title>T</title><url>u1</url>" sets mVideoTitle to "T" and returns "u1".
	 */
	private String analysis(String URL) {

		Pattern mPatternTitle = Pattern.compile("<title>(.+?)</title>");
		Matcher mMatcherTitle = mPatternTitle.matcher(URL);
		if (mMatcherTitle.find())
			mVideoTitle = mMatcherTitle.group(1);

		Log.d("weikan", "mVideoTitle = " + mVideoTitle);

		Pattern mPatternUrl = Pattern.compile("<url>(.+?)</url>");
		Matcher mMatcherUrl = mPatternUrl.matcher(URL);
		if (mMatcherUrl.find()) {
			System.out.println(mMatcherUrl.group(1));
			URL = mMatcherUrl.group(1);
		}
		return URL;

	}

	/**
	 * Filled side by side by analysisURL, one entry per <url> and per <duration> tag, in the order
	 * they appear.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	private ArrayList<String> durationList = new ArrayList<String>();

	private String mVideoTitle = "";

	/**
	 * The lists are cleared only when both are non-empty; if one is empty, the matches from this
	 * string are appended to whatever the other already holds. mVideoTitle ends as the last title
	 * tag found, or keeps its old value.
	 */
	private void analysisURL(String URL) {
		Log.d("weikan", "analysisURL!!!");
		Pattern mPatternURL = Pattern.compile("<url>(.+?)</url>");
		Pattern mPatternDuration = Pattern.compile("<duration>(.+?)</duration>");
		Pattern mPatternTitle = Pattern.compile("<title>(.+?)</title>");
		// 拿着原始字符串进行匹配
		Matcher mMatcherURL = mPatternURL.matcher(URL);
		Matcher mMatcherDuration = mPatternDuration.matcher(URL);
		Matcher mMatcherTitle = mPatternTitle.matcher(URL);

		if (!urlList.isEmpty() && !durationList.isEmpty()) {
			urlList.clear();
			durationList.clear();
		}
		while (mMatcherTitle.find()) {
			Log.d("weikan", "analysisURL!!!:" + mMatcherTitle.group(1));
			mVideoTitle = mMatcherTitle.group(1);
		}
		while (mMatcherURL.find()) {
			Log.d("weikan", "analysisURL!!!:" + mMatcherURL.group(1));

			urlList.add(mMatcherURL.group(1));
		}
		while (mMatcherDuration.find()) {
			durationList.add(mMatcherDuration.group(1));
		}

	}

	/**
	 * The forward and backward intents are the same except for seekto: -1 here and -2 in
	 * startWeikanBackward.
	 */
	public void startWeikanForward(Context mAppContext, byte[] packet) {
		int mPressStatus = packetAny.getPacketWard(packet) + 1;// change from 0
																// start to 1
																// start
		int mJumpValue = -1;
		Intent intent = new Intent();
		intent.setAction("com.selnolix.MultiScreeenPlayer.playerseek");
		intent.putExtra("seekto", mJumpValue);
		intent.putExtra("pressStatus", mPressStatus);
		sendMessage(mAppContext, intent);

	}

	public void startWeikanBackward(Context mAppContext, byte[] packet) {
		int mPressStatus = packetAny.getPacketWard(packet) + 1;
		Intent intent = new Intent();
		intent.setAction("com.selnolix.MultiScreeenPlayer.playerseek");
		intent.putExtra("seekto", -2);
		intent.putExtra("pressStatus", mPressStatus);
		sendMessage(mAppContext, intent);

	}

	/**
	 * Fills the three static WeiKan fields from the same packet.
	 */
	private void getWeiKanInfo(byte[] packet) {
		mWeiKanType = packetAny.getPacketWeiKanType(packet);
		mWeiKanURLType = packetAny.getPacketmWeiKanURLType(packet);
		mWeiKanURL = packetAny.getWeiKanPacketURL(packet);
	}

	/**
	 * setPackage limits the intent to this app's package; on a multi-user build the service is
	 * started for the current foreground user through UserHandle.CURRENT, otherwise for the
	 * calling user.
	 */
	public void openInputMethod(Context mAppContext) {
		Log.e(tag, "openInputMethod(" + mAppContext.getClass() + ")");
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setPackage(mAppContext.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (KKMutiScreenTvApp.isMutiUser) {
			mAppContext.startServiceAsUser(intent, UserHandle.CURRENT);
		} else
			mAppContext.startService(intent);
		Log.e(tag, "openInputMethod2");
	}

	/**
	 * Common broadcast path for this class; a null context or intent is dropped silently instead
	 * of throwing.
	 */
	@SuppressLint("NewApi")
	public void sendMessage(Context mAppContext, Intent intent) {
		if (mAppContext != null && intent != null)
			KKMutiScreenTvApp.sendBroadcast(mAppContext, intent);
	}

	public void sendInputMethodResult(Context mAppContext, String result) {
		Log.e(tag, "sendInputMethodResult " + result);
		Intent intent = new Intent();
		intent.setAction(action);
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		intent.putExtras(bundle);
		sendMessage(mAppContext, intent);
		Log.e(tag, "sendInputMethodResult " + result);
	}

	/**
	 * stop set to 1 marks a close request on the shared input-method action.
	 */
	public void closeInputMethod(Context mAppContext) {
		Intent intent = new Intent();
		intent.setAction(action);
		Bundle bundle = new Bundle();
		bundle.putInt("stop", 1);
		intent.putExtras(bundle);
		sendMessage(mAppContext, intent);
		Log.e(tag, "closeInputMethod");
	}

	public void stopPlay(Context mAppContext) {
		mPlayCmdData = new PlayCmdData();
		mPlayCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_STOP;
		mPlayCmdData.fileURL = "";
		mPlayCmdData.type = curType;
		PlayerInterface.mInstance.sendData(mPlayCmdData);

	}

	public void seekTo(Context mAppContext, int time) {
		mPlayCmdData = new PlayCmdData();
		mPlayCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_SEEK;
		mPlayCmdData.pos = time;
		mPlayCmdData.fileURL = "";
		mPlayCmdData.type = curType;
		PlayerInterface.mInstance.sendData(mPlayCmdData);

	}

	public void exitPlayer(Context mAppContext) {
		mPlayCmdData = new PlayCmdData();
		mPlayCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_EXIT;
		mPlayCmdData.fileURL = "";
		mPlayCmdData.type = curType;
		PlayerInterface.mInstance.sendData(mPlayCmdData);

	}

	/**
	 * Broadcasts with resumePos fixed at 1; no state from this class is included.
	 */
	public void sendCurrPlayStateToMobile(Context mAppContext) {
		Intent intent = new Intent();
		intent.setAction("com.selnolix.playerService.MultiScreenPlayerService");
		intent.putExtra("resumePos", 1);
		sendMessage(mAppContext, intent);
	}

	/**
	 * Builds a statistics broadcast with BusinessId 2600 and action "login". arg1 is "android" for
	 * osType 1 and "apple" for 2, and arg2 is a fixed label for funType 1 to 6. Any other osType
	 * or funType just leaves that extra out, and the broadcast is still sent.
	 */
	public void multiScreenStatisticalInterface(Context mAppContext,
			byte[] packet) {

		int funType = packetAny.getPacketFunType(packet);
		int osType = packetAny.getPacketOptionSystemType(packet);

		Log.i("sendBroadcast", "sendBroadcast aidl-----ostype:" + osType
				+ "---------funtype:" + funType);

		Intent it = new Intent(

		"com.selnolix.passport.intent.action.KKSTATISTICTVLOG");
		it.putExtra("BusinessId", 2600);
		it.putExtra("action", "login");

		// add app info
		if (osType == 1)
			it.putExtra("arg1", "android");
		else if (osType == 2)
			it.putExtra("arg1", "apple");

		switch (funType) {
		case 1:
			it.putExtra("arg2", "康佳智控");
			break;
		case 2:
			it.putExtra("arg2", "媒体分享");
			break;
		case 3:
			it.putExtra("arg2", "百视通");
			break;
		case 4:
			it.putExtra("arg2", "传屏");
			break;
		case 5:
			it.putExtra("arg2", "多屏互动输入法");
			break;
		case 6:
			it.putExtra("arg2", "重力感应");
			break;

		}
		sendMessage(mAppContext, it);
	}

	/**
	 * ByteArrayInputStream.read returns the byte as 0 to 255, the same as bt & 0xFF: (byte) 0xFF
	 * gives 255 and (byte) 0x7F gives 127.
	 */
	public int getUnsignedFromByte(byte bt) {
		byte[] byteArr = new byte[1];
		byteArr[0] = bt;
		ByteArrayInputStream in = new ByteArrayInputStream(byteArr);
		int result = in.read();
		return result;
	}

	/**
	 * Frames a user id with LoginAck and sends it to mobileIP. Under v2.0 the id comes from
	 * getBestUserID and may be "". Otherwise a null id sends nothing, and an id shorter than 12
	 * characters also sends nothing but replaces CInitAppSys.best with a new BestvOp built on the
	 * base context.
	 */
	public void sendBestvAuth(String mobileIP, byte[] packet) {

		LoginAck ack = new LoginAck();
		String userid;
		if (SystemProperties.get("BesTV.Version", "v1.8").equals("v2.0"))
			userid = getBestUserID();
		else {
			Log.e(SHARELOG, "userid:" + CInitAppSys.best.best_useid);
			userid = CInitAppSys.best.best_useid;
			if (userid == null)
				return;
			if (userid.length() < 12) {
				CInitAppSys.best = null;
				CInitAppSys.best = new BestvOp(KKMutiScreenTvApp.mApp
						.getBaseContext());
				return;
			}
		}
		ack.SetData(userid);
		byte[] buf = new byte[ack.sizeOf()];
		ack.Format(buf);
		for (int i = 1; i <= buf.length; i++) {
			System.out.println("userid:" + buf[i - 1]);

		}
		KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mobileIP, buf);

	}

	/**
	 * Starts the service by explicit component, then broadcasts START_SERVER, in that order on
	 * each call.
	 */
	public void startYidianService(Context mAppContext) {
		Intent intent = new Intent();
		intent.setClassName("com.galtator.android", "com.galtator.android.MyService");
		KKMutiScreenTvApp.startService(mAppContext, intent);

		sendMessage(mAppContext, new Intent("com.galtator.android.START_SERVER"));

	}

	/**
	 * Returns the platform's input-source list as raw bytes; the 0x200A case sends them unchanged
	 * as the reply.
	 */
	public byte[] getSubSrcList() {
		return PlatformCheck.getPlatform().getSubSrcList();
	}

	/**
	 * Skips the request while UpdataDownload reports a download in progress, so 0x3007 packets
	 * that arrive during a download are ignored.
	 */
	private void downUpgrade(String IP) {
		if (!UpdataDownload.getIsDown()) {
			KKMutiScreenTvApp.mApp.checkAndDownload(IP);
		}
	}

	/**
	 * Entry point for each received packet: reads the command, refreshes the client's last-seen
	 * time keyed "ip:port", then switches on the command. Apart from 0x1000, the paths that reply
	 * or forward use sock.getIp(), so sock must be non-null for those commands. Commands not
	 * listed are ignored. Many cases do not act here but pass a request name, sometimes with "@@"
	 * and an argument, plus the packet, to SendDataToService.
	 */
	public void multiScreenPacketHandle(NIOSocket sock, byte[] packet) {

		int cmd = 0;

		cmd = packetAny.getPacketCmd(packet);

		// For any command other than the heartbeat the timestamp update runs whatever sock is; a
		// heartbeat updates it only when sock is present.
		if (cmd != 0x1000 || (cmd == 0x1000 && sock != null))
				KKMutiScreenTvApp.mApp.ToUpdateClientTime(sock.getIp() + ":"
						+ sock.getPort());
		if (cmd != 0x1000)
			Log.d("ServiceFuncSTB", "cmd = " + Integer.toHexString(cmd));
		Log.d(TAG, "cmd = " + Integer.toHexString(cmd));
		switch (cmd) {
		// 发送心跳包
		case 0x1000: {
			// With a socket the ack goes to the sender's address; without one it is passed with a
			// null address.
			if (sock != null) {
				Log.i(SHARELOG, "recv a Alive packet: 0x1000");

				KKMutiScreenTvApp.mApp.ToOuterMsgToClient(sock.getIp(),
						ack.alivePacketBuff);
			} else {

				Log.i(SHARELOG, "to send a Alive packet ack");
				KKMutiScreenTvApp.mApp.ToOuterMsgToClient(null, ack.alivePacketBuff);
			}

			break;
		}
		// 键盘事件
		case 0x1001: {

			Log.i(SHARELOG,
					"recv a keybord packet: 0x1001"
							+ packetAny.getBoardKeyCode(packet));

			// Only under v2.0, and after a 0x2001 or 0x2005 packet has set isBesTV, are some codes
			// rerouted: 67 and 8331 become IR code 106, 65 and 8329 IR code 105, and 66 and 68
			// become injected key-down events 85 and 86. Every other code still goes to the
			// keyboard writer.
			if (SystemProperties.get("BesTV.Version", "v1.8").equals("v2.0")) {
				
				Log.d("supersky", "dataservice.mediaType = " + dataservice.mediaType + " isBesTV = " + isBesTV);
				if (isBesTV == false) {
					IDevDataOperate.KEYBOARD.wirteKeyboarddata(packetAny
							.getBoardKeyCode(packet));
				} else {
					Log.d("supersky", "besetv = "+ packetAny.getBoardKeyCode(packet));
					if (packetAny.getBoardKeyCode(packet) == 67 || packetAny.getBoardKeyCode(packet) == 8331) {
						Log.i(SHARELOG, "recv a keybord packet90");
						IDevDataOperate.IR.wirteIRdata(106);
						Log.d("supersky", "kuaijin");
					} else if (packetAny.getBoardKeyCode(packet) == 65 || packetAny.getBoardKeyCode(packet) == 8329) {
						Log.i(SHARELOG, "recv a keybord packet89");
						IDevDataOperate.IR.wirteIRdata(105);
						Log.d("supersky", "kuaitui");
					} else if (packetAny.getBoardKeyCode(packet) == 66) {
						Log.i(SHARELOG, "recv a keybord packet89");
						Log.d("supersky", "pause");
						mInstrumentation.sendKeySync(new KeyEvent(
								KeyEvent.ACTION_DOWN, 85));
					} else if (packetAny.getBoardKeyCode(packet) == 68) {
						Log.d("supersky", "stop");
						mInstrumentation.sendKeySync(new KeyEvent(
								KeyEvent.ACTION_DOWN, 86));
					}
					else
					{
						IDevDataOperate.KEYBOARD.wirteKeyboarddata(packetAny.getBoardKeyCode(packet));
					}
				}
			} else {

				IDevDataOperate.KEYBOARD.wirteKeyboarddata(packetAny
						.getBoardKeyCode(packet));
			}
			break;
		}
		// 红外事件
		case 0x1003: {
			Log.i(SHARELOG,
					"recv a ir packet: 0x1003" + packetAny.getIrKeyCode(packet));
			IDevDataOperate.IR.wirteIRdata(packetAny.getIrKeyCode(packet));
			StatService.trackCustomEvent(KKMutiScreenTvApp.mApp, "irkey", String
					.valueOf(packetAny.getIrKeyCode(packet)));
			break;
		}
		// 鼠标事件
		case 0x1004: {
			Log.i(SHARELOG, "recv a mouse packet: 0x1004");
			short[] para = packetAny.getMouseEventValue(packet);

			IDevDataOperate.MOUSE.wirteMousedata(para[0], para[1], para[2],
					para[3]);
			break;
		}
		// 单点触摸
		case 0x1005: {
			Log.i(SHARELOG, "recv a single touch packet: 0x1005");
			short sTouch[] = packetAny.getSingleTouchValue(packet);
			IDevDataOperate.TOUCH.wirteTouchdata(sTouch[0], sTouch[1],
					sTouch[2], sTouch[3], sTouch[4], sTouch[5]);
			break;
		}

		// 双点触摸
		case 0x1006: {
			Log.i(SHARELOG, "recv a multi touch packet: 0x1006");
			// When the parser returns null the multi-touch event is dropped.
			short mulTouch[] = packetAny.getMultiTouchValue(packet);
			if (mulTouch != null)
				IDevDataOperate.TOUCH.wirteTouchdata(mulTouch[0], mulTouch[1],
						mulTouch[2], mulTouch[3], mulTouch[4], mulTouch[5]);
			break;
		}

		case 0x1007: {
			Log.i(SHARELOG, "recv a openTouchEffect packet: 0x1007");
			KKMutiScreenTvApp.mApp.openTouchEffect(KKMutiScreenTvApp.mApp
					.getContentResolver());
			break;
		}

		case 0x1008: {
			Log.i(SHARELOG, "recv a closeTouchEffect packet: 0x1008");
			KKMutiScreenTvApp.mApp.closeTouchEffect(KKMutiScreenTvApp.mApp
					.getContentResolver());
			break;
		}

		case 0x1009: {
			Log.i(SHARELOG, "recv a openInputMethod packet: 0x1009");
			KKMutiScreenTvApp.mApp.SendDataToService("openInputMethod", null);
			break;
		}

		case 0x100A: {
			// The input text follows the "@@" separator, for example "sendInputMethodData@@hello".
			String msg = "sendInputMethodData@@"
					+ packetAny.getPacketInputStringValue(packet);
			KKMutiScreenTvApp.mApp.SendDataToService(msg, null);
			break;
		}

		case 0x100B: {
			Log.i(SHARELOG, "recv a sensor packet: 0x100B");
			// The four sensor values go straight to the sensor writer.
			short[] arrSensor = packetAny.getSensorValue(packet);
			IDevDataOperate.SENSOR.wirteSensordata(arrSensor[0], arrSensor[1],
					arrSensor[2], arrSensor[3]);
			break;
		}

		case 0x100C: {
			KKMutiScreenTvApp.mApp.SendDataToService("closeInputMethod", null);
			break;
		}

		case 0x3001: {
			// StatisticalWriteToFile
			String msg = "Statistical";
			// The whole packet is forwarded under the name "Statistical".
			KKMutiScreenTvApp.mApp.SendDataToService(msg, packet);
			break;
		}

		// 发送平台标识
		case 0x3002: {

			// 0x3002, 0x3003, 0x3004, 0x4207 and 0x200A reply directly to the sender's address
			// with the bytes built by the matching method.
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(sock.getIp(),
					sendBusinessFlagToMobile());

			break;
		}
		case 0x3003: {
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(sock.getIp(),
					sendPlatformFlagToMobile());
		}
			break;
		case 0x3004: {

			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(sock.getIp(), sendSystemInfoToMobile());
		}
			break;

		case 0x4207:
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(sock.getIp(),
					sendNewPlayerStateToMobile());
			break;
		case 0x200A: {
			Log.d("111111111111111", "1111111111111111111111111111111111122222222222222222222");
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(sock.getIp(),
					getSubSrcList());
			break;
		}

		case 0x3007: {
			// Passes the sender's address to downUpgrade.
			downUpgrade(sock.getIp());
		}
			break;

		case 0x2005: {
			Log.i(SHARELOG,
					"recv a login packet: 0x2005 media type = " + packetAny.getPacketFileTypeString(packet));

			// Records the phone's address for later onReceive reports and sets isBesTV from the
			// media type before handing the packet on, so the 0x1001 key mapping follows the last
			// play request.
			mobileShareIP = getPacketDeviceIp(packet);
			
			if (packetAny.getPacketFileTypeString(packet) == packetAnalytic.MEDIA_TYPE.multiscreen_bestv.ordinal())
			{
				isBesTV = true;
			}
			else
			   isBesTV = false;
			
			KKMutiScreenTvApp.mApp.SendDataToService("startPlayer", packet);
			
			break;
		}

		case 0x2001: {
			Log.d("supersky",
					"recevice time:" + System.currentTimeMillis()
							+ " media type = "
							+ packetAny.getPacketFileTypeString(packet));
			// Same handling as 0x2005.
			mobileShareIP = getPacketDeviceIp(packet);
			Log.e(TAG, TAG + " localIp------" + mobileShareIP);

			if (packetAny.getPacketFileTypeString(packet) == packetAnalytic.MEDIA_TYPE.multiscreen_bestv.ordinal())
			{
				isBesTV = true;
			}
			else
			   isBesTV = false;
			
			KKMutiScreenTvApp.mApp.SendDataToService("startPlayer", packet);
			break;
		}

		case 0x2002: {
			// stopPlay, exitPlayer and sendCurrPlayStateToMobile requests are passed on by name;
			// only stopPlay and sendCurrPlayStateToMobile include the packet.
			KKMutiScreenTvApp.mApp.SendDataToService("stopPlay", packet);
			break;
		}

		case 0x2004: {
			Log.d("weikan", "ok exit!!!");
			KKMutiScreenTvApp.mApp.SendDataToService("exitPlayer", null);
			break;
		}
		case 0x2006: {

			KKMutiScreenTvApp.mApp.SendDataToService("sendCurrPlayStateToMobile", packet);
			break;
		}
		case 0x2003:

			// Declared without braces, so msg stays in scope for the rest of the switch and the
			// 0x3000 case reassigns it. Example: a seek bar position of 120 becomes "seekTo@@120".
			String msg = "seekTo@@" + packetAny.getPacketSeekBarPos(packet);
			KKMutiScreenTvApp.mApp.SendDataToService(msg, null);
			break;

		// 发送百视通认证
		case 0x3000: {

			// Under v2.0 the request carries an empty byte array, and sendBestvAuth then reads the
			// user id from the content provider. Otherwise it carries the cached loginData; when
			// that is missing, a new BestvOp is built and no request is sent for this packet.
			if (SystemProperties.get("BesTV.Version", "v1.8").equals("v2.0")) {
				msg = "sendBestvAuth@@" + sock.getIp();
				KKMutiScreenTvApp.mApp.SendDataToService(msg, "".getBytes());
			}

			else {
				if (CInitAppSys.best != null && CInitAppSys.best.loginData != null) {
					msg = "sendBestvAuth@@" + sock.getIp();
					KKMutiScreenTvApp.mApp.SendDataToService(msg,
							CInitAppSys.best.loginData);
				} else {
					CInitAppSys.best = null;
					CInitAppSys.best = new BestvOp(KKMutiScreenTvApp.mApp
							.getBaseContext());
				}
			}
		}
			break;

		case 0x2008:

			Log.d("weikan", "URL = " + CTools.ByteToString(packet));
			// The raw packet is forwarded under startPlayWeiKan; nothing is parsed here beyond the
			// log.
			KKMutiScreenTvApp.mApp.SendDataToService("startPlayWeiKan", packet);
			break;

		case 0x200B: {

			Log.d("weikan", "have been 200B!!!" + packetAny.getPacketWard(packet));
			KKMutiScreenTvApp.mApp.SendDataToService("WeiKanForward", packet);
		}
			break;

		case 0x200C: {

			Log.d("weikan", "have been 200C!!!" + packetAny.getPacketWard(packet));
			KKMutiScreenTvApp.mApp.SendDataToService("WeiKanBackward", packet);
		}

			break;

		case 0x200D: {
			// Pause and resume call the player directly instead of going through
			// SendDataToService.
			MSTpausePlayer(KKMutiScreenTvApp.mApp);
			break;

		}

		case 0x200E: {
			MSTresumePlayer(KKMutiScreenTvApp.mApp);
			break;

		}

		case 0x2009: {

			Log.d("yidian", "have been 2009!!!" + packet);
			KKMutiScreenTvApp.mApp.SendDataToService("startYidian", null);

		}
			break;
		// 0x5000 and 0x6000 are handled identically: the raw packet and the sender address are
		// rebroadcast under the PacketReceiver action.
		case 0x5000: {

			Intent BulterIntent = new Intent();
			BulterIntent.setAction("com.selnolix.TvButlerForTv.PacketReceiver");
			Bundle mBundle = new Bundle();
			mBundle.putByteArray("BulterPacket", packet);
			mBundle.putString("MoblieIP", sock.getIp());
			BulterIntent.putExtras(mBundle);
			Log.d("butlertv", "tv ip = " + sock.getIp());
			sendMessage(KKMutiScreenTvApp.mApp, BulterIntent);

		}
			break;

		case 0x6000: {

			Intent BulterIntent = new Intent();
			BulterIntent.setAction("com.selnolix.TvButlerForTv.PacketReceiver");
			Bundle mBundle = new Bundle();
			mBundle.putByteArray("BulterPacket", packet);
			mBundle.putString("MoblieIP", sock.getIp());
			BulterIntent.putExtras(mBundle);
			Log.d("butlertv", "tv ip = " + sock.getIp());
			sendMessage(KKMutiScreenTvApp.mApp, BulterIntent);

		}
			break;

		 // Each tool command stores its code in ServiceFuncUtility.mCurCmd before calling its
		 // handler with the sender's address; handlers that take a JSON body get it from
		 // getJsonBodyFromBuffer, which can be null.
		 case 0x6200:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketPrintScreen(sock.getIp());
			 break;

		 case 0x6210:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketGetTVSystemInfo(sock.getIp());
			 break;
		 case 0x6211:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketBeginAutoOptimizeTV(sock.getIp());
			 break;
		 case 0x6213:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketAbortAutoOptimizeTV(sock.getIp());
			 break;

		 case 0x6230:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketBeginGetOptimizeApkList(sock.getIp());
			 break;
		 case 0x6233:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketAbortGetOptimizeApkList(sock.getIp());
			 break;
		 case 0x6234:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketGetWhiteList(sock.getIp());
			 break;
		 case 0x6240:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketGetAddWhiteList(sock.getIp());
			 break;
		 case 0x6238:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketChangeOneWhiteList(sock.getIp(), getJsonBodyFromBuffer(packet));
			 break;
		 case 0x6239:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketBeginSendOptimizeApk(sock.getIp());
			 break;
		 case 0x623a:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketSendOneOptimizeApk(sock.getIp(), getJsonBodyFromBuffer(packet));
			 break;
		 case 0x623b:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketEndSendOptimizeApk(sock.getIp());
			 break;
		 case 0x623f:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketAbortOptimize(sock.getIp());
			 break;

		 case 0x6220:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketBeginScanTVStorage(sock.getIp());
			 break;
		 case 0x6223:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketAbortScanTVStorage(sock.getIp());
			 break;
		 case 0x6224:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketBeginSendClearInfo(sock.getIp());
			 break;
		 case 0x6225:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketSendOneClearInfo(sock.getIp(), getJsonBodyFromBuffer(packet));
			 break;
		 case 0x6226:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketEndSendClearInfo(sock.getIp());
			 break;
		 case 0x622a:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketAbortClearTVStorage(sock.getIp());
			 break;

		 case 0x6250:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketGetAutoStartApkList(sock.getIp());
			 break;
		 case 0x6253:
			 ServiceFuncUtility.mCurCmd = cmd;
			 ServiceFuncUtility.doPacketSetOneApkIsAutoStart(sock.getIp(), getJsonBodyFromBuffer(packet));
			 break;

		 // Unlike the other 0x62xx commands, 0x6260 leaves mCurCmd unchanged.
		 case 0x6260:
			 ServiceFuncUtility.doPacketGlobalSearch(sock.getIp(), getJsonBodyFromBuffer(packet));
			 break;

		// Set-top-box commands go to the ServiceFuncSTB singleton and do not touch mCurCmd.
		case 0x6101:
			ServiceFuncSTB.getInstance().doPacket_GetSTBInfo(sock.getIp());
			break;
		case 0x6102:
			ServiceFuncSTB.getInstance().doPacket_SetSTBInfo(sock.getIp(), getJsonBodyFromBuffer(packet));
			break;
		case 0x6103:
			ServiceFuncSTB.getInstance().doPacket_GetSignalSourclList(sock.getIp());
			break;
		case 0x6104:
			ServiceFuncSTB.getInstance().doPacket_SetSignalSourcl(sock.getIp(), getJsonBodyFromBuffer(packet));
			break;
		case 0x6105:
			ServiceFuncSTB.getInstance().doPacket_BeginStudyInfrared(sock.getIp());
			break;
		case 0x6106:
			ServiceFuncSTB.getInstance().doPacket_EndStudyInfrared(sock.getIp());
			break;

		default: {
			break;
		}
		}
	}

	/**
	 * Returns the parsed body, or null when getBodyFromBuffer returns null.
	 */
	private JSONObject getJsonBodyFromBuffer(byte[] buf) {
		JsonPacket pkt = new JsonPacket();
		return pkt.getBodyFromBuffer(buf) == null ? null : pkt.body;
	}

	/**
	 * Set true by a 0x2001 or 0x2005 packet of type multiscreen_bestv and false by any other such
	 * packet; read by the 0x1001 key handler.
	 */
	private boolean isBesTV = false;

	/**
	 * Reads the UserID column from the provider, and with several rows the last row's value wins.
	 * A null cursor, no rows or a null value all give "". The cursor is closed on each path that
	 * returns normally.
	 */
	private String getBestUserID() {
		String UserID = "";
		ContentResolver resolver = KKMutiScreenTvApp.mApp.getContentResolver();

		// BesTV ContentProvider
		final String BesTV_UserProfile = "content://com.lanvezo.ott.provider.user/userprofile";
		final String USER_ID = "UserID";
		final String USER_GROUP = "UserGroup";
		Uri uri = Uri.parse(BesTV_UserProfile);
		Cursor cursor = null;
		String projects[] = new String[] { USER_ID, USER_GROUP };

		cursor = resolver.query(uri, projects, null, null, null);
		Log.d("bestvtest", "UserID = " + UserID);
		if (cursor == null || cursor.getCount() < 1) {
			UserID = "";
		} else {
			if (cursor.moveToFirst()) {
				Log.d("bestvtest", "UserID = " + UserID + "cursor.getCount() = "
						+ cursor.getCount());
				for (int i = 0; i < cursor.getCount(); ++i) {
					cursor.moveToPosition(i);
					UserID = cursor.getString(0);
					Log.d("bestvtest", "UserID = " + UserID);

				}
			}

			if (UserID == null) {
				UserID = "";
			}

		}
		if (cursor != null)
			cursor.close();
		return UserID;
	}

	/**
	 * Time in milliseconds of the latest onReceive call.
	 */
	long recTime = 0;

	/**
	 * Called with each player state report. Records type, state ordinal, position and duration,
	 * rewrites fileUrl with a type suffix, then asks the service to send the state with the
	 * request "sendPlayerStateToMobile@@" plus mobileShareIP. If no 0x2001 or 0x2005 packet has
	 * been seen yet, the address part is the text "null".
	 */
	@Override
	public void onReceive(PlayStateData d) {
		Log.d("supersky", "type = " + d.type + " state =" + d.state + " url = " + d.fileURL + " " + d.pos);
		recTime = System.currentTimeMillis();
		curType = d.type;
		playerState = d.state.ordinal();

		// Images get "&mp" appended and music "&ma", so "x.jpg" becomes "x.jpg&mp"; any other type
		// leaves fileUrl as it was.
		switch (curType) {
		case MEDIA_TYPE_VIDEO:
			fileUrl = d.fileURL;
			break;
		case MEDIA_TYPE_IMAGE:
			fileUrl = d.fileURL + "&mp";
			break;
		case MEDIA_TYPE_MUSIC:
			fileUrl = d.fileURL + "&ma";
			break;

		default:
			break;
		}

		currentTime = d.pos;
		DurationTime = d.duration;
		// While sendExit is set, reports are held back until one whose state is not EXIT arrives;
		// that one is sent and clears the flag.
		if (sendExit) {
			if (playerState != PlayerInterface.PlayState.PLAY_STATE_EXIT
					.ordinal()) {
				Log.d("supersky", "send state = " + playerState);
				KKMutiScreenTvApp.mApp.SendDataToService(
						"sendPlayerStateToMobile" + sign + mobileShareIP, null);
				sendExit = false;
			}
		} else {
			Log.d("supersky", "send state = " + playerState);
			KKMutiScreenTvApp.mApp.SendDataToService("sendPlayerStateToMobile" + sign
					+ mobileShareIP, null);
		}

	}

	/**
	 * Input source list of 14 constants, ordinals 0 to 13, the last being MAPI_INPUT_SOURCE_NUM.
	 */
	public enum EnumSubSurceList {
		MAPI_INPUT_SOURCE_VGA, MAPI_INPUT_SOURCE_ATV, MAPI_INPUT_SOURCE_AV1, MAPI_INPUT_SOURCE_AV2, MAPI_INPUT_SOURCE_AV3, MAPI_INPUT_SOURCE_YPBPR1, MAPI_INPUT_SOURCE_YPBPR2, MAPI_INPUT_SOURCE_YPBPR3, MAPI_INPUT_SOURCE_HDMI1, MAPI_INPUT_SOURCE_HDMI2, MAPI_INPUT_SOURCE_HDMI3, MAPI_INPUT_SOURCE_DTV, MAPI_INPUT_SOURCE_STORAGE, MAPI_INPUT_SOURCE_NUM;

		/**
		 * Maps an ordinal back to its constant; 8 gives MAPI_INPUT_SOURCE_HDMI1, and anything
		 * below 0 or at least 14 throws IndexOutOfBoundsException. It overloads the generated
		 * valueOf(String).
		 */
		public static EnumSubSurceList valueOf(int ordinal) {
			if (ordinal < 0 || ordinal >= values().length) {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return values()[ordinal];
		}
	}

}
