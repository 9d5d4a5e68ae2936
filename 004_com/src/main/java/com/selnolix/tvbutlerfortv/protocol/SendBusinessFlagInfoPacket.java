/*
 * Sends a business-flag string as UTF-8 bytes placed directly after a header, with no CMD field.
 * Callers use the int constructor, then setBusinessInfo, then format. The no-argument constructor
 * leaves head null, and an unset flag leaves mBusinessFlag null, so format and sizeOf would throw.
 */
package com.selnolix.tvbutlerfortv.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class SendBusinessFlagInfoPacket extends BaseProtocol {
	public NetHeader head;
	public String mBusinessFlag = null;

	public SendBusinessFlagInfoPacket() {
	}
	public SendBusinessFlagInfoPacket(int mBF_len) {
		// The header length is taken as given. Nothing here checks it against the UTF-8 length
		// that sizeOf and format use.
		head = new NetHeader((short) mBF_len,	(short) 0x4201);
		Log.i("SendBusinessFlagInfoPacket", "mBF_len== "+mBF_len);
	}

	public void setBusinessInfo(String mBFlag) {
		this.mBusinessFlag = mBFlag;
		
	}

	@Override
	public void format(byte[] buffer) {

		Arrays.fill(buffer, (byte) 0);

		head.Format(buffer, 0);

		try {
			byte[] arr = mBusinessFlag.getBytes("UTF-8");
			// The copy takes the full UTF-8 array, which for non-ASCII text is longer than the
			// string's char count.
			System.arraycopy(arr, 0, buffer, head.sizeOf(),arr.length);
			Log.i("SendBusinessFlagInfoPacket", "arr.length == "+arr.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String printf(byte[] src) {
		String strRet = head.printf(src);
		byte[] t = new byte[5];

		// The payload bytes go only to standard output. The returned string holds just the
		// header's printf text.
		System.arraycopy(src, head.sizeOf(), t, 0, 4);
		t[2] = 0;
		System.out.println("t===============" + Arrays.toString(t));
		return strRet;
	}

	@Override
	public int sizeOf() {
		return head.sizeOf() + mBusinessFlag.getBytes(Charset.forName("UTF-8")).length;

	}

}
