/*
 * Receives camera and cleaning-tool callbacks and turns each one into a JsonPacket sent to
 * ServiceFuncUtility.mClientIP. A captured screenshot is written as a PNG to a fixed path under
 * /tmp/multiscreen/utility/, and its HTTP address is sent back. Per-item scan and clean events,
 * and the end of each pass, are reported under command numbers chosen by tool type, while
 * ServiceFuncUtility.mCurCmd decides whether a finished scan is sent as a result or as system
 * info. Storage passes share storageCount, so one result goes out per three finish events, and
 * onAccelerateFinish starts a memory scan that completes the accelerate flow.
 */
package com.selnolix.utility;

import android.graphics.Bitmap;
import android.util.Log;

import com.selnolix.android.tv.common.KKTVCamera;
import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;
import com.selnolix.manager.data.AppItem;
import com.selnolix.manager.tool.ToolManager;
import com.selnolix.manager.tool.ToolType;
import com.selnolix.stbfunc.JsonPacket;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class CallbackImpl implements ToolManager.Callbacks, KKTVCamera.TakePictureCallback {
	/**
	 * Shared by scan and clean finish events; it resets to 0 on the third, so one storage result
	 * goes out for every three events.
	 */
	private int storageCount = 0;
	/**
	 * Set by onAccelerateFinish; while mCurCmd is 25105, onScanFinishReceive reports only once
	 * this is true.
	 */
	boolean mAccelerateed = false;
	long mAccelerateResult[] = new long[2];
	
	public CallbackImpl(){
		// Ensures the folder exists before onPictureTaken writes the screenshot into it.
		FileOpts.createFileFolder("/tmp/multiscreen/utility/");
	}
	
	@Override
	public void onPictureTaken(Bitmap bitmap) {
		Log.d(ServiceFuncUtility.TAG, "onPictureTaken()");
		
		// The return field is 0 when the file is written, 2 when it cannot be opened and 1 when a
		// write or close fails; the URL is sent in all three cases.
		int  iRet = 0;
		FileOpts.createEmptyFile("/tmp/multiscreen/utility/print_screen.png");
		FileOutputStream fileOutStr = null;
		try {
			fileOutStr = new FileOutputStream("/tmp/multiscreen/utility/print_screen.png");
			// The PNG format is lossless, so compress ignores the quality value 90.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutStr);
			fileOutStr.flush();
			fileOutStr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			iRet = 2;
		} catch (IOException e) {
			e.printStackTrace();
			iRet = 1;
		} finally {
			// Closes the stream when an exception skipped the close in the try.
			KKMutiScreenTvApp.closeQuietly(fileOutStr);
		}
		
		JsonPacket jp = new JsonPacket();
		jp.cmd = 57856;
		jp.body = new JSONObject();
		try {
			jp.body.put("return", iRet);
			jp.body.put("img_url", FileOpts.getHttpUrl() + "/tmp/multiscreen/utility/print_screen.png");				
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(ServiceFuncUtility.mClientIP, jp.toBuffer());
		} catch (JSONException e) {
			Log.e(ServiceFuncUtility.TAG, "onPictureTaken() JSONException: " + e.getMessage());
		}
	}

	@Override
	public void onCleanReceive(ToolType type, AppItem item) {
		JsonPacket jp = new JsonPacket();
		jp.body = new JSONObject();
		switch(type)
		{
		case MEMORY:
			jp.cmd = 25149;
			break;
		default:
			jp.cmd = 25128;
			break;
		}
		try {
			switch(type)
			{
			case MEMORY:
				jp.body.put("package_name", item.packageName);
			case CACHE:
				jp.body.put("type", 0);
				jp.body.put("package_name", item.packageName);
				break;
			case USB_APK:
				jp.body.put("type", 1);
				jp.body.put("package_name", item.path);
				break;
			case USB_BIG_FILE:
				jp.body.put("type", 2);
				jp.body.put("package_name", item.path);
				break;
			default:
				return;
			}
			jp.body.put("return", 0);
			jp.body.put("apk_name", item.name);
			jp.body.put("size", item.size);
			KKMutiScreenTvApp.mApp.ToOuterMsgToClient(ServiceFuncUtility.mClientIP, jp.toBuffer());
		} catch (JSONException e) {
			Log.e(ServiceFuncUtility.TAG, "onScanFinishReceive() JSONException:" + e.getMessage());
		}
	}

	@Override
	public void onCleanFinishReceive(ToolType type) {	
		Log.d(ServiceFuncUtility.TAG, "onCleanFinishReceive("+ type + "), cmd=" + Integer.toHexString(ServiceFuncUtility.mCurCmd));
		if(ServiceFuncUtility.mCurCmd != 25105)
		{
			String message= null;
			int cmd = ServiceFuncUtility.mCurCmd;
			switch(type)
			{
				case MEMORY:
					message = "加速完成";
					cmd = 25150;
					ServiceFuncUtility.sendResultPacket(cmd, "onCleanFinishReceive() JSONException:", 0);
					break;
				default:
					// the storage clean reports once per tool type; answer after the third
					Log.d(ServiceFuncUtility.TAG, "onCleanFinishReceive()  storageCount=" + storageCount);
					storageCount++;
					if(storageCount >= 3){
						message = "垃圾清理完成";
						cmd = 25129;
						storageCount = 0;
		
						ServiceFuncUtility.sendStorageResultPacket(cmd, "onCleanFinishReceive() JSONException:", 0);
					} else {
						return;
					}
					break;
			}
			
			ExternFunc.showToast(message);
		}
	}

	@Override
	public void onScanReceive(ToolType type, AppItem item) {
		// Per-item scan events are skipped while mCurCmd is 25104 or 25105 and for this
		// application's own package; an item with a null package name is still sent.
		if(ServiceFuncUtility.mCurCmd != 25105 &&
			ServiceFuncUtility.mCurCmd != 25104 &&
			(item.packageName == null || !item.packageName.equalsIgnoreCase("com.selnolix.kkmultiscreen"))){
			JsonPacket jp = new JsonPacket();
			jp.body = new JSONObject();
			switch(type)
			{
			case MEMORY:
				jp.cmd = 25137;
				break;
			default:
				jp.cmd = 25121;
				break;
			}
			try {
				switch(type)
				{
				case MEMORY:
					jp.body.put("package_name", item.packageName);
				case CACHE:
					jp.body.put("type", 0);
					jp.body.put("package_name", item.packageName);
					break;
				case USB_APK:
					jp.body.put("type", 1);
					jp.body.put("package_name", item.path);
					break;
				case USB_BIG_FILE:
					jp.body.put("type", 2);
					jp.body.put("package_name", item.path);
					break;
				default:
					break;
				}
				jp.body.put("apk_name", item.name);
				jp.body.put("size", item.size);
				jp.body.put("icon_url", FileOpts.getIconPath(item.icon, item.name));
				KKMutiScreenTvApp.mApp.ToOuterMsgToClient(ServiceFuncUtility.mClientIP, jp.toBuffer());
			} catch (JSONException e) {
				Log.e(ServiceFuncUtility.TAG, "onScanReceive() JSONException:" + e.getMessage());
			}
		}
	}

	@Override
	public void onScanFinishReceive(final ToolType type, final int number) {
		Log.d(ServiceFuncUtility.TAG, "onScanFinishReceive(" + type + ", " + number + "), cmd=" + Integer.toHexString(ServiceFuncUtility.mCurCmd));
		if(ServiceFuncUtility.mCurCmd == 25105)
		{
			 if(mAccelerateed){
				ServiceFuncUtility.sendTVSystemInfoPacket(false, number);
				ExternFunc.showToast("一键加速完成");
			 }
		}else if(ServiceFuncUtility.mCurCmd == 25104){
			ServiceFuncUtility.sendTVSystemInfoPacket(true, number);
		}
		else {
			int cmd = ServiceFuncUtility.mCurCmd;
			switch(type)
			{
				case MEMORY:
					cmd = 25138;
					ServiceFuncUtility.sendResultPacket(cmd, "onScanFinishReceive() JSONException:", 0);
					break;
				default:
					Log.d(ServiceFuncUtility.TAG, "onScanFinishReceive()  storageCount=" + storageCount);
					storageCount++;
					if(storageCount >= 3){
						storageCount = 0;
						cmd = 25122;
						ServiceFuncUtility.sendStorageResultPacket(cmd, "onScanFinishReceive() JSONException:", 0);
					}
					break;
			}
		}
	}

	@Override
	public void onAccelerateFinish(long aresult[]) {
		Log.d(ServiceFuncUtility.TAG, "onAccelerateFinish(" + aresult[0] + ", " + aresult[1] + ")");
		mAccelerateed = true;
		mAccelerateResult[0] = aresult[0];
		mAccelerateResult[1] = aresult[1];
		// Scans memory next; while mCurCmd is 25105, the scan's finish reaches
		// onScanFinishReceive, which now finds mAccelerateed set and sends the result.
		ToolType type[] = new ToolType[]{ToolType.MEMORY};
		ServiceFuncUtility.mToolClient.startScan(type);
	}
}
