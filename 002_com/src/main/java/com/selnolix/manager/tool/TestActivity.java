/*
 * Drives a ToolManager from an activity. On creation it builds the manager with itself as the
 * callback target, reads the memory and storage percentages, and prepares one result list for each
 * scanned type. It then starts a scan of the four types and reads the boot items and the current
 * clean filter before setting a new one. onScanReceive collects each scanned item into the list
 * for its type. The other callbacks only log, and onAccelerateFinish does nothing.
 */
package com.selnolix.manager.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.selnolix.kkmultiscreen.R;
import com.selnolix.manager.data.AppItem;
import com.selnolix.manager.impl.IToolDoer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends Activity implements ToolManager.Callbacks{

	private static final String TAG = "qiwen/TestActivity";
	ToolManager	mToolClient;
	int[]		mMemoryStoragePercent;
	/**
	 * Holds one list for each type in mTypes; a type outside that array has no entry.
	 */
	Map<ToolType, List<AppItem>> mMaps = new HashMap<ToolType, List<AppItem>>();
	
	ToolType[] mTypes = new ToolType[]{ToolType.MEMORY, ToolType.CACHE, ToolType.USB_APK, ToolType.USB_BIG_FILE};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_main);
		Context mContext = this.getApplicationContext();
		mToolClient = new ToolManager(mContext, this);
		
		mMemoryStoragePercent = mToolClient.getMemoryStoragePercent();	
		// The lists are created before startScan, so a result that arrives during or right after
		// that call already has a list for its type.
		for (ToolType type : mTypes) {
			mMaps.put(type, new ArrayList<AppItem>());
		}
		
		mToolClient.startScan(mTypes);

		SparseArray<java.util.ArrayList<AppItem>> mAppItems = mToolClient.getSelfBootAppItems();
		ArrayList<AppItem> list0 = mAppItems.get(IToolDoer.KEY_BOOT_USER_APPS);
		ArrayList<AppItem> list1 = mAppItems.get(IToolDoer.KEY_BOOT_SYSTEM_APPS);
		
		// The filter is read before setCleanFilter, so the logged value is the filter as it stood
		// before this change.
		String filter = mToolClient.getCleanFilter();
		mToolClient.setCleanFilter(true, "com.selnolix.qiwen");
		
		Log.v(TAG, "filter=" + filter);
	}

	@Override
	public void onScanReceive(ToolType type, AppItem item) {
		Log.v(TAG, "1-onScanReceive" + type.ordinal());
		Log.v(TAG, "item.name=" + item.name);
		// Adds the item to the list prepared in onCreate; the switch below does no work for any
		// type.
		mMaps.get(type).add(item);
		switch (type) {
		case MEMORY:
			break;
		case CACHE:
			break;
		case USB_APK:
			break;
		case USB_BIG_FILE:
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onScanFinishReceive(ToolType type, int number) {
		Log.v(TAG, "2-onScanFinishReceive" + type.ordinal());
		switch (type) {
		case MEMORY:
			break;
		case CACHE:
			
			break;
		case USB_APK:
			
			break;
		case USB_BIG_FILE:
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onCleanReceive(ToolType type, AppItem item) {
		Log.v(TAG, "3-onCleanReceive" + type.ordinal());
		Log.v(TAG, "3-item.name" + item.name);		
		
		switch (type) {
		case MEMORY:
			
			break;
		case CACHE:
			
			break;
		case USB_APK:
			
			break;
		case USB_BIG_FILE:
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onCleanFinishReceive(ToolType type) {
		Log.v(TAG, "4-onCleanFinishReceive" + type.ordinal());
		
		switch (type) {
		case MEMORY:
			
			break;
		case CACHE:
	
			break;
		case USB_APK:
	
			break;
		case USB_BIG_FILE:
	
			break;
		default:
			break;
		}

	}

	@Override
	public void onAccelerateFinish(long[] size) {
		
		
	}

}
