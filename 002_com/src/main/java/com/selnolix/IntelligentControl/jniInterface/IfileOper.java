package com.selnolix.IntelligentControl.jniInterface;

public class IfileOper {

	public native void setupIrDevice();
	
	public native void setupAccsensorDevice();
	
	public native void writeAccsensorDevice(int type, int code, int value);
	
	
	
	public  native String openInput(String deviceName);
	
	public  native void close(int fd);
	
	public native void handle(byte[] transBuf, int dataLen);
	
	static {
		try {
			System.loadLibrary("vInput");
		}  catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
