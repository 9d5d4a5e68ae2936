/*
 * Static helpers for the utility code: they read memory and storage sizes, map tool types to and
 * from the integer codes used in packets, and post a toast request to the application handler.
 * Total memory is cached after its first read, while used memory and storage sizes are read fresh
 * on each call. Memory and StatFs sizes are in bytes.
 */
package com.selnolix.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.selnolix.android.storage.KKStorageManager;
import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;
import com.selnolix.manager.tool.ToolType;

class ExternFunc {
	
	/**
	 * 0 means not read yet; the next getMemTotalSize call queries it and stores it here.
	 */
	private static long mMemTotalSize = 0;
	static long getMemTotalSize(){

		if(mMemTotalSize == 0){
			ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager)KKMutiScreenTvApp.mApp.getSystemService(Context.ACTIVITY_SERVICE); 
			activityManager.getMemoryInfo(minfo);
			mMemTotalSize = minfo.totalMem;
		}
		return  mMemTotalSize;
	}
	
	static long getMemUsedSize(){
		ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager)KKMutiScreenTvApp.mApp.getSystemService(Context.ACTIVITY_SERVICE); 
		activityManager.getMemoryInfo(minfo);
		// Used memory is total minus available: 2,000 MB total with 700 MB available gives 1,300
		// MB.
		return minfo.totalMem - minfo.availMem;
	}
	
	static long getStorageTotalSize() {
		
		// Sums the capacity of the data, /system and /cache partitions, not their free space.
		long dataSize = getPathSize(Environment.getDataDirectory().getPath());
		long sysSize = getPathSize("/system");
		long cacheSize = getPathSize("/cache");
		long totalSize = dataSize + sysSize + cacheSize;
		return totalSize;
	}

	static long getPathSize(String path) {
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// totalBlocks is a long, so the product is computed in long arithmetic.
		return totalBlocks * blockSize;
	}
	
	static long getStorageUsableSize(){
		StatFs dataFileStats = new StatFs("/data");
	
		Log.d(ServiceFuncUtility.TAG, "getStorageUsableSize() dataFileStats.getAvailableBlocks()=" + dataFileStats.getAvailableBlocks() + ", dataFileStats.getBlockSize()=" + dataFileStats.getBlockSize());
		
		// The cast makes the multiplication long; two ints multiplied first would overflow, since
		// 1,000,000 blocks of 4096 bytes is 4,096,000,000, above the int limit.
		return (long) dataFileStats.getAvailableBlocks() * dataFileStats.getBlockSize();
	
	}

	/**
	 * Index 0 sums the total size and index 1 the available size over mounted volumes only; with
	 * none mounted, both stay 0.
	 */
	static long[] getgetExternalStorageInfo() {
		KKStorageManager storageManager = null;
		long[] volumeInfo = new long[2];
		String subVolume = "";
		String[] subVolumeArray = null;
		storageManager = KKStorageManager.getInstance(KKMutiScreenTvApp.mApp);
		subVolumeArray = storageManager.getVolumePaths();
		for (int i = 0; i < subVolumeArray.length; i++) {
			subVolume = subVolumeArray[i];
			String status = storageManager.getVolumeState(subVolume);
			if (status != null && status.equals(Environment.MEDIA_MOUNTED)) {
				volumeInfo[0] += KKStorageManager.getTotalMemorySize(subVolume);
				volumeInfo[1] += KKStorageManager.getAvailableMemorySize(subVolume);
			} 
		}
		return volumeInfo;
	}
	
	/**
	 * Maps packet codes 0, 1 and 2 to CACHE, USB_APK and USB_BIG_FILE; any other code gives NULL,
	 * so no code maps to MEMORY.
	 */
	static ToolType getToolType(int type){
		ToolType result = ToolType.NULL;
		switch(type)
		{
		case 0:
			result = ToolType.CACHE;
			break;
		case 1:
			result = ToolType.USB_APK;
			break;
		case 2:
			result = ToolType.USB_BIG_FILE;
			break;
		default:
			Log.e(ServiceFuncUtility.TAG, "getToolType(" + type + ") type is error");
			break;
		}
		
		return result;
	}
	
	/**
	 * Reverse of getToolType; MEMORY and unknown types both give 0, the same code as CACHE.
	 */
	static int getType(ToolType type){
		int result = 0;
		switch(type)
		{
		case MEMORY:
			break;
		case CACHE:
			result = 0;
			break;
		case USB_APK:
			result = 1;
			break;
		case USB_BIG_FILE:
			result = 2;
			break;
		default:
			Log.e(ServiceFuncUtility.TAG, "getToolType(" + type + ") type is error");
			break;
		}
		
		return result;
	}
	
	static void showToast(String str){
		// Ask the application handler to show the toast text
		final int dialogId = 10008;
		Message msg = new Message();
		msg.what = dialogId;
		Bundle b = new Bundle();
		b.putString("MSGINFO:",str);
		msg.setData(b);  
		// showTag is set on the application before the message is posted; the text travels in the
		// bundle under the key "MSGINFO:".
		KKMutiScreenTvApp.mApp.showTag = true;
		KKMutiScreenTvApp.mApp.mApplicationHandler.sendMessage(msg);
	}
}
