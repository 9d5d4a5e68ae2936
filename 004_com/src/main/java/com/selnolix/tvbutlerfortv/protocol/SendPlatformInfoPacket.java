/*
 * Sends a platform string after a header of type 0x4203, with no CMD field. The length the caller
 * supplies goes into the header unchecked. The int constructor and setPlatformInfo must both run
 * before format or sizeOf, which read head and mBusinessFlag.
 */
package com.selnolix.tvbutlerfortv.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class SendPlatformInfoPacket extends BaseProtocol {
	public NetHeader head;
	public String mBusinessFlag = null;

	public SendPlatformInfoPacket() {
	}
	public SendPlatformInfoPacket(int mBF_len) {
		head = new NetHeader((short) mBF_len,	(short) 0x4203);
		Log.i("SendBusinessFlagInfoPacket", "mBF_len== "+mBF_len);
	}

	public void setPlatformInfo(String mBFlag) {
		this.mBusinessFlag = mBFlag;
		
	}

	@Override
	public void format(byte[] buffer) {
		

		Arrays.fill(buffer, (byte) 0);

		head.Format(buffer, 0);

		try {
			byte[] arr = mBusinessFlag.getBytes("UTF-8");
			// Copies as many bytes as the string has chars, the same count that sizeOf adds.
			System.arraycopy(arr, 0, buffer, head.sizeOf(),mBusinessFlag.length());
			Log.i("SendBusinessFlagInfoPacket", "arr.length == "+arr.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String printf(byte[] src) {
		String strRet = head.printf(src);
		byte[] t = new byte[5];

		System.arraycopy(src, head.sizeOf(), t, 0, 4);
		t[2] = 0;
		System.out.println("t===============" + Arrays.toString(t));
		return strRet;
	}

	@Override
	public int sizeOf() {
		return head.sizeOf() + mBusinessFlag.length();

	}


}
