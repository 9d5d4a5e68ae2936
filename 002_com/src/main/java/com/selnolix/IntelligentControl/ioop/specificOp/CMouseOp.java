/*
 * Translates a mouse action code into raw input events written to the mouse device through
 * CFileOper. writeMouseBuffer dispatches on key_motion: 1 moves by key_x and key_y, 3/12 press and
 * 4/13 release the left button, 5 and 6 press and release the right button, and 11 sends a left
 * click. Any other value writes nothing, and key_z is only logged. Every action refills the shared
 * CDevPacketInfo.ievent slots 0–2 just before writing them, always ending with a zero event.
 */
package com.selnolix.IntelligentControl.ioop.specificOp;

import android.util.Log;

import com.selnolix.IntelligentControl.ioop.fileOp.CDevPacketInfo;
import com.selnolix.IntelligentControl.ioop.fileOp.CFileOper;

public class CMouseOp {

	public CMouseOp() {

	}

	public static final String TAG = "CMouseOp";

	public static void writeMouseBuffer(short key_x, short key_y, short key_z,
			short key_motion) {
		Log.e("K: ------>", "x=" + key_x + "--y = " + key_y + " -----z= "
				+ key_z + "----motion= " + key_motion);
		switch (key_motion) {
		case 1:
			// Both deltas go out together: x in slot 0, y in slot 1, closed by the zero event in
			// slot 2. A delta of 0 is still written.
			CDevPacketInfo.ievent[0].setValue((short) 0, (short) 2, key_x);
			CDevPacketInfo.ievent[1].setValue((short) 1, (short) 2, key_y);
			CDevPacketInfo.ievent[2].setValue((short) 0, (short) 0, 0x00);

			CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent,
					CFileOper.getmouseFd());
			CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent,
					CFileOper.getmouseFd());
			CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent,
					CFileOper.getmouseFd());
			Log.e("K: ------>", "move -------------");
			break;
		case 3:
			mouseleftPress();
			break;
		case 4:
			mouseleftRelease();
			break;
		case 5:
			// right button press
			CDevPacketInfo.ievent[0].setValue((short) 4, (short) 4, 589826);
			CDevPacketInfo.ievent[1].setValue((short) 273, (short) 1, 0x01);
			CDevPacketInfo.ievent[2].setValue((short) 0, (short) 0, 0x00);
			CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent,
					CFileOper.getmouseFd());
			CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent,
					CFileOper.getmouseFd());
			CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent,
					CFileOper.getmouseFd());
			break;
		case 6:
			// right button release
			CDevPacketInfo.ievent[0].setValue((short) 4, (short) 4, 589826);
			CDevPacketInfo.ievent[1].setValue((short) 273, (short) 1, 0x00);
			CDevPacketInfo.ievent[2].setValue((short) 0, (short) 0, 0x00);
			CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent,
					CFileOper.getmouseFd());
			CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent,
					CFileOper.getmouseFd());
			CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent,
					CFileOper.getmouseFd());
			break;
		case 11:
			mouseleftclick();
			break;
		case 12:
			mouseleftPress();
			break;
		case 13:
			mouseleftRelease();
			break;
		default:
			break;

		}

	}

	/**
	 * Press followed by release in one call, so the button does not stay down; the release
	 * overwrites the same slots 0–2 after the press has been written.
	 */
	private static void mouseleftclick() {
		CDevPacketInfo.ievent[0].setValue((short) 4, (short) 4, 589825);
		CDevPacketInfo.ievent[1].setValue((short) 272, (short) 1, 0x01);
		CDevPacketInfo.ievent[2].setValue((short) 0, (short) 0, 0x00);
		CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent,
				CFileOper.getmouseFd());
		CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent,
				CFileOper.getmouseFd());
		CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent,
				CFileOper.getmouseFd());

		CDevPacketInfo.ievent[0].setValue((short) 4, (short) 4, 589825);
		CDevPacketInfo.ievent[1].setValue((short) 272, (short) 1, 0x00);
		CDevPacketInfo.ievent[2].setValue((short) 0, (short) 0, 0x00);
		CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent,
				CFileOper.getmouseFd());
		CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent,
				CFileOper.getmouseFd());
		CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent,
				CFileOper.getmouseFd());
	}

	/**
	 * Left press alone: the button stays down until case 4 or 13 calls mouseleftRelease, which
	 * lets a drag span several calls.
	 */
	private static void mouseleftPress() {
		CDevPacketInfo.ievent[0].setValue((short) 4, (short) 4, 589825);
		CDevPacketInfo.ievent[1].setValue((short) 272, (short) 1, 0x01);
		CDevPacketInfo.ievent[2].setValue((short) 0, (short) 0, 0x00);
		CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent,
				CFileOper.getmouseFd());
		CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent,
				CFileOper.getmouseFd());
		CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent,
				CFileOper.getmouseFd());

	}

	/**
	 * Same events as mouseleftPress except that the middle event's value is 0.
	 */
	private static void mouseleftRelease() {
		CDevPacketInfo.ievent[0].setValue((short) 4, (short) 4, 589825);
		CDevPacketInfo.ievent[1].setValue((short) 272, (short) 1, 0x00);
		CDevPacketInfo.ievent[2].setValue((short) 0, (short) 0, 0x00);
		CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent,
				CFileOper.getmouseFd());
		CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent,
				CFileOper.getmouseFd());
		CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent,
				CFileOper.getmouseFd());
	}

}
