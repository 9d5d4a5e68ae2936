package com.selnolix.IntelligentControl.ioop.fileOp;

import com.selnolix.IntelligentControl.ioop.constDevdef.CInputEvent32;
import com.selnolix.IntelligentControl.ioop.constDevdef.CInputType;
import com.selnolix.IntelligentControl.ioop.specificOp.CIRemoteOp;
import com.selnolix.IntelligentControl.ioop.specificOp.CKeyBoardOp;
import com.selnolix.IntelligentControl.ioop.specificOp.CMouseOp;
import com.selnolix.IntelligentControl.ioop.specificOp.CSensorOp;
import com.selnolix.IntelligentControl.ioop.specificOp.CTouchOp;

public class CDevPacketInfo {
	public static final String TAG = "CDevPacketInfo";

	
	public static final short MAXEVENTNUM = 10;
	public static CInputEvent32[] ievent = new CInputEvent32[MAXEVENTNUM];
	
	public static CDevPacketInfo devPacket = new CDevPacketInfo();
	

	/**
	 * Each new instance replaces all ten shared ievent entries.
	 */
	CDevPacketInfo() {
		for (int k = 0; k < ievent.length; k++) {
			ievent[k] = new CInputEvent32();
		}
	}

	/**
	 * key must hold as many values as the chosen branch reads: 1 for IR and keyboard, 6 for touch,
	 * 4 for mouse and sensor. Casts to short keep only the low 16 bits. An unknown mothod writes
	 * nothing, and the result is always null.
	 */
	public static byte[] writeDevBuffer(int mothod, int... key) {
		
		//往驱动节点（或 文件）写数据
		if (CInputType.IRTYPE ==mothod) {
			CIRemoteOp.writeIRBuffer((short) key[0]);
		} else if (CInputType.KEYBOARDTYPE ==mothod) {
			CKeyBoardOp.writeKeyBoardBuffer((int) key[0]);
		} else if (CInputType.TOUCHTYPE ==mothod) {
			
			CTouchOp.writeTouchEventBuffer((short)key[0],(short)key[1],(short)key[2],(short)key[3],(short)key[4],(short)key[5]);
		
		} else if (CInputType.MOUSETYPE ==mothod) {
			// key[0] is passed last
			CMouseOp.writeMouseBuffer((short)key[1],(short)key[2],(short)key[3],(short) key[0]);
		} else if (CInputType.SENSORTYPE ==mothod) {
			CSensorOp.writeSensorBuffer((short)key[0],(short)key[1],(short)key[2],(short)key[3]);
		}

		return null;
	}


	
}
