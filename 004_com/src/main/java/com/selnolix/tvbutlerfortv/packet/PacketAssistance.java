/*
 * Builds the byte packets that answer a remote (phone-side) client and carries out the file,
 * install and uninstall commands that client sends. Each public handler reads an operation type
 * and a payload string from the incoming packet through AnalyticPacket. It then gathers data from
 * ServiceTools, FileAssistant, the filesystem or an HTTP server, and wraps the resulting XML or
 * text in a protocol response object whose sizeOf() sizes the byte array that format() fills.
 * Static fields carry state across calls: multi-packet download XML accumulates in packetPath,
 * isDownLoad lets only one APK download run at a time, and the last parsed file structure is kept
 * for getFileInfo().
 */
package com.selnolix.tvbutlerfortv.packet;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.selnolix.android.tv.KKFactoryManager;
import com.selnolix.market.upgrade.IUpgrade;
import com.selnolix.tvbutlerfortv.AnalyticPacket;
import com.selnolix.tvbutlerfortv.FileInfo;
import com.selnolix.tvbutlerfortv.ServiceTools;
import com.selnolix.tvbutlerfortv.TvButlerApplication;
import com.selnolix.tvbutlerfortv.UpdateAssist;
import com.selnolix.tvbutlerfortv.XMLParser;
import com.selnolix.tvbutlerfortv.protocol.ResponseApkUpdate;
import com.selnolix.tvbutlerfortv.protocol.ResponseDeviceInfo;
import com.selnolix.tvbutlerfortv.protocol.ResponseFileList;
import com.selnolix.tvbutlerfortv.protocol.ResponseInstallResult;
import com.selnolix.tvbutlerfortv.protocol.ResponseSelnolixPass;
import com.selnolix.tvbutlerfortv.protocol.ResponseUploadFile;
import com.selnolix.tvbutlerfortv.protocol.SendStbInfo;
import com.selnolix.tvbutlerfortv.tools.FileAssistant;
import com.selnolix.tvbutlerfortv.utils.HttpUtil;
import com.selnolix.tvbutlerfortv.utils.MD5Util;
import com.tencent.stat.StatService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PacketAssistance {
	public static final Uri UPGRADECONTENT_URI = Uri.parse("content://com.selnolix.appupgrade.provider/tobeupgraded");
	public static final String TBL_LastUpgraded = "lastupgraded";
	public static final String TBL_ToBeUpgraded = "tobeupgraded";
	public static final String AUTHORITY = "com.selnolix.appupgrade.provider";
	private Application mAppContext;
	/**
	 * Holds the most recent result of xmlParse in getFileStruct; after each call it is the same
	 * object as fileInfo.
	 */
	private static FileInfo mFileInfo = new FileInfo();
	/**
	 * Accumulates payload fragments of a multi-packet download request until the packet marked as
	 * last arrives; downLoadAssistance resets it to "" after processing.
	 */
	private static String packetPath = "";
	private static FileInfo fileInfo = new FileInfo();
	private static PacketAssistance packetAssistance = null;
	/**
	 * Set to the APK name part of the last uninstall request in startUnInstallAPK.
	 */
	public static String mAlUninstallPackageName = "";
	/**
	 * Set to the first "##" part of the last download request accepted by sendDownloadAndInstall.
	 */
	public static String mAlinstallPackageName = "";
	/**
	 * Busy flag shared by all download threads; read and set together under the
	 * PacketAssistance.class lock.
	 */
	public static Boolean isDownLoad = false;

	/**
	 * Lazily creates the single instance on first call; later calls return that instance and
	 * ignore their argument.
	 */
	public static PacketAssistance getInstance(TvButlerApplication app) {
		if (packetAssistance == null) {
			packetAssistance = new PacketAssistance(app);
		}
		return packetAssistance;
	}

	// 解析数据包
	AnalyticPacket mAnalyticPacket = new AnalyticPacket();
	private UpdateAssist updateAssist;
	private FileAssistant fileAssistant = new FileAssistant();

	private PacketAssistance(TvButlerApplication app) {
		mAppContext = app;
	}

	/**
	 * 获得应用信息包
	 * 
	 * @return
	 */
	public byte[] getUpdateInfoPacket(Context mAppContext, byte[] packet,
			IUpgrade mIUpgrade) {
		// Type 1 fetches upgrade info from the server, type 2 lists installed apps, type 3 lists
		// uninstallable apps; any other type yields a packet wrapping an empty string.
		int mOperType = mAnalyticPacket.getOperType(packet);
		StringBuffer stringXML = new StringBuffer("");
		updateAssist = new UpdateAssist(mAppContext);
		switch (mOperType) {
		// 获得更新列表
		case 1:
			String xmlString = getInfo();
			updateAssist.parseXML(xmlString);
			Log.d("smartxin","web info = "+xmlString);
			String updateXml = updateAssist.getUpdateInfoXml();
			stringXML.append(updateXml);
			Log.d("smartxin","update info = "+stringXML);
			break;
		// 获得应用列表
		case 2:		
			stringXML.append(ServiceTools.getInstallInfo(mAppContext));
			break;
		// 获得卸载列表
		case 3:
			// Returns directly, so the uninstall list skips the shared StringBuffer path; the type
			// is passed along so the response carries it.
			Log.d("superskyguard", "uninstall list!!!");
			return sendUpdateInfoToMoblie(ServiceTools.getUnInstallInfo(
					mAppContext).toString(), mOperType);
		default:
			break;
		}
		return sendUpdateInfoToMoblie(stringXML.toString(), mOperType);
	}
	
	/**
	 * 从ws服务器获取应用更新信息
	 * @return
	 */
	private String getInfo() {
		// The sign parameter is the MD5 of the same query string plus key; the local package list
		// XML is POSTed as the body, and the server's reply is returned unchanged for parseXML.
		String urlAddr="http://upgrade.example"+"/KKINTEF/KKMOBILE/tvassistant/getappupgradeinfo?platname=YOUR_PLAT_NAME&sign="+MD5Util.MD5Encode("platname=YOUR_PLAT_NAME&key=YOUR_KEY");
		String apkInfo = updateAssist.getLocalAppPackageXml();
		return HttpUtil.httpPostData(urlAddr, apkInfo);		
	}


	/**
	 * 封装升级包
	 * 
	 * @param mUpdateInfo
	 * @return
	 */
	private byte[] sendUpdateInfoToMoblie(String mUpdateInfo, int flag) {
		// Every response in this class follows the same order: set the content, ask sizeOf() for
		// the encoded length, allocate exactly that many bytes, then let format() fill them.
		ResponseApkUpdate mResponseApkUpdate = new ResponseApkUpdate();
		mResponseApkUpdate.setFileListStr(mUpdateInfo, flag);
		byte[] buf = new byte[(int) mResponseApkUpdate.sizeOf()];
		mResponseApkUpdate.format(buf);
		return buf;
	}

	/**
	 * 去掉多余的_
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private String filter_simbol(String mUpdateInfo) {
		return mUpdateInfo.replace("_", "");
	}

	/**
	 * 获得pass信息
	 * 
	 * @param getPassportId
	 * @return
	 */
	public byte[] getPassWordInfoPacket(String getPassportId) {
		ResponseSelnolixPass mResponseSelnolixPass = new ResponseSelnolixPass();
		// A null id is sent as an empty string, so the response is still well formed.
		if (getPassportId == null) {
			mResponseSelnolixPass.setFileListStr("");
		} else {
			mResponseSelnolixPass.setFileListStr(getPassportId);
		}
		byte[] buf = new byte[(int) mResponseSelnolixPass.sizeOf()];
		mResponseSelnolixPass.format(buf);
		return buf;
	}

	public byte[] getStdInfoPacket(String ids) {
		SendStbInfo mResponseSelnolixPass = new SendStbInfo();
		if (ids == null) {
			mResponseSelnolixPass.setFileListStr("");
		} else {
			mResponseSelnolixPass.setFileListStr(ids);
		}
		byte[] buf = new byte[(int) mResponseSelnolixPass.sizeOf()];
		mResponseSelnolixPass.format(buf);
		return buf;
	}

	/**
	 * 器件管理－获得文件列表 mFileFlag－区分是否是Usb或者sd卡文件 ：0为 mnt，1为其他文件夹 mIsEnd－是否为最后一个数据包：1为否，0为是
	 * List<byte[]> 封装了文件列表的数据包
	 * 
	 * @param mPacket
	 * @return
	 */

	public List<byte[]> getFileListsPacket(Context mAppContext, byte[] mPacket)
	{
		List<byte[]> byteMap = new ArrayList<byte[]>();
		int mFileFlag = 1;// 默认USB或者SD卡文件，解析数据包，获得路径

		String mFilePath = mAnalyticPacket.getFilePath(mPacket);// 解析数据包，获得路径

		// "/mnt" is the request for the storage roots: the path is cleared so getXMLArray lists
		// USB devices, and mFileFlag 0 tells the client these are mount points rather than folder
		// contents.
		if (mFilePath.equals("/mnt")) {
			mFilePath = "";
			mFileFlag = 0;
		}
		String[] pathArray = getXMLArray(mAppContext, mFilePath);

		for (int i = 0; i < pathArray.length; i++) {
			int flag = 0;// 默认是最后一个包
			// Each XML chunk becomes its own packet; all carry flag 1 except the last, which
			// carries 0. With three chunks the flags are 1, 1, 0, and an empty array produces no
			// packets.
			if (i != pathArray.length - 1) {
				flag = 1;
			}
			ResponseFileList mResponseFileList = new ResponseFileList();
			mResponseFileList.setFileListStr(pathArray[i], mFileFlag, flag);
			byte[] buf = new byte[(int) mResponseFileList.sizeOf()];
			mResponseFileList.format(buf);
			byteMap.add(buf);
		}
		return byteMap;
	}

	private String[] getXMLArray(Context mAppContext, String path) {
		String[] pathArray;
		// An empty path comes only from the "/mnt" case above and selects the USB device list
		// instead of a directory listing.
		if (path.length() == 0) {
			// usb存储
			List<String> f = new ArrayList<String>();
			f = ServiceTools.getUsbs(mAppContext);
			pathArray = ServiceTools.tranFolderListToXML(f);
		} else {
			pathArray = ServiceTools.getFileXML(path);
		}
		return pathArray;
	}

	/**
	 * 获得设备信息
	 * 
	 * @param mAppContext
	 * @return 设备信息数据包
	 */
	public byte[] getDeviceInfoPacket(Context mAppContext, byte[] mPacket) {
		// 获取数据包信息
		String mDeviceXML = "<deviceinfo>";
		mDeviceXML += "<name>" + Build.MODEL + "</name>";
		mDeviceXML += "<cpu>" + Build.CPU_ABI + "</cpu>";
		mDeviceXML += "<memery>" + ServiceTools.getMemeroy() + "</memery>";
		mDeviceXML += "<screen_size></screen_size>";
		// Free bytes on the data partition divided by 2^30 and printed with one decimal in US
		// locale, so 3221225472 bytes becomes "3.0G" regardless of device locale.
		mDeviceXML += "<external_size>"
				+ String.format(Locale.US, "%.1f", (double) getAvailableInternalMemorySize() / 1073741824)
						+ "G" + "</external_size>";
		mDeviceXML += "<resolution>"
				+ ServiceTools.getPixels(mAppContext)
				+ "</resolution>";
		mDeviceXML += "<system>" + Build.VERSION.RELEASE + "</system>";
		mDeviceXML += "<apknum>" + ServiceTools.getTotalApkNum(mAppContext)
				+ "</apknum>";
		mDeviceXML += "<macaddress>" + getMacAddress_wifi(mAppContext)
				+ "</macaddress>";

		try {
			// The serial number bytes are decoded as ISO-8859-1, which maps each byte to one char.
			// The closing deviceinfo tag is appended in this same statement.
			mDeviceXML += "<serialnumber>"
					+ new String(KKFactoryManager.getInstance(mAppContext)
							.getSerialNumber(), "ISO-8859-1") + "</serialnumber>"
					+ "</deviceinfo>";

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			Log.d("superskyserial",
					""
							+ new String(KKFactoryManager.getInstance(
									mAppContext).getSerialNumber(), "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ResponseDeviceInfo mResponseDeviceInfo = new ResponseDeviceInfo();
		mResponseDeviceInfo.setFileListStr(mDeviceXML);
		byte[] buf = new byte[(int) mResponseDeviceInfo.sizeOf()];
		mResponseDeviceInfo.format(buf);
		return buf;
	}

	public static String getMacAddress_eth0() {
		String MacAddress = null;
		try {
			// The sysfs file holds the address in colon-separated form; uppercasing and keeping
			// the first 17 characters (the length of "XX:XX:XX:XX:XX:XX") drops the trailing
			// newline. On IOException the method returns null.
			MacAddress = loadFileAsString("/sys/class/net/eth0/address")
					.toUpperCase().substring(0, 17);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return MacAddress;
	}

	public static String getMacAddress_wifi(Context mAppContext) {
		WifiManager mWifi = (WifiManager) mAppContext
				.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on if it is off before the connection info is read.
		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String WifiMac = wifiInfo.getMacAddress();
		// A missing MAC is reported as an empty string so the device XML never contains "null".
		if (WifiMac == null)
			WifiMac = "";
		Log.d("superskywifimac", "WifiMac = " + WifiMac);
		return WifiMac;
	}

	/**
	 * 获得MAC地址
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static String loadFileAsString(String filePath) throws IOException {
		File file = new File(filePath);
		// The requested file is tried first, then the mlan0 and eth0 address files in that order.
		// Whichever exists first is read completely in 1024-char chunks and returned.
		if (file.exists()) {
			StringBuffer fileData = new StringBuffer(1000);
			BufferedReader reader = new BufferedReader(new FileReader(file));
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}
			reader.close();
			return fileData.toString();
		}

		file = new File("/sys/class/net/mlan0/address");
		if (file.exists()) {
			StringBuffer fileData = new StringBuffer(1000);
			BufferedReader reader = new BufferedReader(new FileReader(file));
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}
			reader.close();
			return fileData.toString();
		}

		file = new File("/sys/class/net/eth0/address");

		if (file.exists()) {
			StringBuffer fileData = new StringBuffer(1000);
			BufferedReader reader = new BufferedReader(new FileReader(file));
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}
			reader.close();
			return fileData.toString();
		}
		// Reached only when none of the three files exists; getMacAddress_eth0 catches this and
		// returns null.
		throw new IOException("file not found: " + filePath);
	}

	// 剩余 磁盘大小
	public long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are long, so the product is computed in 64 bits and large partitions give
		// the full byte count.
		return availableBlocks * blockSize;
	}

	// 所有磁盘大小
	@SuppressWarnings("unused")
	public long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * 器件管理－文件管理 mType - 1:创建文件 2：文件重命名 3：删除文件 4：移动文件 5：复制文件
	 * 
	 * @param mAppContext
	 * @param mPacket
	 *            封装了文件管理操作的数据包
	 */
	public boolean dealFileManagerPacket(Context mAppContext, byte[] mPacket) {
		// The payload format depends on the type: a single path for create, "source&newName" for
		// rename, "a##b##c" for delete, and "a##b&targetDir" for move and copy.
		int mOperType = mAnalyticPacket.getOperType(mPacket);

		// 宿主机文件路径
		String mFilePath = mAnalyticPacket.getPacketURL(mPacket);
		boolean isSuccess = false;

		switch (mOperType) {
		// 创建文件
		case 1:
			isSuccess = fileAssistant.create(mFilePath);
			break;
		// 重命名文件
		case 2:
			// The new name is placed in the source's parent directory, so a rename never moves the
			// file. A payload without "&" throws ArrayIndexOutOfBoundsException.
			String[] mFileArray = mFilePath.split("&");
			File mSourceFile = new File(mFileArray[0]);
			File mTargetFile = new File(mSourceFile.getParent() + "/"
					+ mFileArray[1]);
			fileAssistant.rename(mSourceFile, mTargetFile);
			isSuccess = true;
			break;
		// 删除文件
		case 3:
			String[] str = mFilePath.split("##");
			isSuccess = true;
			for(String strFile:str){
				File file = new File(strFile);
				if (file.isDirectory()) {
					// The delete call is placed before the && so every listed path is attempted
					// even after one fails; the result is true only if all deletions succeed.
					isSuccess = fileAssistant.delDir(file) && isSuccess;
				}else{
					isSuccess = fileAssistant.delFile(file) && isSuccess;
				}
			}
			break;
		// 移动文件
		case 4:
			// The part before "&" is the "##"-separated source list and the part after it is the
			// target directory, shared by all sources.
			String[] targetArr = mFilePath.split("&");
			String[] sourceArr = targetArr[0].split("##");
			File[] src = new File[sourceArr.length];
			for (int i = 0; i < src.length; i++) {
				src[i] = new File(sourceArr[i]);
			}

			for (File file : src) {
				if (file.isDirectory()) {
					try {
						isSuccess = fileAssistant.copyFilesTo(file, new File(
								targetArr[1]));
						// A source is deleted only after its copy reports success. isSuccess is
						// overwritten on each pass, so the returned value reflects the last source
						// handled.
						if (isSuccess == true) {
							isSuccess = fileAssistant.delDir(file);
						}
					} catch (IOException e) {
						isSuccess = false;
						e.printStackTrace();
					}
				} else {
					try {
						isSuccess = fileAssistant.copySignalFilesTo(file,
								new File(targetArr[1]));
						if (isSuccess == true) {
							isSuccess = fileAssistant.delFile(file);
						}
					} catch (IOException e) {
						isSuccess = false;
						e.printStackTrace();
					}
				}

			}
			break;

		// 复制文件
		case 5:
			// Same payload layout as move, without deleting the sources; here too only the last
			// source's outcome is returned.
			String[] target = mFilePath.split("&");
			String[] source = target[0].split("##");
			File[] srcFile = new File[source.length];
			for (int i = 0; i < srcFile.length; i++) {
				srcFile[i] = new File(source[i]);
			}

			for (File file : srcFile) {
				if (file.isDirectory()) {
					try {
						isSuccess = fileAssistant.copyFilesTo(file, new File(
								target[1]));
					} catch (IOException e) {
						isSuccess = false;
						e.printStackTrace();
					}
				} else {
					try {
						isSuccess = fileAssistant.copySignalFilesTo(file,
								new File(target[1]));
					} catch (IOException e) {
						isSuccess = false;
						e.printStackTrace();
					}
				}

			}
			break;
		}

		return isSuccess;
	}

	/**
	 * 软件管理－安装、升级 Todo:需要检查安装返回的结果
	 * 
	 * @param mAppContext
	 * @param mPacket
	 */
	public void startInstallAPK(Context mAppContext, byte[] mPacket) {
		int mType = mAnalyticPacket.getOperType(mPacket);
		String mFilePath = mAnalyticPacket.getPacketURL(mPacket);
		Log.d("superskybutlertv", "mType" + mType + " path = " + mFilePath);
		// Install and upgrade both download and install from the payload; only upgrade also logs
		// an analytics event named after the first "##" part.
		switch (mType) {
		// 安装
		case 1:
			sendDownloadAndInstall(mAppContext, mFilePath);
			break;
		// 升级
		case 2:
			sendDownloadAndInstall(mAppContext, mFilePath);
			StatService.trackCustomEvent(mAppContext, "Update",
					mFilePath.split("##")[0]);
			break;

		default:
			break;
		}
	}

	/**
	 * 软件管理－卸载、启动 Todo:需要检查安装返回的结果
	 * 
	 * @param mContext
	 * @param mPacket
	 */
	public void startUnInstallAPK(Context mContext, byte[] mPacket) {
		int mType = mAnalyticPacket.getOperType(mPacket);
		String mFilePath = mAnalyticPacket.getPacketURL(mPacket);
		// The payload must be "apkName##packageName"; with no "##" the index 1 lookup throws
		// before any action is taken.
		String mFilePackageName = mFilePath.split("##")[1];
		String mFileApkName =mFilePath.split("##")[0];
		Log.d("tvzwl", "fileapk:" + mFileApkName + "      "+mFilePackageName);
		switch (mType) {
		// 卸载
		case 1:
			
			mAlUninstallPackageName = mFileApkName;
			
			//静默卸载
			Intent intent = new Intent("com.selnolix.ACTION.SILENT_UNINSTALL");
			intent.putExtra("packagename", mFilePackageName);
			intent.putExtra("NEED_HINT_INSTALL_RESULT", false);
			mContext.sendBroadcast(intent);
			
			StatService.trackCustomEvent(mContext, "UnInstallStart",
					mFileApkName);
			break;
		// 启动
		case 2:
			// Launch receives both the APK name and the package name from the payload.
			ServiceTools.lanuchApp(mFileApkName, mFilePackageName, mContext);
			StatService.trackCustomEvent(mContext, "Lanuch",
					mFileApkName);
			break;
		default:
			break;
		}
	}

	/**
	 * 软件安装、卸载、升级结果数据包
	 * 
	 * @return
	 */
	public byte[] getInstallResultPacket() {
		ResponseInstallResult mResponseFileList = new ResponseInstallResult();
		// The result packet always carries an empty string and the fixed value 1, whatever
		// happened to the install.
		mResponseFileList.setFileListStr("", 1);
		byte[] buf = new byte[(int) mResponseFileList.sizeOf()];
		mResponseFileList.format(buf);
		return buf;
	}

	/**
	 * 从url进行下载安装软件
	 * 
	 * @param mFilePath
	 *            - 软件路径
	 */
	public void sendDownloadAndInstall(final Context mAppContext,
			final String mFilePath) {
		new Thread(new Runnable() {
			public void run() {
				// install需要两个参数，分别是应用的url和应用的介绍
				String mFilePackageName = mFilePath.split("##")[1];
				String mFileURLName = mFilePath.split("##")[0];
				Log.d("superskydownload", "isDownLoad = " + isDownLoad + " "
						+ mFilePackageName + mFileURLName);
				boolean busy;
				// Test-and-set under the class lock: exactly one thread sees busy == false and
				// goes on to download, so a second request arriving meanwhile is refused rather
				// than run in parallel.
				synchronized (PacketAssistance.class) {
					busy = isDownLoad;
					isDownLoad = true;
				}
				// A refused request leaves isDownLoad untouched; the thread that owns the download
				// clears it in its finally block.
				if (busy) {
					Message msga = new Message();
					Bundle bundlea = new Bundle();
					bundlea.putString("result", mFileURLName + "下载失败");
					msga.setData(bundlea);
					TvButlerApplication.mApp.mApplicationHandler
							.sendMessage(msga);

					Intent intent = new Intent();
					intent.setAction("com.selnolix.TvButlerForTv.ApkDownLoadSuccess");
					Bundle mBundle = new Bundle();
					mBundle.putBoolean("isSuccess", false);
					intent.putExtras(mBundle);
					mAppContext.sendBroadcast(intent);

				} else {
					isDownLoad = true;
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", mFileURLName + "开始下载");
					msg.setData(bundle);

					mAlinstallPackageName = mFileURLName;

					TvButlerApplication.mApp.mApplicationHandler
							.sendMessage(msg);

					try {
					// Result 2 installs and logs an event; 0 reports a failed download; 1 shows
					// the cancel message and broadcasts isSuccess true. Any other value sends
					// neither a message nor a broadcast.
					int result = ServiceTools.downLoad(mFilePackageName,
							mAppContext);

					if (result == 2) {	//下载成功，开始安装
						ServiceTools.sendInstallAPK(mFilePackageName,
								mAppContext);

						// app统计
						StatService.trackCustomEvent(mAppContext,
								"InstallStart", mFileURLName);

					} else if (result == 0) {	//下载失败
						Message msga = new Message();
						Bundle bundlea = new Bundle();
						bundlea.putString("result", mFileURLName + "下载失败");
						msga.setData(bundlea);
						TvButlerApplication.mApp.mApplicationHandler
								.sendMessage(msga);

						Intent intent = new Intent();
						intent.setAction("com.selnolix.TvButlerForTv.ApkDownLoadSuccess");
						Bundle mBundle = new Bundle();
						mBundle.putBoolean("isSuccess", false);
						intent.putExtras(mBundle);
						mAppContext.sendBroadcast(intent);
					} else if (result == 1) {
						Message mm = new Message();
						Bundle bb = new Bundle();
						bb.putString("result", "取消安装成功");
						mm.setData(bb);
						TvButlerApplication.mApp.mApplicationHandler
								.sendMessage(mm);
						
						Intent intent = new Intent();
						intent.setAction("com.selnolix.TvButlerForTv.ApkDownLoadSuccess");
						Bundle mBundle = new Bundle();
						mBundle.putBoolean("isSuccess", true);
						intent.putExtras(mBundle);
						mAppContext.sendBroadcast(intent);
					}
					} finally {
					// Runs even if downLoad or the install throws, so a failure cannot leave every
					// later download refused.
					synchronized (PacketAssistance.class) {
						isDownLoad = false;
					}
					}
				}

			}
		}).start();
		
	}

	/**
	 * 解析xml格式的文件传输数据包
	 * 
	 * @param mContext
	 * @param mPacket
	 */
	public void downLoadAssistance(Context mContext, byte[] mPacket) {
		// The payload is one fragment of a larger XML document; type 0 marks the last fragment and
		// any other value means more fragments follow.
		int isOK = mAnalyticPacket.getOperType(mPacket);// isend

		int isPaste = mAnalyticPacket.getOperT(mPacket);
		String xmlPath = mAnalyticPacket.getPacketURL(mPacket);
		// Only when the last fragment arrives is the joined XML parsed: folders are created under
		// desDir first, and only then are files downloaded into them.
		if (isOK == 0) {
			packetPath += xmlPath;
			XMLParser xmlParse = new XMLParser();
			FileInfo fileInfoa = new FileInfo();
			List<String> folderList = new ArrayList<String>();
			List<String> loadPathList = new ArrayList<String>();
			List<String> savePathList = new ArrayList<String>();
			fileInfoa = xmlParse.parse(packetPath);
			folderList = fileInfoa.getFolderList();
			loadPathList = fileInfoa.getLoadPathList();
			savePathList = fileInfoa.getSavePathList();
			String desDir = fileInfoa.getDesDir();
			for (int i = 0; i < folderList.size(); i++) {

			}
			for (int i = 0; i < loadPathList.size(); i++) {

			}
			makeDir(folderList, desDir);
			fileAssistant.downFile(loadPathList, savePathList, desDir,
					mContext, isPaste);
			// Cleared after processing so the next request starts from an empty buffer; fragments
			// of two requests arriving interleaved would be joined into one string.
			packetPath = "";
		} else {
			packetPath += xmlPath;
		}
	}

	private void makeDir(List<String> folderList, String desDir) {
		for (int i = 0; i < folderList.size(); i++) {
			fileAssistant.create(desDir + "/" + folderList.get(i));
		}
	}

	/**
	 * 解析xml格式的文件管理数据包，并返回文件列表
	 * 
	 * @param applicationContext
	 * @param mPacket
	 */
	public byte[] upLoadAssistance(Context applicationContext, byte[] mPacket) {
		String path = mAnalyticPacket.getPacketURL(mPacket);
		String xmlStr = "<list>";

		List<String> xmlFolerString = new ArrayList<String>();
		List<String> xmlFileString = new ArrayList<String>();
		// The lists are read only if getUploadFileXML reports success; otherwise the reply is just
		// an empty list element.
		if (ServiceTools.getUploadFileXML(path)) {
			xmlFileString = ServiceTools.getXmlFileString();
			xmlFolerString = ServiceTools.getXmlFolerString();
		}

		for (int i = 0; i < xmlFolerString.size(); i++) {
			// The requested path is removed from each entry, so paths are sent relative to it; for
			// path "/mnt/usb", "/mnt/usb/a/b" becomes "/a/b".
			xmlStr = xmlStr + "<folder>"
					+ xmlFolerString.get(i).replace(path, "") + "</folder>";
		}

		for (int j = 0; j < xmlFileString.size(); j++) {
			xmlStr = xmlStr + "< file>"
					+ xmlFileString.get(j).replace(path, "") + "< /file>";
		}
		xmlStr = xmlStr + "</list>";
		// Runs after both lists have been read into this method's XML.
		ServiceTools.clearList();
		ResponseUploadFile mResponseDeviceInfo = new ResponseUploadFile();
		mResponseDeviceInfo.setFileListStr(xmlStr, 0);
		byte[] buf = new byte[(int) mResponseDeviceInfo.sizeOf()];
		mResponseDeviceInfo.format(buf);
		return buf;
	}

	/**
	 * 解析xml格式的文件列表结构数据包，并返回文件列表结构包列表
	 * 
	 * @param applicationContext
	 * @param mPacket
	 * @return
	 */
	public List<byte[]> getFileStruct(Context applicationContext, byte[] mPacket) {
		String path = mAnalyticPacket.getPacketURL(mPacket);
		XMLParser xmlParse = new XMLParser();
		List<String> folderList = new ArrayList<String>();
		List<String> fileList = new ArrayList<String>();
		// The parsed structure replaces the static fileInfo that getFileInfo() returns; clear()
		// runs on the previous object before the reference is swapped.
		mFileInfo = xmlParse.xmlParse(path);
		folderList = mFileInfo.getFolderList();
		fileList = mFileInfo.getFileList();
		fileInfo.clear();
		fileInfo = mFileInfo;
		for (int i = 0; i < folderList.size(); i++) {
		}
		return getBytes(folderList, fileList);
	}

	private List<byte[]> getBytes(List<String> folderList, List<String> fileList) {
		String strPath;
		List<byte[]> listByte = new ArrayList<byte[]>();
		// Each record starts with "<filelist>": selected files first, then each selected folder
		// followed by everything under it, added by getFile.
		strPath = "";
		for (int i = 0; i < fileList.size(); i++) {
			strPath = strPath
					+ "<filelist>"
					+ "< file>"
					+ "<loadfilepath>"
					+ fileList.get(i)
					+ "</loadfilepath>"
					+ "<savefilepath>"
					+ "/"
					+ getName(fileList.get(i))
					+ "</savefilepath>"
					+ "< /file>"
					+ "</filelist>";
		}
		for (int j = 0; j < folderList.size(); j++) {
			strPath = strPath
					+ "<filelist>"
					+ "<folder>"
					+ "<loadpath>"
					+ folderList.get(j)
					+ "</loadpath>"
					+ "<savepath>"
					+ "/"
					+ getName(folderList.get(j))
					+ "</savepath>"
					+ "</folder>"
					+ "</filelist>";
			strPath = strPath
					+ getFile(
							folderList.get(j),
							folderList.get(j).replace(
									"/" + getName(folderList.get(j)), ""));
		}
		// Because every record begins with the separator, element 0 of the split is empty and the
		// records start at index 1; this is why the indices below are shifted by 1.
		String[] fileArray = strPath.split("<filelist>");

		// 每个数据包最多30条记录
		int n = (fileArray.length - 1) / 30;
		int m = (fileArray.length - 1) % 30;

		String[] fileBuf = new String[n + 1];

		for (int i = 0; i <= n; i++) {
			fileBuf[i] = "";
			if (i != n) {
				for (int j = 0; j < 30; j++) {
					fileBuf[i] += "<filelist>" + fileArray[i * 30 + j + 1];
				}
			} else {
				// Only the last packet uses m; with exactly 60 records n = 2 and m = 0, so a
				// third, empty packet is sent with flag 0.
				for (int j = 0; j < m; j++) {
					fileBuf[i] += "<filelist>" + fileArray[i * 30 + j + 1];
				}
			}
			int flag = 0;// 默认是最后一个包
			if (i != n) {
				flag = 1;
			}
			ResponseUploadFile mResponseFileList = new ResponseUploadFile();
			mResponseFileList.setFileListStr(fileBuf[i], flag);
			byte[] buf = new byte[(int) mResponseFileList.sizeOf()];
			mResponseFileList.format(buf);
			listByte.add(buf);
		}
		return listByte;
	}

	private String getName(String string) {
		// Returns the text after the last "/"; split drops trailing empty strings, so "/a/b/"
		// gives "b".
		String[] strArr = string.split("/");
		return strArr[strArr.length - 1];
	}

	private String getFile(String path, String regex) {
		String filePath = "";
		File file = new File(path);
		// Walks the directory depth-first and emits a record for every file and subfolder; a path
		// that is not a directory, or one that cannot be listed, adds nothing.
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			if (fileList == null) {
				return filePath;
			}
			for (File mFile : fileList) {
				if (mFile.isFile()) {
					// String.replace is literal, not a regex. With regex "/mnt/usb" (the parent of
					// the selected folder "music"), "/mnt/usb/music/a.mp3" is saved as
					// "/music/a.mp3", keeping the selected folder's name as the root.
					filePath += "<filelist>" + "< file>" + "<loadfilepath>"
							+ mFile.getAbsolutePath() + "</loadfilepath>"
							+ "<savefilepath>"
							+ mFile.getAbsolutePath().replace(regex, "")
							+ "</savefilepath>" + "< /file>" + "</filelist>";
				} else {
					filePath += "<filelist>" + "<folder>" + "<loadpath>"
							+ mFile.getAbsolutePath() + "</loadpath>"
							+ "<savepath>"
							+ mFile.getAbsolutePath().replace(regex, "")
							+ "</savepath>" + "</folder>" + "</filelist>";
					// Each subfolder's record comes before the records of its contents, so the
					// receiver can create a folder before its files arrive.
					filePath += getFile(mFile.getAbsolutePath(), regex);
				}
			}
			return filePath;
		} else {
			return filePath;
		}
	}

	/**
	 * Returns the structure stored by the last getFileStruct call, or the initial empty FileInfo
	 * before any call.
	 */
	public static FileInfo getFileInfo() {
		return fileInfo;
	}

	public static void setFileInfo(FileInfo fileInfo) {
		PacketAssistance.fileInfo = fileInfo;
	}

	public void stopDownload() {
		// Only raises the cancel flag in ServiceTools; the running download thread is not waited
		// for, and isDownLoad is cleared by that thread when it ends.
		ServiceTools.setIsCancel(true);
	}
}
