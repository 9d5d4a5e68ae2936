/*
 * Handles command packets from a remote multi-screen client, turning them into screen captures,
 * memory and storage scans, cleanup runs, whitelist edits, auto-start changes and a search launch.
 * Most handlers first store the sender in mClientIP, and every send helper addresses its reply
 * there, so replies go to whichever client called last. Scanning and cleaning go through one
 * shared ToolManager that is wired to the shared CallbackImpl. A cleanup needs three calls in
 * order: a Begin handler resets a static list, SendOne handlers append to it, and an End handler
 * passes it to startClean. List replies use a fixed pattern: a result packet, then one packet per
 * item, then an empty-body packet that marks the end.
 */
package com.selnolix.utility;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.selnolix.android.tv.KKCommonManager;
import com.selnolix.android.tv.KKPictureManager;
import com.selnolix.android.tv.common.KKPanelProperty;
import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;
import com.selnolix.manager.data.AppItem;
import com.selnolix.manager.tool.ToolManager;
import com.selnolix.manager.tool.ToolType;
import com.selnolix.stbfunc.JsonPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFuncUtility
{
	static public int mCurCmd = -1;
	/**
	 * Must stay declared above mToolClient, because static initializers run in textual order and
	 * mToolClient would otherwise receive null; the same instance also takes screen-capture
	 * results and carries the acceleration flag and result array read below.
	 */
	private static CallbackImpl mCallback = new CallbackImpl();
	/**
	 * Built during class initialization from KKMutiScreenTvApp.mApp, so that field must already be
	 * set when this class is first touched.
	 */
	static ToolManager mToolClient = new ToolManager(KKMutiScreenTvApp.mApp, mCallback);
	/**
	 * Destination for every outgoing packet; each handler overwrites it, so a later caller
	 * redirects all subsequent replies.
	 */
	static String mClientIP = "";
	static public String TAG = "ServiceFuncUtility";

	/**
	 * The Begin handlers assign fresh lists instead of clearing these, so a list already placed in
	 * a map for startClean keeps its contents.
	 */
	private static ArrayList<AppItem> storageUsbApkList = new ArrayList<AppItem>();
	private static ArrayList<AppItem> storageBigFileList = new ArrayList<AppItem>();
	private static ArrayList<AppItem> storageCacheList = new ArrayList<AppItem>();
	private static ArrayList<AppItem> memoryList = new ArrayList<AppItem>();

	/**
	 * Used only by doPacketGetAddWhiteList to hide these packages from the candidates the client
	 * can add; matching is exact apart from letter case.
	 */
	static String[] mWhiteListFilter = {
		"com.selnolix.livelauncher",
		"com.selnolix.ios7launcher",
		"com.selnolix.metrolauncher",
		"com.selnolix.SmartControl",
		"com.android.bluetooth",
		"com.iflytek.speech",
		"com.android.defcontainer",
		"com.selnolix.market.main",
	};
	// 以下应用软件不进入“自启动”和“加白”列表
	static String[] mSelfAutoFilter = {
		"com.selnolix.tvsettings",
		"com.selnolix.advertmanager",
		"com.selnolix.kkfactory",
		"com.android.systemui",
		"com.android.providers.media",
		"com.android.onetimeinitializer",
		"com.selnolix.kkmultiscreen",
		"com.selnolix.message",
		"com.selnolix.upgrade",
	};

	/**
	 * Captures at the panel's native width and height; the image is delivered to mCallback, and no
	 * packet is sent from here.
	 */
	public static void doPacketPrintScreen(String from)
	{
		Log.d(TAG, "\ndoPacketPrintScreen(" + from + ")");
		mClientIP = from;

		KKPanelProperty 	timing = new KKPanelProperty();
		timing = KKPictureManager.getInstance(KKMutiScreenTvApp.mApp).getPanelWidthHeight();

		KKCommonManager.getInstance(KKMutiScreenTvApp.mApp).takePictureofTV( timing.width, timing.height, mCallback, 
				KKCommonManager.EN_KK_CAPTURE_MODE.CURRENT_ALL);
	}

	/**
	 * Starts a memory-only scan and sends no immediate reply; sendTVSystemInfoPacket with
	 * isGetTVSystemInfo true is the builder for the matching 0xE210 packet.
	 */
	public static void doPacketGetTVSystemInfo(String from)
	{
		Log.d(TAG, "\ndoPacketGetTVSystemInfo(" + from + ")");
		mClientIP = from;

		ToolType ttArray[] = {ToolType.MEMORY};
		mToolClient.startScan(ttArray);
	}
	
	/**
	 * The 0xE211 acknowledgement always carries return 0, whatever onekeyAccelerate does.
	 */
	public static void doPacketBeginAutoOptimizeTV(String from)
	{
		Log.d(TAG, "\ndoPacketBeginAutoOptimizeTV(" + from + ")");
		mClientIP = from;

		ExternFunc.showToast("开始一键加速");
		
		mCallback.mAccelerateed = false;
		mToolClient.onekeyAccelerate();
		
		sendResultPacket(0xE211, "doPacketBeginAutoOptimizeTV() JSONException: ", 0);
	}
	
	public static void doPacketAbortAutoOptimizeTV(String from)
	{
		Log.d(TAG, "\ndoPacketAbortAutoOptimizeTV(" + from + ")");
		mClientIP = from;
	}
	
	public static void doPacketBeginScanTVStorage(String from)
	{
		Log.d(TAG, "\ndoPacketBeginScanTVStorage(" + from + ")");
		mClientIP = from;
		
		// Scans APKs on USB, large USB files and cache together; the 0xe220 acknowledgement always
		// reports return 0.
		ToolType ttArray[] = {ToolType.USB_APK, ToolType.USB_BIG_FILE, ToolType.CACHE};
		mToolClient.startScan(ttArray);

		sendResultPacket(0xe220, "doPacketBeginScanTVStorage() JSONException: ", 0);
	}
	
	public static void doPacketAbortScanTVStorage(String from)
	{
		Log.d(TAG, "\ndoPacketAbortScanTVStorage(" + from + ")");
		mClientIP = from;

		mToolClient.stopScan();
	}

	/**
	 * Step one of the cleanup upload: starts three empty lists that doPacketSendOneClearInfo
	 * fills.
	 */
	public static void doPacketBeginSendClearInfo(String from)
	{
		Log.d(TAG, "\ndoPacketBeginSendClearInfo(" + from + ")");
		mClientIP = from;

		storageUsbApkList = new ArrayList<AppItem>();
		storageBigFileList = new ArrayList<AppItem>();
		storageCacheList = new ArrayList<AppItem>();
	}
	
	/**
	 * Adds one item per packet; the JSON key "package_name" carries a file path for the two USB
	 * types but a package name for CACHE. Unknown types and packets with missing keys are dropped,
	 * the latter with a log line.
	 */
	public static void doPacketSendOneClearInfo(String from, JSONObject js)
	{
		if (js == null)	return;

		mClientIP = from;

		try {
			AppItem item = new AppItem();
			item.enable = true;
			ToolType type = ExternFunc.getToolType(js.getInt("type"));
			switch(type)
			{
				case USB_APK:		item.path = js.getString("package_name"); 	storageUsbApkList.add(item);	break;
				case USB_BIG_FILE:	item.path = js.getString("package_name"); 	storageBigFileList.add(item);	break;
				case CACHE:	item.packageName = js.getString("package_name"); 	storageCacheList.add(item);		break;
				default:	break;
			}
		} catch (JSONException jse) {
			Log.e(TAG, "doPacketBeginClearTVStorage() JSONException: " + jse.getMessage());
		}		
	}

	/**
	 * Final step of the upload: hands all three collected lists to the cleaner at once, keyed by
	 * type, then acknowledges with 0x6227 and return 0.
	 */
	public static void doPacketEndSendClearInfo(String from)
	{
		Log.d(TAG, "doPacketEndSendClearInfo(" + from + ")");
		mClientIP = from;

		ExternFunc.showToast("开始垃圾清理");
		
		Map<ToolType, List<AppItem>> storageMaps  = new HashMap<ToolType, List<AppItem>>();
		storageMaps.put(ToolType.USB_APK, 		storageUsbApkList);
		storageMaps.put(ToolType.USB_BIG_FILE, 	storageBigFileList);
		storageMaps.put(ToolType.CACHE, 		storageCacheList);
		
		// Order in which the types are passed to startClean: cache first, then USB APKs, then
		// large files.
		ToolType storageToolTypeArray[] = {ToolType.CACHE, ToolType.USB_APK, ToolType.USB_BIG_FILE};
		mToolClient.startClean(storageToolTypeArray, storageMaps);
		
		sendResultPacket(0x6227, "doPacketBeginClearTVStorage() JSONException: ", 0);
 	}
	
	public static void doPacketAbortClearTVStorage(String from)
	{
		Log.d(TAG, "doPacketAbortClearTVStorage(" + from + ")");
		mClientIP = from;

		ExternFunc.showToast("垃圾清理被终止");
		mToolClient.stopClean();
	}
	
	/**
	 * Runs the same memory scan as doPacketGetTVSystemInfo, but acknowledges at once with 0xE230.
	 */
	public static void doPacketBeginGetOptimizeApkList(String from)
	{
		Log.d(TAG, "\ndoPacketBeginGetOptimizeApkList(" + from + ")");
		mClientIP = from;
		
		ToolType ttArray[] = {ToolType.MEMORY};
		mToolClient.startScan(ttArray);
		
		sendResultPacket(0xE230, "doPacketBeginGetOptimizeApkList() JSONException: ", 0);
	}

	public static void doPacketAbortGetOptimizeApkList(String from)
	{
		Log.d(TAG, "doPacketAbortGetOptimizeApkList(" + from + ")");
		mClientIP = from;
		
		mToolClient.stopScan();
	}

	/**
	 * Reply sequence is 0xE234 result, one 0x6236 packet per filtered app, then an empty 0x6237
	 * terminator. A JSONException ends the per-item loop early, but the terminator is still sent.
	 */
	public static void doPacketGetWhiteList(String from)
	{
		Log.d(TAG, "\ndoPacketGetWhiteList(" + from + ")");
		mClientIP = from;

		sendResultPacket(0xE234, "doPacketGetWhiteList() JSONException: ", 0);

		try {
			JsonPacket pkt = new JsonPacket();
			pkt.cmd = 0x6236;
			for (AppItem item : mToolClient.getFilterAppItems()) {
			    // A fresh body for each item on the reused packet keeps fields from the previous
			    // app out of this one.
			    pkt.body = new JSONObject();
			    pkt.body.put("package_name", 	item.packageName);
			    pkt.body.put("apk_name", 		item.name);
				pkt.body.put("size", 			item.size);
				pkt.body.put("icon_url", 		FileOpts.getIconPath(item.icon, item.name));
			    // Converts the enable flag to 1 or 0 for the client.
			    pkt.body.put("type", 			item.enable ? 1 : 0);
			    KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mClientIP, pkt.toBuffer());
			}
		} catch (JSONException jse) {
			Log.e(TAG, "doPacketGetWhiteList() JSONException: " + jse.getMessage());
		}
		sendNullPacket(0x6237);
	}

	/**
	 * Same three-part reply as doPacketGetWhiteList, using 0xE240, 0x6241 and 0x6242.
	 */
	public static void doPacketGetAddWhiteList(String from)
	{
		Log.d(TAG, "doPacketGetAddWhiteList(" + from + ")");
		mClientIP = from;

		sendResultPacket(0xE240, "doPacketGetWhiteList() JSONException: ", 0);

		try {
			JsonPacket pkt = new JsonPacket();
			pkt.cmd = 0x6241;
			nextItem:
			for (AppItem item : mToolClient.getFilterAddAppItems()) {
				// Case-sensitive substring test: a name like "com.android.bluetooth" is skipped
				// here before any filter is checked, and only names without "android" go on to the
				// two filter arrays.
				if (item.packageName.indexOf("android") < 0) 
				{
					// skip packages listed in either filter
					for (String apps: mWhiteListFilter) 	{
						if (item.packageName.equalsIgnoreCase(apps)) 	continue nextItem;
					}
					for (String apps1: mSelfAutoFilter) {
						if (item.packageName.equalsIgnoreCase(apps1)) 	continue nextItem;
					}
				    pkt.body = new JSONObject();
				    pkt.body.put("package_name", 	item.packageName);
				    pkt.body.put("apk_name", 		item.name);
				    pkt.body.put("size", 			item.size);
				    pkt.body.put("icon_url", 		FileOpts.getIconPath(item.icon, item.name));
				    pkt.body.put("type", 			item.enable ? 1 : 0);
				    KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mClientIP, pkt.toBuffer());
				}
			}
		} catch (JSONException jse) {
			Log.e(TAG, "doPacketGetAddWhiteList() JSONException: " + jse.getMessage());
		}
		sendNullPacket(0x6242);
	}

	/**
	 * "type" true adds the package to the clean filter and false removes it. The 0xE238 echo
	 * carries return 0 and is sent only if every key was read; a missing key means no reply at
	 * all.
	 */
	public static void doPacketChangeOneWhiteList(String from, JSONObject js)
	{
		if (js == null)	return;

		Log.d(TAG, "doPacketChangeOneWhiteList(" + from + ")");
		mClientIP = from;

		try {
			mToolClient.setCleanFilter(js.getBoolean("type"), js.getString("package_name"));
			ExternFunc.showToast(js.getString("apk_name") + (js.getBoolean("type") ? " 被选进白名单" : " 从白名单列表中移除"));
			
			JsonPacket pkt = new JsonPacket();
			pkt.cmd = 0xE238;
		    pkt.body = new JSONObject();
		    pkt.body.put("return", 			0);
		    pkt.body.put("type", 			js.getBoolean("type"));
		    pkt.body.put("package_name", 	js.getString("package_name"));
			
		    KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mClientIP, pkt.toBuffer());	
		} catch (JSONException jse) {
			Log.e(TAG, "doPacketGetWhiteList() JSONException: " + jse.getMessage());
		}		
	}
	
	/**
	 * Step one of the optimize upload: replaces memoryList so the SendOne packets that follow
	 * start from empty.
	 */
	public static void doPacketBeginSendOptimizeApk(String from)
	{
		Log.d(TAG, "\ndoPacketBeginSendOptimizeApk(" + from + ")");
		mClientIP = from;

		memoryList = new ArrayList<AppItem>();
	}
	
	public static void doPacketSendOneOptimizeApk(String from, JSONObject js)
	{
		if (js == null)	return;

		mClientIP = from;
		
		AppItem item = new AppItem();
		item.enable = true;

		try {
			// A packet without "package_name" is logged and never reaches the list.
			item.packageName = js.getString("package_name");
		} catch (JSONException jse) {
			Log.e(TAG, "doPacketSendOneOptimizeApk() JSONException:" + jse.getMessage());
			return;
		}		
		
		memoryList.add(item);
	}
	
	/**
	 * Hands the collected packages to a MEMORY clean and acknowledges with 0x623C and return 0.
	 */
	public static void doPacketEndSendOptimizeApk(String from)
	{
		Log.d(TAG, "doPacketEndSendOptimizeApk(" + from + ")");
		mClientIP = from;

		ExternFunc.showToast("开始加速");
		
		ToolType ttArray[] = {ToolType.MEMORY};
		Map<ToolType, List<AppItem>> maps = new HashMap<ToolType, List<AppItem>>();
		maps.put(ToolType.MEMORY, memoryList);
		mToolClient.startClean(ttArray, maps);
		
		sendResultPacket(0x623C, "doPacketBeginOptimize() JSONException:", 0);
	}
	
	public static void doPacketAbortOptimize(String from)
	{
		Log.d(TAG, "doPacketAbortOptimize(" + from + ")");
		mClientIP = from;

		mToolClient.stopClean();
		
		ExternFunc.showToast("系统加速被终止");	
	}

	/**
	 * Replies with 0xE250, then one 0x6251 packet per app and 0x6252 at the end. Each SparseArray
	 * key is sent as "type", so apps are grouped by the category key they are stored under.
	 */
	public static void doPacketGetAutoStartApkList(String from)
	{
		Log.d(TAG, "doPacketGetAutoStartApkList(" + from + ")");
		mClientIP = from;

		SparseArray<ArrayList<AppItem>> sa = mToolClient.getSelfBootAppItems();

		sendResultPacket(0xE250, "doPacketGetAutoStartApkList() JSONException:", 0);

		try {
			JsonPacket pkt = new JsonPacket();
			pkt.cmd = 0x6251;
			for (int i = 0; i < sa.size(); i ++) {
				int key = sa.keyAt(i);
				ArrayList<AppItem> al = sa.valueAt(i);
				nextApp:
				for (AppItem ai : al) {
					// Only mSelfAutoFilter applies here; the labeled continue skips the whole app,
					// not just the inner loop.
					for (String apps: mSelfAutoFilter) {
						if (ai.packageName.equalsIgnoreCase(apps)) 	continue nextApp;
					}
					pkt.body = new JSONObject();
					pkt.body.put("package_name", 	ai.packageName);
					pkt.body.put("apk_name", 		ai.name);
					pkt.body.put("is_auto_start", 	ai.enable);
					pkt.body.put("type", 			key);
					pkt.body.put("icon_url", 		FileOpts.getIconPath(ai.icon, ai.name));
					pkt.body.put("class_name", 		ai.bootReceive);
					KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mClientIP, pkt.toBuffer());
				}
			}
		} catch (JSONException jse) {
			Log.e(TAG, "doPacketGetAutoStartApkList() JSONException:" + jse.getMessage());
		}
		sendNullPacket(0x6252);
	}

	/**
	 * The two try blocks are separate so a reply can still go out when the change itself fails.
	 * Example: with "class_name" missing, result becomes 1 and a 0xE253 reply with return 1 is
	 * still sent; if "is_auto_start" is also missing, the second block throws as well and no reply
	 * is sent.
	 */
	public static void doPacketSetOneApkIsAutoStart(String from, JSONObject js)
	{
		if (js == null)	return;

		Log.d(TAG, "doPacketSetOneApkIsAutoStart(" + from + ")");
		mClientIP = from;

		int result = 0;

		try {
			AppItem item = new AppItem();
			item.enable = true;
			item.bootReceive = js.getString("class_name");
			item.packageName = js.getString("package_name");
			
			mToolClient.setSelfBootEnable(item, js.getBoolean("is_auto_start"));
		} catch (JSONException jse) {
			Log.e(TAG, "doPacketSetOneApkIsAutoStart() 1 JSONException:" + jse.getMessage());
			result = 1;
		}

		try {
			ExternFunc.showToast(js.getString("apk_name") + " 被" + (js.getBoolean("is_auto_start") ? "允许开机自启动" : "禁止开机自启动"));	
			
			JsonPacket pkt = new JsonPacket();
			pkt.cmd = 0xE253;
		    pkt.body = new JSONObject();
			pkt.body.put("return", 			result);
			pkt.body.put("package_name", 	js.getString("package_name"));
			pkt.body.put("is_auto_start", 	js.getBoolean("is_auto_start"));
		
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mClientIP, pkt.toBuffer());	
		} catch (JSONException jse) {
			Log.e(TAG, "doPacketSetOneApkIsAutoStart() 2 JSONException:" + jse.getMessage());
		}		
	}

 	/**
 	 * Does not touch mClientIP and sends no reply; it only starts the search activity with the
 	 * "str" value as the query.
 	 */
 	public static void doPacketGlobalSearch(String from, JSONObject js)
 	{
 		if (js == null)	return;

		Log.d(TAG, "doPacketGlobalSearch(" + from + ", )");
		
		try {
	 		Intent it = new Intent("com.selnolix.cloudsearch.fromwidget");
			it.putExtra("query", js.getString("str"));
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
		    KKMutiScreenTvApp.mApp.startActivity(it);
		} catch (JSONException jse) {
			Log.e(TAG, "doPacketGlobalSearch() JSONException:" + jse.getMessage());
		}
	
 	}

	/**
	 * Body set to null marks the end of a per-item list for the client.
	 */
	static void sendNullPacket(int cmd)
	{
		JsonPacket pkt = new JsonPacket();
		pkt.cmd = cmd;
		pkt.body = null;	
		KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mClientIP, pkt.toBuffer());
	}

	/**
	 * fmtJSONException is only a log prefix; when building the body fails, nothing is sent.
	 */
	static void sendResultPacket(int cmd, String fmtJSONException, int returnVal)
	{
		JsonPacket pkt = new JsonPacket();
		pkt.cmd = cmd;
		pkt.body = new JSONObject();
		try {
			pkt.body.put("return", returnVal);
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mClientIP, pkt.toBuffer());
		} catch (JSONException jse) {
			Log.e(TAG, fmtJSONException + jse.getMessage());
		}
	}

	/**
	 * Element 0 of the external storage array is sent as its total size and element 1 as its
	 * usable size, next to the system storage figures.
	 */
	static void sendStorageResultPacket(int cmd, String fmtJSONException, int returnVal)
	{
		long[] externStorage = ExternFunc.getgetExternalStorageInfo();

		JsonPacket pkt = new JsonPacket();
		pkt.cmd = cmd;
		pkt.body = new JSONObject();
		try {
			pkt.body.put("return", returnVal);
			pkt.body.put("sys_storage_total_size", ExternFunc.getStorageTotalSize());
			pkt.body.put("sys_storage_usable_size", ExternFunc.getStorageUsableSize());
			pkt.body.put("extern_storage_total_size", externStorage[0]);
			pkt.body.put("extern_storage_usable_size", externStorage[1]);
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mClientIP, pkt.toBuffer());
		} catch (JSONException jse) {
			Log.e(TAG, fmtJSONException + jse.getMessage());
		}
	}

  /**
   * Builds one of two replies. With isGetTVSystemInfo true it sends 0xE210 with the memory and
   * storage percentages from ret[0] and ret[1]; with false it sends 0x6212 with the two
   * acceleration results from mCallback. Both carry return 0, used and total memory, and number as
   * "app_size".
   */
  static void sendTVSystemInfoPacket(boolean isGetTVSystemInfo, int number)
  {

  	Log.d(TAG, "sendTVSystemInfo(" + isGetTVSystemInfo + ", " + number + ")  ["
  			+ mCallback.mAccelerateResult[0] + ", "
  			+ mCallback.mAccelerateResult[1] + "]");

  	JsonPacket pktResponse = new JsonPacket();
    pktResponse.body = new JSONObject();
    // Queried in both branches, but its values are sent only for 0xE210.
    int[] ret = mToolClient.getMemoryStoragePercent();
    try {
    	if (isGetTVSystemInfo) {
    		pktResponse.cmd = 0xE210;
        	pktResponse.body.put("mem_info", 	ret[0]);
        	pktResponse.body.put("storage_info", ret[1]);
    	} else {
    		pktResponse.cmd = 0x6212;
        	pktResponse.body.put("mem_size", 	mCallback.mAccelerateResult[0]);
        	pktResponse.body.put("storage_size",mCallback.mAccelerateResult[1]);
    	}
      	pktResponse.body.put("return", 		0);
      	pktResponse.body.put("mem_used_size", ExternFunc.getMemUsedSize());
      	pktResponse.body.put("mem_total_size", ExternFunc.getMemTotalSize());
      	pktResponse.body.put("app_size", 		number);
      	KKMutiScreenTvApp.mApp.ToOuterMsgToClient(mClientIP, pktResponse.toBuffer());
    } catch (JSONException jse) {
        Log.e(TAG, "onScanFinishReceive(0) JSONException:" + jse.getMessage());
    }
  }
	
}
