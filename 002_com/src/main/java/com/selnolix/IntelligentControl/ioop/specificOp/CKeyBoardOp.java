/*
 * Injects a keyboard key, either as Android KeyEvents through Instrumentation or as raw events on
 * the keyboard device, depending on the flag in bits 12–15 of the code.
 */
package com.selnolix.IntelligentControl.ioop.specificOp;

import android.app.Instrumentation;
import android.util.Log;
import android.view.KeyEvent;

import com.selnolix.IntelligentControl.ioop.fileOp.CDevPacketInfo;
import com.selnolix.IntelligentControl.ioop.fileOp.CFileOper;

public class CKeyBoardOp {

	public CKeyBoardOp() {
		
	}
	public static final String TAG = "CKeyBoardOp";
	/**
	 * One shared instance for all calls; sendKeySync waits until the event has been processed.
	 */
	public static Instrumentation mInstrumentation = new Instrumentation();
	
	public static void writeKeyBoardBuffer(int _key){
		Log.e(TAG, "keyboard key value: " + _key);

		// Flag 1 sends ACTION_DOWN for the low 12 bits and flag 2 sends ACTION_UP; 3 only logs; 0
		// writes press and release to the device. For example, 0x2042 releases key 0x042. Other
		// flags do nothing.
		short mask = (short) ((_key & 0xf000) >> 12);
		if(mask > 0) {
			short newKey = (short)(_key & 0x0fff);
			if(mask == 0x01) {
				Log.e(TAG, "keyboard down key value: " + _key + " " + newKey);
				KeyEvent event = new KeyEvent(0, newKey);
				mInstrumentation.sendKeySync(event);
			} else if(mask == 0x02) {
				Log.e(TAG, "keyboard up key value: " + _key + " " + newKey);
				KeyEvent event = new KeyEvent(1, newKey);
				mInstrumentation.sendKeySync(event);
			}else if(mask == 0x03) {//down
				Log.e(TAG, "keyboard downing key value: " + _key + " " + newKey);
			}
		}else { 
			// Six events in order: for the press, a (4, 4) event, the key with value 1, then a
			// zero event; the release repeats this with value 0 in slots 3–5.
			CDevPacketInfo.ievent[0].setValue((short) 4, (short) 4, 0x00);
			CDevPacketInfo.ievent[1].setValue((short)_key, (short) 1, 0x01);
			CDevPacketInfo.ievent[2].setValue((short) 0x00, (short) 0, 0x00);
			CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.getkeyboardFd());
			CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.getkeyboardFd());
			CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.getkeyboardFd());
			CDevPacketInfo.ievent[3].setValue((short) 4, (short) 4, 0x00);
			CDevPacketInfo.ievent[4].setValue((short)_key, (short) 1, 0x00);
			CDevPacketInfo.ievent[5].setValue((short) 0x00, (short) 0, 0x00);
			CFileOper.writeData(CDevPacketInfo.ievent[3].InputEvent, CFileOper.getkeyboardFd());
			CFileOper.writeData(CDevPacketInfo.ievent[4].InputEvent, CFileOper.getkeyboardFd());
			CFileOper.writeData(CDevPacketInfo.ievent[5].InputEvent, CFileOper.getkeyboardFd());
		}
	}

	
}
