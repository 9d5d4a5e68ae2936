/*
 * Scans the device for things to free (running processes, per-app caches, and APKs and large files
 * under a USB mount) and cleans the selected ones by killing background processes, deleting caches
 * or deleting files. Scans and cleans run on worker threads started by startScan, startClean and
 * onekeyAccelerate. Every found or cleaned item is posted to MyHandler on the main looper, which
 * forwards it to Callbacks on the main thread. The shared flags mScanRunning and mCleanRunning are
 * checked inside the loops, so stopScan and stopClean can end a pass early. Boot-receiver lists
 * and clean-filter lists are built synchronously on the caller's thread.
 */
package com.selnolix.manager.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.selnolix.manager.data.AppItem;
import com.selnolix.manager.data.StorageInfo;
import com.selnolix.manager.data.ToolData;
import com.selnolix.manager.impl.IToolDoer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class ToolManager implements IToolDoer {
	public static final boolean DEBUG = true;
	private static final String TAG = "jdoe/ToolService";

	/**
	 * Message codes handled by MyHandler; arg1 carries a ToolType ordinal and arg2 an item count
	 * where one applies.
	 */
	private static final int MSG_CACHE_SCAN_FINISH = 0;
	private static final int MSG_SCAN_RECEIVE = 1;
	private static final int MSG_SCAN_FINISH = 2;
	private static final int MSG_CLEAN_RECEIVE = 3;
	private static final int MSG_CLEAN_FINISH = 4;

	/**
	 * Boot receivers that a set in getSelfBootAppItems judged equal to an entry already listed;
	 * they are rebuilt on each call so setSelfBootEnable can give them the same state.
	 */
	private ArrayList<AppItem> mRepeatItems = new ArrayList<AppItem>();
	/**
	 * Written by the worker threads and by the stop and set methods; the loops read them before
	 * each step, so setting one to false ends the matching pass at its next check.
	 */
	private boolean mScanRunning = false;
	private boolean mCleanRunning = false;
	private Thread mScanThread;
	private Thread mCleanThread;
	private Thread mOneKeyAccelerateRunable;
	/**
	 * mCachePostion counts stats replies received and mCacheSize holds how many packages were
	 * queried; both go back to zero when the cache-finish message is handled.
	 */
	private int mCachePostion = 0;
	private int mCacheSize = 0;
	private ArrayList<AppItem> mCacheItems = new ArrayList<AppItem>();
	/**
	 * Set true only when the debounced cache-finish message is handled on the main thread.
	 */
	private boolean isScanCacheFinish = false;

	private Context mContext;
	private MyHandler mHandler;
	private ClearCacheObserver mClearCacheObserver;
	private PackageManager mPackageManager;
	private ActivityManager mActivityManager;

	/**
	 * May be null; then startScan and startClean start no thread, and MyHandler drops every
	 * message.
	 */
	private final Callbacks mCallbacks;

	/**
	 * All methods are called on the main looper thread, either from MyHandler or from a Runnable
	 * posted to it.
	 */
	public interface Callbacks {
		public void onScanReceive(ToolType type, AppItem item);

		/**
		 * MemoryNumber is the item count for a memory scan; USB scans send 0, and the cache finish
		 * is reported with 0.
		 */
		public void onScanFinishReceive(ToolType type, int MemoryNumber);

		public void onCleanReceive(ToolType type, AppItem item);

		public void onCleanFinishReceive(ToolType type);
		
		/**
		 * Index 0 holds the summed scan sizes of the processes killed by one-key acceleration;
		 * index 1 is never written and stays 0.
		 */
		public void onAccelerateFinish(long[] size);
	}

	public ToolManager(Context context) {
		this(context, null);
	}

	public ToolManager(Context context, Callbacks callbacks) {
		mContext = context;
		mCallbacks = callbacks;
		mPackageManager = context.getPackageManager();
		mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Binding the handler to the main looper makes callbacks run on the UI thread, whether the
		// message came from a worker thread or a binder thread.
		mHandler = new MyHandler(context.getMainLooper());
	}

	protected class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that never set arg1, such as the empty cache-finish message, decode arg1 as
			// 0; that branch therefore reports ToolType.CACHE explicitly instead of using type.
			ToolType type = ToolType.getType(msg.arg1);
			int MemoryNumber = msg.arg2;
			// The return comes before the switch, so without callbacks even the cache-finish
			// bookkeeping (counter reset and isScanCacheFinish) is skipped.
			if (mCallbacks == null) {
				return;
			}
			if (DEBUG) {
				Log.v(TAG, "MyHandler onScanReceive msg.what=" + msg.what);
				Log.v(TAG, "MyHandler onScanReceive type=" + type);
			}
			switch (msg.what) {
			case MSG_CACHE_SCAN_FINISH:
				// Resetting the counters lets a later scanCache start counting from zero.
				mCachePostion = 0;
				mCacheSize = 0;
				isScanCacheFinish = true;
				if (DEBUG) {
					Log.v(TAG, "Cache-2 sendScanMsgFinish");
				}
				mCallbacks.onScanFinishReceive(ToolType.CACHE, 0);
				break;
			case MSG_SCAN_RECEIVE:
				mCallbacks.onScanReceive(type, (AppItem) msg.obj);
				break;
			case MSG_SCAN_FINISH:
				mCallbacks.onScanFinishReceive(type, MemoryNumber);
				break;
			case MSG_CLEAN_RECEIVE:
				mCallbacks.onCleanReceive(type, (AppItem) msg.obj);
				break;
			case MSG_CLEAN_FINISH:
				mCallbacks.onCleanFinishReceive(type);
				break;
			default:
				break;
			}

		}
	}

	public void setScanRunning(boolean isRunning) {
		mScanRunning = isRunning;
	}

	public void setCleanRunning(boolean isRunning) {
		mCleanRunning = isRunning;
	}

	@Override
	public int[] getMemoryStoragePercent() {
		Log.e(TAG, "getMemoryStoragePercent...");
		long mUsedMemeory = ToolUtils.getUsedMemSize(mContext);
		long mTotalMemory = ToolUtils.getTotalMemSize(mContext);
		int mMemoryUsedPercent = (int) ((double) mUsedMemeory / mTotalMemory * 100);

		StorageInfo externalStorageInfo = ToolUtils
				.getExternalStorageInfo(mContext);
		long totalStorage = ToolUtils.getTotalStorage(mContext);
		long availStorage = ToolUtils.getAvailStorage(mContext);
		long allStorageTotalSize = externalStorageInfo.totalSize + totalStorage;
		long allStorageAvailSize = externalStorageInfo.availSize + availStorage;
		long allStorageUsedSize = allStorageTotalSize - allStorageAvailSize;
		int mStorageUsedPercent = (int) ((double) allStorageUsedSize / allStorageTotalSize * 100);
		int[] percent = new int[] { mMemoryUsedPercent, mStorageUsedPercent };
		return percent;
	}

	@Override
	public void onekeyAccelerate() {
		// Each call starts a new thread, which scans and then cleans memory in one pass.
		mOneKeyAccelerateRunable = new Thread(new OneKeyAccelerateRunable(), "OneKeyAccelerate");
		mOneKeyAccelerateRunable.start();
	}

	private class OneKeyAccelerateRunable implements Runnable{
		final ReentrantLock lock = new ReentrantLock();
		
		@Override
		public void run() {
			Log.v(TAG, "OneKeyAccelerate start...");
			lock.lock();
			long[] size = new long[2];
			// Both flags must be true, because scanMemory returns null at once when mScanRunning
			// is false and cleanMemory stops when mCleanRunning is false. A null list from a
			// stopped scan makes cleanMemory return 0.
			mScanRunning = true;
			mCleanRunning = true;
			ArrayList<AppItem> memoryItems = scanMemory();
			size[0] = cleanMemory(memoryItems);
			// The result goes out as a posted Runnable, not as a what-coded message, so it reaches
			// onAccelerateFinish even though MyHandler has no case for it.
			sendAccelerateMsgFinish(size);
			mScanRunning = false;
			mCleanRunning = false;
			Log.v(TAG, "OneKeyAccelerate finish...");
			lock.unlock();
		}
		
	}
	
	@Override
	public void startScan(ToolType[] types) {
		if (mCallbacks != null) {
			mScanThread = new Thread(new ScanRunable(types), "Scan");
			mScanThread.start();
		}
	}

	@Override
	public void stopScan() {
		if (DEBUG) {
			Log.v(TAG, "stopScan...");
		}
		// Only clears the flag: scanMemory and scanUsb see it at their next check. Cache stats
		// requests already issued keep replying.
		mScanRunning = false;
	}

	private class ScanRunable implements Runnable {
		final ReentrantLock lock = new ReentrantLock();
		/**
		 * USB_APK and USB_BIG_FILE share one directory walk. Whichever type comes first walks
		 * /mnt/usb and sends finish messages for both, and the later type is skipped.
		 */
		boolean hasUsbScaned = false;
		ToolType[] mTypes;

		public ScanRunable(ToolType[] types) {
			mTypes = types;
		}

		@Override
		public void run() {
			lock.lock();
			mScanRunning = true;
			for (ToolType type : mTypes) {
				if (DEBUG) {
					Log.v(TAG, "startScan start...type=" + type);
				}
				switch (type) {
				case MEMORY:
					scanMemory();
					break;
				case CACHE:
					// scanCache only issues asynchronous requests, so the loop moves on at once.
					// The CACHE finish arrives later through the debounced MSG_CACHE_SCAN_FINISH,
					// not through sendScanMsgFinish.
					scanCache();
					break;
				case USB_APK:
				case USB_BIG_FILE:
					if (!hasUsbScaned) {
						try {
							// The walk begins two seconds later. Both finish messages are sent
							// with count 0 even if a stop cut the walk short.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						File root = new File("/mnt/usb");
						scanUsb(root);
						sendScanMsgFinish(ToolType.USB_APK, 0);
						sendScanMsgFinish(ToolType.USB_BIG_FILE, 0);
						hasUsbScaned = true;
					}
					break;
				default:
					break;
				}
				if (DEBUG) {
					Log.v(TAG, "startScan finish...type=" + type);
				}
			}
			mScanRunning = false;
			lock.unlock();
		}
	}

	@Override
	public void startClean(ToolType[] types, Map<ToolType, List<AppItem>> map) {
		if (mCallbacks != null) {
			mCleanThread = new Thread(new CleanRunable(types, map), "Clean");
			mCleanThread.start();
		}
	}

	@Override
	public void stopClean() {
		if (DEBUG) {
			Log.v(TAG, "stopClean...");
		}
		mCleanRunning = false;
	}

	private class CleanRunable implements Runnable {
		final ReentrantLock lock = new ReentrantLock();
		Map<ToolType, List<AppItem>> mMaps;
		ToolType[] mTypes;

		public CleanRunable(ToolType[] types, Map<ToolType, List<AppItem>> map) {
			mMaps = map;
			mTypes = types;
		}

		@Override
		public void run() {
			lock.lock();
			if (DEBUG) {
				Log.v(TAG, "startClean start...");
			}
			mCleanRunning = true;
			for (ToolType type : mTypes) {
				// A stop between types returns at once, so the remaining types and their finish
				// messages are skipped.
				if (!mCleanRunning) { // clean break out when user stop
					return;
				}
				// The map's lists must be ArrayList instances. Only the MEMORY cleaner accepts a
				// missing (null) list, because the other cleaners iterate the list directly.
				@SuppressWarnings("unchecked")
				ArrayList<AppItem> items = (ArrayList<AppItem>) mMaps
						.get(type);
				cleanData(type, items);
			}
			mCleanRunning = false;
			if (DEBUG) {
				Log.v(TAG, "startClean finish...");
			}
			lock.unlock();
		}
	}

	@Override
	public SparseArray<ArrayList<AppItem>> getSelfBootAppItems() {
		Log.v(TAG, "getSelfBootAppItems start...");
		// Cleared first so that duplicates from an earlier call are not toggled by
		// setSelfBootEnable.
		mRepeatItems.clear();
		SparseArray<ArrayList<AppItem>> mAppItems = new SparseArray<ArrayList<AppItem>>();
		ArrayList<AppItem> newUserList;
		ArrayList<AppItem> newSystemList;
		PackageManager pm = mContext.getPackageManager();
		Intent intent = new Intent("android.intent.action.BOOT_COMPLETED");
		List<ResolveInfo> resolveInfoList = pm.queryBroadcastReceivers(intent,
				PackageManager.GET_DISABLED_COMPONENTS);
		ArrayList<AppItem> userItems = new ArrayList<AppItem>();
		ArrayList<AppItem> systemItems = new ArrayList<AppItem>();
		ApplicationInfo applicationinfo;
		Boolean isFilter;
		boolean enable;
		int flag;
		AppItem item;
		for (ResolveInfo resolveinfo : resolveInfoList) {
			try {
				applicationinfo = pm.getApplicationInfo(
						resolveinfo.activityInfo.packageName, PackageManager.GET_INTENT_FILTERS);
				isFilter = false;
				enable = ToolUtils.getComponentEnable(mContext, resolveinfo);
				item = new AppItem();
				item.icon = resolveinfo.loadIcon(pm);
				item.name = resolveinfo.loadLabel(pm).toString();
				item.desc = resolveinfo.activityInfo.packageName;
				item.packageName = resolveinfo.activityInfo.packageName;
				item.bootReceive = resolveinfo.activityInfo.name;
				item.enable = enable;
				flag = applicationinfo.flags;
				if ((flag & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) { // user
					userItems.add(item);
				} else { // system
					String[] filterStrs = ToolData.FILTER_BOOT_SYSTEM_APPS;
					for (String filterStr : filterStrs) {
						if (item.packageName.equals(filterStr)) {
							isFilter = true;
							break;
						}
					}
					if (!isFilter) {
						systemItems.add(item);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "getSelfBootAppItems NameNotFoundException!");
			}
		}

		// One set is shared by both passes, so duplicates are judged by AppItem.equals across the
		// user and system lists. A system item equal to a user item is moved to mRepeatItems
		// instead of the system list.
		Set<AppItem> set = new HashSet<AppItem>();
		Iterator<AppItem> iterator = userItems.iterator();
		newUserList = new ArrayList<AppItem>();
		while (iterator.hasNext()) {
			item = iterator.next();
			if (set.add(item)) {
				newUserList.add(item);
			} else {
				mRepeatItems.add(item);
			}
		}
		newSystemList = new ArrayList<AppItem>();
		iterator = systemItems.iterator();
		while (iterator.hasNext()) {
			item = iterator.next();
			if (set.add(item)) {
				newSystemList.add(item);
			} else {
				mRepeatItems.add(item);
			}
		}

		mAppItems.put(0, newUserList);
		mAppItems.put(1, newSystemList);
		Log.v(TAG, "getSelfBootAppItems finish...");
		return mAppItems;
	}

	@Override
	public void setSelfBootEnable(AppItem item, boolean enable) {
		ToolUtils.setComponentEnable(mContext, item, enable);
		for (AppItem repeatItem : mRepeatItems) {
			if (repeatItem.equals(item)) {
				ToolUtils.setComponentEnable(mContext, repeatItem, enable);
			}
		}
	}

	@Override
	public ArrayList<AppItem> getFilterAppItems() {
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		String[] filterStrs = getFilter();
		AppItem item;
		for (String string : filterStrs) {
			item = ToolUtils.getAppItem(mContext, string);
			if (item != null) {
				if (DEBUG) {
					Log.v(TAG, "getFilterAppItems item name" + item.name);
				}
				items.add(item);
			}
		}
		Collections.sort(items, new SortByName());
		return items;
	}

	@Override
	public ArrayList<AppItem> getFilterAddAppItems() {
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		String[] filterStrs = getFilter();
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		String packageName;
		AppItem item;
		boolean isFilter;
		for (Iterator<PackageInfo> iterator = packageInfos.iterator(); iterator
				.hasNext();) {
			PackageInfo packageInfo = iterator.next();
			packageName = packageInfo.packageName;
			isFilter = false;
			for (int i = 0; i < filterStrs.length; i++) {
				// String.contains on the joined list is a substring test, so a package name that
				// appears inside any entry also matches; for example, "com.android" is inside
				// "com.android.bluetooth".
				if (packageName.equals(filterStrs[i])
						|| "com.selnolix.livelauncher,android,com.selnolix.ios7launcher,com.selnolix.metrolauncher,com.selnolix.advertmanager,com.selnolix.SmartControl,com.selnolix.message,com.galtator.android,com.android.bluetooth,com.iflytek.speech,com.android.defcontainer,com.selnolix.market.main"
								.contains(packageName)) {
					isFilter = true;
					break;
				}
			}
			if (!isFilter) {
				item = ToolUtils.getAppItem(mContext, packageName);
				if (item != null) {
					items.add(item);
				}
			}
		}
		Collections.sort(items, new SortByName());
		return items;
	}

	@Override
	public String getCleanFilter() {
		return ToolUtils.getCleanFilter(mContext);
	}

	@Override
	public void setCleanFilter(boolean isAdd, String packageName) {
		ToolUtils.setCleanFilter(mContext, isAdd, packageName);
	}

	/**
	 * String.compareTo orders by UTF-16 code unit, so it is case-sensitive and uppercase letters
	 * sort before lowercase.
	 */
	private class SortByName implements Comparator<AppItem> {
		@Override
		public int compare(AppItem itemA, AppItem itemB) {
			String a = itemA.name;
			String b = itemB.name;
			return a.compareTo(b);
		}

	}

	/**
	 * Walks the running processes whose importance value is IMPORTANCE_VISIBLE or higher. A larger
	 * value means a less important process, so foreground processes are left out. Each kept
	 * process is reported as it is found, and a MEMORY finish with the count follows.
	 */
	public ArrayList<AppItem> scanMemory() {
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		String filterApps = ToolUtils.getCleanFilter(mContext);
		boolean isFilter;
		List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			// When the scan is stopped it returns null and sends no finish message, so callers
			// must handle null.
			if (!mScanRunning) {
				items = null;
				return items;
			}
			// only processes that are visible or less important
			if (appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				String processName = appProcess.processName;
				isFilter = false;
				// The clean filter is also matched by substring, so a process name contained in
				// any part of the stored filter string is skipped.
				if (filterApps.contains(processName)
						|| "com.selnolix.livelauncher,android,com.selnolix.ios7launcher,com.selnolix.metrolauncher,com.selnolix.advertmanager,com.selnolix.SmartControl,com.selnolix.message,com.galtator.android,com.android.bluetooth,com.iflytek.speech,com.android.defcontainer,com.selnolix.market.main"
								.contains(processName)) {
					isFilter = true;
				}

				if (!isFilter) {
					// The process name is used as a package name; processes for which getAppItem
					// returns null are skipped.
					AppItem item = ToolUtils.getAppItem(mContext, processName);
					if (item != null && DEBUG) {
						Log.v(TAG, "getRunningProcessData processName="
								+ processName);
					}
					if (item != null) {
						int pid = appProcess.pid;
						int myMempid[] = new int[] { pid };
						int memSize = mActivityManager
								.getProcessMemoryInfo(myMempid)[0].dalvikPrivateDirty * 1024;
						item.desc = processName;
						item.size = memSize;
						item.enable = ToolData.CLEAN_MEMORY_DEFAULT;
						sendScanMsg(ToolType.MEMORY, item);
						items.add(item);
					}
				}
			}
		}
		sendScanMsgFinish(ToolType.MEMORY, items.size());
		return items;
	}

	/**
	 * Requests size stats for every installed package, including ones flagged
	 * GET_UNINSTALLED_PACKAGES. The replies arrive later through the observers created in
	 * getCacheInfo.
	 */
	private void scanCache() {
		List<PackageInfo> packageInfos = mPackageManager
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		mCacheSize = packageInfos.size();
		mCacheItems.clear();
		if (DEBUG) {
			Log.v(TAG, "scanCache mCacheSize=" + mCacheSize + "-mCachePostion="
					+ mCachePostion);
		}
		for (int i = 0; i < mCacheSize; i++) {
			PackageInfo info = packageInfos.get(i);
			getCacheInfo(info, i);
		}
	}

	private void getCacheInfo(final PackageInfo info, int position) {
		mPackageManager.getPackageSizeInfo(info.packageName,
				new IPackageStatsObserver.Stub() {
					@Override
					public void onGetStatsCompleted(PackageStats pStats,
							boolean succeeded) throws RemoteException {
						// This callback runs on a binder thread, so mCachePostion and mCacheItems
						// are updated off the main thread.
						mCachePostion++;
						long cacheSize = pStats.cacheSize;
						if (DEBUG) {
							Log.v(TAG, "onGetStatsCompleted mCachePostion="
									+ mCachePostion + "packageName="
									+ info.packageName);
						}
						// The threshold is 12 * 1024 = 12,288 bytes; caches of that size or less
						// are not reported.
						if (cacheSize > 12 * 1024) {
							AppItem item = new AppItem();
							ApplicationInfo applicationInfo = info.applicationInfo;
							item.icon = applicationInfo
									.loadIcon(mPackageManager);
							item.name = applicationInfo.loadLabel(
									mPackageManager).toString();
							item.packageName = info.packageName;
							item.desc = info.packageName;
							item.size = cacheSize;
							item.enable = ToolData.CLEAN_CACHE_DEFAULT;
							sendScanMsg(ToolType.CACHE, item);
							mCacheItems.add(item);
						}
						// the scan counts as finished once no result arrived for 500 ms
						mHandler.removeMessages(MSG_CACHE_SCAN_FINISH);
						mHandler.sendEmptyMessageDelayed(MSG_CACHE_SCAN_FINISH,
								500);
					}
				});
	}

	/**
	 * Walks depth-first. listFiles returns null for a path that is not a readable directory, which
	 * ends that branch.
	 */
	private void scanUsb(File root) {
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!mScanRunning) {
				return;
			} else if (file.isDirectory()) {
				scanUsb(file);
			} else {
				if (!mScanRunning) {
					return;
				}
				String path = file.getPath();
				long size = file.length();
				// Any path containing ".apk" is treated as a package, including "x.apk.bak". Such
				// a file is never checked as a big file, and it is not reported at all if
				// getApplicationInfo returns null.
				if (path.trim().contains(".apk")) {
					ApplicationInfo info = ToolUtils.getApplicationInfo(
							mContext, path);
					if (info != null) {
						AppItem apkItem = new AppItem();
						apkItem.icon = info.loadIcon(mPackageManager);
						apkItem.name = info.loadLabel(mPackageManager)
								.toString();
						apkItem.size = size;
						apkItem.path = path;
						apkItem.desc = ToolUtils.filterUSBPath(mContext, path);
						apkItem.enable = ToolData.CLEAN_APK_DEFAULT;
						sendScanMsg(ToolType.USB_APK, apkItem);
					}
				} else {
					// if file size more than ten M
					if (size > 10 * 1024 * 1024) {
						AppItem fileItem = new AppItem();
						fileItem.name = file.getName();
						fileItem.desc = ToolUtils.filterUSBPath(mContext, path);
						fileItem.path = path;
						fileItem.size = size;
						fileItem.enable = ToolData.CLEAN_BIG_FILES_DEFAULT;
						sendScanMsg(ToolType.USB_BIG_FILE, fileItem);
					}
				}
			}
		}
	}

	/**
	 * arg1 holds the ordinal that MyHandler turns back into a ToolType with getType.
	 */
	private void sendScanMsg(ToolType type, AppItem item) {
		Message msg = new Message();
		msg.what = MSG_SCAN_RECEIVE;
		msg.arg1 = type.ordinal();
		msg.obj = item;
		mHandler.sendMessage(msg);
	}

	private void sendScanMsgFinish(ToolType type, int num) {
		Message msg = new Message();
		msg.what = MSG_SCAN_FINISH;
		msg.arg1 = type.ordinal();
		msg.arg2 = num;
		mHandler.sendMessage(msg);
	}

	private void sendCleanMsg(ToolType type, AppItem item) {
		Message msg = new Message();
		msg.what = MSG_CLEAN_RECEIVE;
		msg.arg1 = type.ordinal();
		msg.obj = item;
		mHandler.sendMessage(msg);
	}

	private void sendCleanMsgFinish(ToolType type) {
		Message msg = new Message();
		msg.what = MSG_CLEAN_FINISH;
		msg.arg1 = type.ordinal();
		mHandler.sendMessage(msg);
	}

	/**
	 * The array is captured by reference and handed to the callback as it is.
	 */
	private void sendAccelerateMsgFinish(final long[] size) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e(TAG, "onAccelerateFinish...size=" + size);
				if (mCallbacks != null) {
					mCallbacks.onAccelerateFinish(size);
				}
			}
		});
	}
	
	/**
	 * Dispatches to the cleaner for the given type; the totals returned by the memory and cache
	 * cleaners are discarded here.
	 */
	public void cleanData(ToolType type, ArrayList<AppItem> items) {
		switch (type) {
		case MEMORY:
			cleanMemory(items);
			break;
		case CACHE:
			cleanCache(items);
			break;
		case USB_APK:
			cleanUsbApk(items);
			break;
		case USB_BIG_FILE:
			cleanUsbBigFile(items);
			break;
		default:
			break;
		}
	}

	/**
	 * Kills background processes by package name. The total is the sum of the scanned sizes of the
	 * enabled items, not a measured amount. A stop mid-list returns the partial total and sends no
	 * finish message.
	 */
	private long cleanMemory(ArrayList<AppItem> items) {
		if (items != null) {
			long totalSize = 0;
			for (AppItem item : items) {
				if (!mCleanRunning) {// clean break out when user stop
					return totalSize;
				} else if (item.enable) {
					mActivityManager.killBackgroundProcesses(item.packageName);
					totalSize += item.size; // total memory for one key acceleration
					sendCleanMsg(ToolType.MEMORY, item);
				}
			}
			sendCleanMsgFinish(ToolType.MEMORY);
			return totalSize;
		}
		return 0;
	}

	/**
	 * The observer is created once and reused. Deletion runs asynchronously and its outcome is
	 * only logged. Each item's scanned size is counted when its request is issued, and a stop
	 * returns 0 without a finish message.
	 */
	private long cleanCache(ArrayList<AppItem> items) {
		long cleanTotal = 0;
		for (AppItem item : items) {
			if (!mCleanRunning) {// clean break out when user stop
				return 0;
			} else if (item.enable) {
				if (mClearCacheObserver == null) {
					mClearCacheObserver = new ClearCacheObserver();
				}
				if (DEBUG) {
					Log.v(TAG, "cleanCache item.packageName="
							+ item.packageName);
					Log.v(TAG, "cleanCache item.size=" + item.size);
				}
				mPackageManager.deleteApplicationCacheFiles(item.packageName,
						mClearCacheObserver);
				cleanTotal += item.size;
				sendCleanMsg(ToolType.CACHE, item);
			}
		}
		sendCleanMsgFinish(ToolType.CACHE);
		return cleanTotal;
	}

	/**
	 * Deletes each enabled file by path and reports it as cleaned whether or not the delete
	 * succeeded.
	 */
	private void cleanUsbApk(ArrayList<AppItem> items) {
		for (AppItem item : items) {
			if (!mCleanRunning) {// clean break out when user stop
				return;
			} else if (item.enable) {
				String path = item.path;
				File file = new File(path);
				boolean success = file.delete();
				if (DEBUG) {
					Log.v(TAG, "cleanApk-path=" + path + ",success=" + success);
				}
				sendCleanMsg(ToolType.USB_APK, item);
			}
		}
		sendCleanMsgFinish(ToolType.USB_APK);
	}

	/**
	 * Works like cleanUsbApk, deleting by path and reporting each enabled item regardless of the
	 * delete result.
	 */
	private void cleanUsbBigFile(ArrayList<AppItem> items) {
		for (AppItem item : items) {
			if (!mCleanRunning) {// clean break out when user stop
				return;
			} else if (item.enable) {
				String path = item.path;
				File file = new File(path);
				boolean success = file.delete();
				if (DEBUG) {
					Log.v(TAG, "cleanApk-path=" + path + ",success=" + success);
				}
				sendCleanMsg(ToolType.USB_BIG_FILE, item);
			}
		}
		sendCleanMsgFinish(ToolType.USB_BIG_FILE);
	}

	/**
	 * Receives the result of each cache deletion; the result is only logged, never passed to
	 * Callbacks.
	 */
	private class ClearCacheObserver extends IPackageDataObserver.Stub {
		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded) {
			if (DEBUG) {
				Log.v(TAG, "Cache onRemoveCompleted packageName=" + packageName
						+ ",succeeded=" + succeeded);
			}
		}
	}

	/**
	 * Splits the stored filter on commas; an empty filter string gives a one-element array holding
	 * an empty string.
	 */
	private String[] getFilter() {
		String filterApps = ToolUtils.getCleanFilter(mContext);
		String filterStrs[] = filterApps.split(",");
		return filterStrs;
	}

}
