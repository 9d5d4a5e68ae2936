/*
 * Turns a remote-control key code into raw input events on the IR device. keyValueFitPlatfrom
 * first remaps the code by platform name. writeIRBuffer then applies a remap by device type,
 * splits the top four bits off as a mode flag, and writes press and/or release pairs through
 * CFileOper using the shared CDevPacketInfo.ievent slots.
 */
package com.selnolix.IntelligentControl.ioop.specificOp;

import android.util.Log;

import com.selnolix.IntelligentControl.ioop.fileOp.CDevPacketInfo;
import com.selnolix.IntelligentControl.ioop.fileOp.CFileOper;
import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;

import network.udp.UdpBroadcast;

public class CIRemoteOp {

	public CIRemoteOp() {
		
	}
	
	public static final String TAG = "CIRemoteOp";
	/**
	 * Picks one of three tables: "rtd" in platName, otherwise "hs_v600" in getPlatformName(),
	 * otherwise a short switch. Codes not listed come back unchanged.
	 */
	public static short keyValueFitPlatfrom(short key) {
		//modify key for all platform
		short keyValue = key;
		// These ifs run one after another with no else, but no output value equals a later input,
		// so each key changes at most once; both 472 and 79 end at 487.
		if (KKMutiScreenTvApp.platName.contains("rtd")) {
			if (471 == keyValue)	//KEY_SF,549
				keyValue = 549;
			if (395 == keyValue)	//KEY_SWITCHCHENNEL,463
				keyValue = 463;	
			if (472 == keyValue)	//KEY_LIST,487
				keyValue = 487;
			if(212 == keyValue)		//KEY_CALCULATOR,544
				keyValue =544;
			if (475 == keyValue)	//KEY_TVSRC,546
				keyValue = 546;
			if (467 == keyValue)	//KEY_Q,619
				keyValue = 619;
			if (473 == keyValue)	//KEY_SIND,620
				keyValue = 620;
			if (59 == keyValue)	//KEY_MTS,621
				keyValue = 621;
			if (474 == keyValue)	//KEY_AUDIO,622
				keyValue = 622;
			if (365 == keyValue)	//KEY_PIP,486
				keyValue = 486;
			if (392 == keyValue)	//KEY_INSCTL,545
				keyValue = 545;
			if (377 == keyValue)	//KEY_CAPS,623
				keyValue = 623;
			if (79 == keyValue) {	//KEY_DTV MODE, for rtd
				keyValue = 487;	   //board, 487 is KEY_DTV, only for rtd.
			}
		} else if(KKMutiScreenTvApp.getPlatformName().contains("hs_v600")) {
			keyValue = IRhisilicon(keyValue);
		} else {
			switch(keyValue) {
				case 471: keyValue = 82;   break;   //键值对接（KEY_MENU,KEY_SF）
				case 475: keyValue = 470;  break;   //S+
				case 472: keyValue = 79;  break;    //KEY_LIST,KEY_DTV 
				case 473: keyValue = 80;  break;   //S-
				case 474: keyValue = 469;  break;   //SS+
			}
		}
		
		return keyValue;
	}
	
	public static void writeIRBuffer(short _key){
		
		short key = keyValueFitPlatfrom(_key);
		Log.e(TAG, "ir key value: " + key);
		// Device types 1 to 3 fold 698, 699 and 700 down to 67, 66 and 65, after the platform
		// remap has run.
		switch (UdpBroadcast.devNameType) {
			case 1:
			case 2:
			case 3:
				if (key == 698){
					key = 67;
				}
				else if (key == 699){
					key = 66;
				}
				else if (key == 700){
					key = 65;
				}
				break;
			default:
				break;
		}
		// Bits 12–15 act as a mode: 0 sends a full press and release, 1 only the press, 2 only the
		// release, and any other non-zero value writes nothing. For example, 0x1042 gives mask 1
		// and newKey 0x042, so only the press is written. A negative short sign-extends to a mask
		// of 8 or more and is dropped.
		short mask = (short) ((key & 0xf000) >> 12);
		if(mask > 0) {
			short newKey = (short)(key & 0x0fff);
			if(mask == 0x01) {
				// Each slot is refilled right before it is written, and the second event of each
				// pair is the zero event that follows the key.
				CDevPacketInfo.ievent[0].setValue(newKey, (short) 1, 0x01);
				CDevPacketInfo.ievent[1].setValue((short) 0x00, (short) 0, 0x00);
				CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.getIrFd());
				CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.getIrFd());
			} else if(mask == 0x02) {
				CDevPacketInfo.ievent[2].setValue(newKey, (short) 1, 0x00);
				CDevPacketInfo.ievent[3].setValue((short) 0x00, (short) 0, 0x00);
				CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.getIrFd());
				CFileOper.writeData(CDevPacketInfo.ievent[3].InputEvent, CFileOper.getIrFd());
			}
		} else {
			Log.e(TAG, "ir key value2: " + key);
			CDevPacketInfo.ievent[0].setValue(key, (short) 1, 0x01);
			CDevPacketInfo.ievent[1].setValue((short) 0x00, (short) 0, 0x00);
			CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.getIrFd());
			CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.getIrFd());
			
			CDevPacketInfo.ievent[2].setValue(key, (short) 1, 0x00);
			CDevPacketInfo.ievent[3].setValue((short) 0x00, (short) 0, 0x00);
			CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.getIrFd());
			CFileOper.writeData(CDevPacketInfo.ievent[3].InputEvent, CFileOper.getIrFd());
		}

	}
	/**
	 * Table for the hs_v600 platform; codes not matched are returned unchanged.
	 */
	private static short IRhisilicon(short keyvalue) {
		short keyValue = keyvalue;
		switch(keyValue) {
			case 471: keyValue = 250;  break;   //KEY_SIGN
			case 475: keyValue = 568;  break;   //S+   
			case 473: keyValue = 564;  break;   //S- 
			case 474: keyValue = 566;  break;   //SS+
			case 398: keyValue = 600;  break;   //comma
			case 399: keyValue = 603;  break;   //bracket_right
			case 400: keyValue = 602;  break;   //bracket_left
			case 401: keyValue = 601;  break;   //dot
			case 365: keyValue = 558;  break;   //PIP
			case 79 : keyValue = 559;  break;   //DTV2
			case 377: keyValue = 563;  break;   //CAPS
			case 59 : keyValue = 565;  break;   //MTS
			case 392 : keyValue = 569; break; //INSCTL
			case 212 : keyValue = 567; break;
		}
		
		return keyValue;
	 }
}
