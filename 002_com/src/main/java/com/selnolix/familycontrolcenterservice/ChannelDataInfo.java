/*
 * A plain holder for one channel entry; the constructor marks every field unset with -1 or null.
 */
package com.selnolix.familycontrolcenterservice;

public class ChannelDataInfo {
	
	public int Key_ID;
	
	public String mChannel;
	
	public String mNumber;
	
	public int mPostion;
	
	public ChannelDataInfo(){
		Key_ID = -1;
		
		mChannel = null;
		
		mNumber = null;
		
		mPostion = -1;
	}
	
}
