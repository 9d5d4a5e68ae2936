/*
 * Loads four native libraries when the class initializes, and declares native methods that handle
 * a received buffer, return a response built from one, and start a listener.
 */
package com.selnolix.Control.jniInterface;

import android.util.Log;

public class IfastHttpCmd {
	static 
	{
		try 
		{
			System.loadLibrary("myxml");
			System.loadLibrary("mylist");
			System.loadLibrary("raop");
			System.loadLibrary("sthttpd");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	 public static void ICallBackToNotifyPlayer( String  absPath) 
	{
		Log.e("+++++++++---------++++++++++", "absPath:"+absPath);
	}
	 public native void IfastHttpCmd(byte[] recvbuf, int dataSize );
	 public native byte[] getRoapResponseFromJNI(byte[] recvbuf, int dataSize);
	 public native String startListenFromJNI();
}
