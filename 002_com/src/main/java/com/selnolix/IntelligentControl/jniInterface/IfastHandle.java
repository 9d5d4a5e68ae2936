package com.selnolix.IntelligentControl.jniInterface;

public class IfastHandle {
	
	
	public native void IfastHandler(byte[] transBuf,int dataLen);
	
    
	
	static {
		try {
			System.loadLibrary("vFastInput");
		}  catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	public native void ISensorHandler(int axis,int lightProValue,int distaValue,int staus);
	
}
